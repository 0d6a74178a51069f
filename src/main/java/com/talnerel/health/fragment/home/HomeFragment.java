/*
 * Shows the home screen's five entry buttons and routes each tap to the matching screen. onClick
 * animates the tapped view, logs an analytics event with the tracker that ParentFragment.onResume
 * sets up, and starts the target activity with a "strTitle" extra or, for the snapshot, its own
 * extras. The three data-approach buttons and the snapshot button also store a "strFlow" value in
 * shared preferences before starting it.
 */
package com.talnerel.health.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnerel.health.R;
import com.talnerel.health.activity.factsheet.FactSheetListActivity;
import com.talnerel.health.activity.reportindicator.DashboardFactSheetActivity;
import com.talnerel.health.activity.reportindicator.ReportListActivity;
import com.talnerel.health.activity.reportindicator.StateDistrictActivity;
import com.talnerel.health.activity.thematic.TechThematicActivity;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

public class HomeFragment extends ParentFragment implements View.OnClickListener {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All five buttons share this fragment as their listener, so onClick tells them apart by
        // view id.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.btnGeographical).setOnClickListener(this);
        view.findViewById(R.id.btnDataSource).setOnClickListener(this);
        view.findViewById(R.id.btnTech).setOnClickListener(this);
        view.findViewById(R.id.btnFactsheet).setOnClickListener(this);
        view.findViewById(R.id.btnAdSnapshot).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        Utility.animateView(view);
        // Each approach branch follows the same steps: track the event, save its own "strFlow"
        // marker, pass the button's label as the screen title, then start the activity.
        if (view.getId() == R.id.btnGeographical) {
            AnalyticsController.trackEvent(tracker, "Data Approach", getString(R.string.geographical_approach), "Data Approach FLow");
            Intent intent = new Intent(getActivity(), DashboardFactSheetActivity.class);
            // "strGeographical", "strDataSource" and "strTechTherm" are the three flow markers
            // written by this screen.
            SharedPreference.saveValue(getActivity(), "strFlow", "strGeographical");
            intent.putExtra("strTitle", getString(R.string.geographical_approach));
            startActivity(intent);

        } else if (view.getId() == R.id.btnDataSource) {
            AnalyticsController.trackEvent(tracker, "Data Approach", getString(R.string.data_source), "Data Approach FLow");
            Intent intent = new Intent(getActivity(), ReportListActivity.class);
            SharedPreference.saveValue(getActivity(), "strFlow", "strDataSource");
            intent.putExtra("strTitle", getString(R.string.data_source));
            startActivity(intent);

        } else if (view.getId() == R.id.btnTech) {
            AnalyticsController.trackEvent(tracker, "Data Approach", getString(R.string.tech_thematic_area), "Data Approach FLow");
            Intent intent = new Intent(getActivity(), TechThematicActivity.class);
            SharedPreference.saveValue(getActivity(), "strFlow", "strTechTherm");
            intent.putExtra("strTitle", getString(R.string.tech_thematic_area));
            startActivity(intent);

        } else if (view.getId() == R.id.btnFactsheet) {
            AnalyticsController.trackEvent(tracker, "Factsheet", getString(R.string.fact_sheet), "Factsheet");
            // No "strFlow" is written here, so whatever value an earlier approach tap stored stays
            // in the preferences.
            Intent intent = new Intent(getActivity(), FactSheetListActivity.class);
            intent.putExtra("strTitle", getString(R.string.fact_sheet));
            startActivity(intent);

        } else if (view.getId() == R.id.btnAdSnapshot) {
            AnalyticsController.trackEvent(tracker, "Snapshot", getString(R.string.ad_snapshot), "Snapshot Report");
            // The snapshot reuses the geographical flow marker but goes straight to
            // StateDistrictActivity, with ReportSnapshot false, an empty sub-report and
            // "strDistrict" as the approach.
            SharedPreference.saveValue(getActivity(), "strFlow", "strGeographical");
            Intent intent = new Intent(getActivity(), StateDistrictActivity.class);
            intent.putExtra("ReportSnapshot", false);
            intent.putExtra("strSubReport", "");
            intent.putExtra("strApproach", "strDistrict");
            startActivity(intent);

        }
    }
}
