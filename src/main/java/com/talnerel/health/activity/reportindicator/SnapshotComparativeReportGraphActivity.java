/*
 * Shows one indicator's report in two swipeable tabs, a latest graph snapshot and a comparative
 * time trend, from values passed in the launching Intent. This is the screen the indicator search
 * list opens, and it receives the search term and report name in addition to the location and
 * approach values. onCreate reads the extras into fields, adds the tabs and keeps TabLayout and
 * ViewPager in sync both ways. PagerAdapter builds each tab's fragment from the stored fields on
 * demand.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.fragment.home.ParentFragment;
import com.talnerel.health.fragment.report.SnapshotReportGraphFragment;
import com.talnerel.health.fragment.report.TimeTrendReportFragment;

public class SnapshotComparativeReportGraphActivity extends ParentActivity {
    private ViewPager viewPager;
    /**
     * strKey comes from the "strApproach" extra; strSearch from "searchIndicator".
     */
    private String strKey, strSearch;
    private String strTitle;
    private String strIndicator;
    private String strStateID;
    private String strDistrictId;
    /**
     * strReport comes from the "strReport" extra; the search list puts the selected indicator's
     * name there.
     */
    private String strType, strSubReport, strReport;
    /**
     * Taken from the "ADStatus" extra, defaulting to false when the extra is absent.
     */
    private boolean adStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapshot_comparative_report);
        setHeader();

        Intent intent = getIntent();
        if (intent != null) {
            strTitle = intent.getStringExtra("strTitle");
            strSubReport = intent.getStringExtra("strSubReport");
            strReport = intent.getStringExtra("strReport");
            strIndicator = intent.getStringExtra("strIndicator");
            strStateID = intent.getStringExtra("strStateId");
            strDistrictId = intent.getStringExtra("strDistrictId");
            strKey = intent.getStringExtra("strApproach");
            strType = intent.getStringExtra("type");
            strSearch = intent.getStringExtra("searchIndicator");
            adStatus = intent.getBooleanExtra("ADStatus", false);
        }

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);


        // Extras are already stored at this point, which getItem depends on when the adapter is
        // set below.
        assert tabLayout != null;
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.latest_snapshot)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.comparative_data)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count follows the two tabs added above.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes update the selected tab; the tab listener below moves the pager on taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * FragmentStatePagerAdapter may rebuild pages later, so fragments are always created from the
     * activity's fields rather than cached.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        int numTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.numTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            ParentFragment fragment = null;
            switch (position) {
                case 0:
                    // Only the snapshot graph tab receives the type, search term and report name;
                    // the time trend at position 1 takes the six shared values.
                    fragment = SnapshotReportGraphFragment.newInstance(strKey, strTitle, strIndicator, strSubReport, strStateID, strDistrictId, strType, strSearch, strReport);
                    break;
                case 1:
                    fragment = TimeTrendReportFragment.newInstance(strKey, strTitle, strIndicator, strSubReport, strStateID, strDistrictId);
                    break;
            }
            // Any position other than 0 or 1 yields null; getCount limits positions to the two
            // tabs.
            return fragment;
        }

        @Override
        public int getCount() {
            return numTabs;
        }
    }
}
