/*
 * Checks ThematicRMNCHSnapshotActivity, the per-theme snapshot table, for national, state and
 * district places. Each test builds the activity through snapshot with the extras a thematic
 * dashboard button sends. It then reads the table back as joined rows, clicks an indicator to
 * follow it into the comparative graph, or presses the export button. A district with no rows
 * shows the error view in place of the table, and a sync flag set to false hides that error and
 * toasts instead. Export is checked with storage permission refused, where no workbook appears,
 * and with it granted, where the table lands in the sheet.
 */
package com.talnerel.health.activity.reportindicator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.utils.Constants;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ThematicRMNCHSnapshotActivityTest extends AppTestBase {

    /**
     * Runs before every test, so each snapshot reads the database the app installs when it starts.
     */
    @Before
    public void installDatabase() throws Exception {
        startApp();
    }

    /** Started with the extras that ThematicDashboardFragment's button sends. */
    private Activity snapshot(String type, String approach, String title, String stateId, String districtId, boolean ad) {
        // Null state and district ids go with the national approach. ADStatus true makes the
        // district title carry the (AD) mark, as the District A1 case below shows.
        Intent intent = new Intent(app, ThematicRMNCHSnapshotActivity.class).putExtra("type", type)
                .putExtra("strApproach", approach).putExtra("strTitle", title).putExtra("ADStatus", ad)
                .putExtra("strStateId", stateId).putExtra("strDistrictId", districtId);
        return Robolectric.buildActivity(ThematicRMNCHSnapshotActivity.class, intent).setup().get();
    }

    /**
     * Returns the first view inside the table whose text matches the given string. found.get(0)
     * throws IndexOutOfBoundsException when nothing matches, so a missing row fails the test at
     * this point.
     */
    private static View textOf(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.table).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void nationalMaternalSnapshotListsTheLatestMaternalIndicators() {
        Activity activity = snapshot("Maternal Health", "strNational", "India", null, null, false);

        assertEquals("India - Maternal Health Snapshot", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // In every on-screen table here, a row of India with an empty value and source sits
        // between the header and the indicators. The exported sheet at the end has no such row.
        assertEquals("[Indicators | Value | Source, India |  | , "
                + "Institutional births (%) | 40.5 | NFHS 4 (2015-16), "
                + "Mothers who had at least 4 antenatal care visits (%) | 47.5 | NFHS 4 (2015-16), "
                + "Births attended by skilled personnel (%) | 43.5 | HMIS (2017-18), "
                + "Pregnant women registered for ANC in first trimester (%) | 57.5 | HMIS (2017-18)]", tableRows(activity.findViewById(R.id.table), true).toString());
    }

    @Test
    public void stateAndDistrictSnapshotsShowTheirOwnValues() {
        Activity state = snapshot("Newborn Health", "strState", "State A", "st-a", null, false);
        assertEquals("[Indicators | Value | Source, India |  | , "
                + "Breastfeeding within one hour of birth (%) | 52.2 | NFHS 4 (2015-16), "
                + "Low birth weight babies (%) | 48.2 | HMIS (2017-18), "
                + "Facilities with a functional newborn care corner (%) | 41.2 | SSV (2017-18)]", tableRows(state.findViewById(R.id.table), true).toString());
        // Clicking the indicator's name cell starts the comparative graph. The type extra becomes
        // N, the first letter of Newborn Health, while the approach and the state id pass through
        // unchanged.
        textOf(state, "Low birth weight babies (%)").performClick();
        Intent graph = startedActivity(state, SnapshotComparativeReportGraphActivity.class);
        assertEquals("Low birth weight babies (%)", graph.getStringExtra("strIndicator"));
        assertEquals("N", graph.getStringExtra("type"));
        assertEquals("strState", graph.getStringExtra("strApproach"));
        assertEquals("st-a", graph.getStringExtra("strStateId"));

        // A district snapshot opened with ADStatus true; District A1 shows a single child-health
        // row.
        Activity district = snapshot("Child Health", "strDistrict", "District A1", "st-a", "di-a1", true);
        assertEquals("District A1(AD) - Child Health Snapshot", ((TextView) district.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("[Indicators | Value | Source, India |  | , "
                + "Children age 12-23 months fully immunized (%) | 60.4 | NFHS 4 (2015-16)]",
                tableRows(district.findViewById(R.id.table), true).toString());
    }

    @Test
    public void districtWithoutDataShowsTheErrorInsteadOfTheTable() {
        Activity activity = snapshot("Maternal Health", "strDistrict", "District C1", "st-c", "di-c1", false);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvError).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.table).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());

        // With SYNC_DONE set to false, opening the same district again skips the error view and
        // shows the sync-in-progress toast instead.
        SharedPreference.saveBoolValue(app, Constants.SYNC_DONE, false);
        activity = snapshot("Maternal Health", "strDistrict", "District C1", "st-c", "di-c1", false);
        assertEquals(View.GONE, activity.findViewById(R.id.tvError).getVisibility());
        assertEquals(app.getString(R.string.indictor_sync_progress), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWithoutStoragePermissionAsksForItAndWritesNothingWhenRefused() {
        // The workbook is deleted first, so its existence afterwards can only come from this
        // test's export.
        File file = new File(EXPORTS, "Thematic_Snapshot_Report.xls");
        file.delete();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = snapshot("Maternal Health", "strNational", "India", null, null, false);

        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Answering the recorded request by hand with PERMISSION_DENIED drives the activity's
        // refusal path. That path toasts a request for the permission and leaves the workbook
        // unwritten.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(app.getString(R.string.please_allow_the_permission_to_share_file), ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
    }

    @Test
    public void exportWritesTheTableIntoTheWorkbook() throws Exception {
        File file = new File(EXPORTS, "Thematic_Snapshot_Report.xls");
        file.delete();
        Activity activity = snapshot("Newborn Health", "strState", "State A", "st-a", null, false);

        activity.findViewById(R.id.fab).performClick();
        // The main looper is idled so that work posted by the export runs before the file is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The rows are read with the snapshot's title, State A - Newborn Health Snapshot. Unlike
        // the screen, the exported rows carry no India row.
        assertEquals("[Indicators | Value | Source, "
                + "Breastfeeding within one hour of birth (%) | 52.2 | NFHS 4 (2015-16), "
                + "Low birth weight babies (%) | 48.2 | HMIS (2017-18), "
                + "Facilities with a functional newborn care corner (%) | 41.2 | SSV (2017-18)]",
                sheetRows(file, null, "State A - Newborn Health Snapshot").toString());
    }
}
