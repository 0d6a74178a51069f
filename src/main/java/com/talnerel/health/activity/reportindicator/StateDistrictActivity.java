/*
 * Lists states with their eligible districts in an expandable list and opens a district snapshot
 * when a district is tapped. onCreate inflates the layout, finds the list view, reads the extras
 * and then calls prepareStateDistrcitData, which reads states and districts from the default
 * Realm, keeps only districts whose ADStatus is true, and drops states left with none. The click
 * listener forwards the incoming approach, sub-report and snapshot flag to ADSnapshotActivity,
 * together with the tapped district's id, name and state id. onResume records a screen view with
 * the analytics tracker each time the screen comes forward.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.firebase.crash.FirebaseCrash;
import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.adapter.CustomExpandableListAdapter;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.modal.District;
import com.talnerel.health.modal.State;
import com.talnerel.health.realm.RealmDistrict;
import com.talnerel.health.realm.RealmState;
import com.talnerel.health.utils.AnalyticsController;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StateDistrictActivity extends ParentActivity {
    private CustomExpandableListAdapter expandableListAdapter;
    private ExpandableListView expandableListView;
    /**
     * Maps each kept state to its districts; the adapter uses this together with stateHeaderList
     * to fill the children of each group.
     */
    HashMap<State, List<District>> expandableListDetail = new HashMap<>();
    /**
     * Group headers in display order, which is state name order from the Realm query.
     */
    private List<State> stateHeaderList = new ArrayList<>();
    private String strTitle, strSubReport, strDistrictId, strStateId, strKey;
    private boolean isReportSnapshot;

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsController.trackScreen(AnalyticsController.getTracker((RMNCHAApplication)getApplicationContext()), "/main");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_state_district_data);
        setHeader();
        // Must run before prepareStateDistrcitData and the click listener, both of which use
        // expandableListView.
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            strKey = intent.getStringExtra("strApproach");
            strTitle = intent.getStringExtra("strTitle");
            strStateId = intent.getStringExtra("strStateId");
            strSubReport = intent.getStringExtra("strSubReport");
            strDistrictId = intent.getStringExtra("strDistrictId");
            // Defaults to false when absent and is passed through unchanged to the snapshot
            // screen.
            isReportSnapshot = intent.getBooleanExtra("ReportSnapshot", false);
        }
        prepareStateDistrcitData();
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPos, int childPos, long id) {

                // Title, district id and state id are filled only when the tapped child view is
                // tagged with a District; otherwise the snapshot screen gets none of them.
                Intent intent = new Intent(StateDistrictActivity.this, ADSnapshotActivity.class);
                intent.putExtra("ReportSnapshot", isReportSnapshot);
                intent.putExtra("strSubReport", strSubReport);
                intent.putExtra("strApproach", strKey);
                if (view.getTag() != null && view.getTag() instanceof District) {
                    District district = (District) view.getTag();
                    intent.putExtra("strDistrictId", district.getId());
                    intent.putExtra("strTitle", district.getName());
                    intent.putExtra("strStateId", district.getStateId());
                }
                startActivity(intent);
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    private void initView() {
        expandableListView = findViewById(R.id.expandableListView);
    }

    private void prepareStateDistrcitData() {
        // Both collections are replaced on every call, so a rebuild never adds to stale data.
        stateHeaderList = new ArrayList<>();
        expandableListDetail = new HashMap<>();
        // The Realm instance opened here is closed in the finally block, whether loading succeeds
        // or throws.
        Realm mRealmInstance = Realm.getDefaultInstance();
        try {
            final RealmResults<RealmState> realmStates = mRealmInstance.where(RealmState.class).findAllSorted("name");
            if (realmStates != null && realmStates.size() > 0) {
                for (int k = 0; k < realmStates.size(); k++) {
                    State state = new State();
                    state.setId(realmStates.get(k).getId());
                    state.setName(realmStates.get(k).getName());
                    // Districts are queried per state by "stateId" and sorted by the "District"
                    // field, so each group lists its districts alphabetically.
                    final RealmResults<RealmDistrict> realmDistrict = mRealmInstance.where(RealmDistrict.class).equalTo("stateId", realmStates.get(k).getId()).findAllSorted("District");
                    if (realmDistrict != null && realmDistrict.size() > 0) {
                        ArrayList<District> districtArrayList = new ArrayList<>();
                        for (int i = 0; i < realmDistrict.size(); i++) {
                            District district = new District();
                            // Only districts flagged by isADStatus are kept; a state with
                            // districts but none flagged ends up with an empty list and is left
                            // out below.
                            if (realmDistrict.get(i).isADStatus()) {
                                district.setId(realmDistrict.get(i).getId());
                                district.setStateId(realmDistrict.get(i).getStateId());
                                district.setName(realmDistrict.get(i).getDistrict());
                                districtArrayList.add(district);
                            }
                        }
                        state.setDistrictArrayList(districtArrayList);
                        if (state.getDistrictArrayList().size() > 0)
                            stateHeaderList.add(state);
                    }
                }
                // Copies each kept state's districts into a fresh list for the map, so the map
                // holds its own lists rather than the states' lists.
                for (int m = 0; m < stateHeaderList.size(); m++) {
                    ArrayList<District> districtArrayList = new ArrayList<>();
                    for (int k = 0; k < stateHeaderList.get(m).getDistrictArrayList().size(); k++) {
                        districtArrayList.add(stateHeaderList.get(m).getDistrictArrayList().get(k));
                    }
                    expandableListDetail.put(stateHeaderList.get(m), districtArrayList);

                }

                // The list is made visible and given an adapter only when at least one state has
                // an eligible district; otherwise it keeps the layout's visibility and has no
                // adapter.
                if (expandableListDetail.size() > 0) {
                    expandableListView.setVisibility(View.VISIBLE);
                    expandableListAdapter = new CustomExpandableListAdapter(StateDistrictActivity.this, stateHeaderList, expandableListDetail);
                    expandableListView.setAdapter(expandableListAdapter);
                }

            } else {
                // This message appears only when there are no states at all; states without
                // eligible districts show no message.
                showToastMessage(getResources().getString(R.string.no_data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are reported to Firebase crash reporting and the screen stays up without list
            // data.
            FirebaseCrash.report(e);
        } finally {
            if (!mRealmInstance.isClosed()) {
                mRealmInstance.close();
            }
        }
    }
}
