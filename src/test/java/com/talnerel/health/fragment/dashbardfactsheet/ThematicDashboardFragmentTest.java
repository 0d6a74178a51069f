/*
 * Tests the thematic dashboard pager under the strTechTherm flow in its two uses. Opened from a
 * row of the indicator list, its district page leads to the comparative graph for that indicator
 * at the chosen district. Opened with RMNCHA_Snapshot true, its state page leads to the thematic
 * snapshot table for the chosen state. In both uses, btnNational acts as the page's action button,
 * labelled Next on the district page. It refuses with a toast while the state or district is
 * missing.
 */
package com.talnerel.health.fragment.dashbardfactsheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.reportindicator.IndicatorListActivity;
import com.talnerel.health.activity.reportindicator.SnapshotComparativeReportGraphActivity;
import com.talnerel.health.activity.reportindicator.ThematicRMNCHSnapshotActivity;
import com.talnerel.health.activity.thematic.TechThemDashboardActivity;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThematicDashboardFragmentTest extends AppTestBase {

    /**
     * Runs before each test. It starts the app for its data and saves the thematic flow before any
     * screen is built.
     */
    @Before
    public void installDatabase() throws Exception {
        startApp();
        SharedPreference.saveValue(app, "strFlow", "strTechTherm");
    }

    @Test
    public void indicatorDashboardOpensTheChosenAspirationalDistrictsReport() {
        // The list is opened the way the area's indicator button opens it, with the area as both
        // title and type.
        Intent extras = new Intent(app, IndicatorListActivity.class).putExtra("strTitle", "Maternal Health").putExtra("type", "Maternal Health");
        Activity list = Robolectric.buildActivity(IndicatorListActivity.class, extras).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Row 0 of the maternal list is the skilled-birth indicator, which the dashboard later
        // passes on as strIndicator.
        assertEquals("Births attended by skilled personnel (%)", listRows(rows, R.id.tvItem).get(0));
        rows.getChildAt(0).performClick();
        Activity dashboard = Robolectric.buildActivity(TechThemDashboardActivity.class,
                startedActivity(list, TechThemDashboardActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View district = page(dashboard, 2);
        assertEquals("Maternal Health - District", ((TextView) district.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Next", ((Button) district.findViewById(R.id.btnNational)).getText().toString());
        district.findViewById(R.id.spnState).performClick();
        pick("State A");
        district.findViewById(R.id.spnDistrict).performClick();
        // pick returns the choices the spinner offered, so this also checks that State A's
        // district spinner lists exactly its three districts.
        assertEquals("[District A1, District A2, District A3]", pick("District A1").toString());
        district.findViewById(R.id.btnNational).performClick();

        Intent intent = startedActivity(dashboard, SnapshotComparativeReportGraphActivity.class);
        assertEquals("Births attended by skilled personnel (%)", intent.getStringExtra("strIndicator"));
        assertEquals("Maternal Health", intent.getStringExtra("type"));
        assertEquals("strDistrict", intent.getStringExtra("strApproach"));
        assertEquals("District A1", intent.getStringExtra("strTitle"));
        assertEquals("st-a", intent.getStringExtra("strStateId"));
        assertEquals("di-a1", intent.getStringExtra("strDistrictId"));
        // Because the default is false, this passes only when ADStatus is present and true for
        // District A1.
        assertTrue(intent.getBooleanExtra("ADStatus", false));
    }

    @Test
    public void snapshotDashboardAsksForTheMissingStateOrDistrict() {
        Intent extras = new Intent(app, TechThemDashboardActivity.class).putExtra("RMNCHA_Snapshot", true)
                .putExtra("strTitle", "Child Health").putExtra("type", "Child Health");
        // The same dashboard is opened with RMNCHA_Snapshot true, and here its state page leads to
        // the snapshot table instead of the graph.
        Activity dashboard = Robolectric.buildActivity(TechThemDashboardActivity.class, extras).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View state = page(dashboard, 1);
        state.findViewById(R.id.btnNational).performClick();
        assertEquals(app.getString(R.string.please_select_state), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        state.findViewById(R.id.spnState).performClick();
        pick("State B");
        state.findViewById(R.id.btnNational).performClick();
        Intent intent = startedActivity(dashboard, ThematicRMNCHSnapshotActivity.class);
        assertEquals("strState", intent.getStringExtra("strApproach"));
        assertEquals("State B", intent.getStringExtra("strTitle"));
        assertEquals("st-b", intent.getStringExtra("strStateId"));

        View district = page(dashboard, 2);
        // The reset keeps the count of 2 to this page's toasts: one from opening the district
        // spinner and one from pressing the button, both with no state chosen.
        ShadowToast.reset();
        district.findViewById(R.id.spnDistrict).performClick();
        district.findViewById(R.id.btnNational).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.please_select_state), ShadowToast.getTextOfLatestToast());
        district.findViewById(R.id.spnState).performClick();
        pick("State C");
        // With State C chosen but no district, the toast changes to please_select_district.
        district.findViewById(R.id.btnNational).performClick();
        assertEquals(app.getString(R.string.please_select_district), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
