/*
 * Exercises the fact-sheet dashboard's pages, where page 0 is national, 1 is state and 2 is
 * district. geographical saves strGeographical as the flow in shared preferences and opens the
 * dashboard with the geographical title. The saved flow decides which buttons a page shows and
 * where they lead: under the data-source flow the survey and country buttons are hidden and the
 * snapshot button is relabelled. The state and district pages start nothing until a state, and on
 * the district page a district, is picked, toasting for each missing choice. The national page
 * also checks search text before opening the search list.
 */
package com.talnerel.health.fragment.dashbardfactsheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.reportindicator.CountryIndicatorListActivity;
import com.talnerel.health.activity.reportindicator.DashboardFactSheetActivity;
import com.talnerel.health.activity.reportindicator.IndicatorListActivity;
import com.talnerel.health.activity.reportindicator.RMNCHSnapshotActivity;
import com.talnerel.health.activity.reportindicator.ReportListActivity;
import com.talnerel.health.activity.reportindicator.ReportSnapshotActivity;
import com.talnerel.health.activity.reportindicator.SearchIndicatorListActivity;
import com.talnerel.health.activity.reportindicator.StateDistrictTableActivity;
import com.talnerel.health.activity.reportindicator.SubReportListActivity;
import com.talnerel.health.activity.reportindicator.SubReportSnaphotActivity;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DashboardFactSheetFragmentTest extends AppTestBase {

    /**
     * The flow is saved before the activity is built so it is in place when the pages are set up.
     * The looper is idled so those pages can be fetched right away.
     */
    private DashboardFactSheetActivity geographical() {
        SharedPreference.saveValue(app, "strFlow", "strGeographical");
        Intent intent = new Intent(app, DashboardFactSheetActivity.class).putExtra("strTitle", "Geographical Approach");
        DashboardFactSheetActivity activity = Robolectric.buildActivity(DashboardFactSheetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void nationalButtonsOpenTheirReportsForIndia() {
        Activity activity = geographical();
        View national = page(activity, 0);
        // The national page has no place to pick, so the spinner row is gone, and the indicator
        // button is hidden in the geographical flow.
        assertEquals(View.GONE, national.findViewById(R.id.llSpn).getVisibility());
        assertEquals(View.GONE, national.findViewById(R.id.btnIndicators).getVisibility());

        // click takes the expected target class and yields the intent that was started, so each
        // button's extras are checked one at a time.
        Intent survey = click(national, R.id.btnRSurvey, SubReportListActivity.class);
        assertEquals("Survey", survey.getStringExtra("strReport"));
        assertEquals("strNational", survey.getStringExtra("strApproach"));
        assertEquals("India", survey.getStringExtra("strTitle"));
        assertEquals("HMIS", click(national, R.id.btnHMIS, SubReportSnaphotActivity.class).getStringExtra("strReport"));
        Intent census = click(national, R.id.btnCensus, IndicatorListActivity.class);
        assertEquals("Census", census.getStringExtra("strReport"));
        assertEquals("Census", census.getStringExtra("strSubReport"));
        // In the geographical flow the RMNCH snapshot is sent with ReportSnapshot false. The
        // default of true makes the check fail if the extra is missing.
        Intent snapshot = click(national, R.id.btnRmnchSnapshot, RMNCHSnapshotActivity.class);
        assertEquals("strNational", snapshot.getStringExtra("strApproach"));
        assertFalse(snapshot.getBooleanExtra("ReportSnapshot", true));
        Intent country = click(national, R.id.btnCountry, CountryIndicatorListActivity.class);
        assertEquals("GHO", country.getStringExtra("strSubReport"));
        // The country list title joins the dashboard title and India with a dash.
        assertEquals("Geographical Approach - India", country.getStringExtra("strTitle"));
        assertEquals("strDistrict", click(national, R.id.btnADSnapshot, StateDistrictTableActivity.class).getStringExtra("strApproach"));
        // Clearing the queue of started activities lets the assertNull after the short query show
        // that the search button itself started nothing.
        shadowOf(activity).clearNextStartedActivities();

        SearchView search = national.findViewById(R.id.searchView);
        // "ab " is refused with the enter-text toast and no activity. " Birth " is then passed on
        // trimmed, as Birth.
        search.setQuery("ab ", false);
        national.findViewById(R.id.btnSearch).performClick();
        assertEquals(app.getString(R.string.please_enter_search_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        search.setQuery(" Birth ", false);
        assertEquals("Birth", click(national, R.id.btnSearch, SearchIndicatorListActivity.class).getStringExtra("searchIndicator"));
    }

    @Test
    public void stateAndDistrictPagesAskForTheMissingSelection() throws Exception {
        // The app is started here, unlike in the national test, because this test picks states and
        // districts by name.
        startApp();
        Activity activity = geographical();
        ViewPager pager = activity.findViewById(R.id.pager);
        // the state page as the pager builds it beside the national one, before its tab is chosen
        View offscreen = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals(View.GONE, offscreen.findViewById(R.id.btnCountry).getVisibility());
        View state = page(activity, 1);
        assertEquals(View.GONE, state.findViewById(R.id.spnDistrict).getVisibility());
        // Before a state is picked, the snapshot button only toasts please_select_state and starts
        // nothing.
        state.findViewById(R.id.btnRmnchSnapshot).performClick();
        assertEquals(app.getString(R.string.please_select_state), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        state.findViewById(R.id.spnState).performClick();
        // Picking State A makes the snapshot carry strState, the state's name as title and its id
        // st-a.
        pick("State A");
        Intent snapshot = click(state, R.id.btnRmnchSnapshot, RMNCHSnapshotActivity.class);
        assertEquals("strState", snapshot.getStringExtra("strApproach"));
        assertEquals("State A", snapshot.getStringExtra("strTitle"));
        assertEquals("st-a", snapshot.getStringExtra("strStateId"));

        View district = page(activity, 2);
        // The toast record is reset so the count of 2 below holds only this page's toasts. One
        // comes from opening the district spinner with no state, and one from pressing HMIS.
        ShadowToast.reset();
        district.findViewById(R.id.spnDistrict).performClick();
        assertEquals(app.getString(R.string.please_select_state), ShadowToast.getTextOfLatestToast());
        district.findViewById(R.id.btnHMIS).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        district.findViewById(R.id.spnState).performClick();
        // State C is picked but no district, so HMIS now asks for a district and still starts
        // nothing.
        pick("State C");
        district.findViewById(R.id.btnHMIS).performClick();
        assertEquals(app.getString(R.string.please_select_district), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dataSourceHmisDashboardOffersTheHmisSnapshotAndIndicators() {
        // The data-source flow is saved first, then the report list's HMIS button opens the
        // dashboard, so the intent is the one that list actually sends.
        SharedPreference.saveValue(app, "strFlow", "strDataSource");
        Activity list = Robolectric.buildActivity(ReportListActivity.class,
                new Intent(app, ReportListActivity.class).putExtra("strTitle", "Data Source")).setup().get();
        list.findViewById(R.id.btnHMIS).performClick();
        Activity activity = Robolectric.buildActivity(DashboardFactSheetActivity.class,
                startedActivity(list, DashboardFactSheetActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View national = page(activity, 0);

        // Under this flow the national page drops the survey and country buttons. Its snapshot
        // button opens ReportSnapshotActivity for HMIS instead of the RMNCH snapshot.
        assertEquals(View.GONE, national.findViewById(R.id.btnRSurvey).getVisibility());
        assertEquals(View.GONE, national.findViewById(R.id.btnCountry).getVisibility());
        assertEquals("Indicator List", ((TextView) national.findViewById(R.id.btnIndicators)).getText().toString());
        assertEquals("HMIS Snapshot", ((TextView) national.findViewById(R.id.btnRmnchSnapshot)).getText().toString());
        Intent snapshot = click(national, R.id.btnRmnchSnapshot, ReportSnapshotActivity.class);
        assertEquals("HMIS", snapshot.getStringExtra("strSubReport"));
        assertEquals(true, snapshot.getBooleanExtra("ReportSnapshot", false));
        Intent indicators = click(national, R.id.btnIndicators, IndicatorListActivity.class);
        assertEquals("HMIS", indicators.getStringExtra("strReport"));
        assertEquals("HMIS", indicators.getStringExtra("strSubReport"));
        assertEquals("strNational", indicators.getStringExtra("strApproach"));
    }
}
