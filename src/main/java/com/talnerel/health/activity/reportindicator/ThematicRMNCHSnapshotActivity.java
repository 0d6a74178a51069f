/*
 * Builds a three-column snapshot table (indicator, value, source) for one report type and region
 * from locally stored indicators, and can export the same rows to an .xls file for sharing.
 * onCreate reads the intent extras, builds the headers and rows, then shows either the table with
 * an export button or an error text. The adapter and the export both read the shared snapshotList
 * and headerList, so both must be filled before showTableList runs. Export first checks the
 * storage permission and, once it is allowed, writes the workbook and shares it after a short
 * delay.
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
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.modal.IndiaReportNew;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class ThematicRMNCHSnapshotActivity extends ParentActivity {

    /**
     * Rows shown in the table and written to the sheet. prepareSnapshot refills this list in
     * place, so the adapter and the export always read the same list.
     */
    private List<IndiaReportNew> snapshotList = new ArrayList<>();
    /**
     * Three labels: the first heads the fixed left column and the other two head the scrolling
     * columns. Export writes all three as its header row.
     */
    private List<String> headerList;
    private String strTitle, strKey, strDistrictId, strStateId, strType;
    private boolean adStatus;
    private RecyclerView recyclerView;
    /**
     * Request code matched in onRequestPermissionsResult so the export can resume after the user
     * answers.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1000;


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
            strDistrictId = intent.getStringExtra("strDistrictId");
            strType = intent.getStringExtra("type");
            adStatus = intent.getBooleanExtra("ADStatus", false);
            // For example, title "Health" and type "HMIS" give "Health - HMIS " followed by the
            // snapshot label.
            String title = strTitle + " - " + strType + " " + getString(R.string.snapshot);
            ((TextView) findViewById(R.id.tvTitle)).setText(title);
            // With the AD flag, the title is rebuilt as HTML so that "(AD)" appears in blue right
            // after the title text.
            if (adStatus) {
                title = strTitle + "<font color='#3790d4'>" + "(AD)" + "</font>" + " - " + strType + " " + getString(R.string.snapshot);
                ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(title));
            }
        }
        // Headers must exist before showTableList creates the adapter, which keeps a reference to
        // this list.
        prepareHeaderList();
        prepareSnapshot();

        // Export is offered only when at least one row was built; otherwise the error text
        // replaces the table.
        if (snapshotList != null && snapshotList.size() > 0) {
            showTableList();
            findViewById(R.id.tvError).setVisibility(View.GONE);
            findViewById(R.id.fab).setVisibility(View.VISIBLE);
            findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.animateView(v);
                    // If writing is already allowed, export runs at once; otherwise it waits for
                    // the permission result callback.
                    if (isStoragePermissionGranted(ThematicRMNCHSnapshotActivity.this)) {
                        createExcelFileReport();
                    } else {
                        ActivityCompat.requestPermissions(ThematicRMNCHSnapshotActivity.this,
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
        // Below Android 5.0 the export button is hidden even when rows exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {// Lower 5.0
            findViewById(R.id.fab).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are not reloaded here, so an empty list stays empty until the screen is created
        // again. This only chooses between a sync-in-progress toast, while "syncDone" is false,
        // and the error text.
        if (snapshotList != null && snapshotList.size() == 0) {
            if (!SharedPreference.getBoolValue(ThematicRMNCHSnapshotActivity.this, "syncDone")) {
                findViewById(R.id.tvError).setVisibility(View.GONE);
                Toast.makeText(ThematicRMNCHSnapshotActivity.this, getResources().getString(R.string.indictor_sync_progress), Toast.LENGTH_SHORT).show();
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
     * Fills snapshotList from the stored indicators for the current type, approach and region ids,
     * skipping entries whose getI() is not a valid string. The score comes from the field that
     * matches the approach: national, state or district. Any other approach leaves the score
     * unset. The source text is getsR() followed by getFy() in brackets.
     */
    private void prepareSnapshot() {
        if (snapshotList != null) {
            snapshotList.clear();
        } else {
            snapshotList = new ArrayList<>();
        }
        List<RealmIndicators> realmIndicators = RealmController.getThematicLatestIndicatorList(strType, strKey, strStateId, strDistrictId);
        if (realmIndicators != null && realmIndicators.size() > 0) {
            for (int i = 0; i < realmIndicators.size(); i++) {
                if (Utility.isValidString(realmIndicators.get(i).getI())) {
                    IndiaReportNew indiaReport = new IndiaReportNew();
                    indiaReport.setName(realmIndicators.get(i).getI());
                    if ("strNational".equals(strKey)) {
                        indiaReport.setScore(realmIndicators.get(i).getiS());
                    } else if ("strState".equals(strKey)) {
                        indiaReport.setScore(realmIndicators.get(i).getsS());
                    } else if ("strDistrict".equals(strKey)) {
                        indiaReport.setScore(realmIndicators.get(i).getdS());
                    }
                    indiaReport.setType(realmIndicators.get(i).gettType());
                    indiaReport.setReportName(realmIndicators.get(i).getsR() + " (" + realmIndicators.get(i).getFy() + ")");
                    snapshotList.add(indiaReport);
                }
            }
        }
    }


    private void showTableList() {
        final TableFixHeaders tableFixHeaders = findViewById(R.id.table);
        tableFixHeaders.setVisibility(View.VISIBLE);
        BaseTableAdapter baseTableAdapter = new SnapshotListAdapter(ThematicRMNCHSnapshotActivity.this, snapshotList, headerList);
        tableFixHeaders.setAdapter(baseTableAdapter);

    }

    /**
     * Shows a cancelable spinner, then after 2000 ms shares the written file (only when
     * isFileCreated is true) and closes the dialog. The delayed task still runs if the user has
     * already cancelled the dialog.
     */
    private void showProgressBar(final Boolean isFileCreated) {
        final ProgressDialog progDailog = new ProgressDialog(ThematicRMNCHSnapshotActivity.this);
        progDailog.setIndeterminate(false);
        progDailog.setMessage(getString(R.string.file_downloading));
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();
        final Handler progressBarbHandler = new Handler();
        progressBarbHandler.postDelayed(new Runnable() {
            public void run() {
                if (isFileCreated) {
                    shareFile(FILE, "Thematic_Snapshot_Report.xls", strType + " " + getString(R.string.snapshot), getString(R.string.snapshot_text));
                }
                progDailog.dismiss();
            }
        }, 2000); // Milliseconds
    }


    /**
     * Table adapter that groups all rows under one section named "India". The table asks for cells
     * by row and column, where -1 means the header row or the fixed left column. Row 0 is the
     * section row, so table row r maps to list item r - 1.
     */
    private class SnapshotListAdapter extends BaseTableAdapter {

        Activity activity;
        private final float density;
        private final SnapshotReport[] familys;
        /**
         * Widths in dp for the left, value and source columns, looked up as widths[column + 1] and
         * scaled by screen density.
         */
        private final int[] widths = new int[]{200, 120, 140};
        private List<String> headers = new ArrayList<>();

        public SnapshotListAdapter(Activity activity, List<IndiaReportNew> list, List<String> headerList) {
            this.activity = activity;
            this.density = activity.getResources().getDisplayMetrics().density;
            this.familys = new SnapshotReport[]{new SnapshotReport("India")};
            for (int i = 0; i < list.size(); i++) {
                this.familys[0].list.add(list.get(i));
            }
            headers = headerList;
        }


        @Override
        public int getRowCount() {
            // Counts item rows plus one row for each non-empty section. With one section of 5
            // items this returns 6; an empty list returns 0.
            int rows = 0;
            int familyCount = 0;
            for (SnapshotReport fam : familys) {
                rows += fam.size();
                if (fam.size() > 0)
                    familyCount++;
            }
            return rows + familyCount;
        }

        @Override
        public int getColumnCount() {
            // The first header labels the fixed column, so only the remaining labels count as
            // columns: 3 headers give 2 columns, numbered 0 and 1.
            if (headers != null && headers.size() > 0)
                return headers.size() - 1;
            return 0;
        }

        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            // getItemViewType returns only the values 0 to 4, and each has a case here, so the
            // default branch is not reached.
            final int itemViewType = getItemViewType(row, column);
            switch (itemViewType) {
                case 0:
                    convertView = getFirstHeader(row, column, convertView, parent);
                    break;
                case 1:
                    convertView = getHeader(row, column, convertView, parent);
                    break;
                case 4:
                    convertView = getFamilyView(row, column, convertView, parent);
                    break;
                case 2:
                    convertView = getFirstBody(row, column, convertView, parent);
                    break;
                case 3:
                    convertView = getBody(row, column, convertView, parent);
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }
            return convertView;
        }

        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            }
            if (headers != null && headers.size() > 0)
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(0));
            return convertView;
        }

        private View getHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            }
            // Column c shows headers[c + 1], so column 0 gets the value header and column 1 gets
            // the source header.
            if (headers != null && headers.size() > column + 1)
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(column + 1));

            return convertView;
        }

        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }
            // Alternates the two backgrounds by row parity. Row 0 is the hidden section row, so
            // the first visible item row (row 1) gets the second colour.
            convertView.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);

            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReport(row).getState());
            // The row's item is stored as the tag so the click handler reads the item currently
            // bound to this view, even after the view is recycled for another row.
            convertView.findViewById(android.R.id.text1).setTag(getReport(row));
            convertView.findViewById(android.R.id.text1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.animateView(v);
                    // Opens the comparison graph for the tapped indicator, passing its type and
                    // source text together with this screen's title, approach and region ids.
                    Intent intent = new Intent(activity, SnapshotComparativeReportGraphActivity.class);
                    if (v.getTag() instanceof IndiaReportNew) {
                        IndiaReportNew indicatorReport = ((IndiaReportNew) v.getTag());
                        intent.putExtra("strIndicator", indicatorReport.getState());
                        intent.putExtra("type", indicatorReport.getType());
                        intent.putExtra("strTitle", strTitle);
                        intent.putExtra("strApproach", strKey);
                        intent.putExtra("strSubReport", indicatorReport.getReportName());
                        intent.putExtra("strReport", indicatorReport.getReportName());
                        intent.putExtra("strDistrictId", strDistrictId);
                        intent.putExtra("strStateId", strStateId);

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
            convertView.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);


            // With two scrolling columns, column 0 (even) shows the score and column 1 shows the
            // source text.
            if (column % 2 == 0)
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReport(row).getScore());
            else
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReport(row).getReportName());

            return convertView;

        }

        /**
         * Section cell: only the fixed left column shows the section name, and other columns stay
         * blank. getHeight gives this row 0 height, so it is not visible.
         */
        private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            }
            String text;
            if (column == -1) {
                text = getFamily(row).name;
            } else {
                text = "";
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
            return convertView;
        }

        @Override
        public int getWidth(int column) {
            return Math.round(widths[column + 1] * density);
        }

        @Override
        public int getHeight(int row) {
            // The header row is 50 dp and the section row 0. Item rows grow with the length of
            // their getState() text: 1 to 60 characters give 60, 61 to 99 give 100, and 100 or
            // more give length + 20 (150 gives 170). Text that is not a valid string gives 70. The
            // result is scaled by density.
            int height;
            if (row == -1) {
                height = 50;
            } else if (isFamily(row)) {
                height = 0;//item category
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
                        rowHeight = length + 20;
                    }
                }
                height = rowHeight;
            }
            return Math.round(height * density);
        }

        @Override
        public int getItemViewType(int row, int column) {
            if (row == -1 && column == -1) {
                return 0;//first header
            } else if (row == -1) {
                return 1;//header
            } else if (isFamily(row)) {
                return 4;//item category
            } else if (column == -1) {
                return 2;//first body
            } else {
                return 3;//body
            }
        }


        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * Walks the sections, subtracting each section's size plus its own section row. The row is
         * a section row only when the remainder lands exactly on 0. With one section of n items,
         * only row 0 qualifies within the n + 1 rows.
         */
        private boolean isFamily(int row) {
            int modulos = row;
            int index = 0;
            while (modulos > 0) {
                modulos -= familys[index].size() + 1;
                index++;
            }
            return modulos == 0;
        }

        /**
         * Keeps subtracting while the remainder is non-negative, so the last section subtracted is
         * the one whose span contains the row.
         */
        private SnapshotReport getFamily(int row) {
            int modulos = row;
            int index = 0;
            while (modulos >= 0) {
                modulos -= familys[index].size() + 1;
                index++;
            }
            return familys[index - 1];
        }

        /**
         * After the loop the remainder is negative and counts back from the end of the owning
         * section. With 3 items and row 2: 2 - 4 = -2, then index 3 + (-2) = 1, so row 2 shows
         * item 1.
         */
        private IndiaReportNew getReport(int row) {
            int modulos = row;
            int index = 0;
            while (modulos >= 0) {
                modulos -= familys[index].size() + 1;
                index++;
            }
            index--;
            return familys[index].get(familys[index].size() + modulos);
        }

    }

    private class SnapshotReport {

        private final String name;
        private final List<IndiaReportNew> list;

        SnapshotReport(String name) {
            this.name = name;
            this.list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public IndiaReportNew get(int i) {
            return list.get(i);
        }
    }


    /**
     * Writes the title at row 0, column 1, leaves row 1 empty, puts the headers on row 2, and adds
     * one row per snapshot item from row 3, with columns in header order. If writing fails a toast
     * is shown; on success the file is shared after a delay. An exception is only printed, so
     * false is returned and no message appears.
     */
    private boolean createExcelFileReport() {
        Boolean success = false;
        HSSFWorkbook workBook;
        try {
            workBook = new HSSFWorkbook();
            HSSFSheet sheet = workBook.createSheet("Thematic_Snapshot_Sheet");
            Row row;
            Cell cell;
            int idxr, idyc = 0;
            idxr = 0;
            row = sheet.createRow(idxr);
            cell = row.createCell(1);
            cell.setCellValue(strTitle + " - " + strType + " " + getString(R.string.snapshot));
            cell.setCellStyle(Utility.getHeaderCellStyle(workBook));

            idxr = 2;
            row = sheet.createRow(idxr);
            for (int i = 0; i < headerList.size(); i++) {
                cell = row.createCell(i);
                cell.setCellValue(headerList.get(i));
                cell.setCellStyle(Utility.getColumnHeaderCellStyle(workBook));
                // Column width is in 1/256 of a character, so 7500 is about 29 characters per
                // column.
                sheet.setColumnWidth(i, 7500);
            }

            idxr++;
            for (int j = 0; j < snapshotList.size(); j++) {
                idyc = 0;
                row = sheet.createRow(idxr);
                IndiaReportNew indiaReport = snapshotList.get(j);

                cell = row.createCell(idyc);
                cell.setCellValue(indiaReport.getState());
                cell.setCellStyle(Utility.getContentCellStyle(workBook));
                idyc++;

                // Column order follows the header list: value, then source
                cell = row.createCell(idyc);
                cell.setCellValue(indiaReport.getScore());
                cell.setCellStyle(Utility.getContentCellStyle(workBook));
                idyc++;


                cell = row.createCell(idyc);
                cell.setCellValue(indiaReport.getReportName());
                cell.setCellStyle(Utility.getContentCellStyle(workBook));
                // Only the row index advances per item; the column index is reset at the start of
                // each pass.
                idxr++;
            }
            success = Utility.writeExcelFile(workBook, "Thematic_Snapshot_Report.xls");
            if (!success) {
                showToastMessage(getString(R.string.error_file_downloading));
            } else {
                showProgressBar(success);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return success;
    }

    /**
     * Before Android 6.0, storage permission is granted at install time, so only newer versions
     * check at runtime.
     */
    @Override
    public boolean isStoragePermissionGranted(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {//permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled. Export runs if the first result is granted;
        // otherwise a message asks the user to allow the permission.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createExcelFileReport();
                } else {
                    showToastMessage(getString(R.string.please_allow_the_permission_to_share_file));
                }
                break;
        }
    }
}
