/*
 * Robolectric tests for the RMNCH+A snapshot screen, each building the activity from an intent
 * shaped like the dashboard's and reading its table back as rows of cells joined by " | ". The
 * national test checks the title, the colour-code hint, each indicator's latest value and source,
 * the text colour of each row, and that the export button writes an .xls whose rows match the
 * screen. The state test checks that a place with no values still lists all seven indicators, with
 * "NA" and "-".
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class RMNCHSnapshotActivityTest extends AppTestBase {

    /** As the dashboard's snapshot button sends it for a place. */
    static Intent snapshotIntent(String approach, String title) {
        // ReportSnapshot is false here, while ReportSnapshotActivityTest sends true; callers add
        // the place ids that the approach needs, such as strStateId for "strState".
        return new Intent().putExtra("ReportSnapshot", false).putExtra("strApproach", approach).putExtra("strTitle", title);
    }

    @Test
    public void nationalSnapshotShowsLatestValuesColouredByTypeAndExportsThem() throws Exception {
        // The app is started before the activity is built, as in every test of this package.
        startApp();
        RMNCHSnapshotActivity snapshot = Robolectric.buildActivity(RMNCHSnapshotActivity.class,
                snapshotIntent("strNational", "India")).setup().get();
        View table = snapshot.findViewById(R.id.table);

        assertEquals("India - RMNCH+A Snapshot", ((TextView) snapshot.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, snapshot.findViewById(R.id.llColorCodeHint).getVisibility());
        assertEquals(Arrays.asList(
                "Indicators | Value | Source",
                "Institutional births (%) | 40.5 | NFHS 4 (2015-16)",
                "Mothers who had at least 4 antenatal care visits (%) | 47.5 | NFHS 4 (2015-16)",
                "Breastfeeding within one hour of birth (%) | 54.5 | NFHS 4 (2015-16)",
                "Children age 12-23 months fully immunized (%) | 61.5 | NFHS 4 (2015-16)",
                "Births attended by skilled personnel (%) | 43.5 | HMIS (2017-18)",
                "Low birth weight babies (%) | 50.5 | HMIS (2017-18)",
                "Pregnant women registered for ANC in first trimester (%) | 57.5 | HMIS (2017-18)"), tableRows(table, false));
        // One colour per data row, in table order: the first two rows are maternal, the third
        // newborn, the fourth child, and so on down to the seventh.
        int[] colours = {R.color.colorMaternal, R.color.colorMaternal, R.color.colorNewBorn, R.color.colorChild,
                R.color.colorMaternal, R.color.colorNewBorn, R.color.colorMaternal};
        for (int row = 0; row < colours.length; row++) {
            // The index is row + 1 because row 0 of the table is the "Indicators | Value | Source"
            // header.
            for (TextView cell : tableCells(table, false).get(row + 1)) {
                // The cell's text is the failure message, so a wrong colour names the cell.
                assertEquals(cell.getText().toString(), ContextCompat.getColor(app, colours[row]), cell.getCurrentTextColor());
            }
        }

        File file = new File(EXPORTS, "RMNCHA_Snapshot_Report.xls");
        // The old export is deleted first so the check below reads the file this click writes, not
        // one left by an earlier run.
        file.delete();
        snapshot.findViewById(R.id.fab).performClick();
        // The exported sheet must hold exactly the rows on screen, header included.
        assertEquals(tableRows(table, false), sheetRows(file, "RMNCHA_Snapshot_Report", "India"));
    }

    @Test
    public void stateWithoutRmnchValuesListsEveryIndicatorAsNA() throws Exception {
        startApp();
        RMNCHSnapshotActivity snapshot = Robolectric.buildActivity(RMNCHSnapshotActivity.class,
                snapshotIntent("strState", "State C").putExtra("strStateId", "st-c")).setup().get();

        // The rows keep the national order even though none of them has a value.
        assertEquals(Arrays.asList(
                "Indicators | Value | Source",
                "Institutional births (%) | NA | -",
                "Mothers who had at least 4 antenatal care visits (%) | NA | -",
                "Breastfeeding within one hour of birth (%) | NA | -",
                "Children age 12-23 months fully immunized (%) | NA | -",
                "Births attended by skilled personnel (%) | NA | -",
                "Low birth weight babies (%) | NA | -",
                "Pregnant women registered for ANC in first trimester (%) | NA | -"), tableRows(snapshot.findViewById(R.id.table), false));
    }
}
