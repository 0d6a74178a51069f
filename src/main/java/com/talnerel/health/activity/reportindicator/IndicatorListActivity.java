/*
 * Shows a searchable list of report indicators loaded from the local Realm store and opens a
 * detail screen for the one tapped. onCreate reads the report filters from the launching intent,
 * builds the header title, wires the RecyclerView to itemFilterList and the SearchView to filter,
 * then calls prepareList. prepareList fills itemList from RealmController and copies it into
 * itemFilterList, which the adapter holds by reference, so each change to that list is followed by
 * notifyDataSetChanged. A row click forwards the filters plus the tapped indicator's name and
 * report name to a graph or dashboard screen chosen by the stored "strFlow" value.
 */
package com.talnerel.health.activity.reportindicator;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.activity.thematic.TechThemDashboardActivity;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IndicatorListActivity extends ParentActivity {

    private IndicatorListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Filled from the launching intent; strKey holds the "strApproach" extra, and strReport only
     * feeds the Realm query in prepareList, while the others are also forwarded unchanged on row
     * click.
     */
    private String strKey, strTitle, strReport, strSubReport, strStateId, strDistrictId, strType;
    private SearchView searchView;

    /**
     * Every indicator loaded for the current filters; filter reads it as the source when
     * rebuilding the visible list.
     */
    private List<IndicatorReport> itemList = new ArrayList<>();
    /**
     * The rows actually shown: the adapter keeps this same instance, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<IndicatorReport> itemFilterList = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.indicator_list);
        setHeader();

        Intent intent = getIntent();
        if (intent != null) {
            strKey = intent.getStringExtra("strApproach");
            strTitle = intent.getStringExtra("strTitle");
            strStateId = intent.getStringExtra("strStateId");
            strReport = intent.getStringExtra("strReport");
            strSubReport = intent.getStringExtra("strSubReport");
            strDistrictId = intent.getStringExtra("strDistrictId");
            strType = intent.getStringExtra("type");

            // For example, strTitle "Maternal" with strSubReport "SRS" becomes "Maternal - SRS "
            // plus the indicators string, and without a valid sub-report it becomes "Maternal - "
            // plus that string; both strFlow branches build it the same way.
            String title =  strTitle;
            final String strFlow = SharedPreference.getValue(this, "strFlow");
            if ("strTechTherm".equals(strFlow)) {
                if (Utility.isValidString(strSubReport)) {
                    title = title + " - " + strSubReport;
                    title = title + " "  + getString(R.string.indicators);
                } else {
                    title = title + " - " + getString(R.string.indicators);
                }
            } else {
                if (Utility.isValidString(strSubReport)) {
                    title = title + " - " + strSubReport;
                    title = title + " "  + getString(R.string.indicators);
                } else {
                    title = title + " - " + getString(R.string.indicators);
                }
            }
            ((TextView) findViewById(R.id.tvTitle)).setText(title);
        }

        // Looked up before prepareList runs, because prepareList shows or hides the search box
        // depending on whether any rows were loaded.
        searchView = findViewById(R.id.searchView);

        recyclerView = findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        itemList = new ArrayList<>();

        // Passing itemFilterList itself lets prepareList and filter update the shown rows by
        // editing the list and notifying the adapter.
        adapter = new IndicatorListAdapter(this, itemFilterList);
        recyclerView.setAdapter(adapter);

        setupSearchView();

        prepareList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only when nothing was loaded: while the "syncDone" flag is false, the error text is
        // hidden and a sync-in-progress toast is shown instead; this method does not reload the
        // list.
        if(itemList != null && itemList.size() == 0){
            if (!SharedPreference.getBoolValue(this, "syncDone")) {
                findViewById(R.id.tvError).setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.indictor_sync_progress),Toast.LENGTH_SHORT).show();
            } else {
                findViewById(R.id.tvError).setVisibility(View.VISIBLE);

            }
        }
    }

    private void prepareList() {

        if(itemList != null){
            itemList.clear();
        }

        // Indicators are selected by report, sub-report, type, approach key, state and district,
        // all taken from the intent.
        List<RealmIndicators> realmArrayList = RealmController.getIndicatorList(strReport,
                strSubReport, strType,strKey, strStateId, strDistrictId);

        for(RealmIndicators realmIndicators : realmArrayList){
            // Records whose i value is not a valid string are skipped; i becomes the displayed
            // name, dS the score and fy the report name forwarded on click.
            if(Utility.isValidString(realmIndicators.getI())){
                itemList.add(new IndicatorReport(realmIndicators.getI(), realmIndicators.getdS(),
                        realmIndicators.getFy()));
            }
        }

        // Resets the visible list to the full list, so any earlier search text no longer narrows
        // it.
        if(itemList != null && itemFilterList != null){
            itemFilterList.clear();
            itemFilterList.addAll(itemList);
        }

        if(adapter != null)
            adapter.notifyDataSetChanged();

        // With no rows, the list and search box are hidden and the error text shown; for the
        // district approach with the "SRS" sub-report the error reads the no-SRS-data message
        // instead.
        if(itemList != null && itemList.size() == 0){
            findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            if("strDistrict".equals(strKey)
                    && "SRS".equals(strSubReport)){
                ((TextView) findViewById(R.id.tvError)).setText(getString(R.string.no_srs_data));
            }
            recyclerView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.tvError).setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }
    }

    private void setupSearchView(){
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Typing in the SearchView calls filter on every text change; returning false from both
        // callbacks leaves the SearchView's default handling in place.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        if(searchView != null){
            searchView.setSearchableInfo(searchableInfo);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filter(newText);
                    return false;
                }
            });
        }
    }

    // Filters the list by indicator name
    void filter(String charText) {

        if(itemFilterList != null && itemList != null){
            // Matching is a case-insensitive substring test on the indicator name in the default
            // locale, so "anc" keeps "ANC Coverage"; matches keep the order of itemList, and an
            // empty query restores every row.
            String lowerCaseQuery  = charText.toLowerCase(Locale.getDefault());
            itemFilterList.clear();
            if (lowerCaseQuery.length() == 0) {
                itemFilterList.addAll(itemList);
            } else {
                for (IndicatorReport wp : itemList) {
                    if (wp.strName.toLowerCase(Locale.getDefault()).contains(lowerCaseQuery )) {
                        itemFilterList.add(wp);
                    }
                }
            }
        }

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    // Adapter
    class IndicatorListAdapter extends RecyclerView.Adapter<IndicatorListAdapter.CustomViewHolder> {

        private final Context context;
        private List<IndicatorReport> itemFilterIndicators;

        public IndicatorListAdapter(Context context, List<IndicatorReport> indicatorFilterList){
            this.context = context;
            this.itemFilterIndicators = indicatorFilterList;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.indicator_list_row, null);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, int position) {

            // The flow value is read again on each bind, so a row opens whichever screen the
            // stored flow names at bind time.
            final String strFlow = SharedPreference.getValue(context, "strFlow");
            // The row's item is stored as the view tag so the click handler can read the indicator
            // without relying on the adapter position.
            holder.textView.setText(itemFilterIndicators.get(position).strName);
            holder.relRow.setTag(itemFilterIndicators.get(position));
            holder.relRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animateView(view);

                    Intent intent;
                    // Only "strTechTherm" opens the thematic dashboard; "strDataSource" and any
                    // other or missing flow open the comparative graph screen.
                    if ("strDataSource".equals(strFlow)) {
                        intent = new Intent(context, SnapshotComparativeReportGraphActivity.class);
                    } else if ("strTechTherm".equals(strFlow)) {
                        intent = new Intent(context, TechThemDashboardActivity.class);
                    } else {
                        intent = new Intent(context,  SnapshotComparativeReportGraphActivity.class);
                    }

                    if (view.getTag() instanceof IndicatorReport) {
                        IndicatorReport indicatorReport = (IndicatorReport) view.getTag();
                        intent.putExtra("strIndicator", indicatorReport.strName);
                        // The indicator name is sent and tracked only when the tag holds an
                        // IndicatorReport.
                        AnalyticsController.trackEvent(tracker, "List Item", indicatorReport.strName, "List Item Click");
                    }

                    intent.putExtra("strTitle", strTitle);
                    intent.putExtra("strApproach", strKey);
                    intent.putExtra("strSubReport", strSubReport);
                    // The report extra comes from the clicked row's fy value, not from this
                    // activity's strReport. It is read from the row's tagged item, which stays
                    // set while a filtered list waits for its layout.
                    intent.putExtra("strReport", ((IndicatorReport) view.getTag()).strReportName);
                    intent.putExtra("strDistrictId", strDistrictId);
                    intent.putExtra("strStateId", strStateId);
                    intent.putExtra("type", strType);

                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the filtered list, so it shrinks and grows with the search
            // text.
            return (null != itemFilterIndicators ? itemFilterIndicators.size() : 0);
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private RelativeLayout relRow;

            public CustomViewHolder(View view) {
                super(view);
                this.textView = view.findViewById(R.id.tvItem);
                this.relRow = view.findViewById(R.id.relRow);
            }
        }
    }

    /**
     * One list row: strName is shown and searched, and strReportName is sent as the "strReport"
     * extra when the row is tapped.
     */
    private class IndicatorReport{

        private String strName, strScore, strReportName;

        IndicatorReport(String strName, String strScore, String strReportName){
            this.strName = strName;
            this.strScore = strScore;
            this.strReportName = strReportName;
        }
    }
}
