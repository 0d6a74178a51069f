/*
 * Tests the report list screen's routing to the next screen, using the intent each click starts to
 * build that screen, as the app would. The first test follows MainActivity's Data Source button
 * through Survey to the NFHS 4 sub-report and the fact sheet. The second shows that the saved
 * "strFlow" preference picks the target. With "strDataSource", HMIS, SSV and Census go straight to
 * DashboardFactSheetActivity. With "strGeographical", SSV opens the SubReportSnaphotActivity menu
 * and the survey sub-report opens IndicatorListActivity, and the approach and state id are passed
 * along at each step.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.main.MainActivity;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportListActivityTest extends AppTestBase {

    @Test
    public void dataSourceSurveyListsSubReportTypesAndOpensTheChosenSubReport() throws Exception {
        MainActivity main = startApp();
        // Under Robolectric the click only records the started intent; the next screen is built
        // from it by hand.
        main.findViewById(R.id.btnDataSource).performClick();
        ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class,
                startedActivity(main, ReportListActivity.class)).setup().get();
        // The title is the Data Source title followed by " - Dashboard".
        assertEquals("Data Source - Dashboard", ((TextView) reports.findViewById(R.id.tvTitle)).getText().toString());

        reports.findViewById(R.id.btnRSurvey).performClick();
        Intent toSubReports = startedActivity(reports, SubReportListActivity.class);
        // The Survey button passes its report name on as strReport, which the sub-report screen
        // uses in its title.
        assertEquals("Survey", toSubReports.getStringExtra("strReport"));
        SubReportListActivity subReports = Robolectric.buildActivity(SubReportListActivity.class, toSubReports).setup().get();
        assertEquals("Data Source - Survey", ((TextView) subReports.findViewById(R.id.tvTitle)).getText().toString());

        ExpandableListView list = subReports.findViewById(R.id.expList);
        // Groups start collapsed, so the first group is expanded before its rows can be read or
        // clicked.
        list.expandGroup(0);
        assertEquals("[NFHS, NFHS 4]", listRows(list, android.R.id.text1).toString());
        // Flat position 1 is the first child under the expanded "NFHS" group, that is, "NFHS 4".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        Intent toFactSheet = startedActivity(subReports, DashboardFactSheetActivity.class);
        assertEquals("NFHS 4", toFactSheet.getStringExtra("strSubReport"));
        assertEquals("Survey", toFactSheet.getStringExtra("strReport"));
        // The fact sheet gets the sub-report, the report and the screen's title together.
        assertEquals("Data Source", toFactSheet.getStringExtra("strTitle"));
    }

    @Test
    public void hmisAndSsvRouteByFlowAndTheSubReportScreensOpenTheirTargets() throws Exception {
        startApp();
        // The flow is saved before the screen is built, so its buttons route by it.
        SharedPreference.saveValue(app, "strFlow", "strDataSource");
        ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class,
                new Intent().putExtra("strTitle", "Data Source")).setup().get();
        reports.findViewById(R.id.btnHMIS).performClick();
        Intent intent = startedActivity(reports, DashboardFactSheetActivity.class);
        // In the data-source flow, HMIS and SSV open the fact sheet in snapshot mode, with the
        // button's name as the sub-report.
        assertTrue(intent.getBooleanExtra("ReportSnapshot", false));
        assertEquals("HMIS", intent.getStringExtra("strSubReport"));
        reports.findViewById(R.id.btnSSV).performClick();
        intent = startedActivity(reports, DashboardFactSheetActivity.class);
        assertTrue(intent.getBooleanExtra("ReportSnapshot", false));
        assertEquals("SSV", intent.getStringExtra("strSubReport"));
        reports.findViewById(R.id.btnCensus).performClick();
        // Census also goes to the fact sheet, named as the report rather than as a sub-report.
        assertEquals("Census", startedActivity(reports, DashboardFactSheetActivity.class).getStringExtra("strReport"));

        // Other flows reach this screen from the dashboard's Indicators button, with the place picked there
        SharedPreference.saveValue(app, "strFlow", "strGeographical");
        // A fresh screen is built for State A. Its approach and id must reach every screen opened
        // from here.
        reports = Robolectric.buildActivity(ReportListActivity.class, new Intent().putExtra("strApproach", "strState")
                .putExtra("strTitle", "State A").putExtra("strStateId", "st-a")).setup().get();
        reports.findViewById(R.id.btnSSV).performClick();
        // Under the geographical flow, SSV goes to a menu instead of the fact sheet.
        intent = startedActivity(reports, SubReportSnaphotActivity.class);
        assertEquals("SSV", intent.getStringExtra("strReport"));
        SubReportSnaphotActivity menu = Robolectric.buildActivity(SubReportSnaphotActivity.class, intent).setup().get();
        // The menu's snapshot button is labelled after the report, as in "SSV Snapshot".
        assertEquals("SSV Snapshot", ((TextView) menu.findViewById(R.id.btnRmnchSnapshot)).getText().toString());
        menu.findViewById(R.id.btnRmnchSnapshot).performClick();
        intent = startedActivity(menu, ReportSnapshotActivity.class);
        // The snapshot button opens ReportSnapshotActivity in snapshot mode, scoped to State A.
        assertTrue(intent.getBooleanExtra("ReportSnapshot", false));
        assertEquals("SSV", intent.getStringExtra("strSubReport"));
        assertEquals("strState", intent.getStringExtra("strApproach"));
        assertEquals("st-a", intent.getStringExtra("strStateId"));
        // The indicator button opens the indicator list with the same report and scope.
        menu.findViewById(R.id.btnIndicator).performClick();
        intent = startedActivity(menu, IndicatorListActivity.class);
        assertEquals("SSV", intent.getStringExtra("strSubReport"));
        assertEquals("strState", intent.getStringExtra("strApproach"));
        assertEquals("st-a", intent.getStringExtra("strStateId"));

        // The State A screen built above is reused, so the survey path runs under the geographical
        // flow too.
        reports.findViewById(R.id.btnRSurvey).performClick();
        SubReportListActivity subReports = Robolectric.buildActivity(SubReportListActivity.class,
                startedActivity(reports, SubReportListActivity.class)).setup().get();
        ExpandableListView list = subReports.findViewById(R.id.expList);
        list.expandGroup(0);
        assertEquals("[NFHS, NFHS 4]", listRows(list, android.R.id.text1).toString());
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Here the NFHS 4 child opens the indicator list instead of the fact sheet, and the state
        // id goes with it.
        intent = startedActivity(subReports, IndicatorListActivity.class);
        assertEquals("NFHS 4", intent.getStringExtra("strSubReport"));
        assertEquals("st-a", intent.getStringExtra("strStateId"));
    }
}
