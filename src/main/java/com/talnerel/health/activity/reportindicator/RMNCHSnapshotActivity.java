/*
 * Shows a latest-snapshot table of indicators for a national, state or district scope and can
 * export it as an .xls sheet to share. onCreate reads the scope and titles from the launching
 * intent, prepareSnapshot turns Realm indicator records into IndiaReportNew rows held in
 * snapshotList, and showTableList hands those rows to SnapshotListAdapter, which lays them out
 * under a fixed header row and a fixed first column. The floating button calls createFile at once
 * when storage write permission is held, or later through onRequestPermissionsResult once the
 * permission is granted. createFile writes the workbook, and showProgressBar shares it after a
 * two-second delay. snapshotList, headerList and the intent fields are shared state read by both
 * the table and the export.
 */
package com.talnerel.health.activity.reportindicator;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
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

public class RMNCHSnapshotActivity extends ParentActivity {
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult acts only
     * on this value.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1000;
    /**
     * Scope taken from the strApproach extra; prepareSnapshot recognises strNational, strState and
     * strDistrict, and any other value leaves the table empty.
     */
    private String strKey;
    private String strDistrictId;
    private String strStateId;
    private String strTitle;
    private String strSubReport;
    /**
     * Set from the ReportSnapshot extra; when true, the title, sheet name, file name and share
     * text all switch to the sub-report form.
     */
    private boolean isReportSnapshot;
    private List<String> headerList;
    /**
     * Rows shown in the table and written to the sheet; it starts empty so onResume can test its
     * size safely.
     */
    private List<IndiaReportNew> snapshotList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first because every later findViewById depends on it.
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

            // The default title joins the caller's title with the RMNCHA snapshot label; with
            // ReportSnapshot set, the sub-report name and the plain snapshot label are used
            // instead.
            String title = strTitle + " - " + getString(R.string.rmncha_snapshot);
            if (isReportSnapshot) {
                title = strTitle + " - " + strSubReport + " " + getString(R.string.snapshot);
            }

