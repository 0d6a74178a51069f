/*
 * Builds a bar chart comparing one indicator's latest value for India, states and districts, read
 * through RealmController queries, and lets the user share the chart as an image or open the same
 * data as a table. onCreateView reads the arguments that newInstance packed, fills snapshotList in
 * prepareSnapshot, and then showGraph reverses that list and turns it into bars and axis labels.
 * The add*Report helpers share snapshotList and the title field, and addIndiaReport rewrites that
 * title, so the row order in each branch matters. Sharing runs through the storage permission
 * check, then createGraph saving the chart, then a delayed share behind a progress dialog.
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
import com.talnerel.health.activity.reportindicator.LatestSnapshotReportActivity;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.fragment.home.ParentFragment;
import com.talnerel.health.modal.IndiaReport;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmDistrict;
import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.realm.RealmState;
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

/**
 * updateFragment, from IUpdateTask, reports whatever title is currently shown on screen to
 * analytics.
 */
public class SnapshotReportGraphFragment extends ParentFragment implements IUpdateTask {

    /**
     * Request code passed to requestPermissions by the share button and matched in
     * onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1000;
    /**
     * All but strFlow come from the arguments bundle in getArgumentValues. strFlow is read from
     * shared preferences in prepareSnapshot, and strTitle is replaced by addIndiaReport; all stay
     * null when no arguments were set.
     */
    private String strKey, strStateID, strDistrictId, strReport, strSubReport,strTitle, strIndicator,strType,strSearch,strFlow;
    /**
     * Chart rows in the order prepareSnapshot adds them; showGraph reverses this list in place, so
     * once the view is built it holds the reversed order until prepareSnapshot clears it again.
     */
    private List<IndiaReport> snapshotList=new ArrayList<>();
    private List<String> headerList;
    /**
     * Kept so that createGraph can save the chart after showGraph has configured it.
     */
    private BarChart chart;

