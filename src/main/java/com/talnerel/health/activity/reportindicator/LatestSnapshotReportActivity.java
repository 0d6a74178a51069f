/*
 * Builds a three-column snapshot table for one indicator, comparing India with states or districts
 * depending on the approach passed in the launching intent, and lets the user export it as an
 * Excel sheet. onCreate reads the extras, fills headerList and snapshotList from Realm queries,
 * and hands both to SnapshotListAdapter, which copies the rows into a single hidden group for the
 * fixed-header table. The floating button writes the same list to a workbook through Apache POI
 * once write-storage permission is held, asking for it first if needed, and the permission
 * callback resumes the export. A successful write shows a spinner and shares the file two seconds
 * later.
 */
package com.talnerel.health.activity.reportindicator;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.modal.IndiaReport;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmDistrict;
import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.realm.RealmState;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class LatestSnapshotReportActivity extends ParentActivity
{
    /**
     * Request code passed with the storage permission request; onRequestPermissionsResult only
     * resumes the export when the result carries this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1000;
    /**
     * Approach read from the "strApproach" extra; prepareSnapshot matches it against
     * "strNational", "strState" and "strDistrict" to choose which rows are built, and any other
     * value adds no rows.
     */
    private String strKey;
    private String strTitle;
    private String strStateID;
    private String strDistrictId;
    private List<String> headerList;
    private String strSubReport;
    /**
     * Read from shared preferences in prepareSnapshot, not from the intent; "strTechTherm" drops
     * the sub-report filter from the national query.
     */
    private String strFlow;
    protected String strIndicator;
    /**
     * Rows in display order; prepareSnapshot rebuilds it and both the adapter and the Excel export
     * read from it.
     */
    protected List<IndiaReport> snapshotList = new ArrayList<>();
    private String strType;

    /**
     * The order matters: extras must be read before prepareSnapshot queries with them, and both
     * lists must be filled before showTableList, since the adapter copies the rows when it is
     * built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapshot_table_report);
        setHeader();


        Bundle bundle = getIntent().getExtras();
        getArgumentValues(bundle);

        prepareHeaderList();
        prepareSnapshot();

        showTableList();


        // With an indicator the title is the report title and indicator joined by a dash;
        // createExcelFileReport builds the same text for the sheet's title cell.
        if (Utility.isValidString(strIndicator))
        {
            ((TextView) findViewById(R.id.tvTitle)).setText(strTitle + " - " + strIndicator);

        } else
        {

            ((TextView) findViewById(R.id.tvTitle)).setText(strTitle);
        }

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Utility.animateView(view);
                // If permission is already held the export runs at once; otherwise the request is
                // made and the export waits for onRequestPermissionsResult.
                if (isStoragePermissionGranted())
                {
                    createExcelFileReport();
                } else
                {
                    // The request is asynchronous; its answer arrives in
                    // onRequestPermissionsResult tagged with this request code.
                    ActivityCompat.requestPermissions(LatestSnapshotReportActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                }
            }
        });

    }

    /**
     * Below Android 6.0 write access is granted at install time, so only newer versions need the
     * runtime check.
     */
    public boolean isStoragePermissionGranted()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED)
            {

                return true;
            } else
            {

                return false;
            }
        } else
        {

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
            {
                // An empty result array, which can happen when the request is interrupted, is
                // treated as a denial and shows a toast instead of exporting.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    createExcelFileReport();
                } else
                {
                    showToastMessage(getString(R.string.please_allow_the_permission_to_share_file));
                }
                return;
            }
        }
    }

    /**
     * The national result set is queried once and reused as the source for every state and
     * district lookup. If that query returns null no rows are added and the table stays empty.
     */
    protected void prepareSnapshot()
    {
        // Cleared rather than replaced so the existing list object is kept; it is recreated only
        // if it was set to null.
        if (snapshotList != null)
        {
            snapshotList.clear();
        } else
        {
            snapshotList = new ArrayList<>();
        }

        strFlow = SharedPreference.getValue(LatestSnapshotReportActivity.this, "strFlow");

        RealmResults<RealmIndicators> realmResultsIndia = null;

        if ("strTechTherm".equals(strFlow))
        {
            realmResultsIndia = RealmController.getThematicNationalSnapshotReport(null, null, strIndicator, "strNational", strType, null);
        } else
        {
            realmResultsIndia = RealmController.getThematicNationalSnapshotReport(null, null, strIndicator, "strNational", strType, strSubReport);
        }


        if (realmResultsIndia != null)
        {
            // National approach: India first, then one row per state in the order getStates
            // returns them.
            if ("strNational".equals(strKey))
            {
                addIndiaReport(-1, realmResultsIndia);

                List<RealmState> stateList = RealmController.getStates();
                for (RealmState realmState : stateList)
                {
                    RealmResults<RealmIndicators> realmStateResults = RealmController.getThematicResultSetSnapshotReport(realmState.getId(), strDistrictId, strKey, realmResultsIndia);
                    addStateReport(-1, realmStateResults, realmState.getName());
                }

            } else if ("strState".equals(strKey))
            {
                // State approach: the selected state goes to index 0 and India to index 1; both
                // inserts are valid because the list was just cleared, and district rows are then
                // appended after them.
                RealmResults<RealmIndicators> realmStateResults = RealmController.getThematicResultSetSnapshotReport(strStateID, strDistrictId, strKey, realmResultsIndia);

                addStateReport(0, realmStateResults, strTitle);

                addIndiaReport(1, realmResultsIndia);

                List<RealmDistrict> districtList = RealmController.getDistrictsByStateId(strStateID);
                for (RealmDistrict realmDistrict : districtList)
                {
                    RealmResults<RealmIndicators> realmDistrictResults = RealmController.getThematicResultSetSnapshotReport(strStateID, realmDistrict.getId(), strKey, realmResultsIndia);
                    addDistrictReport(realmDistrictResults, realmDistrict.getDistrict());
                }
            } else if ("strDistrict".equals(strKey))
            {
                // District approach: rows end up in the order district, its state, then India, all
                // appended.
                RealmResults<RealmIndicators> realmDistrictResults = RealmController.getThematicResultSetSnapshotReport(strStateID, strDistrictId, strKey, realmResultsIndia);

                addDistrictReport(realmDistrictResults, strTitle);

                // The state name falls back to "-" when no state matches the id.
                List<RealmState> state = RealmController.getStateNamesByStateId(strStateID);
                String stateName = "-";
                if (state != null && state.size() > 0)
                {
                    stateName = state.get(0).getName();
                }

                RealmResults<RealmIndicators> realmStateResults = RealmController.getThematicResultSetSnapshotReport(strStateID, strDistrictId, strKey, realmResultsIndia);


                addStateReport(-1, realmStateResults, stateName);

                addIndiaReport(-1, realmResultsIndia);
            }

        }

    }

    /**
     * Each row always gets a name; score and source are set from the first record only when the
     * result set is not empty, so an empty result leaves them unset and the table shows "-" for
     * them. The source joins sR and fy, so sR "A" with fy "B" becomes "A (B)".
     */
    private void addDistrictReport(RealmResults<RealmIndicators> realmDistrictResults, String districtName)
    {
        IndiaReport indiaReport = new IndiaReport();
        indiaReport.setName(districtName);
        if (realmDistrictResults != null && realmDistrictResults.size() > 0)
        {

            indiaReport.setScore(realmDistrictResults.get(0).getdS());
            indiaReport.setReportName(realmDistrictResults.get(0).getsR() + " (" + realmDistrictResults.get(0).getFy() + ")");
        }
        snapshotList.add(indiaReport);
    }

    /**
     * Same as addDistrictReport but reads the state score field. An index of -1 appends; any other
     * index inserts there and must be between 0 and the current list size, or List.add throws.
     */
    private void addStateReport(int index, RealmResults<RealmIndicators> realmStateResults, String stateName)
    {
        IndiaReport indiaReport = new IndiaReport();
        indiaReport.setName(stateName);
        if (realmStateResults != null && realmStateResults.size() > 0)
        {
            indiaReport.setScore(realmStateResults.get(0).getsS());
            indiaReport.setReportName(realmStateResults.get(0).getsR() + " (" + realmStateResults.get(0).getFy() + ")");
        }
        if (index != -1)
        {
            snapshotList.add(index, indiaReport);
        } else
        {
            snapshotList.add(indiaReport);
        }

    }

    /**
     * Builds the row always named India from the national score field, using the same
     * insert-or-append rule as addStateReport.
     */
    private void addIndiaReport(int index, RealmResults<RealmIndicators> realmResultsIndia)
    {

        IndiaReport indiaReport = new IndiaReport();
        indiaReport.setName("India");
        if (realmResultsIndia != null && realmResultsIndia.size() > 0)
        {
            indiaReport.setScore(realmResultsIndia.get(0).getiS());
            indiaReport.setReportName(realmResultsIndia.get(0).getsR() + " (" + realmResultsIndia.get(0).getFy() + ")");
        }
        if (index != -1)
        {
            snapshotList.add(index, indiaReport);
        } else
        {

            snapshotList.add(indiaReport);
        }
    }

    /**
     * Shows a cancellable spinner, then after a fixed 2000 ms delay shares the file and dismisses
     * the dialog. The Handler is created on the calling thread, here the UI thread, so the delayed
     * share runs there too; cancelling the dialog does not stop the share.
     */
    private void showProgressBar()
    {
        final ProgressDialog progDailog = new ProgressDialog(this);
        progDailog.setIndeterminate(false);
        progDailog.setMessage(getString(R.string.file_downloading));
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();

        final Handler progressBarbHandler = new Handler();
        progressBarbHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                shareFile(FILE, "Snapshot_Report.xls", getString(R.string.latest_snapshot), getString(R.string.latest_snapshot_text));
                progDailog.dismiss();
            }
        }, 2000);

    }

    /**
     * Returns true only when the workbook was written; any exception is printed and reported as
     * false without a toast.
     */
    private boolean createExcelFileReport()
    {

        boolean success = false;

        try
        {
            // create a new workbook
            HSSFWorkbook workbook = new HSSFWorkbook();
            // create a new sheet
            HSSFSheet sheet = null;
            // The sheet name comes from the type when it is present, else from the sub-report.
            if (strType != null)
            {
                sheet = workbook.createSheet(strType + "_Snapshot_Report");
            } else
            {
                sheet = workbook.createSheet(strSubReport + "_Snapshot_Report");
            }


            // Layout: title in row 0 column 1, row 1 left empty, headers in row 2, data from row
            // 3. With three rows in snapshotList the data fills rows 3 to 5.
            int idxr = 0;

            Row row = sheet.createRow(idxr);
            Cell cell = row.createCell(1);
            cell.setCellValue(Utility.isValidString(strIndicator) ? strTitle + " - " + strIndicator : strTitle);
            cell.setCellStyle(Utility.getHeaderCellStyle(workbook));

            idxr = 2;
            row = sheet.createRow(idxr);
            int idyc = 0;
            for (int i = 0; i < headerList.size(); i++)
            {
                cell = row.createCell(i);
                cell.setCellValue(headerList.get(i));
                cell.setCellStyle(Utility.getColumnHeaderCellStyle(workbook));
                // POI measures column width in 1/256 of a character, so 5000 is roughly 19
                // characters per column.
                sheet.setColumnWidth(i, 5000);
            }
            idxr++;
            for (int j = 0; j < snapshotList.size(); j++)
            {
                idyc = 0;
                row = sheet.createRow(idxr);

                IndiaReport indiaReport = snapshotList.get(j);

                // Columns follow headerList order: name, score, source.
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

            // Write the output to a file
            success = Utility.writeExcelFile(workbook, "Snapshot_Report.xls");
            // Sharing starts only after a successful write, through the delayed dialog.
            if (!success)
            {
                showToastMessage(getString(R.string.error_file_downloading));
            } else
            {
                showProgressBar();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return success;

    }

    /**
     * The first header names the fixed left column; the adapter shows the other two as scrolling
     * columns.
     */
    private void prepareHeaderList()
    {
        headerList = new ArrayList<>();
        headerList.add(getString(R.string.name));
        headerList.add(getString(R.string.value));
        headerList.add(getString(R.string.source));
    }

    /**
     * A null bundle leaves every field null, so prepareSnapshot matches no approach and adds no
     * rows.
     */
    private void getArgumentValues(Bundle bundle)
    {
        if (bundle != null)
        {
            strTitle = bundle.getString("strTitle");
            // The approach is stored under "strApproach" but kept in strKey.
            strKey = bundle.getString("strApproach");
            strStateID = bundle.getString("strStateId");
            strDistrictId = bundle.getString("strDistrictId");
            strSubReport = bundle.getString("strSubReport");
            strIndicator = bundle.getString("strIndicator");
            strType = bundle.getString("type");
        }
    }

    /**
     * Must run after prepareSnapshot, because the adapter copies the rows at construction.
     */
    private void showTableList()
    {
        TableFixHeaders tableFixHeaders = findViewById(R.id.table);
        BaseTableAdapter baseTableAdapter = new SnapshotListAdapter(this, snapshotList, headerList);
        tableFixHeaders.setAdapter(baseTableAdapter);
    }

    /**
     * Adapter for TableFixHeaders, which uses row -1 for the fixed header row and column -1 for
     * the fixed first column. All rows sit in one group whose own row, row 0, has zero height, so
     * visible data rows are 1 to n.
     */
    public class SnapshotListAdapter extends BaseTableAdapter
    {

        private final float density;

        /**
         * Widths in dp for columns -1, 0 and 1, indexed by column + 1 and scaled by screen
         * density.
         */
        private final int[] widths = new int[]{170, 120, 140};

        private List<String> headers = new ArrayList<>();

        /**
         * Always holds exactly one group, though the row-walking helpers loop as if there could be
         * several.
         */
        private final SnapshotReport[] familys;

        Activity activity;


        /**
         * Rows are copied into the group here, so later changes to snapshotList need a new adapter
         * to show.
         */
        public SnapshotListAdapter(Activity activity, List<IndiaReport> list, List<String> headerList)
        {
            this.activity = activity;
            familys = new SnapshotReport[1];
            familys[0] = new SnapshotReport("India");

            density = activity.getResources().getDisplayMetrics().density;
            for (int i = 0; i < list.size(); i++)
            {
                familys[0].list.add(list.get(i));
            }


            this.headers = headerList;
        }

        @Override
        public int getRowCount()
        {
            int size = 0;
            int familyCount = 0;
            for (SnapshotReport family : familys)
            {
                size += family.list.size();
                if (family.list.size() > 0)
                {
                    familyCount++;
                }
            }
            // One extra row per non-empty group for its hidden group row: three reports give 4
            // rows, and an empty list gives 0.
            return size + familyCount;
        }

        @Override
        public int getColumnCount()
        {
            // The first header belongs to column -1, so three headers give two scrolling columns.
            return headers != null && headers.size() > 0 ? headers.size() - 1 : 0;
        }

        /**
         * Dispatches on getItemViewType; the five types match getViewTypeCount so recycled views
         * are reused only for their own kind.
         */
        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent)
        {
            final View view;
            switch (getItemViewType(row, column))
            {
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

        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            }
            if (headers != null && headers.size() > 0)
            {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(0));
            }
            return convertView;
        }

        private View getHeader(int row, int column, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            }
            // Scrolling column c takes header c + 1, since header 0 sits on the fixed corner cell.
            if (headers != null && headers.size() > (column + 1))
            {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(column + 1));
            }
            return convertView;
        }

        private View getFirstBody(int row, int column, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }
            // Backgrounds alternate by row parity; getBody uses the same rule so a row keeps one
            // colour across its columns.
            convertView.setBackgroundResource((row % 2 == 0) ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getReport(row).getState());
            return convertView;
        }


        private View getBody(int row, int column, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table1, parent, false);
            }
            convertView.setBackgroundResource((row % 2 == 0) ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
            String value;
            // With two scrolling columns, column 0 shows the score and column 1 the source.
            if (column % 2 == 0)
            {
                value = getReport(row).getScore();
            } else
            {
                value = getReport(row).getReportName();
            }
            // Missing or invalid values, as left by rows built from empty results, show as "-".
            if (!Utility.isValidString(value))
            {
                value = "-";
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(value);
            return convertView;

        }

        private View getFamilyView(int row, int column, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            }
            String string;
            // Only the fixed-column cell carries the group name; the row has zero height, so the
            // text is not seen.
            if ((column == -1))
            {
                string = getFamily(row).name;
            } else string = "";
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(string);
            return convertView;
        }

        @Override
        public int getWidth(int column)
        {
            // Column -1 maps to 170 dp; at density 2.0 that is 340 px.
            return Math.round(widths[column + 1] * density);
        }

        /**
         * The header row and data rows are 50 dp; group rows are 0 so the India group label never
         * shows.
         */
        @Override
        public int getHeight(int row)
        {
            int height;
            if (row == -1)
            {
                height = 50;
            } else if (isFamily(row))
            {
                // group rows are hidden
                height = 0;
            } else
            {
                height = 50;
            }
            return Math.round(height * density);
        }

        /**
         * Checked in order: corner, header row, group row, fixed column, body, so a group row
         * takes type 4 in every column.
         */
        @Override
        public int getItemViewType(int row, int column)
        {
            int itemViewType;
            if (row == -1 && column == -1)
            {
                itemViewType = 0;
            } else if (row == -1)
            {
                itemViewType = 1;
            } else if (isFamily(row))
            {
                itemViewType = 4;
            } else if (column == -1)
            {
                itemViewType = 2;
            } else
            {
                itemViewType = 3;
            }
            return itemViewType;
        }

        /**
         * Steps past each group's own row and items; landing exactly on 0 means a group row. With
         * one group of 3 items, row 0 is a group row and row 2 gives 2 - 4 = -2, a data row.
         */
        private boolean isFamily(int row)
        {
            int i = 0;
            while (row > 0)
            {
                row -= familys[i].size() + 1;
                i++;
            }
            return row == 0;
        }

        /**
         * Walks groups the same way as getReport. Any row from 0 to size resolves to the single
         * group.
         */
        private SnapshotReport getFamily(int row)
        {
            int i = 0;
            while (row >= 0)
            {
                row -= familys[i].size() + 1;
                i++;
            }
            return familys[i - 1];
        }


        /**
         * Walks past whole groups until row goes negative, then counts back from the group's end.
         * With 3 items, row 2 becomes 2 - 4 = -2 and maps to item 3 - 2 = 1, so row r gives item r
         * - 1. Row 0 would map to index -1, but getItemViewType routes it to the group view first.
         */
        private IndiaReport getReport(int row)
        {
            int i = 0;
            while (row >= 0)
            {
                row -= familys[i].size() + 1;
                i++;
            }
            i--;
            return familys[i].get(familys[i].size() + row);
        }

        /**
         * Must match the five cases handled in getView.
         */
        @Override
        public int getViewTypeCount()
        {
            return 5;
        }

    }

    /**
     * Named group of rows for the adapter; only one, named India, is built here.
     */
    private class SnapshotReport
    {
        private final String name;
        private final List<IndiaReport> list;

        SnapshotReport(String name)
        {
            this.name = name;
            list = new ArrayList<>();
        }

        public int size()
        {
            return list.size();
        }

        public IndiaReport get(int i)
        {
            return list.get(i);
        }
    }
}
