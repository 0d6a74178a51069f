/*
 * Shows the stored factsheets as a list and opens a factsheet's link in another app when its row
 * is tapped. onCreate reads the whole list from the Realm once and hands it to the inner adapter.
 * The adapter builds each row's label from the sub-report, state and district, and wires up the
 * tap. The screen reuses the indicator list layout: it hides the search box and shows the error
 * text only when there are no factsheets.
 */
package com.talnerel.health.activity.factsheet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmFactsheet;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.Utility;

import java.util.List;

/**
 * Lists the factsheets; a tap opens the factsheet's URL.
 */
public class FactSheetListActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indicator_list);
        setHeader();
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("strTitle"));
        // The shared list layout has a search box that this screen does not use.
        findViewById(R.id.searchView).setVisibility(View.GONE);

        List<RealmFactsheet> factsheetList = RealmController.getFactsheetList();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FactsheetListAdapter(this, factsheetList));
        // Set once, since the list is not reloaded while the screen is open.
        findViewById(R.id.tvError).setVisibility(factsheetList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Inner, not static, so the click handler can call the activity's startActivity and use its
     * analytics tracker.
     */
    class FactsheetListAdapter extends RecyclerView.Adapter<FactsheetListAdapter.CustomViewHolder> {

        private final Context context;
        private final List<RealmFactsheet> factsheetList;

        FactsheetListAdapter(Context context, List<RealmFactsheet> factsheetList) {
            this.context = context;
            this.factsheetList = factsheetList;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.indicator_list_row, null));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            final RealmFactsheet factsheet = factsheetList.get(position);
            // The state and district are added only when set. For example, sub-report "R", state
            // "S" and a blank district give "R - S". A state or district holding the text "null"
            // is also skipped, because isValidString rejects it.
            String name = factsheet.getSubReport();
            if (Utility.isValidString(factsheet.getStateName())) {
                name += " - " + factsheet.getStateName();
            }
            if (Utility.isValidString(factsheet.getDistrictName())) {
                name += " - " + factsheet.getDistrictName();
            }
            holder.textView.setText(name);
            holder.relRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animateView(view);
                    // The event label is the sub-report, not the full row label.
                    AnalyticsController.trackEvent(tracker, AnalyticsController.EVENT_CATEGORY_FACTSHEET, factsheet.getSubReport(),
                            AnalyticsController.EVENT_ACTION_FACTSHEET);
                    // ACTION_VIEW lets the system pick an app for the link; if no app can open it,
                    // startActivity throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(factsheet.getUrl())));
                }
            });
        }

        @Override
        public int getItemCount() {
            return factsheetList.size();
        }

        class CustomViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private RelativeLayout relRow;

            CustomViewHolder(View view) {
                super(view);
                this.textView = view.findViewById(R.id.tvItem);
                this.relRow = view.findViewById(R.id.relRow);
            }
        }
    }
}
