/*
 * Hosts the country chart fragment and passes it the approach, title, indicator and sub-report
 * extras from the intent that started the activity.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.os.Bundle;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.fragment.report.SnapshotReportCountryGraphFragment;

/**
 * Shows the chart of one country indicator's values in each country.
 */
public class SnapshotReportCountryGraphActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setHeader();
        // Only on a fresh start; after a rotation the fragment manager restores the fragment with
        // its own arguments.
        if (savedInstanceState == null) {
            // An extra missing from the intent reaches the fragment as null.
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SnapshotReportCountryGraphFragment.newInstance(intent.getStringExtra("strApproach"),
                            intent.getStringExtra("strTitle"), intent.getStringExtra("strIndicator"), intent.getStringExtra("strSubReport")))
                    .commit();
        }
    }
}
