/*
 * Hosts three tabs, National, State and District, in a ViewPager, each page a
 * DashboardFactSheetFragment built from the launching intent's title, report, sub-report and
 * snapshot flag plus a level key. Swiping selects the matching tab and selecting a tab moves the
 * pager. Each tab selection also calls notifyDataSetChanged, which makes the adapter's
 * getItemPosition call updateFragment on every live fragment.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.android.gms.analytics.Tracker;
import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.fragment.dashbardfactsheet.DashboardFactSheetFragment;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.Utility;

/**
 * {@link DashboardFactSheetActivity} Activity to load respective report in tab
 */
public class DashboardFactSheetActivity extends ParentActivity {

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private String strTitle, strSubReport, strReport;
    private boolean isReportSnapshot;

    @Override
    protected void onResume() {
        super.onResume();

        // super.onResume has already tracked the title-based screen name; this screen is tracked
        // again as "/main".
        Tracker tracker = AnalyticsController.getTracker((RMNCHAApplication) getApplicationContext());
        AnalyticsController.trackScreen(tracker, "/main");

    }

    /**
     * onCreate : To set header, Tabs and intialize ViewPager Adapter
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_report);

        //header object
        setHeader();
        Intent intent = getIntent();

        if (intent != null) {
            strTitle = intent.getStringExtra("strTitle");
            strSubReport = intent.getStringExtra("strSubReport");
            strReport = intent.getStringExtra("strReport");
            // A missing "ReportSnapshot" extra reads as false.
            isReportSnapshot = intent.getBooleanExtra("ReportSnapshot", false);
        }

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);

        // Without a tab_layout view no adapter is set, so the pager stays empty.
        if (tabLayout != null) {
            //To set Tabs for National / State / District
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.national)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.state)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.district)));

            // The page count comes from the tab count, so it is three here.
            adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    // notifyDataSetChanged makes the pager call getItemPosition for each attached
                    // fragment, which refreshes it in place.
                    viewPager.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Pager adapter to load tabs in sequence
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        final int numTabs;

        protected PagerAdapter(FragmentManager fragmentManager, int NumOfTabs) {
            super(fragmentManager);
            this.numTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:

                    // With title "Dashboard" and no sub-report this gives "Dashboard - <India
                    // string>"; with sub-report "ANC" all three tabs get "Dashboard - ANC".
                    String title = strTitle + " - " + getString(R.string.india);
                    if (Utility.isValidString(strSubReport)) {
                        title = strTitle + " - " + strSubReport;
                    }
                    return DashboardFactSheetFragment.newInstance("strNational", title, strReport, strSubReport, isReportSnapshot);
                case 1:

                    title = strTitle + " - " + getString(R.string.state);
                    if (Utility.isValidString(strSubReport)) {
                        title = strTitle + " - " + strSubReport;
                    }
                    return DashboardFactSheetFragment.newInstance("strState", title, strReport, strSubReport, isReportSnapshot);
                case 2:
                    title = strTitle + " - " + getString(R.string.district);
                    if (Utility.isValidString(strSubReport)) {
                        title = strTitle + " - " + strSubReport;
                    }
                    return DashboardFactSheetFragment.newInstance("strDistrict", title, strReport, strSubReport, isReportSnapshot);
            }
            // Positions other than 0 to 2 give null; getCount keeps the pager within the three
            // tabs.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // The cast relies on this adapter creating only DashboardFactSheetFragment pages. The
            // inherited result is PagerAdapter's default POSITION_UNCHANGED, so fragments are kept
            // and updated rather than recreated.
            if (object instanceof Fragment) {
                final DashboardFactSheetFragment f = (DashboardFactSheetFragment) object;
                f.updateFragment();
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return numTabs;
        }
    }
}
