/*
 * Clicks each home button in turn. For each it checks the screen started, the title extra sent and
 * the flow saved in shared preferences under strFlow. The fact-sheet button is checked for its
 * title only. The aspirational-district snapshot button sends strDistrict with an empty sub-report
 * and ReportSnapshot false, and leaves strGeographical as the flow.
 */
package com.talnerel.health.fragment.home;

import android.content.Intent;
import android.view.View;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.factsheet.FactSheetListActivity;
import com.talnerel.health.activity.reportindicator.DashboardFactSheetActivity;
import com.talnerel.health.activity.reportindicator.ReportListActivity;
import com.talnerel.health.activity.reportindicator.StateDistrictActivity;
import com.talnerel.health.activity.thematic.TechThematicActivity;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void eachButtonOpensItsScreenWithItsTitleAndFlow() throws Exception {
        View home = startApp().findViewById(R.id.container);

        Intent intent = click(home, R.id.btnGeographical, DashboardFactSheetActivity.class);
        assertEquals(app.getString(R.string.geographical_approach), intent.getStringExtra("strTitle"));
        assertEquals("strGeographical", SharedPreference.getValue(app, "strFlow"));

        intent = click(home, R.id.btnDataSource, ReportListActivity.class);
        assertEquals(app.getString(R.string.data_source), intent.getStringExtra("strTitle"));
        assertEquals("strDataSource", SharedPreference.getValue(app, "strFlow"));

        intent = click(home, R.id.btnFactsheet, FactSheetListActivity.class);
        assertEquals(app.getString(R.string.fact_sheet), intent.getStringExtra("strTitle"));

        intent = click(home, R.id.btnTech, TechThematicActivity.class);
        assertEquals(app.getString(R.string.tech_thematic_area), intent.getStringExtra("strTitle"));
        assertEquals("strTechTherm", SharedPreference.getValue(app, "strFlow"));

        // The tech click just before left strTechTherm, so reading strGeographical after this
        // click shows that this button also sets the flow.
        intent = click(home, R.id.btnAdSnapshot, StateDistrictActivity.class);
        assertEquals("strDistrict", intent.getStringExtra("strApproach"));
        assertEquals("", intent.getStringExtra("strSubReport"));
        // Because the default is true, this fails when ReportSnapshot is absent.
        assertFalse(intent.getBooleanExtra("ReportSnapshot", true));
        assertEquals("strGeographical", SharedPreference.getValue(app, "strFlow"));
    }
}