            ((TextView) findViewById(R.id.tvTitle)).setText(title);
            // The colour legend shows only when the final title contains the RMNCHA snapshot
            // label, which always holds for the default title; for the sub-report title it depends
            // on the caller's strings.
            if (title.contains(getString(R.string.rmncha_snapshot))) {
                findViewById(R.id.llColorCodeHint).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llColorCodeHint).setVisibility(View.GONE);
            }
        }

        // Headers must exist before the table or sheet is built, since both the adapter and
        // createFile index into them.
        prepareHeaderList();
        prepareSnapshot();

        // With rows present, the table and export button are shown; the click handler checks
        // permission on every click, so a withdrawn permission leads to a fresh request.
        if (snapshotList != null && snapshotList.size() > 0) {
            showTableList();
            findViewById(R.id.tvError).setVisibility(View.GONE);
            findViewById(R.id.fab).setVisibility(View.VISIBLE);

            findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animateView(view);

                    if (isStoragePermissionGranted(RMNCHSnapshotActivity.this)) {
                        createFile();
                    } else {
                        // The user's answer arrives in onRequestPermissionsResult, which calls
                        // createFile when the permission is granted.
                        ActivityCompat.requestPermissions(RMNCHSnapshotActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                    }
                }
            });
        } else {
            // No rows for this scope: only the error text stays visible.
            findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            findViewById(R.id.fab).setVisibility(View.GONE);
            findViewById(R.id.table).setVisibility(View.GONE);
        }

        // Below Lollipop, the export button stays hidden even when rows exist, overriding the
        // visibility set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.fab).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no rows were found, the error text is swapped for a sync-in-progress toast until
        // the syncDone preference is true. The list is not rebuilt here, so rows stored after
        // syncing appear only when the activity is created again.
        if (snapshotList != null && snapshotList.size() == 0) {
            if (!SharedPreference.getBoolValue(RMNCHSnapshotActivity.this,
                    "syncDone")) {
                findViewById(R.id.tvError).setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.indictor_sync_progress), Toast.LENGTH_SHORT).show();
            } else {
                findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Order matters: index 0 titles the fixed first column of the table and the first sheet
     * column, while indices 1 and 2 title the value and source columns.
     */
    private void prepareHeaderList() {
        headerList = new ArrayList<>();
        headerList.add(getString(R.string.indicators));
        headerList.add(getString(R.string.value));
        headerList.add(getString(R.string.source));
    }

    /**
     * Rebuilds snapshotList for the current scope. National rows are copied in query order with
     * the national score. State and district rows use their own score, or NA when that is missing.
     * They are then padded with each indicator from the full snapshot query that the scope lacks,
     * and finally sorted by display order.
     */
    private void prepareSnapshot() {
        if (snapshotList != null) {
            snapshotList.clear();
        } else {
            snapshotList = new ArrayList<>();
        }

        // Keyed by indicator name so the padding pass can skip indicators already present. A
        // repeated name replaces the earlier row's value but keeps its first position.
        LinkedHashMap<String, IndiaReportNew> stateIndicators = new LinkedHashMap<>();
        RealmResults<RealmIndicators> realmIndicators = RealmController.getRMNCHLatestSnapShot(strKey, strStateId, strDistrictId);

        // National rows get no display order and are not sorted, so they keep the order the query
        // returned.
        if ("strNational".equals(strKey)) {
            for (int i = 0; i < realmIndicators.size(); i++) {
                if (Utility.isValidString(realmIndicators.get(i).getI())) {
                    IndiaReportNew indiaReport = new IndiaReportNew();
                    indiaReport.setName(realmIndicators.get(i).getI());
                    indiaReport.setType(realmIndicators.get(i).gettType());
                    indiaReport.setScore(realmIndicators.get(i).getiS());
                    // The source column shows the sR value followed by the fy value in
                    // parentheses.
                    indiaReport.setReportName(realmIndicators.get(i).getsR() + " (" + realmIndicators.get(i).getFy() + ")");
                    snapshotList.add(indiaReport);
                }
            }
        } else if ("strState".equals(strKey)) {
            // This second query, called with null, supplies the indicator list used to pad out
            // entries the state lacks.
            RealmResults<RealmIndicators> realmAllIndicators = RealmController.getAllRMNCHReportLatestSnapShot(
                    null);


            // If either query returns null, the map stays empty and the error state is shown.
            if (realmAllIndicators != null && realmIndicators != null) {
                for (int i = 0; i < realmIndicators.size(); i++) {
                    if (Utility.isValidString(realmIndicators.get(i).getI())) {
                        IndiaReportNew indiaReport = new IndiaReportNew();
                        indiaReport.setName(realmIndicators.get(i).getI());
                        indiaReport.setType(realmIndicators.get(i).gettType());
                        indiaReport.setDisplayOrder(realmIndicators.get(i).getrTypeOrder());
                        // An empty or invalid state score becomes the text NA, so the value column
                        // is never blank.
                        if (Utility.isValidString(realmIndicators.get(i).getsS())) {
                            indiaReport.setScore(realmIndicators.get(i).getsS());
                        } else {
                            indiaReport.setScore("NA");
                        }
                        indiaReport.setReportName(realmIndicators.get(i).getsR() + " (" + realmIndicators.get(i).getFy() + ")");
                        stateIndicators.put(realmIndicators.get(i).getI(), indiaReport);
                    }
                }

                // Padding pass: an indicator from the full list that has no scope row is added
                // once, with score NA and source "-". For example, 40 distinct indicators in the
                // full list and 35 with state rows give 40 rows, 5 of them NA.
                for (int i = 0; i < realmAllIndicators.size(); i++) {
                    if (Utility.isValidString(realmAllIndicators.get(i).getI()) &&
                            !stateIndicators.containsKey(realmAllIndicators.get(i).getI())) {
                        IndiaReportNew indiaReport = new IndiaReportNew();
                        indiaReport.setName(realmAllIndicators.get(i).getI());
                        indiaReport.setType(realmAllIndicators.get(i).gettType());
                        indiaReport.setScore("NA");
                        indiaReport.setDisplayOrder(realmAllIndicators.get(i).getrTypeOrder());
                        indiaReport.setReportName("-");
                        stateIndicators.put(realmAllIndicators.get(i).getI(), indiaReport);
                    }
                }
            }
        } else if ("strDistrict".equals(strKey)) {
            // Same as the state branch, except that the score comes from the district value getdS.
            RealmResults<RealmIndicators> realmAllIndicators = RealmController.getAllRMNCHReportLatestSnapShot(
                    null);

            if (realmAllIndicators != null && realmIndicators != null) {
                for (int i = 0; i < realmIndicators.size(); i++) {
                    if (Utility.isValidString(realmIndicators.get(i).getI())) {
                        IndiaReportNew indiaReport = new IndiaReportNew();
                        indiaReport.setName(realmIndicators.get(i).getI());
                        indiaReport.setType(realmIndicators.get(i).gettType());
                        indiaReport.setDisplayOrder(realmIndicators.get(i).getrTypeOrder());
                        if (Utility.isValidString(realmIndicators.get(i).getdS())) {
                            indiaReport.setScore(realmIndicators.get(i).getdS());
                        } else {
                            indiaReport.setScore("NA");
                        }
                        indiaReport.setReportName(realmIndicators.get(i).getsR() + " (" + realmIndicators.get(i).getFy() + ")");
                        stateIndicators.put(realmIndicators.get(i).getI(), indiaReport);
                    }
                }

                for (int i = 0; i < realmAllIndicators.size(); i++) {
                    if (Utility.isValidString(realmAllIndicators.get(i).getI()) &&
                            !stateIndicators.containsKey(realmAllIndicators.get(i).getI())) {
                        IndiaReportNew indiaReport = new IndiaReportNew();
                        indiaReport.setName(realmAllIndicators.get(i).getI());
                        indiaReport.setType(realmAllIndicators.get(i).gettType());
                        indiaReport.setDisplayOrder(realmAllIndicators.get(i).getrTypeOrder());
                        indiaReport.setScore("NA");
                        indiaReport.setReportName("-");
                        stateIndicators.put(realmAllIndicators.get(i).getI(), indiaReport);
                    }
                }
            }
        }

        // Only the map-based scopes are copied and sorted here; the national list was filled
        // directly above.
        if ("strState".equals(strKey) || "strDistrict".equals(strKey)) {
            if (stateIndicators.size() > 0) {
                for (Map.Entry<String, IndiaReportNew> entry : stateIndicators.entrySet()) {
                    snapshotList.add(entry.getValue());
                }
            }

            // Padded rows also carry a display order from getrTypeOrder, so the comparator can
            // place them among the scored rows.
            Collections.sort(snapshotList, new DisplayOrderComparator());
        }
    }

    private void showTableList() {
        TableFixHeaders tableFixHeaders = findViewById(R.id.table);
        if (tableFixHeaders != null) {
            tableFixHeaders.setVisibility(View.VISIBLE);
            // The adapter copies the rows into its single group when it is built, so later changes
            // to snapshotList need a new adapter.
            BaseTableAdapter baseTableAdapter = new SnapshotListAdapter(this, snapshotList, headerList);
            tableFixHeaders.setAdapter(baseTableAdapter);
        }
    }

    /**
     * Called only after a successful write. The dialog can be cancelled, but the delayed task
     * still shares and dismisses after 2000 ms either way.
     */
    private void showProgressBar( final Boolean isFileCreated) {
        // prepare for a progress bar dialog
        final ProgressDialog progDailog = new ProgressDialog(this);
        progDailog.setIndeterminate(false);
        progDailog.setMessage(getString(R.string.file_downloading));
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();

        final Handler progressBarbHandler = new Handler();
        progressBarbHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isFileCreated) {
                    if (isReportSnapshot) {
                        // This file name must match the one createFile wrote (strSubReport +
                        // "Snapshot_Report.xls"), or the share would refer to a different file.
                        shareFile(FILE,
                                strSubReport + "Snapshot_Report.xls",
                                strSubReport + " " + getString(R.string.snapshot),
                                getString(R.string.snapshot_text));
                    } else {
                        shareFile(FILE,
                                "RMNCHA_Snapshot_Report.xls",
                                getString(R.string.rmncha_snapshot),
                                getString(R.string.latest_rmncha_snapshot_text));
                    }
                }
                // The dialog is dismissed even when nothing was shared.
                progDailog.dismiss();
            }
        }, 2000);
    }

    @Override
    public boolean isStoragePermissionGranted(Activity context) {
        // From API 23 the grant is checked at run time and the user can withdraw it, so the result
        // can differ between clicks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            // permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
                // An empty result array means the request was interrupted; it is treated as a
                // refusal and shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //resume tasks needing this permission
                    createFile();
                } else {
                    showToastMessage(getString(R.string.please_allow_the_permission_to_share_file));
                }
                break;
        }
    }

    /**
     * Builds the .xls sheet, writes it, then either shows an error toast or starts the delayed
     * share. Any exception is printed, shows the error toast and the method returns false.
     */
    private boolean createFile() {
        boolean success = false;
        try {
            // HSSF writes the binary .xls format, which matches the .xls file names used for
            // writing and sharing.
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet = null;

            if (isReportSnapshot) {
                sheet = workbook.createSheet(strSubReport);
            } else {
                sheet = workbook.createSheet("RMNCHA_Snapshot_Report");
            }
            // Sheet layout: row 0 holds the title in column 1, row 1 stays blank, row 2 holds the
            // headers and data starts at row 3. With 12 reports, the last data row is 14.
            int idxr = 0;
            Row row = null;
            Cell cell = null;
            row = sheet.createRow(idxr);
            cell = row.createCell(1);
            cell.setCellValue(strTitle);
            cell.setCellStyle(Utility.getHeaderCellStyle(workbook));

            idxr = 2;
            row = sheet.createRow(idxr);
            for (int i = 0; i < headerList.size(); i++) {
                cell = row.createCell(i);
                cell.setCellValue(headerList.get(i));
                cell.setCellStyle(Utility.getColumnHeaderCellStyle(workbook));
                // Column width is measured in 1/256 of a character, so 15 * 500 = 7500 gives each
                // column about 29 characters.
                sheet.setColumnWidth(i, (15 * 500));
            }
            idxr++;

            // Each report fills columns 0 to 2 in header order: indicator, value, source.
            for (int j = 0; j < snapshotList.size(); j++) {

                int idyc = 0;
                row = sheet.createRow(idxr);

                IndiaReportNew indiaReport = snapshotList.get(j);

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

            if (isReportSnapshot) {
                success = Utility.writeExcelFile(workbook,
                        strSubReport + "Snapshot_Report.xls");
            } else {
                success = Utility.writeExcelFile(workbook,
                        "RMNCHA_Snapshot_Report.xls");
            }

            // Sharing starts only after the write reports success; a failed write shows a toast
            // and no dialog.
            if (!success) {
                showToastMessage(getString(R.string.error_file_downloading));
            } else {
                showProgressBar(success);
            }
        } catch (Exception ex) {
            // Errors raised while building the sheet leave success false and end in the same error
            // toast.
            ex.printStackTrace();
            showToastMessage(getString(R.string.error_file_downloading));
        }
        return success;
    }

    /**
     * Feeds TableFixHeaders. Row -1 is the header row, column -1 is the fixed indicator column,
     * and each group has one group row before its items. There is only one group, named India, so
     * row 0 is that group row and row n (from 1) shows item n - 1.
     */
    private class SnapshotListAdapter extends BaseTableAdapter {

        /**
         * Widths in dp, indexed by column + 1: 200 for the fixed column -1, then 120 and 140 for
         * columns 0 and 1.
         */
        private final int[] widths = new int[]{
                200, 120, 140};

        private final float density;
        Activity activity;
        /**
         * A single group holds every row; the lookup helpers below still walk the array group by
         * group.
         */
        private final SnapshotReport[] familys = new SnapshotReport[]{new
                SnapshotReport("India")};

        /**
         * Holds the activity's header list itself, not a copy.
         */
        private List<String> headers = new ArrayList<>();

        private SnapshotListAdapter(Activity context, List<IndiaReportNew> list, List<String> headerList) {
            activity = context;
            density = activity.getResources().getDisplayMetrics().density;
            for (int i = 0; i < list.size(); i++) {
                familys[0].list.add(list.get(i));
            }
            headers = headerList;
        }

        @Override
        public int getRowCount() {
            // Each non-empty group adds one row for its group header: 10 reports give 10 + 1 = 11
            // rows, and no reports give 0.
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
            // The first header belongs to the fixed column -1, so three headers give two scrolling
            // columns, 0 and 1.
            return headers != null && headers.size() > 0 ? headers.size() - 1 : 0;
        }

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
                    // Types 0 to 4 cover every value getItemViewType returns, so this branch is
                    // not reached.
                    throw new RuntimeException("wtf?");
            }
            return view;
        }

        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header_first,
                        parent, false);
            }

            if (headers != null && headers.size() > 0) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(0));
            }
            return convertView;
        }

        private View getHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header, parent,
                        false);
            }

            // Scrolling column c takes header c + 1, because header 0 sits over the fixed column.
            if (headers != null && headers.size() > column + 1) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(column + 1));
            }
            return convertView;
        }

        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_first, parent,
                        false);
            }

            // Only the types M, R, N and C set a colour and bold style; for any other type the
            // view keeps its current styling.
            if (getReport(row).getType().equals("M")) {
                convertView.setBackgroundResource(R.color.white);
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTextColor(getResources().getColor(R.color.colorMaternal));
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTypeface(null, Typeface.BOLD);
            } else if (getReport(row).getType().equals("R")) {
                convertView.setBackgroundResource(R.color.white);
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTextColor(getResources().getColor(R.color.colorReproductive));
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTypeface(null, Typeface.BOLD);
            } else if (getReport(row).getType().equals("N")) {
                convertView.setBackgroundResource(R.color.white);
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTextColor(getResources().getColor(R.color.colorNewBorn));
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTypeface(null, Typeface.BOLD);
            } else if (getReport(row).getType().equals("C")) {
                convertView.setBackgroundResource(R.color.white);
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTextColor(getResources().getColor(R.color.colorChild));
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTypeface(null, Typeface.BOLD);
            }

            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReport(row)
                    .getState());
            // The report is stored as the tag so the click handler reads the row's data from the
            // clicked view rather than from a captured row index.
            convertView.findViewById(android.R.id.text1).setTag(getReport(row));

            convertView.findViewById(android.R.id.text1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utility.animateView(v);
                    Intent intent;
                    // The strFlow preference picks the target screen: strTechTherm opens the
                    // thematic dashboard, and any other value, including strDataSource, opens the
                    // comparative graph.
                    String strFlow = SharedPreference.getValue(activity, "strFlow");
                    if ("strDataSource".equals(strFlow)) {
                        intent = new Intent(activity, SnapshotComparativeReportGraphActivity.class);
                    } else if ("strTechTherm".equals(strFlow)) {
                        intent = new Intent(activity, TechThemDashboardActivity.class);
                    } else {
                        intent = new Intent(activity, SnapshotComparativeReportGraphActivity.class);
                    }

                    if (v.getTag() instanceof IndiaReportNew) {

                        IndiaReportNew indicatorReport = (IndiaReportNew) v.getTag();
                        // Passes this row's indicator, type and source along with the activity's
                        // scope fields, so the next screen can work on the same state or district.
                        intent.putExtra("strIndicator", indicatorReport.getState());
                        intent.putExtra("type", indicatorReport.getType());
                        intent.putExtra("strTitle", strTitle);
                        intent.putExtra("strApproach", strKey);
                        intent.putExtra("strReport", indicatorReport.getReportName());
                        intent.putExtra("strSubReport", strSubReport);
                        intent.putExtra("strDistrictId", strDistrictId);
                        intent.putExtra("strStateId", strStateId);

                        // Logs the click, with the indicator name as the label, before navigating.
                        AnalyticsController.trackEvent(tracker, "List Item", indicatorReport.getState(), "List Item Click");
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        private View getBody(int row, int column, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table1, parent, false);
            }

            if (getReport(row).getType().equals("M")) {
                convertView.setBackgroundResource(R.color.white);
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTextColor(getResources().getColor(R.color.colorMaternal));
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTypeface(null, Typeface.BOLD);
            } else if (getReport(row).getType().equals("R")) {
                convertView.setBackgroundResource(R.color.white);
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTextColor(getResources().getColor(R.color.colorReproductive));
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTypeface(null, Typeface.BOLD);
            } else if (getReport(row).getType().equals("N")) {
                convertView.setBackgroundResource(R.color.white);
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTextColor(getResources().getColor(R.color.colorNewBorn));
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTypeface(null, Typeface.BOLD);
            } else if (getReport(row).getType().equals("C")) {
                convertView.setBackgroundResource(R.color.white);
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTextColor(getResources().getColor(R.color.colorChild));
                ((TextView) convertView.findViewById(android.R.id.text1))
                        .setTypeface(null, Typeface.BOLD);
            }

            // Column 0 shows the score and column 1 shows the source, matching headers 1 and 2.
            if ((column % 2 == 0)) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReport(row)
                        .getScore());
            } else {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReport(row)
                        .getReportName());
            }

            return convertView;
        }


        private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_family, parent,
                        false);
            }

            String string = "";
            // Only the fixed column shows the group name; the group row's other cells stay blank,
            // and getHeight gives that row zero height.
            if (column == -1) {
                string = getFamily(row).name;
            }

            ((TextView) convertView.findViewById(android.R.id.text1)).setText(string);

            return convertView;
        }

        @Override
        public int getWidth(int column) {
            // Column -1 maps to index 0. For example, column 1 at density 2.0 is round(140 * 2.0)
            // = 280 px.
            return Math.round(widths[column + 1] * density);
        }

        @Override
        public int getHeight(int row) {
            int height;
            // The header row is 50 dp and the group row is 0 dp, which hides the India row.
            if (row == -1) {
                height = 50;
            } else if (isFamily(row)) {
                height = 0;
            } else {
                // Height follows the indicator text length: up to 60 characters gives 60, 61 to 99
                // gives 100, and 100 or more gives length + 20, so 150 characters give 170. An
                // invalid name keeps 70. All values are dp and are scaled by density on return.
                int rowHeight = 70;
                String stateName = getReport(row).getState();
                if (Utility.isValidString(stateName)) {
                    int length = stateName.length();
                    if (length > 0 && length <= 60) {
                        rowHeight = 60;
                    } else if (length > 60 && length < 100) {
                        rowHeight = 100;
                    } else {
                        rowHeight = length + 20;
                    }
                }
                height = rowHeight;
            }
            return Math.round(height * density);
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public int getItemViewType(int row, int column) {
            final int itemViewType;
            // The group-row check comes before the column check, so a group row never uses the
            // first-column view, even in column -1.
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
         * Subtracts each group's size plus its group row until row is no longer positive; landing
         * exactly on 0 means a group row. With 10 reports, row 0 skips the loop and is a group
         * row, while row 5 becomes 5 - 11 = -6 and is not.
         */
        private boolean isFamily(int row) {
            int family = 0;
            while (row > 0) {
                row -= familys[family].size() + 1;
                family++;
            }
            return row == 0;
        }

        /**
         * The same walk as in getReport, but the loop runs while row >= 0, so row 0 also steps
         * into the first group. The result is the last group subtracted.
         */
        private SnapshotReport getFamily(int row) {
            int family = 0;
            while (row >= 0) {
                row -= familys[family].size() + 1;
                family++;
            }
            return familys[family - 1];
        }

        /**
         * After the walk, row is negative and counts back from the end of the group. With 10
         * reports, row 3 becomes 3 - 11 = -8, so the item is get(10 - 8) = get(2): row n maps to
         * item n - 1.
         */
        private IndiaReportNew getReport(int row) {
            int family = 0;
            while (row >= 0) {
                row -= familys[family].size() + 1;
                family++;
            }
            family--;
            return familys[family].get(familys[family].size() + row);
        }
    }

    /**
     * A named group of reports for the adapter; size and get delegate to the list, which the
     * adapter fills directly.
     */
    private class SnapshotReport {
        private final String name;
        private final List<IndiaReportNew> list;

        SnapshotReport(String name) {
            this.name = name;
            list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public IndiaReportNew get(int i) {
            return list.get(i);
        }
    }
}
