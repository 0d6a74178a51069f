/*
 * Opens the country indicator list with the extras the dashboard's country button sends and checks
 * its title, its rows, the search filter and the intent a row starts. The title and the next
 * screen's strTitle show the region name rather than the "India" sent in, while strSubReport and
 * strApproach pass through unchanged. The flow preference is set before the activity is built so
 * it is already in place when the activity is created.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class CountryIndicatorListActivityTest extends AppTestBase {

    @Test
    public void listsTheCountryIndicatorsFiltersThemAndOpensTheCountryChart() throws Exception {
        startApp();
        SharedPreference.saveValue(app, "strFlow", "strGeographical");
        // as DashboardFactSheetFragment's country button sends it
        Intent intent = new Intent().putExtra("strApproach", "strNational").putExtra("strTitle", "India").putExtra("strSubReport", "GHO");
        CountryIndicatorListActivity activity = Robolectric.buildActivity(CountryIndicatorListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // The title joins the region, the word Indicators and the sub-report with " - ".
        assertEquals("South-East Asia - Indicators - GHO", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("[Maternal mortality ratio (per 100 000 live births), Neonatal mortality rate (per 1000 live births)]",
                listRows(list, R.id.tvItem).toString());

        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("NEONATAL", false);
        assertEquals("[Neonatal mortality rate (per 1000 live births)]", listRows(list, R.id.tvItem).toString());

        // After filtering, row 0 is the one neonatal indicator, so that is the indicator passed
        // on.
        list.getChildAt(0).performClick();
        Intent next = startedActivity(activity, SnapshotReportCountryGraphActivity.class);
        assertEquals("Neonatal mortality rate (per 1000 live births)", next.getStringExtra("strIndicator"));
        // The region name replaces the India title that came in with the intent.
        assertEquals("South-East Asia", next.getStringExtra("strTitle"));
        assertEquals("GHO", next.getStringExtra("strSubReport"));
        assertEquals("strNational", next.getStringExtra("strApproach"));
    }
}
