/*
 * Builds the district snapshot with the extras that StateDistrictActivity sends, then checks the
 * table's rows and the spreadsheet its export button writes. The table is read through tableRows
 * without the hidden group rows, starting at its header row. The export is compared with that same
 * table text: sheetRows reads from the sheet's row 2, where the column headers are, so the header
 * and data rows must match one for one.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.view.View;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ADSnapshotActivityTest extends AppTestBase {

    @Test
    public void districtSnapshotTakesTheLatestHmisYearAndExportsTheRowsUnderTheirHeaders() throws Exception {
        startApp();
        // As StateDistrictActivity sends it for District A1
        Intent intent = new Intent().putExtra("ReportSnapshot", false).putExtra("strSubReport", "")
                .putExtra("strApproach", "strDistrict").putExtra("strDistrictId", "di-a1")
                .putExtra("strTitle", "District A1").putExtra("strStateId", "st-a");
        // startApp has run first, so the database this activity reads is already installed.
        ADSnapshotActivity snapshot = Robolectric.buildActivity(ADSnapshotActivity.class, intent).setup().get();
        View table = snapshot.findViewById(R.id.table);
        // The NFHS 4 rows come before the HMIS rows, and each HMIS row gives 2017-18 as its year.
        assertEquals(Arrays.asList(
                "Indicators | Value | Source",
                "Institutional births (%) | 39.4 | NFHS 4 (2015-16)",
                "Mothers who had at least 4 antenatal care visits (%) | 46.4 | NFHS 4 (2015-16)",
                "Breastfeeding within one hour of birth (%) | 53.4 | NFHS 4 (2015-16)",
                "Children age 12-23 months fully immunized (%) | 60.4 | NFHS 4 (2015-16)",
                "Births attended by skilled personnel (%) | 42.4 | HMIS (2017-18)",
                "Low birth weight babies (%) | 49.4 | HMIS (2017-18)",
                "Pregnant women registered for ANC in first trimester (%) | 56.4 | HMIS (2017-18)"), tableRows(table, false));

        // Deleting any earlier export first makes the existence check in sheetRows prove that this
        // click wrote the file.
        File file = new File(EXPORTS, "RMNCHA_Snapshot_Report.xls");
        file.delete();
        snapshot.findViewById(R.id.fab).performClick();
        // The sheet must be named RMNCHA_Snapshot_Report and have the district's name as the title
        // in row 0, column 1.
        assertEquals(tableRows(table, false), sheetRows(file, "RMNCHA_Snapshot_Report", "District A1"));
    }
}
