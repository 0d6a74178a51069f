/*
 * Tests that ReportSnapshotActivity lists only the indicators of the sub-report named in its
 * intent, with the latest value for the place the approach and ids pick. National HMIS shows the
 * three HMIS indicators; State B's SSV shows its two SSV values. District A2 has no HMIS values
 * but still lists its rows, with "NA" and "-".
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ReportSnapshotActivityTest extends AppTestBase {

    /** As SubReportSnaphotActivity's snapshot button sends it. */
    private static Intent snapshotIntent(String report, String approach, String title) {
        // ReportSnapshot is true for this screen, and the title is also sent as "type".
        return new Intent().putExtra("ReportSnapshot", true).putExtra("strApproach", approach)
                .putExtra("strSubReport", report).putExtra("strTitle", title).putExtra("type", title);
    }

    @Test
    public void nationalHmisSnapshotShowsOnlyHmisIndicatorsWithTheirLatestValues() throws Exception {
        startApp();
        ReportSnapshotActivity snapshot = Robolectric.buildActivity(ReportSnapshotActivity.class,
                snapshotIntent("HMIS", "strNational", "India")).setup().get();

        // The title is built as "<strTitle> - <strSubReport> Snapshot".
        assertEquals("India - HMIS Snapshot", ((TextView) snapshot.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList(
                "Indicators | Value | Source",
                "Births attended by skilled personnel (%) | 43.5 | HMIS (2017-18)",
                "Low birth weight babies (%) | 50.5 | HMIS (2017-18)",
                "Pregnant women registered for ANC in first trimester (%) | 57.5 | HMIS (2017-18)"), tableRows(snapshot.findViewById(R.id.table), false));
    }

    @Test
    public void stateAndDistrictSnapshotsShowTheirOwnValuesAndNAWhereTheyHaveNone() throws Exception {
        startApp();
        // A state snapshot needs strStateId to find the state's values.
        ReportSnapshotActivity state = Robolectric.buildActivity(ReportSnapshotActivity.class,
                snapshotIntent("SSV", "strState", "State B").putExtra("strStateId", "st-b")).setup().get();
        assertEquals(Arrays.asList(
                "Indicators | Value | Source",
                "Facilities with a functional newborn care corner (%) | 45.4 | SSV (2017-18)",
                "Facilities with stock of contraceptives (%) | 52.4 | SSV (2017-18)"), tableRows(state.findViewById(R.id.table), false));

        // A district snapshot carries both its state id and its district id.
        ReportSnapshotActivity district = Robolectric.buildActivity(ReportSnapshotActivity.class,
                snapshotIntent("HMIS", "strDistrict", "District A2").putExtra("strStateId", "st-a")
                        .putExtra("strDistrictId", "di-a2")).setup().get();
        // The same three HMIS rows as the national snapshot appear, each with "NA" and "-" since
        // District A2 has no values.
        assertEquals(Arrays.asList(
                "Indicators | Value | Source",
                "Births attended by skilled personnel (%) | NA | -",
                "Low birth weight babies (%) | NA | -",
                "Pregnant women registered for ANC in first trimester (%) | NA | -"), tableRows(district.findViewById(R.id.table), false));
    }
}
