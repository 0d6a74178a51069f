package com.talnerel.health.activity.reportindicator;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RMNCHSnapshotActivityTest extends AppTestBase {

    static final File EXPORTS = new File(EXTERNAL_STORAGE, "RMNCHPlusApp");

    /** As the dashboard's snapshot button sends it for a place. */
    static Intent snapshotIntent(String approach, String title) {
        return new Intent().putExtra("ReportSnapshot", false).putExtra("strApproach", approach).putExtra("strTitle", title);
    }

    @Test
    public void nationalSnapshotShowsLatestValuesColouredByTypeAndExportsThem() throws Exception {
        startApp();
        RMNCHSnapshotActivity snapshot = Robolectric.buildActivity(RMNCHSnapshotActivity.class,
                snapshotIntent("strNational", "India")).setup().get();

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
                "Pregnant women registered for ANC in first trimester (%) | 57.5 | HMIS (2017-18)"), tableRows(snapshot));
        int[] colours = {R.color.colorMaternal, R.color.colorMaternal, R.color.colorNewBorn, R.color.colorChild,
                R.color.colorMaternal, R.color.colorNewBorn, R.color.colorMaternal};
        for (int row = 0; row < colours.length; row++) {
            for (TextView cell : rowCells(snapshot, row + 1)) {
                assertEquals(cell.getText().toString(), ContextCompat.getColor(app, colours[row]), cell.getCurrentTextColor());
            }
        }

        File file = new File(EXPORTS, "RMNCHA_Snapshot_Report.xls");
        file.delete();
        snapshot.findViewById(R.id.fab).performClick();
        assertEquals(tableRows(snapshot), sheetRows(file, "RMNCHA_Snapshot_Report", "India"));
    }

    @Test
    public void stateWithoutRmnchValuesListsEveryIndicatorAsNA() throws Exception {
        startApp();
        RMNCHSnapshotActivity snapshot = Robolectric.buildActivity(RMNCHSnapshotActivity.class,
                snapshotIntent("strState", "State C").putExtra("strStateId", "st-c")).setup().get();

        assertEquals(Arrays.asList(
                "Indicators | Value | Source",
                "Institutional births (%) | NA | -",
                "Mothers who had at least 4 antenatal care visits (%) | NA | -",
                "Breastfeeding within one hour of birth (%) | NA | -",
                "Children age 12-23 months fully immunized (%) | NA | -",
                "Births attended by skilled personnel (%) | NA | -",
                "Low birth weight babies (%) | NA | -",
                "Pregnant women registered for ANC in first trimester (%) | NA | -"), tableRows(snapshot));
    }

    /** The table's header and data rows (the zero-height group row left out), cells joined by " | ". */
    static List<String> tableRows(Activity activity) {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < tableLines(activity).getChildCount() - 1; row++) {
            StringBuilder text = new StringBuilder();
            for (TextView cell : rowCells(activity, row)) {
                text.append(text.length() == 0 ? "" : " | ").append(cell.getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** The text cells of the header (row 0) or of data row 1, 2, ... */
    static List<TextView> rowCells(Activity activity, int row) {
        ViewGroup cells = (ViewGroup) tableLines(activity).getChildAt(row == 0 ? 0 : row + 1);
        List<TextView> texts = new ArrayList<>();
        for (int column = 0; column < cells.getChildCount(); column++) {
            texts.add((TextView) cells.getChildAt(column).findViewById(android.R.id.text1));
        }
        return texts;
    }

    private static ViewGroup tableLines(Activity activity) {
        ViewGroup table = activity.findViewById(R.id.table);
        return (ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    /** The exported sheet's header and data rows, cells joined by " | ", after checking its name and title. */
    static List<String> sheetRows(File file, String sheetName, String title) throws Exception {
        assertTrue(file + " written", file.exists());
        try (FileInputStream in = new FileInputStream(file); HSSFWorkbook workbook = new HSSFWorkbook(in)) {
            Sheet sheet = workbook.getSheetAt(0);
            assertEquals(sheetName, sheet.getSheetName());
            assertEquals(title, sheet.getRow(0).getCell(1).getStringCellValue());
            List<String> rows = new ArrayList<>();
            for (int r = 2; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                StringBuilder text = new StringBuilder();
                for (int c = 0; c < row.getLastCellNum(); c++) {
                    text.append(c == 0 ? "" : " | ").append(row.getCell(c).getStringCellValue());
                }
                rows.add(text.toString());
            }
            return rows;
        }
    }
}
