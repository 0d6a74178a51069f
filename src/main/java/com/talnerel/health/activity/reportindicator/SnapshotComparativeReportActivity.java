/*
 * Shows one indicator's report in two swipeable tabs, a latest snapshot and a comparative time
 * trend, using values passed in the launching Intent. onCreate reads the extras into fields, adds
 * the two tabs, and links the TabLayout and ViewPager in both directions: page swipes update the
 * selected tab and tab taps move the pager. PagerAdapter builds each tab's fragment from those
 * fields when the pager asks for it.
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
import com.talnerel.health.fragment.report.SnapshotReportFragment;
import com.talnerel.health.fragment.report.TimeTrendReportFragment;

public class SnapshotComparativeReportActivity extends ParentActivity {
    private ViewPager viewPager;
    /**
     * Read from the "strApproach" extra and handed to both fragments as their first argument.
     */
    private String strKey;
    private String strTitle;
    private String strIndicator;
    private String strStateID;
    private String strDistrictId;
    private String strType, strSubReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapshot_comparative_report);
        setHeader();

        Intent intent = getIntent();
        if (intent != null) {
            strTitle = intent.getStringExtra("strTitle");
            strSubReport = intent.getStringExtra("strSubReport");
            strIndicator = intent.getStringExtra("strIndicator");
            strStateID = intent.getStringExtra("strStateId");
            strDistrictId = intent.getStringExtra("strDistrictId");
            strKey = intent.getStringExtra("strApproach");
            strType = intent.getStringExtra("type");
        }

        // The extras are read above before the adapter is set, since getItem builds fragments from
        // these fields.
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);


        assert tabLayout != null;
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.latest_snapshot)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.comparative_data)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the tab count, so adding a tab also needs a matching case in
        // getItem.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Keeps the selected tab in step when the user swipes between pages; the tab listener
        // below handles the reverse direction.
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
     * FragmentStatePagerAdapter can destroy and rebuild fragments as pages scroll out of view, so
     * getItem must always be able to rebuild them from the activity's fields.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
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
                    // Position 0 is the snapshot and receives the type; the time trend at position
                    // 1 is built without it.
                    fragment = SnapshotReportFragment.newInstance(strKey, strTitle, strIndicator, strSubReport, strStateID, strDistrictId, strType);
                    break;
                case 1:
                    fragment = TimeTrendReportFragment.newInstance(strKey, strTitle, strIndicator, strSubReport, strStateID, strDistrictId);
                    break;
            }
            // A position outside 0 and 1 returns null; getCount keeps positions within the two
            // tabs.
            return fragment;
        }

        @Override
        public int getCount() {
            return numTabs;
        }
    }
}
