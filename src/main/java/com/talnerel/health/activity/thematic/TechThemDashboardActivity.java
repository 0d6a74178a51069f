/*
 * Shows a three-tab dashboard (national, state, district) for the topic named in the launching
 * intent. The tab strip and the ViewPager are wired to follow each other, and each page is a
 * ThematicDashboardFragment that the adapter builds from fields read off the intent. The adapter
 * reads those fields only when the pager asks for a page, which happens after onCreate returns, so
 * reading the extras at the end of onCreate still reaches every fragment. Selecting a tab also
 * makes each live fragment refresh itself.
 */
package com.talnerel.health.activity.thematic;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.fragment.dashbardfactsheet.ThematicDashboardFragment;

public class TechThemDashboardActivity extends ParentActivity {

    /**
     * Each field is filled from an intent extra in onCreate and then passed unchanged to every
     * fragment the adapter creates.
     */
    private ViewPager viewPager;
    private String strReport;
    private String strIndicator;
    private String strTitle;
    private String strSubReport;
    private String strType;
    /**
     * False unless the caller sets the "RMNCHA_Snapshot" extra; ThematicSubActivity sets it to
     * true for its snapshot button.
     */
    private boolean isThematicSnapshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_report);
        setHeader();

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);

        if (tabLayout != null) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.national)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.state)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.district)));
            // The page count comes from the tab count, so it is 3 here and getItem is only asked
            // for positions 0 to 2.
            TechThemDashboardActivity.PagerAdapter adapter = new TechThemDashboardActivity.PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            // Swiping moves the tab indicator, and the tab listener below moves the pager, so the
            // two stay in step in both directions.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    (viewPager.getAdapter()).notifyDataSetChanged();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

        // If an extra is missing, its string field stays null, and the tab titles then read like
        // "null - " followed by the region label.
        Intent intent = getIntent();
        if (intent != null) {
            strTitle = intent.getStringExtra("strTitle");
            strSubReport = intent.getStringExtra("strSubReport");
            strReport = intent.getStringExtra("strReport");
            strIndicator = intent.getStringExtra("strIndicator");
            strType = intent.getStringExtra("type");
            isThematicSnapshot = intent.getBooleanExtra("RMNCHA_Snapshot", false);
        }
    }

    class PagerAdapter extends FragmentStatePagerAdapter {
        int numTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.numTabs = NumOfTabs;
        }

        /**
         * Every position gets the same report, sub-report, indicator, type and snapshot values;
         * only the first key and the title suffix change. For example, a title "X" on position 1
         * gives the key "strState" and the title "X - " followed by the state string.
         */
        @Override
        public Fragment getItem(int position) {
            ThematicDashboardFragment tab = null;
            switch (position) {
                case 0:
                    tab = ThematicDashboardFragment.newInstance("strNational", strTitle + " - " + getString(R.string.india), strSubReport, strIndicator, strType, isThematicSnapshot, strReport);
                    break;
                case 1:
                    tab = ThematicDashboardFragment.newInstance("strState", strTitle + " - " + getString(R.string.state), strSubReport, strIndicator, strType, isThematicSnapshot, strReport);
                    break;
                case 2:
                    tab = ThematicDashboardFragment.newInstance("strDistrict", strTitle + " - " + getString(R.string.district), strSubReport, strIndicator, strType, isThematicSnapshot, strReport);
                    break;
            }

            return tab;
        }


        @Override
        public int getItemPosition(Object object) {
            if (object instanceof Fragment) {
                ThematicDashboardFragment f = (ThematicDashboardFragment) object;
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
