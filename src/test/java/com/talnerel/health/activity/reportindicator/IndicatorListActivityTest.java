/*
 * Checks the indicator list in the geographical and thematic flows, plus its empty states. Each
 * test first runs startApp so the database is filled, then sets the "strFlow" preference, then
 * builds IndicatorListActivity with extras like those SubReportListActivity or the thematic screen
 * send. For a state survey the list is searched, and a tapped row must start the comparative graph
 * with the indicator and the survey year. A district with no SRS data must show the SRS message
 * with the list and search hidden, and an empty list while the sync is not done must raise the
 * sync-in-progress toast.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.thematic.TechThemDashboardActivity;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class IndicatorListActivityTest extends AppTestBase {

    /**
     * The order matters: the database must be installed and the flow saved before the activity is
     * created, since creating it builds the list.
     */
    private IndicatorListActivity start(String flow, Intent intent) throws Exception {
        startApp();
        SharedPreference.saveValue(app, "strFlow", flow);
        return Robolectric.buildActivity(IndicatorListActivity.class, intent).setup().get();
    }

    /**
     * The report is fixed to "Survey"; null ids are put as null string extras, as for a state that
     * has no district or the national level.
     */
    private static Intent fromSubReportList(String approach, String title, String stateId, String districtId, String subReport) {
        return new Intent().putExtra("strApproach", approach).putExtra("strTitle", title)
                .putExtra("strReport", "Survey").putExtra("strStateId", stateId)
                .putExtra("strDistrictId", districtId).putExtra("strSubReport", subReport);
    }

    @Test
    public void listsTheSubReportsIndicatorsFiltersThemAndOpensTheGraph() throws Exception {
        // State A's NFHS 4 survey, with no district id.
        IndicatorListActivity activity = start("strGeographical", fromSubReportList("strState", "State A", "st-a", null, "NFHS 4"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        assertEquals("State A - NFHS 4 Indicators", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The four indicators are listed in alphabetical order.
        assertEquals("[Breastfeeding within one hour of birth (%), Children age 12-23 months fully immunized (%), "
                + "Institutional births (%), Mothers who had at least 4 antenatal care visits (%)]", listRows(list, R.id.tvItem).toString());

        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("BIRTHS", false);
        assertEquals("[Institutional births (%)]", listRows(list, R.id.tvItem).toString());

        // Row 0 of the filtered list is the one remaining indicator.
        list.getChildAt(0).performClick();
        Intent next = startedActivity(activity, SnapshotComparativeReportGraphActivity.class);
        assertEquals("Institutional births (%)", next.getStringExtra("strIndicator"));
        assertEquals("State A", next.getStringExtra("strTitle"));
        assertEquals("strState", next.getStringExtra("strApproach"));
        assertEquals("NFHS 4", next.getStringExtra("strSubReport"));
        assertEquals("st-a", next.getStringExtra("strStateId"));
        // strReport carries the survey year 2015-16 rather than the "Survey" that came in.
        assertEquals("2015-16", next.getStringExtra("strReport"));
    }

    @Test
    public void rowTappedBeforeTheFilteredListIsLaidOutOpensTheRowShown() throws Exception {
        IndicatorListActivity activity = start("strGeographical", fromSubReportList("strState", "State A", "st-a", null, "NFHS 4"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // listRows idles the main looper, so the unfiltered rows are laid out here, with
        // Breastfeeding first.
        listRows(list, R.id.tvItem);

        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("BIRTHS", false);
        // Row 0 still shows Breastfeeding when it is tapped, and that is the indicator expected,
        // with the same 2015-16 year.
        list.getChildAt(0).performClick();
        Intent next = startedActivity(activity, SnapshotComparativeReportGraphActivity.class);
        assertEquals("Breastfeeding within one hour of birth (%)", next.getStringExtra("strIndicator"));
        assertEquals("2015-16", next.getStringExtra("strReport"));
    }

    @Test
    public void thematicFlowListsTheTypesIndicatorsAndOpensTheThematicDashboard() throws Exception {
        // The thematic flow is chosen by the "type" extra, here the child health type, with the
        // same text as the title.
        IndicatorListActivity activity = start("strTechTherm",
                new Intent().putExtra("strTitle", app.getString(R.string.child_health)).putExtra("type", app.getString(R.string.child_health)));
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        assertEquals("[Child sex ratio (0-6 years), Children age 12-23 months fully immunized (%)]", listRows(list, R.id.tvItem).toString());
        // Index 1 is the second row, the immunization indicator, which must open the thematic
        // dashboard with the same type.
        list.getChildAt(1).performClick();
        Intent next = startedActivity(activity, TechThemDashboardActivity.class);
        assertEquals("Children age 12-23 months fully immunized (%)", next.getStringExtra("strIndicator"));
        assertEquals(app.getString(R.string.child_health), next.getStringExtra("type"));
    }

    @Test
    public void districtWithoutSrsDataShowsTheSrsMessageAndNoSearch() throws Exception {
        // District A1 asked for the SRS sub-report, for which it has no data.
        IndicatorListActivity activity = start("strGeographical", fromSubReportList("strDistrict", "District A1", "st-a", "di-a1", "SRS"));

        TextView error = activity.findViewById(R.id.tvError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.no_srs_data), error.getText().toString());
        // Both the list and the search box are GONE, leaving only the message on screen.
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.searchView).getVisibility());
    }

    @Test
    public void emptyListBeforeTheSyncEndsSaysTheSyncIsRunning() throws Exception {
        startApp();
        // Clearing the sync flag after startApp makes the activity act as though the sync were
        // still running.
        SharedPreference.saveBoolValue(app, "syncDone", false);
        IndicatorListActivity activity = Robolectric.buildActivity(IndicatorListActivity.class,
                fromSubReportList("strNational", "India", null, null, "NFHS 5")).setup().get();

        // The error text stays GONE; the state is reported by a toast instead.
        assertEquals(View.GONE, activity.findViewById(R.id.tvError).getVisibility());
        assertEquals(app.getString(R.string.indictor_sync_progress), ShadowToast.getTextOfLatestToast());
    }
}
