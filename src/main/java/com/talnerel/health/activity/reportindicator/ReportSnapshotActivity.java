/*
 * Shows a three-column table of indicators with their value and source, built from Realm results
 * picked by the approach, state, district and sub-report in the launching Intent, and can export
 * the same rows to an .xls workbook for sharing. onCreate reads the extras, fills headerList and
 * snapshotList, then either binds SnapshotListAdapter to the fixed-header table or shows the error
 * view. The adapter copies the rows into its own list when it is built, while createFile reads
 * snapshotList directly. Export runs only while write-storage permission is held, either straight
 * from the button or from onRequestPermissionsResult after the system prompt. A successful write
 * shows a spinner and shares the file two seconds later.
 */
package com.talnerel.health.activity.reportindicator;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.activity.thematic.TechThemDashboardActivity;
import com.talnerel.health.modal.DisplayOrderComparator;
import com.talnerel.health.modal.IndiaReportNew;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * Screen for one snapshot table; all state is set in onCreate from Intent extras and is not
 * rebuilt afterwards.
 */
public class ReportSnapshotActivity extends ParentActivity {
    /**
     * Request code sent with the storage permission prompt; onRequestPermissionsResult only acts
     * on results that carry this value.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1000;
    /**
     * Column captions in display order: index 0 labels the fixed first column and the rest label
     * the scrollable columns, which is why the adapter offsets column indexes by one.
     */
    private List<String> headerList;
    /**
     * strKey comes from the "strApproach" extra and picks the score field prepareSnapshot reads:
     * "strNational", "strState" or "strDistrict"; any other value leaves the list empty.
     */
    private String strKey, strTitle;
    private String strStateId;
    private String strDistrictId;
    /**
     * Set from the "ReportSnapshot" extra; it changes the title, sheet name and file name, and it
     * is the only mode in which prepareSnapshot loads indicators.
     */
    private boolean isReportSnapshot;
    private String strSubReport;
    /**
     * Rows shown in the table and written to the workbook; prepareSnapshot clears and refills it.
     */
    private List<IndiaReportNew> snapshotList = new ArrayList<IndiaReportNew>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapshot_table_report);
        setHeader();
        Intent intent = getIntent();
        if (intent != null) {
            strKey = intent.getStringExtra("strApproach");
            strTitle = intent.getStringExtra("strTitle");
            strStateId = intent.getStringExtra("strStateId");
            strSubReport = intent.getStringExtra("strSubReport");
            strDistrictId = intent.getStringExtra("strDistrictId");
            isReportSnapshot = intent.getBooleanExtra("ReportSnapshot", false);

            // With strTitle "T" the default title is "T - " plus the rmncha_snapshot string; in
            // report-snapshot mode with sub-report "S" it becomes "T - S " plus the snapshot
            // string.
            String title = strTitle + " - " + getString(R.string.rmncha_snapshot);
            if (isReportSnapshot) {
                title = strTitle + " - " + strSubReport + " " + getString(R.string.snapshot);
            }
            ((TextView) findViewById(R.id.tvTitle)).setText(title);
        }
        // Headers must exist before showTableList hands them to the adapter and before createFile
        // writes them, and the rows must be built before the emptiness check below.
        prepareHeaderList();
        prepareSnapshot();
        // Only a non-empty list gets the table and the export button.
        if (snapshotList != null && snapshotList.size() > 0) {
            showTableList();
            findViewById(R.id.tvError).setVisibility(View.GONE);
            findViewById(R.id.fab).setVisibility(View.VISIBLE);
            findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animateView(view);
                    // Below Android 6.0 the check passes at once, so the prompt appears only on
                    // newer releases; after a grant the export runs from
                    // onRequestPermissionsResult instead of here.
                    if (isStoragePermissionGranted(ReportSnapshotActivity.this)) {
                        createFile();
                    } else {
                        ActivityCompat.requestPermissions(ReportSnapshotActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);

                    }
                }
            });

        } else {
            // An empty list hides the table and the export button and shows the error label.
            findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            findViewById(R.id.fab).setVisibility(View.GONE);
            findViewById(R.id.table).setVisibility(View.GONE);
        }
        // On releases older than Lollipop the export button is hidden even when rows exist,
        // overriding the visibility set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.fab).setVisibility(View.GONE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so this overrides the error label set there: while the
        // "syncDone" flag is unset, an empty table hides the error and shows a sync-in-progress
        // toast instead.
        if (snapshotList != null && snapshotList.size() == 0) {
            if (!SharedPreference.getBoolValue(this, "syncDone")) {
                findViewById(R.id.tvError).setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.indictor_sync_progress), Toast.LENGTH_SHORT).show();
            } else {
                findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            }
        }
    }

    private void prepareHeaderList() {
        headerList = new ArrayList<>();
        headerList.add(getString(R.string.indicators));
        headerList.add(getString(R.string.value));
        headerList.add(getString(R.string.source));

    }

    /**
     * Indicators are loaded only when isReportSnapshot is set; otherwise indicators stays null,
     * the national loop does no iterations, the state and district branches fail their null check,
     * and the list ends up empty.
     */
    private void prepareSnapshot() {

        // Clearing first keeps a repeated call from appending the same rows again.
        if (snapshotList != null) {
            snapshotList.clear();
        } else {
            snapshotList = new ArrayList<>();
        }
        List<RealmIndicators> indicators = null;
        if (isReportSnapshot) {
            indicators = RealmController.getReportLatestSnapShot(strKey, strStateId, strDistrictId, strSubReport);
        }
        LinkedHashMap<String, IndiaReportNew> map = new LinkedHashMap<>();
        // National rows go straight into the list in query order with the national score from
        // getiS; they get no display order and are not sorted.
        if ("strNational".equals(strKey)) {
            for (int i = 0; indicators != null && i < indicators.size(); i++) {
                if (Utility.isValidString(indicators.get(i).getI())) {
                    IndiaReportNew report = new IndiaReportNew();
                    report.setName(indicators.get(i).getI());
                    report.setType(indicators.get(i).gettType());
                    report.setScore(indicators.get(i).getiS());
                    // Source column text: with sR "S" and fy "F" it reads "S (F)".
                    report.setReportName(indicators.get(i).getsR() + " (" + indicators.get(i).getFy() + ")");
                    snapshotList.add(report);
                }

            }

        } else if ("strState".equals(strKey)) {
            // Full indicator list for the sub-report, used to add indicators that have no state
            // value in the latest snapshot.
            RealmResults<RealmIndicators> indicatorsList = RealmController.getAllRMNCHReportLatestSnapShot(strSubReport);
            // Both queries must return a list, else the map stays empty and so does the table.
            if (indicatorsList != null && indicators != null) {
                for (int i = 0; i < indicators.size(); i++) {
                    if (Utility.isValidString(indicators.get(i).getI())) {
                        IndiaReportNew report = new IndiaReportNew();
                        report.setName(indicators.get(i).getI());
                        report.setType(indicators.get(i).gettType());
                        report.setDisplayOrder(indicators.get(i).getrTypeOrder());
                        // State rows use the state score from getsS, falling back to "NA" when it
                        // is not a valid string.
                        if (Utility.isValidString(indicators.get(i).getsS())) {
                            report.setScore(indicators.get(i).getsS());
                        } else {
                            report.setScore("NA");
                        }
                        report.setReportName(indicators.get(i).getsR() + " (" + indicators.get(i).getFy() + ")");
                        // Keyed by indicator name; a repeated name replaces the earlier value but
                        // keeps the position of its first insertion, as LinkedHashMap does.
                        map.put(indicators.get(i).getI(), report);
                    }
                }
                // Second pass adds each indicator of the full list whose name is not yet keyed,
                // with value "NA" and source "-", so each indicator name of the sub-report appears
                // exactly once.
                for (int i = 0; i < indicatorsList.size(); i++) {
                    if (Utility.isValidString(indicatorsList.get(i).getI()) && !map.containsKey(indicatorsList.get(i).getI())) {
                        IndiaReportNew report = new IndiaReportNew();
                        report.setName(indicatorsList.get(i).getI());
                        report.setType(indicatorsList.get(i).gettType());
                        report.setScore("NA");
                        report.setDisplayOrder(indicatorsList.get(i).getrTypeOrder());
                        report.setReportName("-");
                        map.put(indicatorsList.get(i).getI(), report);
                    }
                }
            }
        } else if ("strDistrict".equals(strKey)) {
            // District rows follow the state logic but read the district score from getdS.
            RealmResults<RealmIndicators> indicatorsList = RealmController.getAllRMNCHReportLatestSnapShot(strSubReport);
            if (indicatorsList != null && indicators != null) {
                for (int i = 0; i < indicators.size(); i++) {
                    if (Utility.isValidString(indicators.get(i).getI())) {
                        IndiaReportNew report = new IndiaReportNew();
                        report.setName(indicators.get(i).getI());
                        report.setType(indicators.get(i).gettType());
                        report.setDisplayOrder(indicators.get(i).getrTypeOrder());
                        // A district score that is not a valid string is shown as "NA".
                        if (Utility.isValidString(indicators.get(i).getdS())) {
                            report.setScore(indicators.get(i).getdS());
                        } else {
                            report.setScore("NA");
                        }
                        report.setReportName(indicators.get(i).getsR() + " (" + indicators.get(i).getFy() + ")");
                        map.put(indicators.get(i).getI(), report);

                    }
                }
                for (int i = 0; i < indicatorsList.size(); i++) {
                    if (Utility.isValidString(indicatorsList.get(i).getI()) && !map.containsKey(indicatorsList.get(i).getI())) {
                        IndiaReportNew report = new IndiaReportNew();
                        report.setName(indicatorsList.get(i).getI());
                        report.setType(indicatorsList.get(i).gettType());
                        report.setDisplayOrder(indicatorsList.get(i).getrTypeOrder());
                        report.setScore("NA");
                        report.setReportName("-");
                        map.put(indicatorsList.get(i).getI(), report);
                    }
                }
            }
        }
        // For state and district the map is copied out in insertion order and then reordered;
        // national rows never pass through this step.
        if ("strState".equals(strKey) || "strDistrict".equals(strKey)) {
            if (map.size() > 0) {
                for (Map.Entry<String, IndiaReportNew> entry : map.entrySet()) {
                    snapshotList.add(entry.getValue());
                }
            }
            // Collections.sort is stable, so rows that DisplayOrderComparator treats as equal keep
            // the map's insertion order.
            Collections.sort(snapshotList, new DisplayOrderComparator());
        }
    }

    /**
     * Builds a new adapter on each call, so the table reflects snapshotList as it stands at that
     * moment.
     */
    private void showTableList() {
        TableFixHeaders tableFixHeaders = findViewById(R.id.table);
        tableFixHeaders.setVisibility(View.VISIBLE);
        BaseTableAdapter adapter;
        adapter = new SnapshotListAdapter(this, snapshotList, headerList);
        tableFixHeaders.setAdapter(adapter);
    }

    /**
     * Maps TableFixHeaders coordinates, where row -1 is the header row and column -1 the fixed
     * first column, onto one group named "India" that holds every snapshot row after a single
     * heading row.
     */
    private class SnapshotListAdapter extends BaseTableAdapter {
        private final float density;
        /**
         * Widths in dp indexed by column + 1: 200 for the fixed indicator column, 120 for value,
         * 140 for source; getWidth scales them by density.
         */
        private final int[] widths = new int[]{200, 120, 140};
        private List<String> headers = new ArrayList<>();
        /**
         * Only one group exists; the row arithmetic in isFamily, getFamily and getReport walks
         * this array.
         */
        private final SnapshotReport[] familys = new SnapshotReport[]{new SnapshotReport("India")};

        Activity activity;

        public SnapshotListAdapter(Activity context, List<IndiaReportNew> snapshotList, List<String> headerList) {
            activity = context;
            density = context.getResources().getDisplayMetrics().density;
            // Copies the row references into the group's own list, so later changes to
            // snapshotList do not reach the table.
            for (int i = 0; i < snapshotList.size(); i++) {
                familys[0].list.add(snapshotList.get(i));
            }
            headers = headerList;
        }

        @Override
        public int getRowCount() {
            // Counts one heading row per non-empty group plus its items: 5 rows give 6, and an
            // empty list gives 0.
            int size = 0;
            int familyCount = 0;
            for (final SnapshotReport family : familys) {
                size = size + family.size();
                if (family.size() > 0) {
                    familyCount++;
                }
            }
            return size + familyCount;
        }

        @Override
        public int getColumnCount() {
            // The first header belongs to the fixed column, so three headers give two scrollable
            // columns.
            return headers != null && headers.size() > 0 ? headers.size() - 1 : 0;
        }

        @Override
        public View getView(final int row, final int column, View convertView, final ViewGroup parent) {
            final View view;
            // Each view type from getItemViewType has its own builder; recycled views arrive with
            // the same type, so each builder only inflates when convertView is null.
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
                    // Not reached while getItemViewType returns only 0 to 4.
                    throw new RuntimeException("wtf?");
            }

            return view;
        }

        private View getFirstHeader(final int row, final int column, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            }
            // The top-left corner cell shows the first header, the indicator caption.
            if (headers != null && headers.size() > 0) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(0));
            }
            return convertView;
        }

        private View getHeader(final int row, final int column, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = (activity.getLayoutInflater().inflate(R.layout.item_table_header, parent, false));
            }
            // Header column c shows headers[c + 1]; with too few headers the recycled view keeps
            // its old text.
            if (headers != null && headers.size() > column + 1) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(column + 1));
            }

            return convertView;
        }

        private View getFirstBody(final int row, final int column, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }
            // Backgrounds alternate by row parity; row 0 is the group heading, so the first data
            // row, row 1, uses color2.
            convertView.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReport(row).getState());
            // The report is stored as the tag so the click listener reads it back from the clicked
            // view.
            convertView.findViewById(android.R.id.text1).setTag(getReport(row));
            convertView.findViewById(android.R.id.text1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animateView(view);
                    // Destination comes from the stored "strFlow" value: "strTechTherm" opens
                    // TechThemDashboardActivity, while "strDataSource", any other value or none
                    // opens SnapshotComparativeReportGraphActivity.
                    String strFlow = SharedPreference.getValue(activity, "strFlow");
                    Intent intent;
                    if ("strDataSource".equals(strFlow)) {
                        intent = new Intent(activity, SnapshotComparativeReportGraphActivity.class);
                    } else if ("strTechTherm".equals(strFlow)) {
                        intent = new Intent(activity, TechThemDashboardActivity.class);
                    } else {
                        intent = new Intent(activity, SnapshotComparativeReportGraphActivity.class);
                    }
                    Object object = view.getTag();
                    // Passes the indicator, its type and this screen's selection so the next
                    // screen can query the same approach, area and sub-report.
                    if (object instanceof IndiaReportNew) {
                        IndiaReportNew report = (IndiaReportNew) object;
                        intent.putExtra("strIndicator", report.getState());
                        intent.putExtra("type", report.getType());
                        intent.putExtra("strTitle", strTitle);
                        intent.putExtra("strApproach", strKey);
                        intent.putExtra("strReport", getReport(row).getReportName());
                        intent.putExtra("strSubReport", strSubReport);
                        intent.putExtra("strDistrictId", strDistrictId);
                        intent.putExtra("strStateId", strStateId);
                        AnalyticsController.trackEvent(tracker, "List Item", report.getState(), "List Item Click");

                        startActivity(intent);
                    }

                }
            });
            return convertView;
        }

        private View getBody(final int row, final int column, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = (activity.getLayoutInflater().inflate(R.layout.item_table1, parent, false));
            }

            convertView.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);

            // Column 0 shows the value and column 1 the source, matching headers 1 and 2.
            if (column % 2 == 0) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReport(row).getScore());
            } else {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReport(row).getReportName());

            }
            return convertView;
        }

        private View getFamilyView(final int row, final int column, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            }
            // Only the fixed column shows the group name; since getHeight gives heading rows a
            // height of 0, the heading is not visible anyway.
            final String family = column == -1 ? getFamily(row).name : "";
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(family);

            return convertView;
        }

        @Override
        public int getWidth(final int column) {
            // With density 2.0, column -1 is 200 × 2 = 400 px wide and column 0 is 240 px.
            return Math.round(widths[column + 1] * density);
        }

        @Override
        public int getHeight(final int row) {
            int height;
            // The header row is 50 dp and group heading rows 0, which hides them.
            if (row == -1) {
                height = 50;
            } else if (isFamily(row)) {
                height = 0;
            } else {
                height = 70;
                String stateName = getReport(row).getState();
                if (Utility.isValidString(stateName)) {
                    int length = stateName.length();
                    // Height follows the length of the first-column text: 45 characters give 60
                    // dp, 80 give 100, 150 give 150 + 20 = 170, and text that is not a valid
                    // string keeps 70; each is then multiplied by density.
                    if (length > 0 && length <= 60) {
                        height = 60;
                    } else if (length > 60 && length < 100) {
                        height = 100;
                    } else {
                        height = length + 20;
                    }
                }
            }

            return Math.round(height * density);
        }

        @Override
        public int getItemViewType(final int row, final int column) {
            final int itemViewType;
            // Type 0 is the corner, 1 a header cell, 4 a group heading, 2 the fixed first column
            // of a data row and 3 any other data cell; getViewTypeCount must stay at 5 to match.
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

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        // Each family takes one heading row followed by its items.
        private boolean isFamily(int row) {
            int family = 0;
            // Subtracts whole group blocks (items + 1) until row is no longer positive; it lands
            // on 0 only at a heading. With 5 items, row 0 skips the loop and is a heading, while
            // row 3 becomes 3 − 6 = −3 and is not; rows at or beyond getRowCount would index past
            // the array.
            while (row > 0) {
                row = row - (familys[family].size() + 1);
                family++;
            }
            return row == 0;
        }

        /**
         * Subtracts group blocks until row goes negative; the last block subtracted is the group
         * holding the row, so row 0 with 5 items gives 0 − 6 = −6 and familys[0].
         */
        private SnapshotReport getFamily(int row) {
            int family = 0;

            while (row >= 0) {
                row = row - (familys[family].size() + 1);
                family++;
            }

            return familys[family - 1];
        }

        /**
         * After the loop row is negative, and size + row is the item index: with 5 items, row 1
         * gives 1 − 6 = −5 and index 0, and row 5 gives −1 and index 4. Heading rows would give
         * index −1, so callers only pass data rows.
         */
        private IndiaReportNew getReport(int row) {
            int family = 0;
            while (row >= 0) {
                row = row - (familys[family].size() + 1);
                family++;
            }
            family--;
            return familys[family].get(familys[family].size() + row);
        }
    }

    /**
     * Named group of rows; its list is filled once by the adapter constructor.
     */
    private class SnapshotReport {

        private final String name;
        private final List<IndiaReportNew> list;

        SnapshotReport(final String name) {
            this.name = name;
            this.list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public IndiaReportNew get(final int i) {
            return list.get(i);
        }
    }

    /**
     * Shows a cancelable spinner, and after 2000 ms shares the written file when isFileCreated is
     * true; the dialog is dismissed either way, and cancelling the dialog does not stop the
     * delayed share.
     */
    private void showProgressBar(final Boolean isFileCreated) {
        final ProgressDialog progDailog = new ProgressDialog(this);
        progDailog.setIndeterminate(false);
        progDailog.setMessage(getString(R.string.file_downloading));
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();
        final Handler progressBarbHandler = new Handler();
        progressBarbHandler.postDelayed(new Runnable() {
            public void run() {
                if (isFileCreated) {
                    if (isReportSnapshot) {
                        // File names here must match the ones createFile passes to
                        // Utility.writeExcelFile for the same mode.
                        shareFile(FILE, strSubReport + "Snapshot_Report.xls", strSubReport + " " + getString(R.string.snapshot), getString(R.string.snapshot_text));
                    } else {
                        shareFile(FILE, "RMNCHA_Snapshot_Report.xls", getString(R.string.rmncha_snapshot), getString(R.string.latest_rmncha_snapshot_text));
                    }
                }
                progDailog.dismiss();
            }
        }, 2000);
    }

    @Override
    public boolean isStoragePermissionGranted(final Activity context) {
        // Before Android 6.0 the permission is granted at install time, so the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
                // An empty result array is treated as a denial and only shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createFile();
                } else {
                    Toast.makeText(this, getString(R.string.please_allow_the_permission_to_share_file), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private boolean createFile() {
        boolean fileCreated = false;
        try {
            // HSSFWorkbook writes the binary Excel format, matching the .xls file names used
            // below.
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet;
            if (isReportSnapshot) {
                sheet = workbook.createSheet(strSubReport);

            } else {
                sheet = workbook.createSheet("RMNCHA_Snapshot_Report");
            }
            Row row;
            Cell cell;
            int cellIdNo;
            int rowIdNo = 0;

            // Row 0 holds the title in column 1.
            row = sheet.createRow(rowIdNo);
            cellIdNo = 1;
            cell = row.createCell(cellIdNo);
            cell.setCellValue(strTitle);
            cell.setCellStyle(Utility.getHeaderCellStyle(workbook));

            // Column headers go on row 2, leaving row 1 blank, and rowIdNo becomes 2.
            row = sheet.createRow(rowIdNo = rowIdNo + 2);
            cellIdNo = 0;
            for (int i = 0; i < headerList.size(); i++) {
                cell = row.createCell(cellIdNo = i);
                cell.setCellValue(headerList.get(i));
                cell.setCellStyle(Utility.getColumnHeaderCellStyle(workbook));
                // POI widths are in 1/256 of a character, so 15 × 500 = 7500 is about 29
                // characters per column.
                sheet.setColumnWidth(i, (15 * 500));
            }
            rowIdNo++;
            // One sheet row per list entry, starting at row 3, in the same column order as
            // headerList: a list of 4 fills rows 3 to 6.
            for (int j = 0; j < snapshotList.size(); j++) {
                cellIdNo = 0;
                row = sheet.createRow(rowIdNo);
                IndiaReportNew report = snapshotList.get(j);
                cell = row.createCell(cellIdNo);
                cell.setCellValue(report.getState());
                cell.setCellStyle(Utility.getContentCellStyle(workbook));
                cellIdNo++;
                cell = row.createCell(cellIdNo);
                cell.setCellValue(report.getScore());
                cell.setCellStyle(Utility.getContentCellStyle(workbook));
                cellIdNo++;
                cell = row.createCell(cellIdNo);
                cell.setCellValue(report.getReportName());
                cell.setCellStyle(Utility.getContentCellStyle(workbook));
                rowIdNo++;
            }
            if (isReportSnapshot) {
                fileCreated = Utility.writeExcelFile(workbook, strSubReport + "Snapshot_Report.xls");
            } else {
                fileCreated = Utility.writeExcelFile(workbook, "RMNCHA_Snapshot_Report.xls");

            }
            // On success showProgressBar shares the file after its delay; on failure only a toast
            // is shown.
            if (!fileCreated) {
                showToastMessage(getString(R.string.error_file_downloading));
            } else {
                showProgressBar(fileCreated);
            }

        } catch (Exception e) {
            // Any exception while building or writing the workbook ends in the error toast and a
            // false result.
            e.printStackTrace();
            showToastMessage(getString(R.string.error_file_downloading));
        }
        return fileCreated;
    }

}
