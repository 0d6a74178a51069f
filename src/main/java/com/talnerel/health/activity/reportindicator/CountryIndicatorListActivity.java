/*
 * Shows a searchable list of indicator names read from Realm through RealmController; tapping a
 * row opens SnapshotReportCountryGraphActivity with that name plus the title, approach and
 * sub-report. itemList holds every loaded item, while itemFilterList is the list the adapter holds
 * by reference, so prepareList and filter change it in place and then notify the adapter. An empty
 * list shows the error text and hides the list and search box. On resume, if the list is still
 * empty and sync has not finished, a toast says indicators are still syncing.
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

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmCountryIndicators;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * {@link CountryIndicatorListActivity} Activity to show indicator report list
 */
public class CountryIndicatorListActivity extends ParentActivity {

    private SearchView searchView;
    private RecyclerView recyclerView;

    private List<IndicatorReport> itemList = new ArrayList<>();
    /**
     * This exact list object is passed to the adapter, so it must only be cleared and refilled,
     * never replaced.
     */
    private List<IndicatorReport> itemFilterList = new ArrayList<>();
    private IndicatorListAdapter adapter;
    /**
     * strKey holds the "strApproach" extra and is passed on under that same key when a row is
     * clicked.
     */
    private String strTitle, strReport, strSubReport, strType, strKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indicator_list);

        //header objects
        setHeader();
        Intent intent = getIntent();
        if (intent != null) {

            strKey = intent.getStringExtra("strApproach");
            strTitle = intent.getStringExtra("strTitle");
            strReport = intent.getStringExtra("strReport");
            strSubReport = intent.getStringExtra("strSubReport");
            strType = intent.getStringExtra("type");

            // The title from the intent is replaced by the fixed region string, so both the
            // heading and the strTitle extra forwarded on click use that string.
            strTitle = getString(R.string.south_east_asia);

            String title;
            // With sub-report "Child" the heading reads "<region> - Indicators - Child"; without a
            // valid sub-report it ends at "Indicators".
            if (Utility.isValidString(strSubReport)) {
                title = strTitle + " - " + getString(R.string.indicators) + " - " + strSubReport;
            } else {
                title = strTitle + " - " + getString(R.string.indicators);
            }
            ((TextView) findViewById(R.id.tvTitle)).setText(title);
        }

        //show indicator List
        searchView = findViewById(R.id.searchView);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is given itemFilterList rather than itemList; itemList only serves as the
        // unfiltered source for filter.
        itemList = new ArrayList<>();
        adapter = new IndicatorListAdapter(this, itemFilterList);
        recyclerView.setAdapter(adapter);

        //initialize search view
        setupSearchView();
        // Data is loaded only here, so indicators stored after this activity was created do not
        // appear until it is created again.
        prepareList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, which has already set the toolbar progress view. An empty
        // list hides the error text while sync is still running and shows it once sync is done.
        if (itemList != null && itemList.size() == 0) {
            boolean isSync = SharedPreference.getBoolValue(CountryIndicatorListActivity.this, "syncDone");
            if (!isSync) {
                findViewById(R.id.tvError).setVisibility(View.GONE);
                showToastMessage(getResources().getString(R.string.indictor_sync_progress));
            } else {
                findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * To prepare indicator items
     */
    private void prepareList() {
        if (itemList != null) {
            itemList.clear();
        }
        RealmResults<RealmCountryIndicators> indicators = RealmController.getCountryIndicators();
        for (RealmCountryIndicators indicator : indicators) {
            // Rows whose getI() fails Utility.isValidString are skipped; getiS() is kept alongside
            // the name.
            if (Utility.isValidString(indicator.getI())) {
                itemList.add(new IndicatorReport(indicator.getI(), indicator.getiS()));
            }
        }
        // The filtered list starts as a full copy, so the screen first shows every indicator.
        if (itemList != null && itemFilterList != null) {
            itemFilterList.clear();
            itemFilterList.addAll(itemList);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (itemList != null && itemList.size() == 0) {
            findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.tvError).setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * To handle search text
     */
    private void setupSearchView() {

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());

        if (searchView != null) {
            searchView.setSearchableInfo(searchableInfo);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false on submit leaves the default SearchView behaviour; filtering
                    // already happens on each keystroke in onQueryTextChange.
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

    /**
     * Filter the original list on search text
     *
     * @param charText
     */
    void filter(String charText) {

        if (itemFilterList != null && itemList != null) {
            // Matching is a case-insensitive substring test in the default locale: "mat" keeps
            // "Maternal deaths", and an empty query restores the full list.
            charText = charText.toLowerCase(Locale.getDefault());
            itemFilterList.clear();
            if (charText.length() == 0) {
                itemFilterList.addAll(itemList);
            } else {
                for (IndicatorReport wp : itemList) {
                    if (wp.strName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        itemFilterList.add(wp);
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Recycler view for indicator report list
     */
    class IndicatorListAdapter extends RecyclerView.Adapter<IndicatorListAdapter.CustomViewHolder> {

        private final Context context;
        private List<IndicatorReport> itemFilterIndicators;

        public IndicatorListAdapter(Context context, List<IndicatorReport> indicatorList) {
            this.context = context;
            this.itemFilterIndicators = indicatorList;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating with a null parent means the row root's layout_ attributes are not
            // applied.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.indicator_list_row, null);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {

            customViewHolder.textView.setText(itemFilterIndicators.get(position).strName);
            // The item is stored as the row's tag, so the click handler reads the item bound at
            // click time and does not depend on the captured position.
            customViewHolder.relRow.setTag(itemFilterIndicators.get(position));
            customViewHolder.relRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Utility.animateView(view);
                    Intent intent = new Intent(context, SnapshotReportCountryGraphActivity.class);
                    if (view.getTag() instanceof IndicatorReport) {
                        IndicatorReport indicatorReport = (IndicatorReport) view.getTag();
                        intent.putExtra("strIndicator", indicatorReport.strName);
                        // tracker is the field inherited from ParentActivity.
                        AnalyticsController.trackEvent(tracker, "List Item", indicatorReport.strName, "List Item Click");
                    }
                    intent.putExtra("strTitle", strTitle);
                    intent.putExtra("strApproach", strKey);
                    intent.putExtra("strSubReport", strSubReport);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null != itemFilterIndicators ? itemFilterIndicators.size() : 0);
        }

        protected class CustomViewHolder extends RecyclerView.ViewHolder {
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
     * Class to save each indicator list data
     */
    private class IndicatorReport {
        private String strName, strScore;

        IndicatorReport(String strName, String strScore) {
            this.strName = strName;
            this.strScore = strScore;
        }
    }
}
