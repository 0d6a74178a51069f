/*
 * Builds a time-trend report for one indicator: it reads the report choice from the fragment
 * arguments, turns the matching Realm indicator rows into a name/score list and draws that list as
 * a bar chart. The same list feeds an `.xls` export, started from the floating button once
 * write-storage permission is granted, after which a timed progress dialog hands the file to
 * `shareFile`. `timeTrendList` is the shared state: `prepareTimeTrendList` must fill it before
 * `showGraph` and `createExcelFileReport` read it. The inner table adapter maps flat table row
 * indices onto named groups of the same report rows.
 */
package com.talnerel.health.fragment.report;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.gms.analytics.Tracker;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.talnerel.health.R;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.fragment.home.ParentFragment;
import com.talnerel.health.modal.IndiaReport;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.IUpdateTask;
import com.talnerel.health.utils.Utility;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * Time trend report.
 * Report is shown in Bar Graph
 */
public class TimeTrendReportGraphFragment extends ParentFragment implements IUpdateTask {

    /**
     * Assigned in `showGraph` from the layout. It stays null until `onCreateView` runs.
     */
    private BarChart chart;
    /**
     * `strKey` holds the "strApproach" argument and picks which score getter
     * `prepareTimeTrendList` uses ("strNational", "strState" or "strDistrict").
     */
    private String strKey, strTitle, strStateID, strDistrictId, strSubReport, strIndicator;
    /**
     * Rows shared by the chart and the export. A row's index here is also its bar's x value and
     * its label's index.
     */
    private List<IndiaReport> timeTrendList = new ArrayList<>();
    /**
     * Two column titles (name, value) written as the header row of the exported sheet.
     */
    private List<String> timeTrendHeaderList;
    /**
     * Request code sent with the storage permission request and matched again in
     * `onRequestPermissionsResult`.
     */
    private final static int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1000;

