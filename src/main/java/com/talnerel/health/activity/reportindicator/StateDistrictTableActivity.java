/*
 * Lists every state's aspirational districts, read from the local Realm database, in two views: a
 * fixed-header table and an expandable list grouped by state. onCreate reads the launch extras and
 * builds the two column titles, then calls prepareStateDistrictData, which fills the shared row
 * lists and attaches both adapters. Tapping a district cell reaches onClick through the cell's
 * StateDistrictModel tag, which opens ADSnapshotActivity for that district and forwards the
 * approach, sub-report and snapshot flag. The nested table adapter treats all rows as one group,
 * so each data row sits one position below its list index.
 */
package com.talnerel.health.activity.reportindicator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.adapter.CustomExpandableListAdapter;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.modal.District;
import com.talnerel.health.modal.State;
import com.talnerel.health.modal.StateDistrictModel;
import com.talnerel.health.realm.RealmDistrict;
import com.talnerel.health.realm.RealmState;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.Utility;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener so that district cells built here and by the table adapter share
 * one onClick handler.
 */
public class StateDistrictTableActivity extends ParentActivity implements View.OnClickListener {

    /**
     * Maps each state that has at least one aspirational district to a copy of its district list,
     * and backs the expandable list.
     */
    HashMap<State, List<District>> expandableListDetail = new HashMap<>();
    /**
     * Holds the masked screen-size bucket, which picks the text sizes used in getTextView.
     */
    int screenSize = 0;
    private String strTitle, strSubReport, strKey, strDistrictId, strStateId;
    private ExpandableListView expandableListView;
    private CustomExpandableListAdapter expandableListAdapter;
    /**
     * Holds only the states with aspirational districts, in name order, and gives the group order
     * of the expandable list.
     */
    private List<State> stateHeaderList = new ArrayList<>();
    private boolean isReportSnapshot;
    /**
     * Has one row per aspirational district, ordered by state name and then by district, and
     * supplies the data rows of the table adapter.
     */
    private List<StateDistrictModel> stateDistrictModelList = new ArrayList<>();
    private BaseTableAdapter baseTableAdapter = null;
    /**
     * Holds the state names in upper case so they can be compared with the upper-cased cell titles
     * in getTextView.
     */
    private List<String> stateNameList=new ArrayList<>();
    /**
     * Gains each state id once, and prepareStateDistrictData never clears it, so it stays unique
     * across repeated loads.
     */
    private List<String> stateIdList = new ArrayList<>();
    private TableFixHeaders tableFixHeaders;
    /**
     * Index 0 titles the fixed first column and later entries title the scrolling columns.
     */
    private List<String> headerList;




