/*
 * Shows the sub-report types of one report as an expandable list, where each group key is a
 * sub-report type and its children are the sub-reports under it, all loaded through
 * RealmController for the chosen approach, state and district. onCreate reads the extras, builds
 * the grouped map, attaches the adapter and switches to an error text when nothing was found.
 * Tapping a child opens either the fact sheet or the indicator list, depending on a stored flow
 * flag, and forwards the same filters together with the chosen sub-report.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.adapter.ExpandableListAdapter;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmSubReports;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SubReportListActivity extends ParentActivity {

    private ExpandableListView expList;
    private String strKey, strTitle, strReport, strStateId, strDistrictId;
    List<RealmSubReports> subReports = new ArrayList<RealmSubReports>();
    private LinkedHashMap<String, List<RealmSubReports>> dashboardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        setHeader();
        Intent intent = getIntent();
        if (intent != null) {
            strKey = intent.getStringExtra("strApproach");
            strTitle = intent.getStringExtra("strTitle");
            strStateId = intent.getStringExtra("strStateId");
            strDistrictId = intent.getStringExtra("strDistrictId");
            strReport = intent.getStringExtra("strReport");
            ((TextView) findViewById(R.id.tvTitle)).setText(strTitle + " - " + strReport);
        }

        // This has to run before the adapter is built, because the group headers are taken from
        // this map's keys.
        prepareList();

        expList = findViewById(R.id.expList);
        // The LinkedHashMap keeps insertion order, so the groups appear in the order
        // RealmController returned the types.
        final List<String> headers = new ArrayList<String>(dashboardList.keySet());
        final ExpandableListAdapter dashboardAdapter = new ExpandableListAdapter(this, headers, dashboardList);
        expList.setAdapter(dashboardAdapter);

        expList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        expList.setOnGroupCollapseListener(new android.widget.ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                Intent intent;
                // Only the exact value "strDataSource" leads to the fact sheet, and any other or
                // missing value leads to the indicator list.
                String strFlow = SharedPreference.getValue(SubReportListActivity.this, "strFlow");
                if ("strDataSource".equals(strFlow)) {
                    intent = new Intent(SubReportListActivity.this, DashboardFactSheetActivity.class);
                } else {
                    intent = new Intent(SubReportListActivity.this, IndicatorListActivity.class);
                }
                intent.putExtra("strApproach", strKey);
                intent.putExtra("strTitle", strTitle);
                intent.putExtra("strReport", strReport);
                intent.putExtra("strStateId", strStateId);
                intent.putExtra("strDistrictId", strDistrictId);
                // The child view's String tag names the sub-report, so a child without one is
                // neither tracked nor opened.
                if (v.getTag() != null && v.getTag() instanceof String) {
                    AnalyticsController.trackEvent(tracker, "List Item", (String) v.getTag(), "List Item Click");
                    intent.putExtra("strSubReport", (String) v.getTag());
                    startActivity(intent);
                }

                // Returning false leaves the click unconsumed even when an activity was started.
                return false;
            }
        });

        // prepareList always creates the map, so an empty result here always hides the list and
        // shows the error text.
        if (dashboardList != null && dashboardList.size() == 0) {
            findViewById(R.id.tvError).setVisibility(View.VISIBLE);
            expList.setVisibility(View.GONE);
        } else {
            expList.setVisibility(View.VISIBLE);
            findViewById(R.id.tvError).setVisibility(View.GONE);
        }
    }

    private void prepareList() {
        dashboardList = new LinkedHashMap<String, List<RealmSubReports>>();
        subReports = RealmController.getSubReportsType(strReport, strKey, strStateId, strDistrictId);
        if (subReports != null && subReports.size() > 0) {
            for (RealmSubReports subReport : subReports) {
                // Types with an invalid srt are skipped, and a repeated srt replaces the earlier
                // children while keeping the earlier group position.
                if (Utility.isValidString(subReport.getSrt())) {
                    List<RealmSubReports> subReportsIndicators = RealmController.getSubReports(strReport, subReport.getSrt(), strKey, strStateId, strDistrictId);
                    dashboardList.put(subReport.getSrt(), subReportsIndicators);
                }
            }
        }
    }
}