    /**
     * Get new instance of Fragment along with data which is required for it.
     */
    public static SnapshotReportGraphFragment newInstance
    (String strKey, String strTitle, String strIndicator, String strSubReport,
     String strStateID, String strDistrictId, String strType, String strSearch, String strReport){
        SnapshotReportGraphFragment snapshotGraphReportFragment = new SnapshotReportGraphFragment();
        // Keys here must match getArgumentValues: strKey goes under "strApproach", strType under
        // "type" and strSearch under "searchIndicator". No flow value is passed, because that
        // comes from shared preferences.
        Bundle bundle = new Bundle();
        bundle.putString("strApproach", strKey);
        bundle.putString("strStateId", strStateID);
        bundle.putString("strTitle", strTitle);
        bundle.putString("strIndicator", strIndicator);
        bundle.putString("strDistrictId", strDistrictId);
        bundle.putString("strSubReport", strSubReport);
        bundle.putString("strReport", strReport);
        bundle.putString("type",strType);
        bundle.putString("searchIndicator",strSearch);
        snapshotGraphReportFragment.setArguments(bundle);
        return snapshotGraphReportFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.snapshot_graph_report, container, false);
        final Bundle bundle = getArguments();
        // The order matters: prepareSnapshot needs the argument fields, and showGraph needs the
        // filled list.
        getArgumentValues(bundle);
        prepareHeaderList();
        prepareSnapshot();
        showGraph(view);
        // Set after prepareSnapshot, so whenever an India row was added the text is the indicator
        // plus the report name that addIndiaReport wrote, not the bundle title.
        final TextView tvTitle=view.findViewById(R.id.tvTitle);
        tvTitle.setText(strTitle);
        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.animateView(view);
                // With permission already held, the chart is saved and shared at once; otherwise
                // sharing resumes from onRequestPermissionsResult if the user grants it.
                if (isStoragePermissionGranted()) {
                    createGraph();
                } else {
                    requestPermissions
                            (new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                }
            }
        });

        view.findViewById(R.id.tvSnapshotTabular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.animateView(view);
                // Opens the table view of the same indicator, sending the same key names that
                // newInstance uses.
                final Intent intent = new Intent(getActivity(), LatestSnapshotReportActivity.class);
                final Bundle bundle = new Bundle();
                // strReport is not passed on. The title sent is the one this screen was given, not
                // the one addIndiaReport rewrote: the table names its state or district row by it.
                bundle.putString("strApproach", strKey);
                bundle.putString("strStateId", strStateID);
                bundle.putString("strTitle", getArguments().getString("strTitle"));
                bundle.putString("strIndicator", strIndicator);
                bundle.putString("strDistrictId", strDistrictId);
                bundle.putString("strSubReport", strSubReport);
                bundle.putString("type",strType);
                bundle.putString("searchIndicator",strSearch);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }

    /*
     * Check whether the WRITE STORAGE permission is granted or not
     * If that is granted return true otherwise false.
     * */
    public boolean isStoragePermissionGranted() {

        // Below Android 6.0 storage permission is granted at install time, so the check returns
        // true without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /*
     * Callback to receive permission result
     * if user denied permission show him corresponding msg
     * */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
                // An empty grantResults array, which Android delivers when the request is
                // cancelled, falls to the denied branch and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createGraph();
                }
                else {
                    showToastMessage(getString(R.string.please_allow_the_permission_to_share_file));
                }
                break;
        }
    }

    /**
     * Get prepare india stateList & districtList with reportId,indicatorId to display snapshot bar graph
     */
    private void prepareSnapshot(){
        // Reset so that a second onCreateView, for example after the view is recreated, does not
        // append the rows again.
        if(snapshotList!=null)
        {
            snapshotList.clear();
        }
        else {
            snapshotList = new ArrayList<>();
        }
        // Taken from shared preferences rather than the arguments, so it reflects whichever flow
        // was stored last.
        strFlow=SharedPreference.getValue(getActivity(),"strFlow");
        RealmResults<RealmIndicators> realmResultsIndia;
        // The national result set has no sub-report filter when a search indicator is set or the
        // flow is strTechTherm, and is filtered by strSubReport otherwise. This set also seeds
        // every state and district query below.
        if (Utility.isValidString(strSearch)) {
            realmResultsIndia = RealmController.getThematicNationalSnapshotReport(null, null, strIndicator, "strNational",strType,null);
        } else if ("strTechTherm".equals(strFlow)) {
            realmResultsIndia = RealmController.getThematicNationalSnapshotReport(null, null, strIndicator, "strNational",strType,null);
        } else {
            realmResultsIndia = RealmController.getThematicNationalSnapshotReport(null, null, strIndicator, "strNational",strType,strSubReport);
                
            }
        // Rows are added only for the three known strKey values; with any other key, or a null
        // result set, the list stays empty and the chart has no bars.
        if (realmResultsIndia!=null){
            // National order: India first, then one row per state in the order getStates returns,
            // each using the state score.
            if ("strNational".equals(strKey)) {
                addIndiaReport(-1,realmResultsIndia);

                final List<RealmState> stateList = RealmController.getStates();
                for (final RealmState realmState : stateList) {
                    final RealmResults<RealmIndicators> realmStateResults = RealmController.getThematicResultSetSnapshotReport(realmState.getId(), strDistrictId, strKey,realmResultsIndia);
                    addStateReport(-1,realmStateResults,realmState.getName());
                }
            }
            else if("strState".equals(strKey)){
                // State order: the state row at index 0, named with the incoming title, then India
                // at index 1, then each district of the state appended.
                final RealmResults<RealmIndicators> realmStateResults = RealmController.getThematicResultSetSnapshotReport(strStateID, strDistrictId, strKey,realmResultsIndia);
                addStateReport(0,realmStateResults,strTitle);

                addIndiaReport(1,realmResultsIndia);

                final List<RealmDistrict> districtList = RealmController.getDistrictsByStateId(strStateID);
                for (final RealmDistrict realmDistrict : districtList) {
                    final RealmResults<RealmIndicators> realmDistrictResults = RealmController.getThematicResultSetSnapshotReport(strStateID, realmDistrict.getId(), strKey,realmResultsIndia);
                    addDistrictReport(realmDistrictResults,realmDistrict.getDistrict());
                }
            }
            else if("strDistrict".equals(strKey)){
                // District order: district row, its state row, then India. The district and state
                // rows come from calls with the same arguments and differ only in which score
                // field they read.
                final RealmResults<RealmIndicators> realmDistrictResults = RealmController.getThematicResultSetSnapshotReport(strStateID, strDistrictId, strKey,realmResultsIndia);
                addDistrictReport(realmDistrictResults,strTitle);

                final List<RealmState> state = RealmController.getStateNamesByStateId(strStateID);
                // Falls back to "-" as the row name when no state matches strStateID.
                String stateName="-";
                if (state!=null && state.size()>0)
                    stateName=state.get(0).getName();
                final RealmResults<RealmIndicators> realmStateResults = RealmController.getThematicResultSetSnapshotReport(strStateID, strDistrictId, strKey,realmResultsIndia);
                addStateReport(-1,realmStateResults,stateName);

                addIndiaReport(-1,realmResultsIndia);
            }

        }
    }

    /**
     * create a districtReport & add in the corresponding List
     * @param realmDistrictResults
     * @param districtName
     */
    private void addDistrictReport(final RealmResults<RealmIndicators> realmDistrictResults, final String districtName){
        IndiaReport indiaReport = new IndiaReport();
        indiaReport.setName(districtName);
        // With no matching result the row keeps only its name, and showGraph draws it as a zero
        // bar. Otherwise the first result's district score getdS is used, and the report name is
        // sR with Fy in brackets, e.g. "ABC" and "X" give "ABC (X)".
        if (realmDistrictResults!=null && realmDistrictResults.size()>0){
            indiaReport.setScore(realmDistrictResults.get(0).getdS());
            indiaReport.setReportName(""+realmDistrictResults.get(0).getsR()+" ("+realmDistrictResults.get(0).getFy()+")");
        }
        snapshotList.add(indiaReport);
    }

    /**
     * create a stateReport & add in the corresponding List
     * @param index
     * @param realmStateResults
     * @param stateName
     */
    private void addStateReport(final int index, final RealmResults<RealmIndicators> realmStateResults, final String stateName){
        IndiaReport indiaReport = new IndiaReport();
        indiaReport.setName(stateName);
        // Same as the district row, but reads the state score getsS from the first result.
        if (realmStateResults!=null && realmStateResults.size()>0){
            indiaReport.setScore(realmStateResults.get(0).getsS());
            indiaReport.setReportName(""+realmStateResults.get(0).getsR()+" ("+realmStateResults.get(0).getFy()+")");
        }
        // -1 means append; any other value inserts at that position and shifts later rows right.
        if (index!=-1)
            snapshotList.add(index,indiaReport);
        else
            snapshotList.add(indiaReport);
    }

    /**
     * create a indiaReport & add in the corresponding List
     * @param index
     * @param realmResultsIndia
     */
    private void addIndiaReport(final int index, final RealmResults<RealmIndicators> realmResultsIndia){
        IndiaReport indiaReport = new IndiaReport();
        indiaReport.setName("India");
        if (realmResultsIndia!=null && realmResultsIndia.size()>0){
            // India's row reads the national score getiS.
            indiaReport.setScore(realmResultsIndia.get(0).getiS());
            indiaReport.setReportName(""+realmResultsIndia.get(0).getsR()+" ("+realmResultsIndia.get(0).getFy()+")");
        }
        if (index!=-1)
            snapshotList.add(index,indiaReport);
        else
            snapshotList.add(indiaReport);
        // This overwrites the bundle title, which onCreateView then shows. In the state and
        // district branches the bundle title is read to name the first row before this runs, so
        // those rows must be added before the India row.
        strTitle= strIndicator+" "+indiaReport.getReportName();
    }

    /* to show progress while generating file */
    private void showProgressBar() {
        // The dialog covers a fixed two-second delay, after which the file saved by createGraph is
        // shared; it does not track real progress.
        final ProgressDialog progDailog = new ProgressDialog(getActivity());
        progDailog.setIndeterminate(false);
        progDailog.setMessage(getString(R.string.file_downloading));
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        // Cancelling the dialog does not stop the posted share, which still runs when the delay
        // ends.
        progDailog.show();
        final Handler progressBarbHandler = new Handler();
        progressBarbHandler.postDelayed(new Runnable() {
            public void run() {
                // isAdded guards getString, which fails once the fragment is detached; the dialog
                // is dismissed either way.
                if (isAdded())
                    shareFile(true, "_snapshot.png", getString(R.string.latest_snapshot), getString(R.string.latest_snapshot_text));
                progDailog.dismiss();
            }
        }, 2000);
    }

    /*--- create graph file and save it on mobile---- */
    private boolean createGraph() {
        // Saves the chart under the "_snapshot" suffix, matching the "_snapshot.png" name that
        // showProgressBar passes to shareFile. On failure a toast is shown and nothing is shared.
        final boolean isCreated = Utility.saveChart(FILE, chart, "_snapshot");
        if (!isCreated) {
            showToastMessage(getString(R.string.error_file_downloading));
        } else {
            showProgressBar();
        }
        return isCreated;
    }

    /**
     * create & prepare headerList
     */
    private void prepareHeaderList() {
        // Column headers name, value and source, in that order.
        headerList = new ArrayList<>();
        headerList.add(getString(R.string.name));
        headerList.add(getString(R.string.value));
        headerList.add(getString(R.string.source));
    }

    /**
     * Get entire values which is passed along with bundle.
     * @param bundle Array of values which should be passed to this Fragment
     */
    private void getArgumentValues(final Bundle bundle) {
        // Without arguments every field stays null, so prepareSnapshot matches no strKey branch.
        if (bundle != null) {
            strTitle = bundle.getString("strTitle");
            strKey = bundle.getString("strApproach");
            strStateID = bundle.getString("strStateId");
            strDistrictId = bundle.getString("strDistrictId");
            strSubReport = bundle.getString("strSubReport");
            strReport = bundle.getString("strReport");
            strIndicator = bundle.getString("strIndicator");
            strType = bundle.getString("type");
            strSearch=bundle.getString("searchIndicator");
        }
    }

    /**
     * Show snapshot graph with the help of snapshotList
     * @param view View to initialize chart component.
     */
    private void showGraph(final View view) {
        try {
            // Scores equal to any entry of this array are plotted as zero instead of being parsed.
            final List<String> specialChars= Arrays.asList(getResources().getStringArray(R.array.specialChars));
            chart = view.findViewById(R.id.chartSnapshot);
            final ViewGroup.LayoutParams params = chart.getLayoutParams();
            // Chart height in pixels grows in steps with the row count: 250 under 5 rows, 500 for
            // 5 to 9, 600 for 10 to 14, 1000 for 15 to 19, and 1500 for 20 or more; e.g. 12 rows
            // give 600.
            if (snapshotList != null) {
                if (snapshotList.size() >= 0 && snapshotList.size() < 5) {
                    params.height = 250;
                } else if (snapshotList.size() >= 5 && snapshotList.size() < 10) {
                    params.height = 500;
                } else if (snapshotList.size() >= 10 && snapshotList.size() < 15) {
                    params.height = 600;
                } else if (snapshotList.size() >= 15 && snapshotList.size() < 20) {
                    params.height = 1000;
                } else {
                    params.height = 1500;
                }
            }
            chart.setLayoutParams(params);
            chart.getDescription().setEnabled(false);
            chart.setMotionEventSplittingEnabled(true);
            // Touch is off, so the chart is static and cannot be zoomed or highlighted.
            chart.setTouchEnabled(false);

            final LinkedList<String> labels=new LinkedList<String>();
            final ArrayList<BarEntry> yVals1 = new ArrayList<>();

            // Reversed in place before labels and bars are built, so label j and the bar at x = j
            // describe the same row. For example [State, India, D1, D2] becomes [D2, D1, India,
            // State], with D2 at x = 0.
            Collections.reverse(snapshotList);
            // Each label is the row's getState value.
            for (int j=0;j<snapshotList.size();j++)
                labels.add(snapshotList.get(j).getState());

            // Walks backwards, so entries are added in descending x order, but x is still the
            // row's index in the reversed list.
            for (int p=snapshotList.size()-1;p>=0;p--){
                String score=snapshotList.get(p).getScore();
                // Commas and percent signs are stripped before parsing, so "1,234.5%" becomes
                // 1234.5. A missing score gives a zero bar, and other non-numeric text makes
                // Float.valueOf throw, which the catch below handles by abandoning the rest of the
                // chart setup.
                if (Utility.isValidString(score)) {
                    score = score.replace(",", "");
                    if (score.contains("%")) {
                        score = score.replace("%", "");
                    }
                    if (!specialChars.contains(score))
                        yVals1.add(new BarEntry(p, Float.valueOf(score)));
                    else
                        yVals1.add(new BarEntry(p, 0));
                }
                else {
                    yVals1.add(new BarEntry(p, 0));
                }
            }
            final TypedArray ta = getActivity().getResources().obtainTypedArray(R.array.asha_colors);
            final int[] colors = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++)
                colors[i] = ta.getColor(i, 0);
            ta.recycle();
            final List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
            final BarDataSet barDataSet=new BarDataSet(yVals1,"");
            BarData data = new BarData(barDataSet);

            // Bars take the library's COLORFUL_COLORS palette, cycled when there are more bars
            // than colors.
            barDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
            barDataSets.add(barDataSet);


            // Values above bars use LargeValueFormatter, which shortens large numbers with
            // suffixes such as k or m; each bar fills 0.9 of its x slot.
            data.setValueFormatter(new LargeValueFormatter());
            data.setValueTextSize(10f);
            data.setBarWidth(0.9f);

            if (data != null)
                chart.setData(data);

            setAxis(chart,labels);
            chart.setDrawBarShadow(false);

            // Animates both axes over one second; invalidate forces the redraw with the new data.
            chart.animateXY(1000, 1000);
            chart.invalidate();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }



    /*set graph x & y axis in graph*/
    private void setAxis(final BarChart chart, final LinkedList<String> labels){
        // One label per row, formatted by LabelFormatter from the labels list built in showGraph.
        final XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(labels.size());
        xAxis.setValueFormatter(new LabelFormatter(labels));
        xAxis.setDrawLabels(true);

        // Both y axes start at zero, leave 15 percent space above the tallest bar and aim for five
        // labels.
        final YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        final YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(5, false);
        rightAxis.setValueFormatter(new LargeValueFormatter());
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        // The legend is switched off; the single dataset also has an empty label.
        final Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setEnabled(false);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(9f);
        l.setTextSize(10f);
        l.setXEntrySpace(4f);
    }

    /**
     * Track the current screen with analytics.
     */
    @Override
    public void updateFragment() {
        // Runs only while attached with a view. The screen name is "/" plus the shown title,
        // trimmed and lower-cased, e.g. "My Title" gives "/my title".
        if(getActivity()!=null && getView()!=null){
            final Tracker tracker= AnalyticsController.getTracker((RMNCHAApplication)getActivity().getApplicationContext());
            final TextView tvTitle=getView().findViewById(R.id.tvTitle);
            if(tvTitle!=null){
                final String strTitle=tvTitle.getText().toString().trim();
                AnalyticsController.trackScreen(tracker, "/"+strTitle.toLowerCase());
            }
        }
    }

    /**
     * Model class to store its values.
     */
    private class SnapshotReport {
        private final String name;
        private final List<IndiaReport> list;

        SnapshotReport(final String name) {
            this.name = name;
            this.list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public IndiaReport get(final int i) {
            return list.get(i);
        }
    }
}
