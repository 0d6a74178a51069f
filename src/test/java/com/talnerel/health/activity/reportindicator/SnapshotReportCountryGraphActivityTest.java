/*
 * Tests the country snapshot graph for a regional GHO indicator, reusing the chart, share and
 * fragment helpers from SnapshotComparativeReportGraphActivityTest. One test walks the whole
 * screen. It checks the chart's title, bar heights and x labels, then the PNG export and its share
 * through the provider, and last the tabular screen the chart links to.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.fragment.report.SnapshotReportCountryGraphFragment;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static com.talnerel.health.activity.reportindicator.SnapshotComparativeReportGraphActivityTest.assertSharedThroughProvider;
import static com.talnerel.health.activity.reportindicator.SnapshotComparativeReportGraphActivityTest.bars;
import static com.talnerel.health.activity.reportindicator.SnapshotComparativeReportGraphActivityTest.fragment;
import static com.talnerel.health.activity.reportindicator.SnapshotComparativeReportGraphActivityTest.installShareTarget;
import static com.talnerel.health.activity.reportindicator.SnapshotComparativeReportGraphActivityTest.xLabels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SnapshotReportCountryGraphActivityTest extends AppTestBase {

    @Test
    public void chartsTheCountriesValuesExportsTheChartAndTabulatesThem() throws Exception {
        startApp();
        SharedPreference.saveValue(app, "strFlow", "strGeographical");
        // as CountryIndicatorListActivity opens it
        Intent intent = new Intent().putExtra("strIndicator", "Maternal mortality ratio (per 100 000 live births)")
                .putExtra("strTitle", "South-East Asia").putExtra("strApproach", "strNational").putExtra("strSubReport", "GHO");
        // The flow is saved before the activity is built, as in the other graph tests.
        SnapshotReportCountryGraphActivity activity = Robolectric.buildActivity(SnapshotReportCountryGraphActivity.class, intent).setup().get();
        View graph = fragment(activity, SnapshotReportCountryGraphFragment.class).getView();

        // The title joins the region, the indicator and the sub-report with " - ".
        assertEquals("South-East Asia - Maternal mortality ratio (per 100 000 live births) - GHO",
                ((TextView) graph.findViewById(R.id.tvTitle)).getText().toString());
        // drawn bottom-up from the 2015 rows (Country D's "NA" as 0) to the 2016 rows
        assertEquals("[0.0, 90.0, 135.0, 180.0, 42.0, 87.0, 132.0, 177.0]", bars(graph));
        // Each country labels one bar per year, so the four names repeat, in the same bottom-up
        // order as the heights above.
        assertEquals("[Country D, Country C, Country B, Country A, Country D, Country C, Country B, Country A]",
                xLabels(graph.findViewById(R.id.chartSnapshot)));

        // Deleted first so the size check below sees this export's file.
        File file = new File(EXPORTS, "_snapshot.png");
        file.delete();
        installShareTarget();
        graph.findViewById(R.id.fab).performClick();
        // A non-empty file is enough here; the decode check is done in the comparative test.
        assertTrue(file.length() > 0);
        assertSharedThroughProvider(activity, "_snapshot.png");

        graph.findViewById(R.id.tvSnapshotTabular).performClick();
        LatestCountrySnapshotReportActivity tabular = Robolectric.buildActivity(LatestCountrySnapshotReportActivity.class,
                startedActivity(activity, LatestCountrySnapshotReportActivity.class)).setup().get();
        assertEquals("South-East Asia - Maternal mortality ratio (per 100 000 live births)",
                ((TextView) tabular.findViewById(R.id.tvTitle)).getText().toString());
        // The table runs the other way from the chart: GHO (2015-16) first with Country A on top,
        // then GHO (2014-15). Values appear as whole numbers, such as 177 for the bar of 177.0,
        // and Country D's 2014-15 value stays "NA" where its bar is 0.0.
        assertEquals("[Name | Value | Source, Country A | 177 | GHO (2015-16), Country B | 132 | GHO (2015-16), "
                + "Country C | 87 | GHO (2015-16), Country D | 42 | GHO (2015-16), Country A | 180 | GHO (2014-15), "
                + "Country B | 135 | GHO (2014-15), Country C | 90 | GHO (2014-15), Country D | NA | GHO (2014-15)]",
                tableRows(tabular.findViewById(R.id.table), false).toString());
    }
}
