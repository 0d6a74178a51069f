/*
 * Shows a snapshot table of one indicator's value and source for India, its states or a state's
 * districts, read from Realm, and exports the same rows to an .xls file for sharing. onCreateView
 * reads the arguments set by newInstance, builds the three header labels, fills snapshotList
 * according to the approach key, then hands both lists to SnapshotListAdapter for a
 * TableFixHeaders view. The floating button writes the workbook with Apache POI once write-storage
 * permission is held, asking for it first when needed. A successful write shows a spinner and
 * shares the file two seconds later. updateFragment sends the displayed title to analytics as a
 * screen name.
 */
package com.talnerel.health.fragment.report;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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

import com.google.android.gms.analytics.Tracker;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.talnerel.health.R;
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
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * Implements IUpdateTask so a host can call updateFragment for screen tracking once the view
 * exists.
 */
public class SnapshotReportFragment extends ParentFragment implements IUpdateTask {

    /**
     * getArgumentValues fills these from the argument bundle, except strFlow, which
     * prepareSnapshot reads from shared preferences; a key absent from the bundle leaves its field
     * null.
     */
    private String strKey, strTitle, strStateID, strDistrictId, strIndicator, strSubReport, strType, strFlow;
    /**
     * Rows in display and export order; prepareSnapshot rebuilds it, and the adapter copies it
     * into its single group when the table is shown.
     */
    private List<IndiaReport> snapshotList = new ArrayList<>();
    /**
     * Three labels in a fixed order, set by prepareHeaderList before the table or the export reads
     * them.
     */
    private List<String> headerList;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1000;

