/*
 * Shows a table of indicator values for the national, state or district view chosen by the
 * launching intent, and lets the user export that table as an .xls sheet to share. onCreate reads
 * the extras, then prepareSnapshot loads Realm records into snapshotList. The nested adapter draws
 * that list in a TableFixHeaders grid with a fixed indicator column. createFile reads the same
 * list and headerList, so the screen and the sheet show the same rows in the same column order.
 * Export first checks storage permission, and onRequestPermissionsResult calls createFile once the
 * permission is granted; a successful write leads to a delayed share. Tapping an indicator opens a
 * detail screen chosen by a stored flow preference.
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
import android.text.Html;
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
 * shareFile, showToastMessage, setHeader, FILE and tracker are not declared here and come from the
 * superclass chain; isStoragePermissionGranted overrides a superclass method.
 */
public class ADSnapshotActivity extends ParentActivity {

    /**
     * The export click handler passes this code to requestPermissions, and
     * onRequestPermissionsResult matches on it, so both places must use this same value.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1000;
    /**
     * Read from the "strApproach" extra. prepareSnapshot uses it to pick a loading branch:
     * "strNational", "strState", "strDistrict", or any other value including null. It is also
     * forwarded to the detail screen when a row is tapped.
     */
    private String strKey;
    /**
     * The table and the exported sheet both read this list. prepareSnapshot refills it in place,
     * so the adapter and createFile see the same final sorted order.
     */
    private List<IndiaReportNew> snapshotList = new ArrayList<>();
    /**
     * Holds three labels in a fixed order. The adapter puts item 0 in the fixed column and the
     * others in the body columns, and createFile writes all three as the sheet's header row.
     */
    private List<String> headerList;
    /**
     * Comes from the "ReportSnapshot" extra and defaults to false when the extra is absent. It
     * switches the title text, the sheet name, the file name and the share texts.
     */
    private boolean isReportSnapshot;
    private String strTitle;
    private String strStateId;
    private String strSubReport;
    /**
     * Passed to the Realm queries in prepareSnapshot and forwarded to the detail screen on row
     * tap.
     */
    private String strDistrictId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_snapshot_table_report);

        setHeader();

        // If there is no intent, every field stays null and prepareSnapshot runs with a null key,
        // which sends it to the final else branch.
        Intent intent = getIntent();
        if (intent != null) {
            strKey = intent.getStringExtra("strApproach");
            strTitle = intent.getStringExtra("strTitle");
            strStateId = intent.getStringExtra("strStateId");
            strSubReport = intent.getStringExtra("strSubReport");
            strDistrictId = intent.getStringExtra("strDistrictId");
            isReportSnapshot = intent.getBooleanExtra("ReportSnapshot", false);
            // The title is parsed with Html.fromHtml, so any markup in the extras is rendered. For
            // example, strTitle "A" gives "A - " plus the AD snapshot string; with
            // isReportSnapshot and strSubReport "B" it gives "A - B " plus the snapshot string.
            String title = strTitle+" - "+getString(R.string.adSnapshot);
            if (isReportSnapshot) {
                title = strTitle+" - "+strSubReport + " " + getString(R.string.snapshot);
            }
            ((TextView)findViewById(R.id.tvTitle)).setText(Html.fromHtml(title));
        }
        // The headers must exist before showTableList or createFile reads them. The snapshot loads
        // next, so the row count is known before the code picks which views to show.
        prepareHeaderList();
        prepareSnapshot();

        // When there are rows, the table and the export button are shown; otherwise the error text
        // replaces both of them.
        if (snapshotList != null && snapshotList.size()>0) {
            showTableList();
            findViewById(R.id.tvError).setVisibility(View.GONE);
            findViewById(R.id.fab).setVisibility(View.VISIBLE);
            findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animateView(view);
                    // If permission is already held, the sheet is written at once. Otherwise the
                    // app asks for permission, and onRequestPermissionsResult calls createFile if
                    // it is granted.
                    if (isStoragePermissionGranted(ADSnapshotActivity.this)) {
                        createFile();
                    } else {
                        ActivityCompat.requestPermissions(ADSnapshotActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                    }
                }
            });

        } else {
            findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            findViewById(R.id.fab).setVisibility(View.GONE);
            findViewById(R.id.table).setVisibility(View.GONE);
        }

        // This runs after the branch above, so on devices below API 21 the export button is hidden
        // even when there are rows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.fab).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate, so for an empty list it overrides the error visibility set
        // there. While the "syncDone" preference is false, the error is hidden and a sync toast is
        // shown. prepareSnapshot is not run again here, so the list stays empty until the activity
        // is created again.
        if (snapshotList != null && snapshotList.size()==0) {
            if (!SharedPreference.getBoolValue(this, "syncDone")) {
                findViewById(R.id.tvError).setVisibility(View.GONE);
                Toast.makeText(this,getResources().getString(R.string.indictor_sync_progress),Toast.LENGTH_SHORT).show();
            }else {
                findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The order of these adds sets the column order for both the on-screen table and the sheet.
     */
    private void prepareHeaderList() {
        headerList = new ArrayList<>();
        headerList.add(getString(R.string.indicators));
        headerList.add(getString(R.string.value));
        headerList.add(getString(R.string.source));
    }

    /**
     * The list is cleared rather than replaced, so the field keeps pointing at the same list
     * object.
     */
    private void prepareSnapshot() {
        if (snapshotList != null) {
            snapshotList.clear();
        }else {
            snapshotList = new ArrayList<>();
        }

        // Keyed by the record's getI value. A LinkedHashMap keeps the first insertion position,
        // and a repeated key replaces the stored row without moving it, so each key appears once.
        // The national branch skips this map, so duplicates there are kept.
        LinkedHashMap<String, IndiaReportNew> stateIndicators = new LinkedHashMap<>();

        // This query runs for every key, but its result is read only in the national and state
        // branches.
        RealmResults<RealmIndicators> realmIndicators = RealmController.getRMNCHLatestSnapShot(strKey, strStateId, strDistrictId);
        if ("strNational".equals(strKey)) {
            // National rows take their score from getiS, get no display order, and go straight
            // into snapshotList instead of into the map.
            for (int i = 0; i < realmIndicators.size(); i++) {
                // In every branch, records whose getI fails Utility.isValidString are skipped.
                if (Utility.isValidString(realmIndicators.get(i).getI())) {
                    IndiaReportNew indiaReport = new IndiaReportNew();
                    indiaReport.setName(realmIndicators.get(i).getI());
                    indiaReport.setType(realmIndicators.get(i).gettType());
                    indiaReport.setScore(realmIndicators.get(i).getiS());
                    indiaReport.setsR(realmIndicators.get(i).getsR());
                    // The source text is the report name followed by the year in parentheses. For
                    // example, sR "S" and Fy "F" give "S (F)".
                    indiaReport.setReportName(realmIndicators.get(i).getsR() + " (" + realmIndicators.get(i).getFy() + ")");
                    snapshotList.add(indiaReport);
                }
            }
        }else if ("strState".equals(strKey)) {
            // The full indicator set comes from a query called with a null argument. Both result
            // sets must be non-null; if either is null the map stays empty and no state rows are
            // shown.
            RealmResults<RealmIndicators> realmAllIndicators = RealmController.getAllRMNCHReportLatestSnapShot(null);
            if (realmAllIndicators != null && realmIndicators!=null) {
                for (int i = 0; i < realmIndicators.size(); i++) {
                    if (Utility.isValidString(realmIndicators.get(i).getI())) {
                        IndiaReportNew indiaReport = new IndiaReportNew();
                        indiaReport.setName(realmIndicators.get(i).getI());
                        indiaReport.setType(realmIndicators.get(i).gettType());
                        indiaReport.setDisplayOrder(realmIndicators.get(i).getrTypeOrder());

                        // A state score that fails isValidString is shown as "NA" rather than
                        // blank.
                        if (Utility.isValidString(realmIndicators.get(i).getsS())) {
                            indiaReport.setScore(realmIndicators.get(i).getsS());
                        }else {
                            indiaReport.setScore("NA");
                        }

                        indiaReport.setsR(realmIndicators.get(i).getsR());
                        indiaReport.setReportName(realmIndicators.get(i).getsR() + " (" + realmIndicators.get(i).getFy() + ")");
                        stateIndicators.put(realmIndicators.get(i).getI(), indiaReport);

                    }
                }

                // Add indicators the state has no value for, shown as "NA"
                for (int i = 0; i < realmAllIndicators.size(); i++) {
                    if (Utility.isValidString(realmAllIndicators.get(i).getI())) {
                        // Only keys missing after the first pass are added, so a real state value
                        // always wins over a filler row. Filler rows get the source "-" and take
                        // their display order from the full set. For example, if the state has A
                        // and C and the full set is A, B, C, the map holds A, C, B before sorting.
                        if (!stateIndicators.containsKey(realmAllIndicators.get(i).getI())) {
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

            }
        }else if ("strDistrict".equals(strKey)) {
            // District rows come only from the snapshot query filtered by strDistrictId. The score
            // is getdS, or "NA" when that fails isValidString, and no filler rows are added.
            RealmResults<RealmIndicators> realmAllIndicators = RealmController.getAllADSnapshot(null, strDistrictId);
            if (realmAllIndicators != null) {
                for (int i = 0; i < realmAllIndicators.size(); i++) {
                    if (Utility.isValidString(realmAllIndicators.get(i).getI())) {

                        IndiaReportNew indiaReport = new IndiaReportNew();
                        indiaReport.setName(realmAllIndicators.get(i).getI());
                        indiaReport.setType(realmAllIndicators.get(i).gettType());
                        indiaReport.setDisplayOrder(realmAllIndicators.get(i).getrTypeOrder());
                        if (Utility.isValidString(realmAllIndicators.get(i).getdS())) {
                            indiaReport.setScore(realmAllIndicators.get(i).getdS());
                        }else {
                            indiaReport.setScore("NA");
                        }

                        indiaReport.setsR(realmAllIndicators.get(i).getsR());
                        indiaReport.setReportName(realmAllIndicators.get(i).getsR() + " (" + realmAllIndicators.get(i).getFy() + ")");
                        stateIndicators.put(realmAllIndicators.get(i).getI(), indiaReport);

                    }
                }
            }
        }else {
            // Any other key, including null, loads in the same way as the district branch.
            RealmResults<RealmIndicators> realmAllIndicators = RealmController.getAllADSnapshot(null, strDistrictId);
            if (realmAllIndicators != null) {
                for (int i = 0; i < realmAllIndicators.size(); i++) {
                    if (Utility.isValidString(realmAllIndicators.get(i).getI())) {

                        IndiaReportNew indiaReport = new IndiaReportNew();
                        indiaReport.setName(realmAllIndicators.get(i).getI());
                        indiaReport.setType(realmAllIndicators.get(i).gettType());
                        indiaReport.setDisplayOrder(realmAllIndicators.get(i).getrTypeOrder());
                        if (Utility.isValidString(realmAllIndicators.get(i).getdS())) {
                            indiaReport.setScore(realmAllIndicators.get(i).getdS());
                        }else {
                            indiaReport.setScore("NA");
                        }

                        indiaReport.setsR(realmAllIndicators.get(i).getsR());
                        indiaReport.setReportName(realmAllIndicators.get(i).getsR() + " (" + realmAllIndicators.get(i).getFy() + ")");
                        stateIndicators.put(realmAllIndicators.get(i).getI(), indiaReport);

                    }
                }
            }
        }

        // Both paths append the map's values after any rows already in the list (only the national
        // branch adds rows directly) and then sort the whole list with DisplayOrderComparator.
        // Collections.sort is stable, so rows the comparator treats as equal keep their insertion
        // order.
        if ("strState".equals(strKey) || "strDistrict".equals(strKey)) {
            if (stateIndicators.size() > 0) {
                for (Map.Entry<String, IndiaReportNew> entry : stateIndicators.entrySet()) {
                    snapshotList.add(entry.getValue());
                }
            }

            Collections.sort(snapshotList, new DisplayOrderComparator());
        }else {

            if (stateIndicators.size() > 0) {
                for (Map.Entry<String, IndiaReportNew> entry : stateIndicators.entrySet()) {
                    snapshotList.add(entry.getValue());
                }
            }

            Collections.sort(snapshotList, new DisplayOrderComparator());

        }


    }

    /**
     * The adapter copies the row references into its group when it is built. Later changes to
     * snapshotList are not shown until a new adapter is set.
     */
    private void showTableList() {
        TableFixHeaders tableFixHeaders = findViewById(R.id.table);
        if (tableFixHeaders != null) {
            tableFixHeaders.setVisibility(View.VISIBLE);
            BaseTableAdapter baseTableAdapter = new SnapshotListAdapter(this, snapshotList, headerList);
            tableFixHeaders.setAdapter(baseTableAdapter);
        }
    }

    /**
     * The spinner stays up for a fixed 2000 ms before sharing starts. The file names passed here
     * must match the ones createFile wrote. The dialog can be cancelled, but cancelling it does
     * not stop the delayed share.
     */
    private void showProgressBar(final Boolean isFileCreated) {
        final ProgressDialog progDailog = new ProgressDialog(this);
        progDailog.setIndeterminate(false);
        progDailog.setMessage(getString(R.string.file_downloading));
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();

        Handler progressBarbHandler = new Handler();
        progressBarbHandler.postDelayed(new Runnable() {
            public void run() {

                // isFileCreated is a Boolean that is unboxed here; createFile calls this method
                // only when its write succeeded, so the value is true.
                if (isFileCreated) {
                    if (isReportSnapshot) {
                        shareFile(FILE, strSubReport + "Snapshot_Report.xls", strSubReport + " " + getString(R.string.snapshot), getString(R.string.snapshot_text));
                    }else {
                        shareFile(FILE, "RMNCHA_Snapshot_Report.xls", getString(R.string.rmncha_snapshot), getString(R.string.latest_rmncha_snapshot_text));
                    }

                }

                progDailog.dismiss();
            }
        }, 2000);
    }

    @Override
    public boolean isStoragePermissionGranted(Activity context) {
        // The check uses this activity's own checkSelfPermission, not the context argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //resume tasks needing this permission
                    createFile();
                }else {
                    // On denial only a toast is shown; the user has to tap export again to be
                    // asked again.
                    showToastMessage(getString(R.string.please_allow_the_permission_to_share_file));
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Writes the snapshot to an .xls file and shares it. It returns true only when the write
     * succeeded. Any exception is printed and shows the error toast, and false is returned.
     */
    private boolean createFile() {
        boolean success = false;
        try {
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet;
            if (isReportSnapshot) {
                sheet = workbook.createSheet(strSubReport);
            }else {
                sheet = workbook.createSheet("RMNCHA_Snapshot_Report");
            }

            // Sheet layout: the title goes in row 0, column 1; row 1 stays blank; the header row
            // is row 2; data starts at row 3. With n rows the data ends at row 2+n, so 5 rows fill
            // rows 3 to 7.
            int idxr = 0;
            Row row;

            Cell cell = sheet.createRow(idxr).createCell(1);
            cell.setCellValue(strTitle);
            cell.setCellStyle(Utility.getHeaderCellStyle(workbook));

            idxr = 2;
            row = sheet.createRow(idxr);
            int idxc;
            for (int i = 0; i < headerList.size(); i++) {
                idxc = i;
                cell = row.createCell(idxc);
                cell.setCellValue(headerList.get(i));
                cell.setCellStyle(Utility.getColumnHeaderCellStyle(workbook));
                // In POI, column width is measured in 1/256 of a character, so 7500 gives each of
                // the three columns about 29 characters.
                sheet.setColumnWidth(i, (15 * 500));

            }

            idxr = idxr + 1;
            for (int j = 0; j < snapshotList.size(); j++) {
                idxc = 0;
                row = sheet.createRow(idxr);

                IndiaReportNew indiaReport = snapshotList.get(j);

                // Cell order must follow headerList: indicator, then value (score), then source
                // (report name), as on screen.
                cell = row.createCell(idxc);
                cell.setCellValue(indiaReport.getState());
                cell.setCellStyle(Utility.getContentCellStyle(workbook));

                idxc = idxc + 1;
                cell = row.createCell(idxc);
                cell.setCellValue(indiaReport.getScore());
                cell.setCellStyle(Utility.getContentCellStyle(workbook));

                idxc = idxc + 1;
                cell = row.createCell(idxc);
                cell.setCellValue(indiaReport.getReportName());
                cell.setCellStyle(Utility.getContentCellStyle(workbook));

                idxr = idxr + 1;
            }

            // These names must match the ones in showProgressBar's shareFile calls, which share
            // the file by name.
            if (isReportSnapshot) {
                success = Utility.writeExcelFile(workbook, strSubReport + "Snapshot_Report.xls");
            }else {
                success = Utility.writeExcelFile(workbook, "RMNCHA_Snapshot_Report.xls");
            }

            // The spinner and share run only after a successful write. Exceptions thrown by the
            // workbook or the writer are caught below and show the same error toast.
            if (!success) {
                showToastMessage(getString(R.string.error_file_downloading));
            }else {
                showProgressBar(success);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToastMessage(getString(R.string.error_file_downloading));
        }
        return success;
    }

    /**
     * Adapter for TableFixHeaders. Row -1 is the header row and column -1 is the fixed first
     * column. Rows are grouped into families, and each family starts with its own family row. Here
     * a single family holds every item, so row 0 is its family row and row r>0 shows item r-1.
     */
    private class SnapshotListAdapter extends BaseTableAdapter {
        Activity activity;
        private final float density;
        /**
         * Indexed by column+1, so column -1 is 200, column 0 is 120 and column 1 is 140, each
         * scaled by screen density. At density 2.0 that gives 400, 240 and 280 pixels. The array
         * must have at least getColumnCount()+1 entries.
         */
        private final int[] widths = {200,  120,  140};
        private List<String> headers = new ArrayList<String>();
        /**
         * A one-element array; getRowCount, isFamily, getFamily and getReport all walk it.
         */
        private final SnapshotReport[] familys = {
                new SnapshotReport("India"),
        };

        private SnapshotListAdapter(Activity activity, List<IndiaReportNew> list, List<String> headerList) {
            this.activity = activity;
            density = activity.getResources().getDisplayMetrics().density;

            for (int i=0; i < list.size(); i++) {
                familys[0].list.add(list.get(i));
            }

            // headers points to the activity's own list, not to a copy.
            headers = headerList;


        }

        @Override
        public int getRowCount() {
            // A family row is counted only when its family has items. For example, 10 items give
            // 11 rows, and an empty list gives 0 rows.
            int count = 0;
            int familyCount = 0;
            for (SnapshotReport family : familys) {
                count += family.list.size();
                if (family.list.size() > 0) {
                    familyCount++;
                }
            }
            return familyCount + count;
        }

        @Override
        public int getColumnCount() {
            // One is subtracted because the first header sits in the fixed column. With 3 headers
            // there are two body columns, 0 and 1.
            return headers != null && headers.size() > 0 ? headers.size() - 1 : 0;
        }

        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            // The values 0 to 4 here must match getItemViewType and getViewTypeCount; any other
            // value throws.
            final int itemViewType = getItemViewType(row, column);
            View view = null;
            switch (itemViewType) {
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

        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            }

            if (headers != null && headers.size() > 0) {
                ((TextView)convertView.findViewById(android.R.id.text1)).setText(headers.get(0));
            }

            return convertView;
        }

        /**
         * Body column c shows header c+1, because header 0 belongs to the fixed column.
         */
        private View getHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            }

            if (headers != null && headers.size() > column+1) {
                ((TextView)convertView.findViewById(android.R.id.text1)).setText(headers.get(column+1));
            }

            return convertView;
        }

        /**
         * Type codes M, R, N and C each set bold text in their own colour on a white background. A
         * null type, or the literal text "null", gives bold black text.
         */
        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }
            if (Utility.isValidString(getReport(row).getType())) {
                if (getReport(row).getType().equals("M")) {
                    convertView.setBackgroundResource(R.color.white);

                    ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.colorMaternal));
                    ((TextView) convertView.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
                } else if (getReport(row).getType().equals("R")) {
                    convertView.setBackgroundResource(R.color.white);

                    ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.colorReproductive));
                    ((TextView) convertView.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
                } else if (getReport(row).getType().equals("N")) {
                    convertView.setBackgroundResource(R.color.white);

                    ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.colorNewBorn));
                    ((TextView) convertView.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
                } else if (getReport(row).getType().equals("C")) {
                    convertView.setBackgroundResource(R.color.white);

                    ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.colorChild));
                    ((TextView) convertView.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
                }
            }

            if (getReport(row).getType() == null || getReport(row).getType().equalsIgnoreCase("null")) {
                convertView.setBackgroundResource(R.color.white);
                ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) convertView.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
            }

            ((TextView)convertView.findViewById(android.R.id.text1)).setText(getReport(row).getState());
            // The click listener reads the report back from this tag, so it always uses the row
            // this recycled view was last bound to.
            convertView.findViewById(android.R.id.text1).setTag(getReport(row));

            convertView.findViewById(android.R.id.text1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.animateView(v);


                    Intent intent;
                    // The target screen depends on the "strFlow" preference: "strTechTherm" opens
                    // TechThemDashboardActivity, and any other value, including "strDataSource",
                    // opens the comparative graph screen.
                    String strFlow = SharedPreference.getValue(activity, "strFlow");

                    if ("strDataSource".equals(strFlow)) {
                        intent = new Intent(activity, SnapshotComparativeReportGraphActivity.class);
                    }else if ("strTechTherm".equals(strFlow)) {
                        intent = new Intent(activity, TechThemDashboardActivity.class);
                    }
                    else {
                        intent = new Intent(activity, SnapshotComparativeReportGraphActivity.class);
                    }




                    // The extras carry the tapped row's values plus the activity's title, key and
                    // area ids, so the next screen can load the same scope.
                    if (v.getTag() instanceof IndiaReportNew) {
                        IndiaReportNew indicatorReport = (IndiaReportNew) v.getTag();
                        intent.putExtra("strIndicator",indicatorReport.getState());
                        intent.putExtra("type", indicatorReport.getType());
                        intent.putExtra("strTitle",strTitle);
                        intent.putExtra("strApproach",strKey);
                        intent.putExtra("strReport",indicatorReport.getReportName());
                        intent.putExtra("strSubReport",indicatorReport.getsR());
                        intent.putExtra("strDistrictId",strDistrictId);
                        intent.putExtra("strStateId",strStateId);

                        // The analytics event is sent before the next screen starts.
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

            if (Utility.isValidString(getReport(row).getType())) {
                if (getReport(row).getType().equals("M")) {
                    convertView.setBackgroundResource(R.color.white);

                    ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.colorMaternal));
                    ((TextView) convertView.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
                } else if (getReport(row).getType().equals("R")) {
                    convertView.setBackgroundResource(R.color.white);

                    ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.colorReproductive));
                    ((TextView) convertView.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
                } else if (getReport(row).getType().equals("N")) {
                    convertView.setBackgroundResource(R.color.white);

                    ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.colorNewBorn));
                    ((TextView) convertView.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
                } else if (getReport(row).getType().equals("C")) {
                    convertView.setBackgroundResource(R.color.white);

                    ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.colorChild));
                    ((TextView) convertView.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
                }
            }

            // With two body columns, column 0 shows the score and column 1 shows the source.
            // Because the test uses parity, added columns would alternate between score and
            // source.
            if (column % 2 == 0) {
                ((TextView)convertView.findViewById(android.R.id.text1)).setText(getReport(row).getScore());
            }else {
                ((TextView)convertView.findViewById(android.R.id.text1)).setText(getReport(row).getReportName());
            }

            return convertView;
        }

        private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            }
            final String string;
            // Only the fixed-column cell of a family row shows the family name; the other cells
            // are empty. getHeight gives family rows zero height, so the row is not visible.
            if (column == -1) {
                string = getFamily(row).name;
            } else {
                string = "";
            }
            ((TextView)convertView.findViewById(android.R.id.text1)).setText(string);
            return convertView;
        }

        @Override
        public int getWidth(int column) {
            return Math.round(widths[column+1] * density);
        }

        @Override
        public int getHeight(int row) {
            int height ;
            // Heights before density scaling: the header row is 50 and a family row is 0. Item
            // rows depend on name length: 1 to 60 gives 60, 61 to 99 gives 100, and 100 or more
            // gives length + 20 (a 120-character name gives 140). A name that fails isValidString
            // gives 70.
            if (row == -1) {
                height = 50;
            } else if (isFamily(row)) {
                height = 0 ;
            } else {
                String stateName = getReport(row).getState();
                int rowHeight = 70;
                if (Utility.isValidString(stateName)) {
                    int length = stateName.length();
                    if (length > 0 && length <= 60) {
                        rowHeight = 60;
                    } else if (length > 60 && length < 100) {
                        rowHeight = 100;
                    } else {
                        rowHeight = (length + 20);
                    }
                }
                height = rowHeight;
            }
            return Math.round(height * density);
        }

        @Override
        public int getItemViewType(int row, int column) {
            // 0 is the corner cell, 1 is a header cell, 4 is a family row, 2 is the fixed
            // indicator cell and 3 is a body cell.
            if (row == -1 && column == -1) {
                return 0;
            }
            else if (row == -1) {
                return 1;
            }
            else if (isFamily(row)) {
                return 4;
            }
            else if (column == -1) {
                return 2;
            }
            else {
                return 3;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * The loop subtracts each family's size plus one for its family row while row is above 0;
         * ending exactly on 0 means the row is a family row. With 10 items, row 0 gives true, and
         * row 4 gives 4-11 = -7, which is false.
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
         * This uses the same walk as isFamily but continues while row is 0 or more, then steps
         * back to the family the row fell in.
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
         * After the walk, row is negative, and size plus row gives the item index. With 10 items,
         * row 3 goes to 3-11 = -8, giving index 10-8 = 2, so row r maps to item r-1. Family rows
         * never reach this method because they are sent to getFamilyView first.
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
     * A named group of rows; size and get read straight from its list.
     */
    private class SnapshotReport {
        private final String name;
        private final List<IndiaReportNew> list;

        SnapshotReport(String name) {
            this.name = name;
            list = new ArrayList<IndiaReportNew>();
        }

        public int size() {
            return list.size();
        }

        public IndiaReportNew get(int i) {
            return list.get(i);
        }
    }
}
