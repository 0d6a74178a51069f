/*
 * Shows one indicator's latest score for each country as a bar chart, with one button that shares
 * the chart as an image and another that opens the same report as a table. When the view is
 * created, the fragment reads its arguments, loads the Realm rows for the indicator into
 * snapshotList and then draws the chart from that list, so the list must be filled before
 * showGraph runs. Sharing saves the chart to a file first. On API 23 and later it needs
 * write-storage permission, which is requested on click and resumed in the permission callback.
 * Through IUpdateTask it reports the shown title as an analytics screen view.
 */
package com.talnerel.health.fragment.report;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.analytics.Tracker;
import com.talnerel.health.R;
import com.talnerel.health.activity.reportindicator.LatestCountrySnapshotReportActivity;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.fragment.home.ParentFragment;
import com.talnerel.health.modal.IndiaReport;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmCountryIndicators;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.IUpdateTask;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SnapshotReportCountryGraphFragment extends ParentFragment implements IUpdateTask {

    /**
     * strKey travels under the "strApproach" key, both in newInstance and in the intent for the
     * tabular screen.
     */
    private String strTitle, strKey, strSubReport;
    /**
     * prepareSnapshot fills this list and showGraph reverses it in place, so after drawing it is
     * in the opposite order to the query result.
     */
    private List<IndiaReport> snapshotList = new ArrayList<>();
    private List<String> headerList;
    private String strIndicator;
    private String strFlow;
    private BarChart chart;
    /**
     * strSearch and strType are read from the "searchIndicator" and "type" keys, which newInstance
     * does not put, so they stay null unless the arguments are built some other way.
     */
    private String strSearch;
    private String strType;

    public SnapshotReportCountryGraphFragment() {
    }

    /**
     * The keys written here must match the ones read in getArgumentValues.
     */
    public static SnapshotReportCountryGraphFragment newInstance(String strKey, String strTitle, String strIndicator, String strSubReport) {
        SnapshotReportCountryGraphFragment snapshotGraphFragment = new SnapshotReportCountryGraphFragment();
        Bundle args = new Bundle();
        args.putString("strApproach", strKey);
        args.putString("strTitle", strTitle);
        args.putString("strIndicator", strIndicator);
        args.putString("strSubReport", strSubReport);
        snapshotGraphFragment.setArguments(args);
        return snapshotGraphFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.snapshot_graph_report, container, false);
        Bundle bundle = getArguments();
        getArgumentValues(bundle);
        prepareHeaderList();
        prepareSnapshot();
        showGraph(view);
        // The title is built from up to three parts, for example "Coverage", "ANC" and "Rural"
        // give "Coverage - ANC - Rural"; an invalid indicator or sub-report leaves its part out.
        if (Utility.isValidString(strIndicator)) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle + " - " + strIndicator);
        } else
            ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
        if (Utility.isValidString(strSubReport)) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(((TextView) view.findViewById(R.id.tvTitle)).getText().toString() + " - " + strSubReport);
        }
        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animateView(v);
                // Without the permission, sharing waits for onRequestPermissionsResult, which
                // calls createGraph only if the user grants it.
                if (isStoragePermissionGranted()) {
                    createGraph();
                } else
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
            }
        });

        // Passes on every argument this fragment read, so the tabular screen shows the same
        // indicator and sub-report.
        view.findViewById(R.id.tvSnapshotTabular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animateView(v);
                Intent intent = new Intent(getActivity(), LatestCountrySnapshotReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("strApproach", strKey);
                bundle.putString("strTitle", strTitle);
                bundle.putString("strIndicator", strIndicator);
                bundle.putString("strSubReport", strSubReport);
                bundle.putString("type", strType);
                bundle.putString("searchIndicator", strSearch);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Request code that onRequestPermissionsResult matches to tell this storage request apart from
     * any other.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1000;

    public boolean isStoragePermissionGranted() {
        // Runtime permissions exist only from API 23 (M); below that, the manifest grant at
        // install is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else
                return false;
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createGraph();
                } else {
                    showToastMessage(getString(R.string.please_allow_the_permission_to_share_file));
                }
                break;

        }
    }

    private void prepareSnapshot() {
        if (snapshotList != null) {
            snapshotList.clear();
        } else
            snapshotList = new ArrayList<IndiaReport>();
        // strFlow is read from shared preferences on each load.
        strFlow = SharedPreference.getValue(getActivity(), "strFlow");

        // One Realm row per country for the indicator; a null or empty result leaves snapshotList
        // empty and the chart with no bars.
        RealmResults<RealmCountryIndicators> realmIndicators = RealmController.getThematicResultSetSnapshotReport(strIndicator);
        if (realmIndicators != null && realmIndicators.size() > 0) {
            for (int k = 0; k < realmIndicators.size(); k++) {
                IndiaReport indicatorReport = new IndiaReport();
                indicatorReport.setScore(realmIndicators.get(k).getiS());
                indicatorReport.setReportName(strIndicator);
                // The country id on each row is turned into a display name through a second Realm
                // lookup.
                indicatorReport.setName(RealmController.getCountryNamesByCountryId(realmIndicators.get(k).getcId()));
                snapshotList.add(indicatorReport);
            }
        }
    }

    private void showProgressBar() {
        // The spinner stays up for a fixed two seconds before the share starts, and the user can
        // cancel it.
        final ProgressDialog progDailog = new ProgressDialog(getActivity());
        progDailog.setIndeterminate(false);
        progDailog.setMessage(getString(R.string.file_downloading));
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();
        final Handler progressBarbHandler = new Handler();
        progressBarbHandler.postDelayed(new Runnable() {
            public void run() {
                // The delayed run can fire after the fragment is detached; isAdded guards the
                // getString calls, which need an attached fragment, while the dialog is dismissed
                // either way.
                if (isAdded()) {
                    shareFile(true, "_snapshot.png", getString(R.string.latest_snapshot), getString(R.string.latest_snapshot_text));
                }
                progDailog.dismiss();
            }
        }, 2000);
    }

    private boolean createGraph() {
        // The chart must be saved to the file before shareFile sends "_snapshot.png", so sharing
        // only starts when the save returns true.
        boolean result = Utility.saveChart(FILE, chart, "_snapshot");
        if (result == false) {
            showToastMessage(getString(R.string.error_file_downloading));
        } else {
            showProgressBar();
        }
        return result;
    }

    /**
     * Column headers for name, value and source, taken from string resources.
     */
    private void prepareHeaderList() {
        headerList = new ArrayList<String>();
        headerList.add(getString(R.string.name));
        headerList.add(getString(R.string.value));
        headerList.add(getString(R.string.source));
    }

    /**
     * A null bundle leaves every field unset, so the title and the Realm query then use null
     * values.
     */
    private void getArgumentValues(Bundle bundle) {
        if (bundle != null) {
            strTitle = bundle.getString("strTitle");
            strKey = bundle.getString("strApproach");
            strSubReport = bundle.getString("strSubReport");
            strIndicator = bundle.getString("strIndicator");
            strType = bundle.getString("type");
            strSearch = bundle.getString("searchIndicator");
        }
    }

    private void showGraph(View view) {
        try {
            List<String> specialChars = Arrays.asList(getResources().getStringArray(R.array.specialChars));
            chart = view.findViewById(R.id.chartSnapshot);
            ViewGroup.LayoutParams params = chart.getLayoutParams();
            if (snapshotList != null) {
                // The chart height in pixels grows in steps with the row count, for example 12
                // rows give 800 and 20 or more give 1500, so that many bars stay readable.
                if (snapshotList.size() >= 0 && snapshotList.size() < 5) {
                    params.height = 250;
                } else if (snapshotList.size() >= 5 && snapshotList.size() < 10) {
                    params.height = 500;
                } else if (snapshotList.size() >= 10 && snapshotList.size() < 15) {
                    params.height = 800;
                } else if (snapshotList.size() >= 15 && snapshotList.size() < 20) {
                    params.height = 1000;
                } else {
                    params.height = 1500;
                }
            }
            chart.setLayoutParams(params);
            chart.getDescription().setEnabled(false);
            chart.setMotionEventSplittingEnabled(true);
            // Touch is off, so the chart is a static picture and needs no gesture handling.
            chart.setTouchEnabled(false);
            LinkedList<String> labels = new LinkedList<>();
            ArrayList<BarEntry> yVals1 = new ArrayList<>();
            // Reversing before labels and entries are built keeps both in the same order; the
            // chart's x index 0 is the last row of the query.
            Collections.reverse(snapshotList);
            for (int j = 0; j < snapshotList.size(); j++) {
                // Label j names the bar whose entry has x = j.
                labels.add(snapshotList.get(j).getState());
            }
            // scores without separators or percent signs; special values are drawn as 0
            for (int p = snapshotList.size() - 1; p >= 0; p--) {
                String score = snapshotList.get(p).getScore();
                if (Utility.isValidString(score)) {
                    // For example "1,234.5%" becomes "1234.5" and is drawn as 1234.5; values
                    // listed in the specialChars resource become bars of 0.
                    score = score.replace(",", "");
                    if (score.contains("%")) {
                        score = score.replace("%", "");
                    }

                    if (!specialChars.contains(score)) {
                        // A score that still isn't numeric makes Float.valueOf throw, which the
                        // catch below turns into a printed stack trace, and the rest of the chart
                        // setup is skipped.
                        yVals1.add(new BarEntry(p, Float.valueOf(score)));
                    } else
                        yVals1.add(new BarEntry(p, 0));
                } else yVals1.add(new BarEntry(p, 0));
            }

            TypedArray ta = getActivity().getResources().obtainTypedArray(R.array.asha_colors);
            int[] colors = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                colors[i] = ta.getColor(i, 0);
            }
            ta.recycle();

            List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            // create a dataset and give it a type
            BarDataSet set1 = new BarDataSet(yVals1, "");
            BarData data = new BarData(set1);
            set1.setColors(ColorTemplate.COLORFUL_COLORS);
            dataSets.add(set1); // add the datasets
            // LargeValueFormatter shortens big values on the bars, such as 1500 shown as 1.5k.
            data.setValueFormatter(new LargeValueFormatter());
            data.setValueTextSize(10f);
            // With bars one x unit apart, a width of 0.9 leaves a gap of 0.1 between neighbours.
            data.setBarWidth(0.9f);
            if (data != null)
                chart.setData(data);
            setAxis(chart, labels);
            chart.setDrawBarShadow(false);
            chart.animateXY(1000, 1000);
            chart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // setting the axes and the legend
    private void setAxis(BarChart chart, LinkedList<String> labels) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // One x label per entry, so every bar gets its label from the list built in showGraph.
        xAxis.setLabelCount(labels.size());
        xAxis.setValueFormatter(new LabelFormatter(labels));
        xAxis.setDrawLabels(true);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setValueFormatter(new MyAxisValueFormatter());
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Both y axes start at 0 and add 15% headroom above the tallest bar, so zero-valued bars
        // have height 0 and value labels fit.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(5, false);
        rightAxis.setValueFormatter(new MyAxisValueFormatter());
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        // The legend is disabled, so the style settings after this line have no visible effect
        // unless it is turned back on.
        l.setEnabled(false);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(9f);
        l.setTextSize(10f);
        l.setXEntrySpace(4f);
    }

    /**
     * Pairs a name with a list of reports; the list starts empty and is only readable through size
     * and get.
     */
    private class SnapshotReport {

        private final List<IndiaReport> list;
        private final String name;

        SnapshotReport(String name) {
            this.name = name;
            this.list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public IndiaReport get(int i) {
            return list.get(i);
        }
    }

    @Override
    public void updateFragment() {
        // updateFragment may be called before the view exists or after the fragment is detached,
        // so both must be present before the title is read.
        if (getActivity() != null && getView() != null) {
            Tracker tracker = AnalyticsController.getTracker(((RMNCHAApplication) getActivity().getApplicationContext()));
            TextView tvTitle = getView().findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                String screenName = tvTitle.getText().toString().trim();
                // The path is the trimmed title in lower case with a leading slash, for example
                // "Coverage - ANC" is tracked as "/coverage - anc".
                AnalyticsController.trackScreen(tracker, "/" + screenName.toLowerCase());
            }
        }
    }

}