    /**
     * Stores each argument under the key getArgumentValues reads back; strKey goes under
     * "strApproach" and selects the national, state or district layout in prepareSnapshot.
     */
    public static SnapshotReportFragment newInstance(String strKey, String strTitle, String indicator, String subReport, String stateId, String districtId, String type) {
        SnapshotReportFragment fragment = new SnapshotReportFragment();
        Bundle args = new Bundle();
        args.putString("strApproach", strKey);
        args.putString("strStateId", stateId);
        args.putString("strTitle", strTitle);
        args.putString("strIndicator", indicator);
        args.putString("strDistrictId", districtId);
        args.putString("strSubReport", subReport);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.table_report, container, false);
        Bundle bundle = getArguments();
        // Order matters: arguments must be read before prepareSnapshot filters on strIndicator,
        // strType and strKey, and both lists must exist before showTableList, because the adapter
        // copies the rows at that moment.
        getArgumentValues(bundle);
        prepareHeaderList();
        prepareSnapshot();
        showTableList(view);
        // The title gains " - " and the indicator only when the indicator passes
        // Utility.isValidString; the export uses the same rule for its title cell.
        if (Utility.isValidString(strIndicator)) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle + " - " + strIndicator);
        } else {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
        }
        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.animateView(view);
                // With permission held the export runs at once; otherwise it starts later from
                // onRequestPermissionsResult if the user allows it.
                if (isStoragePermissionGranted()) {
                    createExcelFileReport();
                } else {
                    // Requesting through the fragment rather than the activity routes the answer
                    // to this fragment's onRequestPermissionsResult.
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                }
            }
        });
        // Before Lollipop the export button is removed, so export cannot be started there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById(R.id.fab).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Below Marshmallow permissions are granted at install time, so only API 23 and up is checked
     * at runtime.
     */
    public boolean isStoragePermissionGranted() {
        boolean permisssionStatus = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                permisssionStatus = true;
            }
        } else {
            permisssionStatus = true;
        }
        return permisssionStatus;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                // An empty result array, which Android returns when the request is interrupted,
                // counts as a denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createExcelFileReport();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.please_allow_the_permission_to_share_file), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Every state and district row is derived from the one national result set through
     * getThematicResultSetSnapshotReport. If the national query returns null, nothing is added. An
     * strKey that matches no branch also leaves the list empty.
     */
    private void prepareSnapshot() {
        if (snapshotList != null) {
            snapshotList.clear();
        } else {
            snapshotList = new ArrayList<>();
        }
        strFlow = SharedPreference.getValue(getActivity(), "strFlow");
        RealmResults<RealmIndicators> realmResultsIndia;
        // In the "strTechTherm" flow the sub-report filter is dropped by passing null in its
        // place.
        if ("strTechTherm".equals(strFlow)) {
            realmResultsIndia = RealmController.getThematicNationalSnapshotReport(null, null, strIndicator, "strNational", strType, null);
        } else {
            realmResultsIndia = RealmController.getThematicNationalSnapshotReport(null, null, strIndicator, "strNational", strType, strSubReport);
        }
        if (realmResultsIndia != null) {
            // National layout: India first, then one row per state, in the order getStates returns
            // them.
            if ("strNational".equals(strKey)) {
                addIndiaReport(-1, realmResultsIndia);

                List<RealmState> stateList = RealmController.getStates();
                for (RealmState realmState : stateList) {
                    RealmResults<RealmIndicators> realmStateResults = RealmController.getThematicResultSetSnapshotReport(realmState.getId(), strDistrictId, strKey, realmResultsIndia);
                    addStateReport(-1, realmStateResults, realmState.getName());
                }

            } else if ("strState".equals(strKey)) {

                // State layout: district rows are appended first, then the state row is inserted
                // at index 0 and India at index 1; three districts end as [state, India, d1, d2,
                // d3].
                List<RealmDistrict> districtList = RealmController.getDistrictsByStateId(strStateID);
                for (RealmDistrict realmDistrict : districtList) {
                    RealmResults<RealmIndicators> realmDistrictResults = RealmController.getThematicResultSetSnapshotReport(strStateID, realmDistrict.getId(), strKey, realmResultsIndia);
                    addDistrictReport(realmDistrictResults, realmDistrict.getDistrict());
                }

                RealmResults<RealmIndicators> realmStateResults = RealmController.getThematicResultSetSnapshotReport(strStateID, strDistrictId, strKey, realmResultsIndia);
                // Inserting at 0 before inserting at 1 keeps the state above India; swapping the
                // two calls would put India first.
                addStateReport(0, realmStateResults, strTitle);
                addIndiaReport(1, realmResultsIndia);
            } else if ("strDistrict".equals(strKey)) {
                // District layout appends the district, its state and India, in that order.
                RealmResults<RealmIndicators> realmDistrictResults = RealmController.getThematicResultSetSnapshotReport(strStateID, strDistrictId, strKey, realmResultsIndia);
                addDistrictReport(realmDistrictResults, strTitle);

                List<RealmState> state = RealmController.getStateNamesByStateId(strStateID);
                // Placeholder name used when the state id matches no stored state.
                String stateName = "-";
                if (state != null && state.size() > 0) {
                    stateName = state.get(0).getName();
                }

                RealmResults<RealmIndicators> realmStateResults = RealmController.getThematicResultSetSnapshotReport(strStateID, strDistrictId, strKey, realmResultsIndia);
                addStateReport(-1, realmStateResults, stateName);

                addIndiaReport(-1, realmResultsIndia);
            }
        }
    }

    /**
     * Always appends a row; with no matching record only the name is set, and the table shows "-"
     * for the empty cells. The score is getdS of the first record, and the source reads as sR
     * followed by fy in brackets, so sR "A" with fy "B" gives "A (B)".
     */
    private void addDistrictReport(RealmResults<RealmIndicators> realmDistrictResults, String name) {

        IndiaReport indiaReport = new IndiaReport();
        indiaReport.setName(name);
        if (realmDistrictResults != null && realmDistrictResults.size() > 0) {
            indiaReport.setScore(realmDistrictResults.get(0).getdS());
            indiaReport.setReportName(realmDistrictResults.get(0).getsR() + " (" + realmDistrictResults.get(0).getFy() + ")");
        }
        snapshotList.add(indiaReport);
    }

    /**
     * Works like addDistrictReport but scores with getsS; index -1 appends, any other index
     * inserts there and shifts later rows down, so it must not exceed the current size.
     */
    private void addStateReport(int index, RealmResults<RealmIndicators> realmStateResults, String name) {

        IndiaReport indiaReport = new IndiaReport();
        indiaReport.setName(name);
        if (realmStateResults != null && realmStateResults.size() > 0) {
            indiaReport.setScore(realmStateResults.get(0).getsS());
            indiaReport.setReportName(realmStateResults.get(0).getsR() + " (" + realmStateResults.get(0).getFy() + ")");
        }
        if (index != -1) {
            snapshotList.add(index, indiaReport);
        } else {
            snapshotList.add(indiaReport);
        }
    }

    /**
     * Row named "India" scored with getiS of the national result; placement follows the same index
     * rule as addStateReport.
     */
    private void addIndiaReport(int index, RealmResults<RealmIndicators> realmResultsIndia) {
        IndiaReport indiaReport = new IndiaReport();
        indiaReport.setName("India");
        if (realmResultsIndia != null && realmResultsIndia.size() > 0) {
            indiaReport.setScore(realmResultsIndia.get(0).getiS());
            indiaReport.setReportName(realmResultsIndia.get(0).getsR() + " (" + realmResultsIndia.get(0).getFy() + ")");
        }

        if (index != -1) {
            snapshotList.add(index, indiaReport);
        } else {
            snapshotList.add(indiaReport);
        }
    }

    /**
     * Shows a cancelable spinner, then after 2000 ms shares Snapshot_Report.xls if the fragment is
     * still attached, since getString needs an attached fragment. The dialog is dismissed either
     * way, and cancelling it early does not stop the delayed share.
     */
    private void showProgressBar() {
        final ProgressDialog progDailog = new ProgressDialog(getActivity());
        progDailog.setIndeterminate(false);
        progDailog.setMessage(getString(R.string.file_downloading));
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();
        // A Handler built without a looper binds to the calling thread's looper; both callers run
        // on the main thread, so run executes there too.
        final Handler progressBarbHandler = new Handler();
        progressBarbHandler.postDelayed(new Runnable() {
            public void run() {
                if (isAdded()) {
                    shareFile(true, "Snapshot_Report.xls", getString(R.string.latest_snapshot), getString(R.string.latest_snapshot_text));
                }
                progDailog.dismiss();
            }
        }, 2000);
    }

    /**
     * Sheet layout: the title sits in row 0, column 1; row 1 stays empty; the headers fill row 2;
     * each snapshotList entry takes one row from row 3 on. Returns true only when
     * Utility.writeExcelFile reports success.
     */
    private boolean createExcelFileReport() {
        boolean success = false;
        try {
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet;
            // Sheet name comes from strType, falling back to strSubReport when the type is null.
            if (strType != null) {
                sheet = workbook.createSheet(strType + "_Snapshot_Report");
            } else {
                sheet = workbook.createSheet(strSubReport + "_Snapshot_Report");
            }

            int idxr = 0;

            Row row = sheet.createRow(idxr);
            Cell cell = row.createCell(1);
            cell.setCellValue(Utility.isValidString(strIndicator) ? strTitle + " - " + strIndicator : strTitle);
            cell.setCellStyle(Utility.getHeaderCellStyle(workbook));

            // Jumping to row 2 leaves row 1 blank between the title and the column headers.
            idxr = 2;
            row = sheet.createRow(idxr);

            for (int i = 0; i < headerList.size(); i++) {
                cell = row.createCell(i);
                cell.setCellValue(headerList.get(i));
                cell.setCellStyle(Utility.getColumnHeaderCellStyle(workbook));
                // POI measures column width in 1/256 of a character, so 5000 is about 19.5
                // characters per column.
                sheet.setColumnWidth(i, 5000);
            }

            idxr++;
            // For n entries the rows run from 3 to n+2, each with three cells, getState, score and
            // report name, matching the three headers by position.
            for (int j = 0; j < snapshotList.size(); j++) {
                int idyc = 0;
                row = sheet.createRow(idxr);
                IndiaReport indiaReport = snapshotList.get(j);
                cell = row.createCell(idyc);
                cell.setCellValue(indiaReport.getState());
                cell.setCellStyle(Utility.getContentCellStyle(workbook));
                idyc++;

                cell = row.createCell(idyc);
                cell.setCellValue(indiaReport.getScore());
                cell.setCellStyle(Utility.getContentCellStyle(workbook));
                idyc++;
                cell = row.createCell(idyc);
                cell.setCellValue(indiaReport.getReportName());
                cell.setCellStyle(Utility.getContentCellStyle(workbook));

                idxr++;
            }
            // The toast shows when the write reports failure, and when an exception is thrown
            // before this point.
            success = Utility.writeExcelFile(workbook, "Snapshot_Report.xls");
            if (!success) {
                showToastMessage(getString(R.string.error_file_downloading));
            } else {
                showProgressBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToastMessage(getString(R.string.error_file_downloading));
        }
        return success;
    }

    /**
     * Position 0 labels the fixed name column and positions 1 and 2 the score and source columns,
     * in both the table and the exported sheet.
     */
    private void prepareHeaderList() {
        headerList = new ArrayList<>();
        headerList.add(getString(R.string.name));
        headerList.add(getString(R.string.value));
        headerList.add(getString(R.string.source));
    }

    /**
     * A null bundle leaves every field null, so no strKey branch in prepareSnapshot matches and
     * the table stays empty.
     */
    private void getArgumentValues(Bundle bundle) {
        if (bundle != null) {
            strTitle = bundle.getString("strTitle");
            strKey = bundle.getString("strApproach");
            strStateID = bundle.getString("strStateId");
            strDistrictId = bundle.getString("strDistrictId");
            strSubReport = bundle.getString("strSubReport");
            strIndicator = bundle.getString("strIndicator");
            strType = bundle.getString("type");
        }
    }

    /**
     * In TableFixHeaders, row -1 and column -1 are the fixed header row and name column. Every
     * entry goes into one group named "India", so table row 0 is that group's zero-height row and
     * row r from 1 up shows entry r-1.
     */
    public class SnapshotListAdapter extends BaseTableAdapter {

        private final float density;
        /**
         * Widths in dp, indexed by column+1: 170 for the fixed column -1, then 120 and 140.
         * getWidth scales them by density, so 120 at density 2.0 gives 240 px.
         */
        private final int[] widths = new int[]{170, 120, 140};
        /**
         * Holds exactly one group, though the row-walk helpers below handle any number.
         */
        private final SnapshotReport[] familys;
        private List<String> headers = new ArrayList<>();
        Activity activity;

        public SnapshotListAdapter(Activity activity, List<IndiaReport> list, List<String> headerList) {
            familys = new SnapshotReport[]{new SnapshotReport("India")};
            this.activity = activity;
            final Resources resources = activity.getResources();
            density = resources.getDisplayMetrics().density;

            // Copies the references into the group's own list, so later changes to the fragment's
            // list reach the table only through a new adapter.
            for (int i = 0; i < list.size(); i++) {
                familys[0].list.add(list.get(i));
            }
            headers = headerList;
        }

        @Override
        public int getRowCount() {
            // Adds one row per non-empty group for its group row; 5 entries give 6 rows, and an
            // empty list gives 0.
            int count = 0;
            int familyCount = 0;
            for (SnapshotReport family : familys) {
                count += family.list.size();
                if (family.list.size() > 0) {
                    familyCount++;
                }
            }
            return count + familyCount;
        }

        @Override
        public int getColumnCount() {
            // Header 0 labels the fixed column, so only the rest count; three headers give 2 body
            // columns.
            return headers != null && headers.size() > 0 ? headers.size() - 1 : 0;
        }

        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            final int itemViewType = getItemViewType(row, column);

            switch (itemViewType) {
                case 0:
                    return getFirstHeader(row, column, convertView, parent);
                case 1:
                    return getHeader(row, column, convertView, parent);
                case 2:
                    return getFirstBody(row, column, convertView, parent);
                case 3:
                    return getBody(row, column, convertView, parent);
                case 4:
                    return getFamilyView(row, column, convertView, parent);
                default:
                    throw new RuntimeException("wtf?");
            }
        }

        /**
         * Corner cell at row -1, column -1, labelled with the first header.
         */
        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            final TextView textView;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);

            }
            if (headers != null && headers.size() > 0) {
                textView = convertView.findViewById(android.R.id.text1);
                textView.setText(headers.get(0));
            }
            return convertView;
        }

        /**
         * Column c shows header c+1, since header 0 already sits in the corner.
         */
        private View getHeader(int row, int column, View convertView, ViewGroup parent) {
            final TextView textView;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            }
            if (headers != null && headers.size() > column + 1) {
                textView = convertView.findViewById(android.R.id.text1);
                textView.setText(headers.get(column + 1));
            }
            return convertView;
        }

        /**
         * Alternates two backgrounds by row parity; the fixed cell shows the entry's getState
         * value.
         */
        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            final TextView textView;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }
            convertView.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
            textView = convertView.findViewById(android.R.id.text1);
            textView.setText(getReport(row).getState());
            return convertView;
        }

        private View getBody(int row, int column, View convertView, ViewGroup parent) {
            final TextView textView;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table1, parent, false);
            }
            convertView.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
            textView = convertView.findViewById(android.R.id.text1);
            String value = "";
            // With two body columns, column 0 shows the score and column 1 the source; values
            // rejected by Utility.isValidString show "-".
            if (column % 2 == 0) {
                value = getReport(row).getScore();
            } else {
                value = getReport(row).getReportName();
            }
            if (!Utility.isValidString(value)) {
                value = "-";
            }
            textView.setText(value);
            return convertView;
        }

        /**
         * A group row shows the group name only in the fixed column; getHeight gives it zero
         * height, so it takes no space on screen.
         */
        private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
            final TextView textView;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            }

            String string = "";
            if (column == -1) {
                string = getFamily(row).name;
            }
            textView = convertView.findViewById(android.R.id.text1);
            textView.setText(string);

            return convertView;
        }

        @Override
        public int getWidth(int column) {
            return Math.round(widths[column + 1] * density);
        }

        @Override
        public int getHeight(int row) {
            int height = 0;
            // The header row and body rows are 50 dp tall; group rows are 0.
            if (row == -1) {
                height = 50;
            } else if (isFamily(row)) {
                height = 0;
            } else {
                height = 50;
            }
            return Math.round(height * density);
        }

        @Override
        public int getItemViewType(int row, int column) {

            final int itemViewType;

            // Types 0 to 4 mean corner, header, group row, fixed body cell and body cell. The
            // group test comes before the column test, so a group row stays type 4 in the fixed
            // column as well.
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

        // Each family takes one group row followed by its items.
        private boolean isFamily(int row) {
            // Subtracts each group's span until row reaches or passes zero; landing exactly on
            // zero marks a group row. With one group of 5, row 0 is the group row, and row 1 gives
            // 1-6 = -5, an item.
            int family = 0;
            while (row > 0) {
                row -= this.familys[family].size() + 1;
                family++;
            }
            return row == 0;
        }

        private SnapshotReport getFamily(int row) {
            int family = 0;
            // Same walk as getReport, but it returns the family whose group row or items contain
            // the row.
            while (row >= 0) {
                // With one group of 5, any row from 0 to 5 ends negative after one step; row 3
                // gives 3-6 = -3 and returns familys[0].
                row -= this.familys[family].size() + 1;
                family++;
            }
            return familys[family - 1];
        }

        /**
         * After the walk, row is negative and counts back from the end of the group, so size+row
         * is the item index. With 5 entries, row 1 gives -5 and index 0, and row 5 gives -1 and
         * index 4. Row 0 would give -1, but getItemViewType sends group rows elsewhere.
         */
        private IndiaReport getReport(int row) {
            int family = 0;
            while (row >= 0) {
                row -= this.familys[family].size() + 1;
                family++;
            }
            family--;
            return this.familys[family].get(this.familys[family].size() + row);
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the five types getItemViewType returns, so recycled views are reused only
            // for cells of the same layout.
            return 5;
        }
    }

    /**
     * Named group of report rows, walked by the adapter's row helpers.
     */
    private class SnapshotReport {

        private final List<IndiaReport> list;
        private final String name;

        SnapshotReport(String name) {
            this.name = name;
            this.list = new ArrayList<IndiaReport>();
        }

        public int size() {
            return this.list.size();
        }

        public IndiaReport get(int i) {
            return this.list.get(i);
        }
    }

    /**
     * The adapter is created only here from the lists as they stand, so showing reloaded rows
     * needs this to run again.
     */
    private void showTableList(View view) {

        TableFixHeaders tableFixHeaders = view.findViewById(R.id.table);
        BaseTableAdapter baseTableAdapter = new SnapshotListAdapter(getActivity(), snapshotList, headerList);
        tableFixHeaders.setAdapter(baseTableAdapter);
    }

    @Override
    public void updateFragment() {
        // Skipped until the fragment is attached and its view built, because both the tracker and
        // the title come from them. The screen name is "/" plus the trimmed, lower-cased title, so
        // "Title - Ind" becomes "/title - ind".
        if (getActivity() != null && getView() != null) {
            Tracker tracker = AnalyticsController.getTracker((RMNCHAApplication) getActivity().getApplicationContext());
            TextView tvTitle = getView().findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                String title = tvTitle.getText().toString().trim();
                AnalyticsController.trackScreen(tracker, "/" + title.toLowerCase());
            }
        }
    }
}
