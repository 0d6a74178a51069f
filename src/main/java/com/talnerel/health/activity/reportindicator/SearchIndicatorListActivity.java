/*
 * Shows the indicators that match a search term passed in the launching Intent, lets the user
 * narrow them by name, and opens a report for the chosen one. onCreate reads the extras, builds
 * the title and wires the RecyclerView and SearchView, then prepareList loads matches from
 * RealmController into itemList and copies them into itemFilterList, the list the adapter draws.
 * Typing in the SearchView calls filter, which rebuilds itemFilterList from itemList in place and
 * refreshes the adapter. Tapping a row starts either a graph report or a thematic dashboard,
 * depending on the stored "strFlow" preference, and forwards the screen's extras.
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

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchIndicatorListActivity extends ParentActivity {

    /**
     * Holds the "strApproach" extra; it is passed to the search query and forwarded on click under
     * the same key.
     */
    private String strKey;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private IndicatorListAdapter adapter;
    /**
     * Full set of matches for the search term; it is the source filter narrows from.
     */
    private List<IndicatorReport> itemList = new ArrayList<>();
    /**
     * The list the adapter was built with and draws from; it must only be cleared and refilled,
     * never reassigned, or the adapter keeps showing the old list.
     */
    private List<IndicatorReport> itemFilterList = new ArrayList<>();
    private String strTitle, strStateId, strDistrictId, strSubReport, strReport, strSearch;
    private String strType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
            strSearch = intent.getStringExtra("searchIndicator");

            // With strTitle "Anemia" and strSearch "iron", the title becomes "Anemia-
            // Search-iron".
            String title = strTitle;

            if (Utility.isValidString(strSearch)) {
                title += "- Search" + '-' + strSearch;
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
            }

            // Appends to whatever tvTitle already shows, so with strSubReport "NFHS" the example
            // becomes "Anemia- Search-iron - NFHS".
            if (Utility.isValidString(strSubReport)) {
                ((TextView) findViewById(R.id.tvTitle)).setText(((TextView) findViewById(R.id.tvTitle)).getText().toString() + " - " + strSubReport);
            }
        }

        searchView = findViewById(R.id.searchView);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemList = new ArrayList<>();
        // The adapter gets the itemFilterList object itself, so later in-place changes plus
        // notifyDataSetChanged are enough to redraw.
        adapter = new IndicatorListAdapter(this, itemFilterList);
        recyclerView.setAdapter(adapter);
        // The search listener is attached before the data loads; filter does nothing useful until
        // prepareList fills itemList.
        setupSearchView();
        prepareList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so it can change the error view prepareList just set: while the
        // "syncDone" flag is false an empty list shows a sync-in-progress toast instead of the
        // error.
        if (itemList != null && itemList.size() == 0) {
            if (!SharedPreference.getBoolValue(this, "syncDone")) {
                findViewById(R.id.tvError).setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.indictor_sync_progress), Toast.LENGTH_SHORT).show();
            } else {
                findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            }
        }
    }

    private void prepareList() {
        if (itemList != null) itemList.clear();
        RealmResults<RealmIndicators> indicators = null;
        // A missing or invalid search term skips the query, so indicators stays null and the else
        // branch hides the list and search box.
        if (Utility.isValidString(strSearch)) {
            indicators = RealmController.getSearchIndicatorList(strSearch, strType, strKey, strStateId, strDistrictId);
        }

        if (indicators != null && indicators.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            findViewById(R.id.tvError).setVisibility(View.GONE);
            for (RealmIndicators indicator : indicators) {
                // Rows without a valid indicator name are skipped, so a non-empty query result can
                // still leave itemList empty.
                if (Utility.isValidString(indicator.getI()))
                    itemList.add(new IndicatorReport(indicator.getI(), indicator.getdS()));
            }

            if (itemList != null && itemFilterList != null) {
                // Starting unfiltered: the filtered list mirrors the full list until the user
                // types.
                itemFilterList.clear();
                itemFilterList.addAll(itemList);
            }

            if (adapter != null) adapter.notifyDataSetChanged();

            // Reached when every returned row lacked a valid name; the list and search box are
            // hidden and the error shown.
            if (itemList != null && itemList.size() == 0) {
                findViewById(R.id.tvError).setVisibility(View.VISIBLE);

                // Only the district approach with the "SRS" sub-report replaces the error text
                // with the SRS-specific message; other cases keep the layout's text.
                if ("strDistrict".equals(strKey) && "SRS".equals(strSubReport)) {
                    ((TextView) findViewById(R.id.tvError)).setText(getString(R.string.no_srs_data));
                }

                recyclerView.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);

            } else {
                recyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.tvError).setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }

        } else {
            recyclerView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            findViewById(R.id.tvError).setVisibility(View.VISIBLE);
        }
    }

    private void setupSearchView() {
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchInfo = searchManager.getSearchableInfo(getComponentName());

        if (searchView != null) {
            searchView.setSearchableInfo(searchInfo);
            // Only text changes are handled; returning false from submit leaves the SearchView's
            // own submit behaviour in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Called on every keystroke, so the list narrows live as the user types.
                    filter(newText);
                    return false;
                }
            });
        }
    }

    /**
     * Pairs an indicator name, taken from getI(), with the value from getdS(); the name is what is
     * shown, filtered on and sent on click.
     */
    private class IndicatorReport {
        private String strName;
        private String strScore;

        IndicatorReport(String strName, String strScore) {
            this.strName = strName;
            this.strScore = strScore;
        }
    }

    /**
     * Matching is a case-insensitive substring test in the default locale: "Iron" becomes "iron"
     * and keeps "Iron deficiency" but drops "Anemia". An empty query restores the whole itemList.
     */
    void filter(String charText) {
        if (itemFilterList != null && itemList != null) {
            String s = charText.toLowerCase(Locale.getDefault());
            itemFilterList.clear();
            if (s.length() == 0) itemFilterList.addAll(itemList);
            else {
                for (IndicatorReport wp : itemList) {
                    if (wp.strName.toLowerCase(Locale.getDefault()).contains(s)) itemFilterList.add(wp);
                }
            }
        }

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Draws rows from the list handed to its constructor, which is the activity's itemFilterList,
     * so filter's changes show up after notifyDataSetChanged.
     */
    class IndicatorListAdapter extends RecyclerView.Adapter<IndicatorListAdapter.CustomViewHolder> {
        private List<IndicatorReport> itemFilterIndicators;
        private final Context context;

        public IndicatorListAdapter(Context context, List<IndicatorReport> indicatorList) {
            this.context = context;
            this.itemFilterIndicators = indicatorList;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.indicator_list_row, null);

            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, final int position) {
            // The flow preference is read at bind time and captured by the click listener, so a
            // row uses the value current when it was last bound.
            final String strFlow = SharedPreference.getValue(context, "strFlow");

            holder.textView.setText(itemFilterIndicators.get(position).strName);
            // The row is tagged with its item so the click handler reads the item bound to this
            // view rather than relying on the captured position.
            holder.relRow.setTag(itemFilterIndicators.get(position));
            holder.relRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animateView(view);
                    Intent intent = null;
                    // Only "strTechTherm" leads to the thematic dashboard; "strDataSource" and
                    // every other value, including a missing one, open the snapshot graph report.
                    if ("strDataSource".equals(strFlow)) {
                        intent = new Intent(context, SnapshotComparativeReportGraphActivity.class);
                    } else if ("strTechTherm".equals(strFlow)) {
                        intent = new Intent(context, TechThemDashboardActivity.class);
                    } else {
                        intent = new Intent(context, SnapshotComparativeReportGraphActivity.class);
                    }

                    if (view.getTag() instanceof IndicatorReport) {
                        IndicatorReport indicatorReport = (IndicatorReport) view.getTag();
                        intent.putExtra("strIndicator", indicatorReport.strName);

                        // The analytics event is sent only when the tag is an IndicatorReport,
                        // using the ParentActivity tracker.
                        AnalyticsController.trackEvent(tracker, "List Item", indicatorReport.strName, "List Item Click");
                    }

                    intent.putExtra("strTitle", strTitle);
                    intent.putExtra("strApproach", strKey);
                    intent.putExtra("strSubReport", strSubReport);
                    intent.putExtra("strDistrictId", strDistrictId);
                    intent.putExtra("strStateId", strStateId);
                    // strReport gets the indicator name of the row's tagged item, not the item at
                    // the position captured at bind.
                    intent.putExtra("strReport", ((IndicatorReport) view.getTag()).strName);
                    intent.putExtra("searchIndicator", strSearch);
                    intent.putExtra("type", strType);
                    startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (itemFilterIndicators != null ? itemFilterIndicators.size() : 0);
        }


        /**
         * Caches the row's text view and clickable container so binding doesn't look them up
         * again.
         */
        public class CustomViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private RelativeLayout relRow;

            public CustomViewHolder(View view) {
                super(view);
                textView = view.findViewById(R.id.tvItem);
                relRow = view.findViewById(R.id.relRow);
            }
        }
    }
}
