/*
 * Drives the geographical dashboard from the home screen: checks the three tab names and page
 * titles, then picks a state and one of its districts on the District page and opens its survey
 * reports. The pick helper reads the open picker dialog, checks the named item, presses Done and
 * returns all names listed. The district picker is opened after the state pick, and its names are
 * limited to that state's districts. The survey button's intent must carry the chosen names and
 * the matching state and district ids.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DashboardFactSheetActivityTest extends AppTestBase {

    @Test
    public void geographicalDashboardPicksAStateThenOneOfItsDistrictsAndOpensItsSurveyReports() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btnGeographical).performClick();
        DashboardFactSheetActivity dashboard = Robolectric.buildActivity(DashboardFactSheetActivity.class,
                startedActivity(main, DashboardFactSheetActivity.class)).setup().get();
        // Lets the tabs and the first page get built before they are read.
        shadowOf(dashboard.getMainLooper()).idle();

        TabLayout tabs = dashboard.findViewById(R.id.tab_layout);
        assertEquals("National", tabs.getTabAt(0).getText());
        assertEquals("State", tabs.getTabAt(1).getText());
        assertEquals("District", tabs.getTabAt(2).getText());
        assertEquals("Geographical Approach - India", ((TextView) page(dashboard, 0).findViewById(R.id.tvTitle)).getText());

        // Selecting tab 2 gives the District page; page returns the view of the fragment the pager
        // holds for that tab.
        View district = page(dashboard, 2);
        assertEquals("Geographical Approach - District", ((TextView) district.findViewById(R.id.tvTitle)).getText());
        // The state field opens the picker dialog that pick then works on.
        district.findViewById(R.id.spnState).performClick();
        assertEquals("[State A, State B, State C]", pick("State B").toString());
        // After Done the chosen state's name shows in the state field.
        assertEquals("State B", ((TextView) district.findViewById(R.id.spnState)).getText().toString());
        district.findViewById(R.id.spnDistrict).performClick();
        // Only State B's two districts are offered once State B is chosen.
        assertEquals("[District B1, District B2]", pick("District B2").toString());

        district.findViewById(R.id.btnRSurvey).performClick();
        // Clicks on the survey button must start SubReportListActivity with the chosen district
        // and "Survey" as the report.
        Intent intent = startedActivity(dashboard, SubReportListActivity.class);
        assertEquals("strDistrict", intent.getStringExtra("strApproach"));
        assertEquals("District B2", intent.getStringExtra("strTitle"));
        assertEquals("st-b", intent.getStringExtra("strStateId"));
        assertEquals("di-b2", intent.getStringExtra("strDistrictId"));
        assertEquals("Survey", intent.getStringExtra("strReport"));
    }
}