    @Override
    protected void onResume() {
        super.onResume();
        // Records the screen view again on every resume, not only the first time the activity is
        // created.
        AnalyticsController.trackScreen(AnalyticsController.getTracker(((RMNCHAApplication) getApplicationContext())), "/main");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_state_district_table);
        setHeader();
        expandableListView = findViewById(R.id.expandableListView);
        tableFixHeaders = findViewById(R.id.table);
        Intent intent = getIntent();
        if (intent != null) {
            strKey = intent.getStringExtra("strApproach");
            strTitle = intent.getStringExtra("strTitle");
            strStateId = intent.getStringExtra("strStateId");
            strSubReport = intent.getStringExtra("strSubReport");
            strDistrictId = intent.getStringExtra("strDistrictId");
            isReportSnapshot = intent.getBooleanExtra("ReportSnapshot", false);
        }
        // Only the LARGE bucket gets the bigger text sizes, and every other bucket, including
        // extra-large, gets the smaller ones.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The order matters here: the table adapter reads headers.get(0) for the fixed column, and
        // getColumnCount returns size minus one.
        headerList=new ArrayList<>();
        headerList.add(getString(R.string.state));
        headerList.add(getString(R.string.district));
        // Runs after both views are found because it sets adapters on the table and on the
        // expandable list.
        prepareStateDistrictData();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private TextView getTextView(int id, StateDistrictModel stateDistrictModel, String title, int color, int typeface,
                                 int bgColor) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 20, 20, 20);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        tv.setLayoutParams(getLayoutParams());

        if(stateDistrictModel!=null) {
            tv.setTag(stateDistrictModel);
        }
        // The two literal header titles get the border2 background and text two points larger than
        // body cells.
        if (title.equalsIgnoreCase("State") || title.equalsIgnoreCase("Aspirational District")) {
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                tv.setTextSize(18);
            } else {
                tv.setTextSize(16);
            }
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setBackground(getResources().getDrawable(R.drawable.rectangle_border2));
        } else {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setBackground(getResources().getDrawable(R.drawable.rectangle_border));
            tv.setPadding(20, 20, 20, 20);
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                tv.setTextSize(16);
            } else {
                tv.setTextSize(14);
            }

            // A cell whose text matches a state name is drawn black, and any other cell, such as a
            // district name, uses headerColor.
            if (stateNameList.contains(title.toUpperCase())) {
                tv.setTextColor(getResources().getColor(R.color.black));
            } else {
                tv.setTextColor(getResources().getColor(R.color.headerColor));
            }
            tv.setTypeface(null, Typeface.BOLD);
        }
        // State name cells are not clickable
        if(!stateNameList.contains(tv.getText().toString())) {

            tv.setOnClickListener(this);
        }
        return tv;
    }

    @NonNull
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 0, 0, 1);
        return params;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void addHeaders() {
        TableLayout tl = findViewById(R.id.table);
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());

        tr.addView(getTextView(0, null, "State", Color.WHITE, Typeface.BOLD, ContextCompat.getColor(this,
                R.color.colorPrimaryDark)));
        tr.addView(getTextView(0, null, "Aspirational District", Color.WHITE, Typeface.BOLD, ContextCompat
                .getColor(this, R.color.colorPrimaryDark)));
        tl.addView(tr, getTblLayoutParams());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void addData() {
        int stateDistrictRowCount=stateDistrictModelList.size();
        TableLayout tl = findViewById(R.id.table);


        for (int i = 0; i < stateDistrictRowCount; i++) {
            TableRow tr = new TableRow(this);
            tr.setLayoutParams(getLayoutParams());
            tr.addView(getTextView(i + 1, stateDistrictModelList.get(i), stateDistrictModelList.get(i).getStateName(), Color.BLACK, Typeface.NORMAL, ContextCompat
                    .getColor(this, R.color.white)));
            // District cell ids start at the row count, so with 3 rows the state cells get ids 1
            // to 3 and the district cells get ids 3 to 5.
            tr.addView(getTextView(i + stateDistrictRowCount, stateDistrictModelList.get(i), stateDistrictModelList.get(i).getDistrictName(), Color.BLACK, Typeface.NORMAL, ContextCompat
                    .getColor(this, R.color.white)));
            tl.addView(tr, getTblLayoutParams());
            tr.setTag(stateDistrictModelList.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        TextView tv = (TextView) v;
        if (tv != null) {
            Intent intent = new Intent(this, ADSnapshotActivity.class);
            intent.putExtra("ReportSnapshot", isReportSnapshot);
            intent.putExtra("strSubReport", strSubReport);
            intent.putExtra("strApproach", strKey);
            StateDistrictModel stateDistrictModel = (StateDistrictModel)tv.getTag();
            // A cell without a tag, such as a header, passes this check and starts nothing.
            if (tv.getTag() != null) {
                intent.putExtra("strStateId", stateDistrictModel.getStateId());
                // The district name becomes the title of the snapshot screen.
                intent.putExtra("strTitle", stateDistrictModel.getDistrictName());
                intent.putExtra("strDistrictId", stateDistrictModel.getDistrictId());
                startActivity(intent);
            }
        }
    }

    @NonNull
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rebuilds the row list, the state groups and both adapters from Realm, and reports any
     * exception instead of throwing it.
     */
    private void prepareStateDistrictData() {
        stateHeaderList = new ArrayList<>();
        expandableListDetail = new HashMap<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            // Sorting states by name here fixes the order of both the table rows and the list
            // groups.
            RealmResults<RealmState> realmStates = realm.where(RealmState.class).findAllSorted("name");
            if (realmStates != null && realmStates.size() > 0) {
                stateDistrictModelList.clear();
                stateNameList.clear();
                for (int k = 0; k < realmStates.size(); k++) {
                    State state = new State();
                    state.setId(realmStates.get(k).getId());
                    state.setName(realmStates.get(k).getName());
                    // An empty or state-only table is still shown when a state has no aspirational
                    // districts, because the name is added before its districts are checked.
                    stateNameList.add(realmStates.get(k).getName().toUpperCase());
                    if(!stateIdList.contains(realmStates.get(k).getId())){
                        stateIdList.add(realmStates.get(k).getId());
                    }
                    RealmResults<RealmDistrict> realmDistrict = realm.where(RealmDistrict.class)
                            .equalTo("stateId", realmStates.get(k).getId()).findAllSorted("District");
                    if (realmDistrict != null && realmDistrict.size() > 0) {
                        List<District> districtArrayList = new ArrayList<>();
                        for (int i = 0; i < realmDistrict.size(); i++) {
                            District district = new District();
                            // Only aspirational districts are listed
                            if (realmDistrict.get(i).isADStatus()) {
                                district.setId(realmDistrict.get(i).getId());
                                district.setStateId(realmDistrict.get(i).getStateId());
                                district.setName(realmDistrict.get(i).getDistrict());
                                districtArrayList.add(district);

                                StateDistrictModel stateDistrictModel=new StateDistrictModel();
                                stateDistrictModel.setStateName(realmStates.get(k).getName());
                                stateDistrictModel.setStateId(realmStates.get(k).getId());
                                stateDistrictModel.setDistrictName(realmDistrict.get(i).getDistrict());
                                stateDistrictModel.setDistrictId(realmDistrict.get(i).getId());
                                stateDistrictModelList.add(stateDistrictModel);
                            }
                        }
                        state.setDistrictArrayList(districtArrayList);
                        // A state whose districts all fail the AD check is left out of the list
                        // groups, though its name stays in stateNameList.
                        if(state.getDistrictArrayList().size()>0){
                            stateHeaderList.add(state);
                        }
                    }
                }
                // The table adapter is attached only when at least one aspirational district
                // exists, so an empty result leaves the table without one.
                if(stateDistrictModelList!=null && stateDistrictModelList.size()>0){
                    baseTableAdapter=new StateDistrictTableAdapter(this,stateDistrictModelList,headerList);
                    tableFixHeaders.setAdapter(baseTableAdapter);
                }
                for (int m = 0; m < stateHeaderList.size(); m++) {
                    // Each state's districts are copied into a fresh list before they go into the
                    // map.
                    ArrayList<District> districtArrayList = new ArrayList<>();
                    for (int k = 0; k < stateHeaderList.get(m).getDistrictArrayList().size(); k++) {
                        districtArrayList.add(stateHeaderList.get(m).getDistrictArrayList().get(k));
                    }
                    expandableListDetail.put(stateHeaderList.get(m), districtArrayList);
                }

                if (expandableListDetail.size() > 0) {
                    expandableListView.setVisibility(View.VISIBLE);
                    expandableListAdapter = new CustomExpandableListAdapter(this, stateHeaderList, expandableListDetail);
                    expandableListView.setAdapter(expandableListAdapter);
                }

            } else {
                // The toast shows only when Realm returns no states at all, not when states exist
                // with no aspirational districts.
                showToastMessage(getResources().getString(R.string.no_data));
            }
        } catch (Exception e) {
            // Failures are printed and sent to Firebase crash reporting, then the screen keeps
            // whatever views were attached before the error.
            e.printStackTrace();
            FirebaseCrash.report(e);
        } finally {
            // The finally block closes the Realm instance opened above on both the success path
            // and the failure path.
            if (!realm.isClosed()) {
                realm.close();
            }
        }
    }
    /**
     * Feeds the fixed-header table, where row -1 is the header row and column -1 is the fixed
     * first column; rows are counted as one group row followed by its items.
     */
    public class StateDistrictTableAdapter extends BaseTableAdapter {

        /**
         * Width in dp is indexed by column + 1, so the fixed state column gets 150 and the
         * district column gets 100.
         */
        private final int[] widths = {150, 100};
        private final float density;
        private List<String> headers=new ArrayList<String>();

        /**
         * Holds a single group, and the constructor copies every district row into it.
         */
        private final StateDistrictReport[] familys = {
                new StateDistrictReport("India")
        };
        Activity activity;
        public StateDistrictTableAdapter(Activity activity,List<StateDistrictModel> stateDistrictList, List<String> headers) {
            this.activity=activity;
            // Scales the dp sizes in getWidth and getHeight to pixels.
            density = activity.getResources().getDisplayMetrics().density;
            for(int i=0;i<stateDistrictList.size();i++){
                familys[0].list.add(stateDistrictList.get(i));
            }
            this.headers=headers;
        }

        @Override
        public int getRowCount() {
            int count = 0;
            int familyCount = 0;
            for (StateDistrictReport family : familys) {
                count = count + family.list.size();
                if(family.list.size()>0){
                    familyCount++;
                }
            }
            return count + familyCount;
        }

        @Override
        public int getColumnCount() {
            if(headers!=null && headers.size()>0){
                return headers.size()-1;
            }
            else{
                return 0;
            }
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
                    throw new RuntimeException("wtf?");
            }
            return view;
        }

        /**
         * Reuses convertView when there is one and sets the corner header text to headers.get(0)
         * on every call.
         */
        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            }
            if(headers!=null && headers.size()>0) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(headers.get(0));
            }
            return view;
        }

        /**
         * Scrolling column c takes its title from headers.get(c + 1), and the title is left unset
         * when the list is too short.
         */
        private View getHeader(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            }
            if(headers!=null && headers.size()>column+1) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(headers.get(column + 1));
            }
            return view;
        }

        /**
         * Reuses convertView and resets the background and text on every bind, so a recycled cell
         * never keeps an older row's text.
         */
        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }
            view.setBackgroundResource(R.drawable.bg_table_color_white);
            // Shows "-" whenever Utility rejects the state name.
            if(Utility.isValidString(getReportValue(row).getStateName())) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(getReportValue(row).getStateName());
            }
            else{
                ((TextView) view.findViewById(android.R.id.text1)).setText("-");
            }

            return view;
        }

        /**
         * Binds the district name, or "-" when it is rejected, and tags the text view with the row
         * model.
         */
        private View getBody(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.item_table1, parent, false);
            }
            view.setBackgroundResource(R.drawable.bg_table_color_white);
            if(Utility.isValidString(getReportValue(row).getDistrictName())){
                ((TextView) view.findViewById(android.R.id.text1)).setText(getReportValue(row).getDistrictName());
            }
            else{
                ((TextView) view.findViewById(android.R.id.text1)).setText("-");
            }
            // A district cell opens its snapshot through onClick
            view.findViewById(android.R.id.text1).setTag(getReportValue(row));
            // Sets the activity as the listener so that the activity's onClick receives the tag
            // from this cell.
            view.findViewById(android.R.id.text1).setOnClickListener(StateDistrictTableActivity.this);
            return view;
        }

        /**
         * Only the fixed column of a group row shows the group name, and the other columns get
         * empty text.
         */
        private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
            final View v;
            if (convertView != null) {
                v = convertView;
            } else {
                v = activity.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            }

            final String name;
            if (column == -1) {
                name = getFamily(row).name;
            } else {
                name = "";
            }
            ((TextView) v.findViewById(android.R.id.text1)).setText(name);
            return v;
        }

        @Override
        public int getWidth(int column) {
            return Math.round(widths[column + 1] * density);
        }

        @Override
        public int getHeight(int row) {
            final int height;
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

        // Each family takes one group row followed by its item rows
        private boolean isFamily(int row) {
            // Subtracts each group's size plus one for its group row; landing exactly on 0 means a
            // group row, so with 3 items row 0 is a group row and row 2 becomes 2 − 4 = −2, which
            // is not.
            int f = 0;
            while (row > 0) {
                row -= familys[f].size() + 1;
                f++;
            }
            return row == 0;
        }

        private StateDistrictReport getFamily(int row) {
            // Keeps subtracting until the row goes negative, and the last group subtracted is the
            // one that contains the row.
            int f = 0;
            while (row >= 0) {
                row -= familys[f].size() + 1;
                f++;
            }
            return familys[f - 1];
        }

        private StateDistrictModel getReportValue(int row) {
            // Finds the containing group as getFamily does, then adds the group's size back to the
            // negative remainder to get the index.
            int f = 0;
            while (row >= 0) {
                row -= familys[f].size() + 1;
                f++;
            }

            f--;
            // With 3 items, row 2 leaves −2, so this returns item 3 − 2 = 1, and the data rows 1
            // to 3 map to items 0 to 2.
            return familys[f].get(familys[f].size() + row);
        }

    }

    /**
     * Pairs a group name with its rows so the adapter can size and index each group.
     */
    private class StateDistrictReport {

        private final String name;
        private final List<StateDistrictModel> list;

        StateDistrictReport(String name) {
            this.name = name;
            this.list = new ArrayList<StateDistrictModel>();
        }

        public int size() {
            return list.size();
        }

        public StateDistrictModel get(int i) {
            return list.get(i);
        }
    }
}
