/*
 * Shows a two-column time-trend table (name and score) for one indicator, built from Realm
 * indicator rows for the given state, district and approach, and lets the user export the same
 * rows as an .xls workbook. onCreateView reads the arguments that newInstance stored, builds the
 * header list and timeTrendList, and feeds them to the table adapter. createExcelFileReport reads
 * those same two lists later, so the table and the file match. Export needs write-storage
 * permission: the button either exports at once or asks for it, and onRequestPermissionsResult
 * resumes the export when it is granted. A successful write shows a spinner for two seconds and
 * then hands the file to shareFile.
 */
package com.talnerel.health.fragment.report;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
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
import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.IUpdateTask;
import com.talnerel.health.utils.Utility;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class TimeTrendReportFragment extends ParentFragment implements IUpdateTask {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1000;
    /**
     * strKey picks which score field prepareTimeTrendList reads; it is compared against
     * "strNational", "strState" and "strDistrict".
     */
    private String strKey, strTitle, strStateID, strDistrictId, strIndicator;
    private List<String> timeTrendHeaderList;
    private String strSubReport;
    /**
     * Rebuilt by prepareTimeTrendList on each view creation and read by both the table adapter and
     * the Excel export, so both show the same rows in the same order.
     */
    private List<IndiaReport> timeTrendList = new ArrayList<>();

    public TimeTrendReportFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle keys here must match those read in onCreateView; note that strKey is stored under
     * "strApproach", not under its own name.
     */
    public static TimeTrendReportFragment newInstance(String strKey, String strTitle, String strIndicator, String strSubReport, String strStateID, String strDistrictId) {
        TimeTrendReportFragment fragment = new TimeTrendReportFragment();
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.table_report, container, false);
        // Arguments are read on every view creation; with no bundle the fields stay null and those
        // nulls go straight into the Realm query.
        Bundle bundle = getArguments();
        if (bundle != null) {
            strTitle = bundle.getString("strTitle");
            strKey = bundle.getString("strApproach");
            strStateID = bundle.getString("strStateId");
            strDistrictId = bundle.getString("strDistrictId");
            strSubReport = bundle.getString("strSubReport");
            strIndicator = bundle.getString("strIndicator");
        }
        // With title "ANC" and indicator "Coverage" the heading reads "ANC - Coverage"; the export
        // title uses the same rule, and updateFragment later reads this heading back for
        // analytics.
        if (Utility.isValidString(strIndicator)) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle + " - " + strIndicator);
        } else {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
        }
        // Order matters: index 0 labels the fixed left column of report names and index 1 the
        // score column; the adapter and the export both index into this list.
        timeTrendHeaderList = new ArrayList<String>();
        timeTrendHeaderList.add(getString(R.string.name));
        timeTrendHeaderList.add(getString(R.string.value));
        prepareTimeTrendList();
        TableFixHeaders tableFixHeaders = view.findViewById(R.id.table);
        // The adapter is only built when there is at least one row, so inside it the single group
        // is never empty.
        if (timeTrendList != null && timeTrendList.size() > 0) {
            tableFixHeaders.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvError).setVisibility(View.GONE);
            BaseTableAdapter baseTableAdapter = new TimeTrendReportFragment.IndiaStateListAdapter(getActivity(), timeTrendList, timeTrendHeaderList);
            tableFixHeaders.setAdapter(baseTableAdapter);
        } else {
            tableFixHeaders.setVisibility(View.GONE);
            view.findViewById(R.id.tvError).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.animateView(view);
                // When permission is missing, the export is not run here but resumed from
                // onRequestPermissionsResult once the user grants it.
                if (isStoragePermissionGranted()) {
                    createExcelFileReport();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                }
            }
        });
        // Below API 21 the export button is hidden, so neither the permission request nor the
        // export can start on those devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById(R.id.fab).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * From API 23 this is a runtime check through the activity, so it must only be called while
     * the fragment is attached; earlier versions grant the permission at install time and return
     * true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            //permission is automatically granted on sdk<23 upon installation
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request delivers empty arrays, which the length check treats the same as a
        // denial.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    createExcelFileReport();
                } else {
                    // permission denied
                    Toast.makeText(getActivity(), getString(R.string.please_allow_the_permission_to_share_file), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Shows a spinner for a fixed 2000 ms and then shares the file written by
     * createExcelFileReport. The dialog is cancelable, but dismissing it early does not stop the
     * delayed share.
     */
    private void showProgressBar() {
        final ProgressDialog progDailog = new ProgressDialog(getActivity());
        progDailog.setIndeterminate(false);
        progDailog.setMessage(getString(R.string.file_downloading));
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();
        Handler progressBarbHandler = new Handler();
        progressBarbHandler.postDelayed(new Runnable() {
            public void run() {
                // The fragment may have been detached during the delay; isAdded skips shareFile,
                // which needs getString and a context, while the dialog is still dismissed either
                // way.
                if (isAdded()) {
                    shareFile(true, "Comparative_Data.xls", getString(R.string.comparative_data), getString(R.string.comparative_text));
                }
                progDailog.dismiss();
            }
        }, 2000);
    }

    /**
     * Clears or recreates the list, then maps each Realm result to a row named "sR ( fy ) " with
     * the score field chosen by strKey. If strKey matches none of the three keys, setScore is
     * never called for that row. Rows are de-duplicated by name, keeping the first one in query
     * order: two results with the same sR and fy give a single row holding the first result's
     * score.
     */
    private void prepareTimeTrendList() {
        if (timeTrendList != null) {
            timeTrendList.clear();
        } else {
            timeTrendList = new ArrayList<>();
        }
        List<String> uniqueReportList = new ArrayList<>();
        RealmResults<RealmIndicators> realmResults = RealmController.getIndicatorsTimeTrendReport(strStateID, strDistrictId, strIndicator, strKey, null);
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
                // Both name and score come from the first match; any later row with the same name
                // is dropped along with its score.
                if (!(uniqueReportList.contains(indiaReport.getReportName()))) {
                    uniqueReportList.add(indiaReport.getReportName());
                    timeTrendList.add(indiaReport);
                }
            }
        }
    }

    /**
     * Table adapter for TableFixHeaders, where row -1 is the header row and column -1 is the fixed
     * left column. Rows are grouped into families. Here there is one family, and its group row
     * sits at row 0 with zero height, so data row r shows list index r-1.
     */
    public class IndiaStateListAdapter extends BaseTableAdapter {
        /**
         * Exactly one group named "India"; the constructor copies every passed row into it,
         * keeping the order of the list.
         */
        private final IndiaStateReport[] familys = {new IndiaStateReport("India")};
        private final float density;
        Activity activity;
        /**
         * Indexed by column + 1: 150 dp for the fixed name column (-1) and 100 dp for the score
         * column (0), scaled to pixels by density in getWidth.
         */
        private final int[] widths = {150, 100};
        private List<String> headers = new ArrayList<>();

        public IndiaStateListAdapter(Activity activity, List<IndiaReport> list, List<String> headerList) {
            this.activity = activity;
            density = activity.getResources().getDisplayMetrics().density;
            for (int i = 0; i < list.size(); i++) {
                familys[0].list.add(list.get(i));
            }
            headers = headerList;
        }

        /**
         * Adds one group row per non-empty family, so n data rows give n + 1 table rows.
         */
        @Override
        public int getRowCount() {
            int count = 0;
            int familyCount = 0;
            for (IndiaStateReport family : familys) {
                count += family.list.size();
                if (family.list.size() > 0) {
                    familyCount++;
                }
            }
            return count + familyCount;
        }

        @Override
        public int getColumnCount() {
            // The fixed left column is not counted, so the two headers give one scrollable column.
            return headers != null && headers.size() > 0 ? headers.size() - 1 : 0;
        }

        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            // The case numbers must match those returned by getItemViewType, and getViewTypeCount
            // must stay at 5 to cover them.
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

        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            }
            if (headers != null && headers.size() > 0) {
                TextView textView = ((TextView) convertView.findViewById(android.R.id.text1));
                textView.setText(headers.get(0));
            }
            return convertView;
        }

        private View getHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            }
            // Scrollable column c is labelled by headers[c + 1], so column 0 shows the value
            // header.
            if (headers != null && headers.size() > column + 1) {
                TextView textView = ((TextView) convertView.findViewById(android.R.id.text1));
                textView.setText(headers.get(column + 1));
            }
            return convertView;
        }

        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }
            convertView.setBackgroundResource(R.drawable.bg_table_color_white);
            // A name that Utility.isValidString rejects is shown as "-"; getBody applies the same
            // rule to the score.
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
            final String string;
            // Only the fixed column of a group row shows the family name, and getHeight gives
            // these rows zero height, so the label is not visible.
            if (column == -1) {
                string = getFamily(row).name;
            } else {
                string = "";
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(string);
            return convertView;
        }

        @Override
        public int getWidth(int column) {
            return Math.round(widths[column + 1] * density);
        }

        @Override
        public int getHeight(int row) {
            // The header row and data rows are 50 dp tall and group rows are 0 dp, converted to
            // pixels with the screen density.
            return Math.round((row == -1 ? 50 : (isFamily(row) ? 0 : 50)) * density);
        }

        @Override
        public int getItemViewType(final int row, final int column) {
            // Examples: (-1, -1) gives 0, the corner header; (-1, 0) gives 1; any column of row 0
            // gives 4, the group row; (3, -1) gives 2; (3, 0) gives 3.
            return row == -1 && column == -1 ? 0 : row == -1 ? 1 : isFamily(row) ? 4 : column == -1 ? 2 : 3;
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * Subtracts each family's size + 1 until row is no longer positive; only group rows land
         * exactly on zero. With 5 items, row 0 skips the loop and is a group row, while row 3
         * becomes 3 - 6 = -3 and is not.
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
         * Loops while row is still non-negative, so row 0 also passes the first family and returns
         * familys[0].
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
         * Walks past whole families, then steps back one and counts from that family's end. With 5
         * items and row 3: value becomes 3 - 6 = -3, family goes back to 0, and the index is 5 +
         * (-3) = 2, which is row - 1. Only data rows are passed in.
         */
        private IndiaReport getReportValue(final int row) {
            int value = row;
            int family = 0;
            while (value >= 0) {
                value -= (familys[family].size() + 1);
                family++;
            }
            family -= 1;
            return familys[family].get(familys[family].size() + value);
        }
    }

    /**
     * A named group of rows for the adapter; size and get delegate to the backing list.
     */
    private class IndiaStateReport {
        private final String name;
        private final List<IndiaReport> list;

        IndiaStateReport(String name) {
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

    /**
     * Sheet layout: the title goes in row 0 at column index 1, row 1 stays empty, headers are in
     * row 2 and data starts at row 3. Each entry puts its name in column 0 and its score in column
     * 1, so 4 entries fill rows 3 to 6. On failure it shows a toast; on success it shows the
     * spinner, which then shares the file.
     */
    private boolean createExcelFileReport() {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("Comparative_Data");
        int idxr = 0;
        Row row = sheet.createRow(idxr);
        Cell cell = row.createCell(1);
        cell.setCellValue(Utility.isValidString(strIndicator) ? strTitle + " - " + strIndicator : strTitle);
        cell.setCellStyle(Utility.getHeaderCellStyle(workbook));
        idxr = idxr + 2;
        row = sheet.createRow(idxr);
        for (int i = 0; i < timeTrendHeaderList.size(); i++) {
            int idyc = i;
            cell = row.createCell(idyc);
            cell.setCellValue(timeTrendHeaderList.get(i));
            cell.setCellStyle(Utility.getColumnHeaderCellStyle(workbook));
            // POI measures column width in 1/256ths of a character, so 5000 is about 19
            // characters.
            sheet.setColumnWidth(idyc, 5000);
        }
        idxr++;
        for (int j = 0; j < timeTrendList.size(); j++) {
            int idyc = 0;
            row = sheet.createRow(idxr);
            IndiaReport indiaReport = timeTrendList.get(j);
            cell = row.createCell(idyc);
            cell.setCellValue(indiaReport.getReportName());
            cell.setCellStyle(Utility.getContentCellStyle(workbook));
            idyc = idyc + 1;
            cell = row.createCell(idyc);
            cell.setCellValue(indiaReport.getScore());
            cell.setCellStyle(Utility.getContentCellStyle(workbook));
            idxr++;
        }
        // This file name must match the one passed to shareFile in showProgressBar.
        boolean success = Utility.writeExcelFile(workbook, "Comparative_Data.xls");
        if (!success) {
            showToastMessage(getString(R.string.error_file_downloading));
        } else {
            showProgressBar();
        }
        return success;
    }

    //Google Analytics #########################################################################
    @Override
    public void updateFragment() {
        // Skips tracking when the fragment is detached or has no view, because both the
        // application context and the title view are needed.
        if (getActivity() != null && getView() != null) {
            Tracker tracker = AnalyticsController.getTracker(((RMNCHAApplication) getActivity().getApplicationContext()));
            TextView tvTitle = getView().findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                String title = tvTitle.getText().toString().trim();
                // The screen path is "/" plus the trimmed, lower-cased heading, so "ANC -
                // Coverage" is tracked as "/anc - coverage".
                AnalyticsController.trackScreen(tracker, "/" + title.toLowerCase());
            }
        }
    }
}
