/*
 * Tests the comparative graph activity as IndicatorListActivity opens it for an HMIS indicator of
 * State B, one test per tab or export. Static helpers are shared with
 * SnapshotReportCountryGraphActivityTest. fragment finds an attached tab. bars and xLabels read a
 * chart's entries and axis labels by reflection, ordered by x. installShareTarget and
 * assertSharedThroughProvider set up a receiving app and check the delayed share. A share is only
 * checked after installShareTarget, since otherwise no app accepts the file.
 */
package com.talnerel.health.activity.reportindicator;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.fragment.report.SnapshotReportGraphFragment;
import com.talnerel.health.fragment.report.TimeTrendReportFragment;
import com.talnerel.health.fragment.report.TimeTrendReportGraphFragment;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SnapshotComparativeReportGraphActivityTest extends AppTestBase {

    /** Installs an app that takes ACTION_SEND of images and spreadsheets. */
    static void installShareTarget() throws Exception {
        // The fake app is registered in Robolectric's package manager so that the export's
        // ACTION_SEND resolves to an activity.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName target = new ComponentName("org.example.mail", "org.example.mail.Compose");
        packageManager.addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Android delivers implicit intents passed to startActivity only to filters with
        // CATEGORY_DEFAULT, so without it the target would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Both MIME types are added so the same target accepts the PNG chart exports and the .xls
        // table exports.
        filter.addDataType("image/*");
        filter.addDataType("application/vnd.ms-excel");
        packageManager.addIntentFilterForActivity(target, filter);
    }

    /** Runs the exports' 2-second delayed share and checks that it offered the file through the provider. */
    static void assertSharedThroughProvider(Activity activity, String fileName) {
        // Advancing the main looper by 2 seconds runs the share that the export posted with a
        // delay.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send is aimed at the package installed by installShareTarget.
        assertEquals("org.example.mail", send.getPackage());
        // The file must be offered as a content URI under the app's provider authority and the
        // external_files path, not as a file path.
        assertEquals(Uri.parse("content://com.talnerel.health.provider/external_files/" + fileName), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Idling the looper commits pending fragment transactions, so the tabs are attached before
        // they are listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // The test fails when no attached fragment is of the requested type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The bars that the chart was given. */
    private static IBarDataSet barSet(View chart) throws Exception {
        // Reads the field named "data" declared on BarChart and returns its first data set.
        Field field = BarChart.class.getDeclaredField("data");
        field.setAccessible(true);
        return ((BarData) field.get(chart)).getDataSets().get(0);
    }

    /** The chart's bar heights by x. */
    static String bars(View root) throws Exception {
        IBarDataSet set = barSet(root.findViewById(R.id.chartSnapshot));
        // Keying by x in a TreeMap returns the heights in ascending x order, whatever order the
        // entries were added in; an entry with a repeated x replaces the earlier one.
        Map<Float, Float> bars = new TreeMap<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            bars.put(set.getEntryForIndex(i).getX(), set.getEntryForIndex(i).getY());
        }
        return bars.values().toString();
    }

    /** The x axis's label of each bar, by x. */
    static String xLabels(View chart) throws Exception {
        // The axis's formatter field on AxisBase is read by reflection, and each bar's x is run
        // through it to get that bar's label.
        Field formatter = AxisBase.class.getDeclaredField("valueFormatter");
        formatter.setAccessible(true);
        XAxis axis = ((BarChart) chart).getXAxis();
        IBarDataSet set = barSet(chart);
        Map<Float, String> labels = new TreeMap<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float x = set.getEntryForIndex(i).getX();
            labels.put(x, ((IAxisValueFormatter) formatter.get(axis)).getFormattedValue(x, axis));
        }
        return labels.values().toString();
    }

    /** Starts the report as IndicatorListActivity opens it for an HMIS indicator of State B. */
    private SnapshotComparativeReportGraphActivity startForStateB() throws Exception {
        startApp();
        SharedPreference.saveValue(app, "strFlow", "strGeographical");
        // strReport carries the year, "2017-18", and strSubReport the source, "HMIS".
        Intent intent = new Intent().putExtra("strIndicator", "Births attended by skilled personnel (%)")
                .putExtra("strTitle", "State B").putExtra("strApproach", "strState").putExtra("strSubReport", "HMIS")
                .putExtra("strReport", "2017-18").putExtra("strStateId", "st-b");
        return Robolectric.buildActivity(SnapshotComparativeReportGraphActivity.class, intent).setup().get();
    }

    @Test
    public void snapshotTabChartsTheLatestValuesAndItsTableExportsThem() throws Exception {
        SnapshotComparativeReportGraphActivity activity = startForStateB();
        View graph = fragment(activity, SnapshotReportGraphFragment.class).getView();

        // The chart's title joins the indicator, the sub-report and the year.
        assertEquals("Births attended by skilled personnel (%) HMIS (2017-18)",
                ((TextView) graph.findViewById(R.id.tvTitle)).getText().toString());
        // drawn bottom-up: District B2 (no data), District B1, India, State B
        assertEquals("[0.0, 43.7, 43.5, 45.4]", bars(graph));

        graph.findViewById(R.id.tvSnapshotTabular).performClick();
        Intent intent = startedActivity(activity, LatestSnapshotReportActivity.class);
        LatestSnapshotReportActivity tabular = Robolectric.buildActivity(LatestSnapshotReportActivity.class, intent).setup().get();

        assertEquals("State B - Births attended by skilled personnel (%)", ((TextView) tabular.findViewById(R.id.tvTitle)).getText().toString());
        // The table lists the state first, then India, then each district; District B2 has no
        // value and shows "-" in both columns, where the chart drew 0.0.
        assertEquals("[Name | Value | Source, State B | 45.4 | HMIS (2017-18), India | 43.5 | HMIS (2017-18), "
                + "District B1 | 43.7 | HMIS (2017-18), District B2 | - | -]", tableRows(tabular.findViewById(R.id.table), false).toString());

        File file = new File(EXPORTS, "Snapshot_Report.xls");
        // Deleted first so the check reads the file this click writes.
        file.delete();
        installShareTarget();
        tabular.findViewById(R.id.fab).performClick();
        // The sheet matches the table except that District B2's "-" cells are written empty.
        assertEquals("[Name | Value | Source, State B | 45.4 | HMIS (2017-18), India | 43.5 | HMIS (2017-18), "
                + "District B1 | 43.7 | HMIS (2017-18), District B2 |  | ]", sheetRows(file, null, null).toString());
        assertSharedThroughProvider(tabular, "Snapshot_Report.xls");
    }

    @Test
    public void chartExportWritesTheImageAndSharesIt() throws Exception {
        SnapshotComparativeReportGraphActivity activity = startForStateB();
        View graph = fragment(activity, SnapshotReportGraphFragment.class).getView();
        // The chart export uses this fixed file name.
        File file = new File(EXPORTS, "_snapshot.png");
        file.delete();
        installShareTarget();

        graph.findViewById(R.id.fab).performClick();

        // The file must be non-empty and decode as a bitmap, so a blank or broken write fails
        // here.
        assertTrue(file.length() > 0);
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        assertSharedThroughProvider(activity, "_snapshot.png");
    }

    @Test
    public void timeTrendTabListsEveryReportYearAndExportsIt() throws Exception {
        SnapshotComparativeReportGraphActivity activity = startForStateB();
        View trend = fragment(activity, TimeTrendReportFragment.class).getView();

        assertEquals("State B - Births attended by skilled personnel (%)", ((TextView) trend.findViewById(R.id.tvTitle)).getText().toString());
        // The time trend table has one row per report year, newest first. Each label is written as
        // "HMIS ( 2017-18 ) ", with inner spaces and a trailing space.
        assertEquals("[Name | Value, HMIS ( 2017-18 )  | 45.4, HMIS ( 2016-17 )  | 42.4]", tableRows(trend.findViewById(R.id.table), false).toString());

        File file = new File(EXPORTS, "Comparative_Data.xls");
        file.delete();
        trend.findViewById(R.id.fab).performClick();
        // Unlike the snapshot table, this export keeps the table's rows unchanged.
        assertEquals("[Name | Value, HMIS ( 2017-18 )  | 45.4, HMIS ( 2016-17 )  | 42.4]", sheetRows(file, null, null).toString());
        // no app takes the file: nothing is started
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void timeTrendChartNamesEachBarByItsReport() throws Exception {
        SnapshotComparativeReportGraphActivity activity = startForStateB();
        // nothing in the app opens this chart yet: it is hosted as a tab's fragment would be
        TimeTrendReportGraphFragment trend = TimeTrendReportGraphFragment.newInstance("strState", "State B",
                "Births attended by skilled personnel (%)", "HMIS", "st-b", null);
        // commitNow attaches the fragment at once, so its view exists for the check below.
        // android.R.id.content is the activity's root container.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trend).commitNow();

        // The bar labels are the same report names as the time trend table, in the same
        // newest-first order.
        assertEquals("[HMIS ( 2017-18 ) , HMIS ( 2016-17 ) ]", xLabels(trend.getView().findViewById(R.id.lineChart)));
    }
}
