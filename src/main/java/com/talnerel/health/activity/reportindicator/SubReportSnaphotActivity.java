/*
 * Shows a two-button menu for one report. It reads the title, approach, report and region ids from
 * the launching intent and labels the screen and the snapshot button with them. On a click it
 * forwards the same values to the next screen. The snapshot button picks its target by report
 * name, while the indicator button picks by a flow value kept in shared preferences.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

public class SubReportSnaphotActivity extends ParentActivity implements View.OnClickListener {

    private String strTitle, strKey, strReport, strStateId, strDistrictId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thematic_sub);
        setHeader();

        Intent intent = getIntent();
        if (intent != null) {
            strTitle = intent.getStringExtra("strTitle");
            strKey = intent.getStringExtra("strApproach");
            strReport = intent.getStringExtra("strReport");
            strStateId = intent.getStringExtra("strStateId");
            strDistrictId = intent.getStringExtra("strDistrictId");
            // For example, title "Health" and report "HMIS" give "Health - HMIS".
            String title = strTitle + " - " + strReport;
            ((TextView) findViewById(R.id.tvTitle)).setText(title);
        }
        ((Button) findViewById(R.id.btnRmnchSnapshot)).setText(strReport + " " + getString(R.string.snapshot));
        // The button label is set outside the intent check, so it uses whatever the fields hold at
        // that point.
        findViewById(R.id.btnRmnchSnapshot).setOnClickListener(this);

        findViewById(R.id.btnIndicator).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRmnchSnapshot) {
            Utility.animateView(view);
            // The event label is built from the title, not from the report name.
            AnalyticsController.trackEvent(tracker, "Snapshot", strTitle + " " + getString(R.string.snapshot), "Snapshot Report");
            Intent intent;
            // Only the exact names "HMIS" and "SSV" open ReportSnapshotActivity; any other report
            // name opens RMNCHSnapshotActivity with the same extras.
            if (strReport.equals("HMIS") || strReport.equals("SSV")) {
                intent = new Intent(SubReportSnaphotActivity.this, ReportSnapshotActivity.class);
            } else {
                intent = new Intent(SubReportSnaphotActivity.this, RMNCHSnapshotActivity.class);
            }
            intent.putExtra("ReportSnapshot", true);
            intent.putExtra("strApproach", strKey);
            intent.putExtra("strSubReport", strReport);
            intent.putExtra("strTitle", strTitle);
            // "type" carries the title rather than the report name, so the target screen gets the
            // same string under both keys.
            intent.putExtra("type", strTitle);
            intent.putExtra("strDistrictId", strDistrictId);
            intent.putExtra("strStateId", strStateId);
            startActivity(intent);

        } else if (view.getId() == R.id.btnIndicator) {
            Utility.animateView(view);
            AnalyticsController.trackEvent(tracker, "Indicators", "Indicators", "Indicators");
            Intent intent = new Intent(SubReportSnaphotActivity.this, IndicatorListActivity.class);
            // The indicator list is the default target. When the stored "strFlow" value is exactly
            // "strDataSource", the fact sheet screen opens instead with the same extras. Calling
            // equals on the constant means a missing preference keeps the default.
            String strFlow = SharedPreference.getValue(SubReportSnaphotActivity.this, "strFlow");
            if ("strDataSource".equals(strFlow)) {
                intent = new Intent(SubReportSnaphotActivity.this, DashboardFactSheetActivity.class);
            }
            intent.putExtra("strTitle", strTitle);
            intent.putExtra("strReport", strReport);
            intent.putExtra("strApproach", strKey);
            // The report name is sent under both "strReport" and "strSubReport".
            intent.putExtra("strSubReport", strReport);
            intent.putExtra("strDistrictId", strDistrictId);
            intent.putExtra("strStateId", strStateId);
            startActivity(intent);
        }
    }
}