    /**
     * Bundle keys written here must match those read in `onCreateView`. Note that `strKey` is
     * stored under "strApproach".
     */
    public static TimeTrendReportGraphFragment newInstance(String strKey, String strTitle, String strIndicator,
                                                           String strSubReport, String strStateID,
                                                           String strDistrictId) {
        TimeTrendReportGraphFragment fragment = new TimeTrendReportGraphFragment();
        Bundle args = new Bundle();
        args.putString("strApproach", strKey);
        args.putString("strTitle", strTitle);
        args.putString("strStateId", strStateID);
        args.putString("strIndicator", strIndicator);
        args.putString("strDistrictId", strDistrictId);
        args.putString("strSubReport", strSubReport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_report, container, false);

        // With no arguments every string field stays null, and those nulls are passed to the Realm
        // query.
        Bundle bundle = getArguments();
        if (bundle != null) {
            strTitle = bundle.getString("strTitle");
            strKey = bundle.getString("strApproach");
            strStateID = bundle.getString("strStateId");
            strDistrictId = bundle.getString("strDistrictId");
            strSubReport = bundle.getString("strSubReport");
            strIndicator = bundle.getString("strIndicator");
        }

        // The title is built as "title - indicator - subReport", dropping any part that is not
        // valid. For example, "A", "B" and "C" give "A - B - C". `updateFragment` later reads this
        // text to name the analytics screen.
        if (Utility.isValidString(strIndicator)) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle + " - " + strIndicator);
        } else {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
        }

        if (Utility.isValidString(strSubReport)) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(((TextView) view.findViewById(R.id.tvTitle)).getText().toString()
                    + " - " + strSubReport);
        }

        // The headers and the row list must be ready before `showGraph` and before any export
        // triggered from the button below.
        timeTrendHeaderList = new ArrayList<>();
        timeTrendHeaderList.add(getString(R.string.name));
        timeTrendHeaderList.add(getString(R.string.value));
        prepareTimeTrendList();

        showGraph(view);

        // Exports right away when permission is already held. Otherwise it requests the
        // permission, and `onRequestPermissionsResult` runs the export once the permission is
        // granted.
        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.animateView(view);
                if (isStoragePermissionGranted()) {
                    createExcelFileReport();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                }
            }
        });

        return view;
    }

    /**
     * Converts each row into a label plus an optional bar, applies the colours and axis setup, and
     * hands the data to the chart.
     */
    private void showGraph(View view) {
        try {
            // A score that equals one of these strings after cleanup is drawn as a zero bar
            // instead of being parsed.
            List<String> specialChars = Arrays.asList(getResources().getStringArray(R.array.specialChars));

            chart = view.findViewById(R.id.lineChart);
            chart.getDescription().setEnabled(false);
            chart.setMotionEventSplittingEnabled(true);
            chart.setTouchEnabled(false);

            List<String> labels = new ArrayList<String>();
            ArrayList<BarEntry> yVals1 = new ArrayList<>();

            // A row with an empty score gets a label but no bar. The bar's x value is its index
            // in timeTrendList, which is also its label's index.
            for (int j = 0; j < timeTrendList.size(); j++) {
                String score = timeTrendList.get(j).getScore();
                labels.add(timeTrendList.get(j).getReportName());
                if (Utility.isValidString(score)) {
                    // Thousands separators and percent signs are stripped before parsing, so
                    // "1,234.5%" becomes 1234.5f. Any other text that does not parse throws
                    // `NumberFormatException`, which jumps to the catch below before `setData`, so
                    // the chart gets no data.
                    score = score.replace(",", "").replace("%", "");
                    if (!specialChars.contains(score)) {
                        yVals1.add(new BarEntry(j, Float.valueOf(score)));
                    } else {
                        yVals1.add(new BarEntry(j, 0));
                    }
                }
            }

            // Colours are read from a resource array. An entry that is not a colour falls back to
            // 0, and the `TypedArray` must be recycled after use.
            TypedArray ta = getActivity().getResources().obtainTypedArray(R.array.asha_colors);
            int[] colors = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                colors[i] = ta.getColor(i, 0);
            }
            ta.recycle();

            // Labels are passed in full, including rows without a bar, so the label indexes stay
            // aligned with the x values.
            setAxis(chart, labels);

            List<IBarDataSet> barDataSets = new ArrayList<>();
            BarDataSet barDataSet = new BarDataSet(yVals1, "");
            BarData data = new BarData(barDataSet);
            barDataSet.setColors(colors);
            barDataSets.add(barDataSet);

            // Value text above each bar is shortened for large numbers, for example 1500 becomes
            // "1.5k".
            data.setValueFormatter(new LargeValueFormatter());
            data.setValueTextSize(10f);
            // The x values step by 1, so a width of 0.9 leaves a 0.1 gap between neighbouring
            // bars.
            data.setBarWidth(0.9f);
            chart.setData(data);
            chart.setDrawBarShadow(false);
            chart.animateXY(1000, 1000);
            chart.invalidate();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Granularity 1 keeps the x labels on whole indexes, and `LabelFormatter` turns each index
     * into its label. Both y axes start at 0 and leave 15% headroom above the tallest bar.
     */
    private void setAxis(BarChart chart, List<String> labels) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new LabelFormatter(labels));
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(labels.size());
        xAxis.setDrawLabels(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setValueFormatter(new MyAxisValueFormatter());
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // A floor of zero puts the zero bars for special values on the baseline.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(5, false);
        rightAxis.setValueFormatter(new MyAxisValueFormatter());
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        // The legend is switched off, so the style settings after this line only matter if it is
        // enabled again.
        l.setEnabled(false);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(9f);
        l.setTextSize(10f);
        l.setXEntrySpace(4f);
    }

    /**
     * On API 23 and above this checks the runtime grant. Older platforms grant the permission at
     * install time.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
                // An empty `grantResults` means the request was cancelled. Only the first entry is
                // checked because only one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createExcelFileReport();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.please_allow_the_permission_to_share_file), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shows a cancellable spinner, then after 2000 ms shares the exported file and dismisses the
     * dialog.
     */
    private void showProgressBar() {
        final ProgressDialog progDailog = new ProgressDialog(getActivity());
        progDailog.setIndeterminate(false);
        progDailog.setMessage(getString(R.string.file_downloading));
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();
        final Handler progressBarbHandler = new Handler();
        progressBarbHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached during the delay, and `getString` on a detached
                // fragment throws. The dialog is dismissed either way.
                if (isAdded()) {
                    // The file name must match the one written in `createExcelFileReport`.
                    shareFile(true, "Comparative_Data.xls", getString(R.string.comparative_data),
                            getString(R.string.comparative_text));
                }
                progDailog.dismiss();
            }
        }, 2000);
    }

    /**
     * Rebuilds `timeTrendList` from the Realm query for the current state, district, indicator,
     * key and sub-report. Each name becomes "sR ( fy ) ", so "A" and "B" give "A ( B ) ". An
     * unrecognised key leaves the score null, which means no bar in the chart and "-" in the
     * table.
     */
    private void prepareTimeTrendList() {
        if (timeTrendList != null) {
            timeTrendList.clear();
        } else {
            timeTrendList = new ArrayList<>();
        }
        List<String> uniqueReportList = new ArrayList<>();
        RealmResults<RealmIndicators> realmResults = RealmController.getIndicatorsTimeTrendReport(strStateID,
                strDistrictId, strIndicator, strKey, strSubReport);
        if (realmResults != null && realmResults.size() > 0) {
            for (int i = 0; i < realmResults.size(); i++) {
                RealmIndicators realmIndicator = realmResults.get(i);
                IndiaReport indiaReport = new IndiaReport();
                indiaReport.setReportName(realmIndicator.getsR() + " ( " + realmIndicator.getFy() + " ) ");
                if ("strNational".equals(strKey)) {
                    indiaReport.setScore(realmIndicator.getiS());
                } else if ("strState".equals(strKey)) {
                    indiaReport.setScore(realmIndicator.getsS());
                } else if ("strDistrict".equals(strKey)) {
                    indiaReport.setScore(realmIndicator.getdS());
                }
                // Only the first result with a given name is kept, even if a later one has a
                // different score.
                if (!uniqueReportList.contains(indiaReport.getReportName())) {
                    uniqueReportList.add(indiaReport.getReportName());
                    timeTrendList.add(indiaReport);
                }
            }
        }
    }

    /**
     * Sheet layout: row 0 holds the title in column 1, row 1 is left empty, row 2 holds the column
     * headers, and data starts at row 3. With two report rows, for example, the data lands in rows
     * 3 and 4. Returns whether the write succeeded.
     */
    private boolean createExcelFileReport() {
        HSSFWorkbook workbook = new HSSFWorkbook(); // new HSSFWorkbook() for generating `.xls` file
        HSSFSheet sheet = workbook.createSheet("Comparative_Data");
        int idxr = 0;
        Row row;
        Cell cell;
        int idy;

        //Create Header Cell
        row = sheet.createRow(idxr);
        cell = row.createCell(1);
        cell.setCellValue(strTitle + " - " + strIndicator);
        cell.setCellStyle(Utility.getHeaderCellStyle(workbook));

        idxr = 2;
        row = sheet.createRow(idxr);
        for (int i = 0; i < timeTrendHeaderList.size(); i++) {
            cell = row.createCell(i);
            cell.setCellValue(timeTrendHeaderList.get(i));
            cell.setCellStyle(Utility.getColumnHeaderCellStyle(workbook));
            // POI measures column width in 1/256 of a character, so 5000 is about 19.5 characters.
            sheet.setColumnWidth(i, (5000));
        }

        // Moves past the header row so the first data row is 3.
        idxr++;
        for (int j = 0; j < timeTrendList.size(); j++) {
            idy = 0;
            row = sheet.createRow(idxr);
            IndiaReport indiaReport = timeTrendList.get(j);
            cell = row.createCell(idy);
            cell.setCellValue(indiaReport.getReportName());
            cell.setCellStyle(Utility.getContentCellStyle(workbook));

            idy++;
            cell = row.createCell(idy);
            // The score is written as text exactly as stored, commas and percent signs included,
            // unlike the parsed chart value.
            cell.setCellValue(indiaReport.getScore());
            cell.setCellStyle(Utility.getContentCellStyle(workbook));

            idxr++;
        }

        // Sharing only starts after a successful write. A failed write shows an error toast
        // instead.
        boolean success = Utility.writeExcelFile(workbook, "Comparative_Data.xls");

        if (!success) {
            showToastMessage(getString(R.string.error_file_downloading));
        } else {
            showProgressBar();
        }
        return success;
    }

    /**
     * Reports an analytics screen view named "/" plus the trimmed, lower-cased title, so "A - B"
     * becomes "/a - b". It returns early if the fragment has no activity or view. The cast assumes
     * the application context is `RMNCHAApplication`.
     */
    @Override
    public void updateFragment() {
        if (getActivity() == null) return;
        if (getView() == null) return;
        Tracker mTracker = AnalyticsController.getTracker((RMNCHAApplication) getActivity().getApplicationContext());
        TextView tvTitle = getView().findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            String title = tvTitle.getText().toString().trim();
            AnalyticsController.trackScreen(mTracker, "/" + title.toLowerCase());
        }
    }

    /**
     * IndiaStateListAdapter - Used for the report list in a Table View. Shows heading, sub heading,
     * header and body view for the Table
     */
    public class IndiaStateListAdapter extends BaseTableAdapter {
        /**
         * Indexed by column + 1: the row-header column (-1) uses 150 and column 0 uses 100, both
         * scaled by density.
         */
        private final int[] widths = {
                150, 100
        };
        private final float density;
        private List<String> headers = new ArrayList<>();
        /**
         * A single group, "India", holds every row. All the row-index arithmetic below walks this
         * array.
         */
        private final IndiaStateReport[] familys = {
                new IndiaStateReport("India")
        };
        Activity activity;

        /**
         * Copies each list element into the single group, in order.
         */
        public IndiaStateListAdapter(Activity activity, List<IndiaReport> list,
                                     List<String> headerList) {
            this.activity = activity;
            density = activity.getResources().getDisplayMetrics().density;
            for (int i = 0; i < list.size(); i++) {
                familys[0].list.add(list.get(i));
            }
            headers = headerList;
        }

        /**
         * Each non-empty group adds one row of its own plus its items, so one group of 3 items
         * gives 4 rows.
         */
        @Override
        public int getRowCount() {
            int count = 0;
            int row = 0;
            for (IndiaStateReport family : familys) {
                count += family.list.size();
                if (family.list.size() > 0)
                    row++;
            }
            return count + row;
        }

        /**
         * The first header labels the row-header column, so it is not counted: two headers give 1
         * body column.
         */
        @Override
        public int getColumnCount() {
            return (headers != null && headers.size() > 0) ? (headers.size() - 1) : 0;
        }

        /**
         * Builds the cell using the type chosen in `getItemViewType`. The five cases must match
         * `getViewTypeCount`.
         */
        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            switch (getItemViewType(row, column)) {
                case 0:
                    view = getFirstHeader(row, column, convertView, parent);
                    break;
                case 1:
                    view = getHeader(row, column, convertView, parent);
                    break;
                case 2:
                    view = getFirstBody(row, column, convertView, parent);
                    break;
                case 3:
                    view = getBody(row, column, convertView, parent);
                    break;
                case 4:
                    view = getFamilyView(row, column, convertView, parent);
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }
            return view;
        }

        private View getFirstHeader(final int row, final int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            }
            if (headers != null && headers.size() > 0) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(0));
            }
            return convertView;
        }

        private View getHeader(final int row, final int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            }
            // Column indexes start at 0 for the first body column, which uses the second header.
            if (headers != null && headers.size() > (column + 1)) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(column + 1));
            }
            return convertView;
        }

        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }
            convertView.setBackgroundResource(R.drawable.bg_table_color_white);
            if (Utility.isValidString(getReportValue(row).getReportName())) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReportValue(row).getReportName());
            } else {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText("-");
            }
            return convertView;
        }

        private View getBody(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table1, parent, false);
            }
            convertView.setBackgroundResource(R.drawable.bg_table_color_white);
            if (Utility.isValidString(getReportValue(row).getScore())) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReportValue(row).getScore());
            } else {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText("-");
            }
            return convertView;
        }

        private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            }
            // Only the row-header cell of a group row shows the group name. Its other cells are
            // blank.
            String string = column == -1 ? getFamily(row).name : "";
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(string);
            return convertView;
        }

        @Override
        public int getWidth(int column) {
            return Math.round(widths[column + 1] * density);
        }

        /**
         * Group rows get height 0, so the group label row is hidden. Header and item rows are 50
         * scaled by density.
         */
        @Override
        public int getHeight(int row) {
            final int height;
            if (row == -1)
                height = 50;
            else if (isFamily(row))
                height = 0;
            else
                height = 50;

            return Math.round(height * density);
        }

        /**
         * Types are 0 for the corner, 1 for column headers, 4 for group rows, 2 for row headers
         * and 3 for body cells. Testing `isFamily` before `column == -1` makes a group row's first
         * cell type 4, not 2.
         */
        @Override
        public int getItemViewType(int row, int column) {
            final int itemViewType;
            if (row == -1 && column == -1) {
                itemViewType = 0;
            } else if (row == -1) {
                itemViewType = 1;
            } else if (isFamily(row)) {
                itemViewType = 4;
            } else if (column == -1) {
                itemViewType = 2;
            } else {
                itemViewType = 3;
            }
            return itemViewType;
        }

        /**
         * Subtracts each group's size plus one until the row is no longer positive. Landing
         * exactly on 0 marks a group's own row. With one group of 3, row 0 is a group row and row
         * 2 (2 - 4 = -2) is not.
         */
        private boolean isFamily(int row) {
            int family = 0;
            while (row > 0) {
                row -= (familys[family].size() + 1);
                family++;
            }
            return row == 0;
        }

        /**
         * Walks past whole groups until the index goes negative, then steps back to the group that
         * contains the row.
         */
        private IndiaStateReport getFamily(int row) {
            int family = 0;
            while (row >= 0) {
                row -= (familys[family].size() + 1);
                family++;
            }
            return familys[family - 1];
        }

        /**
         * After the walk, `row` is negative and counts back from the end of the group, so size +
         * row gives the item. With 3 items, row 2 gives 2 - 4 = -2 and index 3 - 2 = 1. Table rows
         * 1 to 3 therefore map to items 0 to 2.
         */
        private IndiaReport getReportValue(int row) {
            int family = 0;
            while (row >= 0) {
                row -= (familys[family].size() + 1);
                family++;
            }
            family--;
            return familys[family].get(familys[family].size() + row);
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }
    }

    /**
     * A named group of report rows used by the table adapter. The name is shown on its hidden
     * group row.
     */
    private class IndiaStateReport {
        private final String name;
        private final List<IndiaReport> list;

        IndiaStateReport(String name) {
            this.name = name;
            this.list = new ArrayList<IndiaReport>();
        }

        public int size() {
            return list.size();
        }

        public IndiaReport get(int i) {
            return list.get(i);
        }
    }

}
