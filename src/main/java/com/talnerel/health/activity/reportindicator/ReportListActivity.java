/*
 * Builds the report dashboard screen: it reads a title, approach key, state and district ids and a
 * type from the launching intent, shows four report buttons and sends each click to a follow-up
 * screen. Clicks go from onClick to goToNext, which picks the target activity from the report name
 * and the "strFlow" value stored in SharedPreference, then copies the shared extras onto whichever
 * intent was picked. An inner adapter offers the same routing for a list built from the
 * report_list array, keyed by row position instead of button id.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

import java.util.Arrays;
import java.util.List;

/**
 * Extras read in onCreate are kept in fields so every later navigation can forward them unchanged.
 */
public class ReportListActivity extends ParentActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private String strKey;
    private String strTitle, strStateId, strDistrictId, strType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list);

        setHeader();
        // A field stays null when the intent lacks that extra, and goToNext forwards it as it is.
        Intent intent = getIntent();
        if(intent!= null){
            strKey  = intent.getStringExtra("strApproach");
            strTitle = intent.getStringExtra("strTitle");
            strStateId = intent.getStringExtra("strStateId");
            strDistrictId = intent.getStringExtra("strDistrictId");
            strType = intent.getStringExtra("type");
            String title = strTitle +" - "+getString(R.string.dashboard);
            ((TextView)findViewById(R.id.tvTitle)).setText(title);
        }
        // All four buttons are forced visible and share this activity as their listener, so
        // onClick tells them apart only by view id.
        findViewById(R.id.btnCensus).setVisibility(View.VISIBLE);
        findViewById(R.id.btnRSurvey).setVisibility(View.VISIBLE);
        findViewById(R.id.btnHMIS).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSSV).setVisibility(View.VISIBLE);
        findViewById(R.id.btnRSurvey).setOnClickListener(this);
        findViewById(R.id.btnHMIS).setOnClickListener(this);
        findViewById(R.id.btnSSV).setOnClickListener(this);
        findViewById(R.id.btnCensus).setOnClickListener(this);
    }

    /**
     * Fills the recycler view from the report_list string array and switches the screen from the
     * error and search views to the list; recyclerView must be assigned before this runs.
     */
    private void prepareList() {
        final List<String> itemList = Arrays.asList(getResources().getStringArray(R.array.report_list));
        final ReportListAdapter adapter = new ReportListAdapter(this, itemList);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.tvError).setVisibility(View.GONE);
        findViewById(R.id.searchView).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each button maps to a fixed report name, which goToNext uses both as the analytics label
        // and to choose the target screen.
        if(view.getId() == R.id.btnRSurvey){
            goToNext("Survey");
        }else if(view.getId() == R.id.btnSSV){
            goToNext("SSV");
        }else if(view.getId() == R.id.btnHMIS){
            goToNext("HMIS");
        }else if(view.getId() == R.id.btnCensus){
            goToNext("Census");
        }
    }

    private void goToNext(String reportName){
        // The flow is read on every click, so a changed preference applies without restarting this
        // screen.
        String strFlow = SharedPreference.getValue(this, "strFlow");

        AnalyticsController.trackEvent(AnalyticsController.getTracker((RMNCHAApplication)getApplicationContext()),"List Item", reportName,"List Item Click");
        // Default target, kept only if reportName matches none of the four branches below.
        Intent intent = new Intent(ReportListActivity.this, SubReportListActivity.class);


        if("Census".equals(reportName)){
            intent = new Intent(ReportListActivity.this, DashboardFactSheetActivity.class);
            intent.putExtra("strApproach",strKey);
        }else if("HMIS".equals(reportName)){
            // HMIS and SSV take the same route: in the "strDataSource" flow they open the fact
            // sheet with ReportSnapshot set to true, otherwise the snapshot screen, and both pass
            // the name as strSubReport.
            if("strDataSource".equals(strFlow)) {
                intent = new Intent(ReportListActivity.this, DashboardFactSheetActivity.class);
                intent.putExtra("ReportSnapshot",true);
                intent.putExtra("strSubReport", reportName);
            }else{
                intent = new Intent(ReportListActivity.this, SubReportSnaphotActivity.class);
                intent.putExtra("strSubReport", reportName);
            }
        }else if("SSV".equals(reportName)){
            if("strDataSource".equals(strFlow)) {
                intent = new Intent(ReportListActivity.this, DashboardFactSheetActivity.class);
                intent.putExtra("ReportSnapshot",true);
                intent.putExtra("strSubReport", reportName);
            }else{
                intent = new Intent(ReportListActivity.this, SubReportSnaphotActivity.class);
                intent.putExtra("strSubReport", reportName);
            }
        }else if("Survey".equals(reportName)){
            intent = new Intent(ReportListActivity.this, SubReportListActivity.class);
            intent.putExtra("strApproach",strKey);
        }
        // Added after the branches so every chosen intent carries them.
        intent.putExtra("strApproach", strKey);
        // The receiver gets the button's report name, such as "SSV", as strReport alongside the
        // flow-specific extras set above.
        intent.putExtra("strReport", reportName);
        intent.putExtra("strTitle", strTitle);
        intent.putExtra("strDistrictId", strDistrictId);
        intent.putExtra("strStateId", strStateId);
        intent.putExtra("type", strType);
        startActivity(intent);
    }

    /**
     * Binds each report name to a row button and routes its clicks by position: 1 is HMIS, 2 is
     * SSV, 3 is Census, and any other position opens SubReportListActivity with the row's own
     * name.
     */
    class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.CustomViewHolder> {
        private final Context context;
        private List<String> reportList;


        public ReportListAdapter(Context context, List<String> reportList) {
            this.context = context;
            this.reportList = reportList;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tech_them_row, null);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            // Read on each bind, and the click listener captures this value, so a row uses the
            // flow that held when it was last bound.
            final String strFlow = SharedPreference.getValue(ReportListActivity.this, "strFlow");

            final String reportName = reportList.get(position);
            holder.btnReport.setText(reportName);

            // Visibility is set only in the geographical flow, where the row at position 3 is
            // hidden and its Census route cannot be clicked.
            if("strGeographical".equals(strFlow)){
                if(position == 3){// census report is hidden in the geographical flow
                    holder.btnReport.setVisibility(View.GONE);
                }else{
                    holder.btnReport.setVisibility(View.VISIBLE);
                }
            }

            holder.btnReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animateView(view);
                    Intent intent = new Intent(context, SubReportListActivity.class);
                    // The tag is set at the end of onBindViewHolder, after the listener is
                    // attached; clicks arrive only once binding has returned, so the tag holds the
                    // bound row's name.
                    String reportName = (String) view.getTag();
                    intent.putExtra("strReport", reportName);
                    // For positions 1 and 2 the name is replaced by a fixed one, so the analytics
                    // event and extras use "HMIS" or "SSV" whatever the array text says.
                    if(position == 1){
                        reportName = "HMIS";
                        if("strDataSource".equals(strFlow)) {
                            intent = new Intent(context, DashboardFactSheetActivity.class);
                            intent.putExtra("strReport", reportName);
                            intent.putExtra("ReportSnapshot",true);
                            intent.putExtra("strSubReport", reportName);
                        }else {
                            intent = new Intent(context, SubReportSnaphotActivity.class);
                            intent.putExtra("strReport", reportName);
                            intent.putExtra("strSubReport", reportName);
                        }
                    }else if(position == 2){
                        reportName = "SSV";
                        if("strDataSource".equals(strFlow)) {
                            intent = new Intent(context, DashboardFactSheetActivity.class);
                            intent.putExtra("strReport", reportName);
                            intent.putExtra("ReportSnapshot",true);
                            intent.putExtra("strSubReport", reportName);
                        }else {
                            intent = new Intent(context, SubReportSnaphotActivity.class);
                            intent.putExtra("strReport", reportName);
                            intent.putExtra("strSubReport", reportName);
                        }
                    }else if(position == 3){
                        intent = new Intent(context, DashboardFactSheetActivity.class);
                        intent.putExtra("strApproach",strKey);
                        intent.putExtra("strTitle", strTitle);
                        intent.putExtra("strReport", "Census");
                        intent.putExtra("strSubReport", "Census");
                    }
                    // Tracked after routing so the label reflects the name chosen above; the
                    // extras that follow are added to every target.
                    AnalyticsController.trackEvent(tracker,"List Item", reportName,"List Item Click");
                    intent.putExtra("strTitle", strTitle);
                    intent.putExtra("strApproach", strKey);
                    intent.putExtra("strDistrictId", strDistrictId);
                    intent.putExtra("strStateId", strStateId);
                    intent.putExtra("type", strType);
                    startActivity(intent);
                }});

            holder.btnReport.setTag(reportName);
        }

        @Override
        public int getItemCount() {
            // A null list yields no rows instead of failing.
            return reportList != null ? reportList.size() : 0;

        }

        /**
         * Holds the row's button, looked up once per inflated view so binding does not search the
         * layout again.
         */
        public class CustomViewHolder extends RecyclerView.ViewHolder{
            private TextView btnReport;
            public CustomViewHolder(View itemView) {
                super(itemView);
                this.btnReport = itemView.findViewById(R.id.btnItem);
            }
        }
    }
}
