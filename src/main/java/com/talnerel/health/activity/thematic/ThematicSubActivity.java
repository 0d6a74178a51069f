/*
 * Gives one topic, named by the "strTitle" extra, two choices: a snapshot report or an indicator
 * list. The snapshot button is labelled with the topic plus the snapshot string and opens
 * TechThemDashboardActivity with the snapshot flag set. The indicator button opens
 * IndicatorListActivity. Both screens get the topic as "strTitle" and as "type".
 */
package com.talnerel.health.activity.thematic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.activity.reportindicator.IndicatorListActivity;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.Utility;

public class ThematicSubActivity extends ParentActivity implements View.OnClickListener{

    private String strTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thematic_sub);
        setHeader();

        Intent intent = getIntent();
        if (intent != null) {
            // This field is read again in onClick, so clicks use whatever title the intent gave,
            // or null if it had none.
            strTitle = intent.getStringExtra("strTitle");
            ((TextView) findViewById(R.id.tvTitle)).setText(strTitle);
        }

        ((Button)findViewById(R.id.btnRmnchSnapshot)).setText(strTitle + " " + getString(R.string.snapshot));
        findViewById(R.id.btnRmnchSnapshot).setOnClickListener(this);
        findViewById(R.id.btnIndicator).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this one listener, and the view ID picks the branch.
        if(view.getId() == R.id.btnRmnchSnapshot) {
            Utility.animateView(view);
            AnalyticsController.trackEvent(tracker, "Snapshot", strTitle + " " + getString(R.string.snapshot), "Snapshot Report");
            // Only the title, the type and the snapshot flag are sent. TechThemDashboardActivity
            // therefore gets null for its report, sub-report and indicator fields and passes those
            // nulls on to its fragments.
            Intent intent = new Intent(ThematicSubActivity.this, TechThemDashboardActivity.class);
            intent.putExtra("RMNCHA_Snapshot", true);
            intent.putExtra("strTitle", strTitle);
            intent.putExtra("type", strTitle);
            startActivity(intent);
        } else if(view.getId() == R.id.btnIndicator) {
            Utility.animateView(view);
            AnalyticsController.trackEvent(tracker, "Indicators", "Indicators", "Indicators");
            // Sends the same two extras as the snapshot branch but no snapshot flag.
            Intent intent = new Intent(ThematicSubActivity.this, IndicatorListActivity.class);
            intent.putExtra("strTitle", strTitle);
            intent.putExtra("type", strTitle);
            startActivity(intent);
        }
    }
}
