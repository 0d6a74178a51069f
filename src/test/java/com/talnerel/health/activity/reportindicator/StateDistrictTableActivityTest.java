/*
 * Drives StateDistrictTableActivity as the dashboard's aspirational-district snapshot button opens
 * it. It checks that the district table and the state list show the installed places. It also
 * checks that tapping a district cell starts ADSnapshotActivity with that district's ids and name.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.view.View;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class StateDistrictTableActivityTest extends AppTestBase {

    @Test
    public void showsTheAspirationalDistrictsAsTableAndListAndADistrictOpensItsSnapshot() throws Exception {
        // The app is started first so the activity has the data installed at start-up to read.
        startApp();
        // As the dashboard's AD snapshot button sends it
        Intent intent = new Intent().putExtra("ReportSnapshot", false).putExtra("strApproach", "strDistrict");
        StateDistrictTableActivity activity = Robolectric.buildActivity(StateDistrictTableActivity.class, intent).setup().get();

        View table = activity.findViewById(R.id.table);
        assertEquals(Arrays.asList("State | District", "State A | District A1", "State B | District B1"), tableRows(table, false));
        assertEquals("[State A, State B]", listRows(activity.findViewById(R.id.expandableListView), android.R.id.text1).toString());

        // With the header as row 0, row 2 is State B | District B1. Its column 1 cell is the
        // district, so its click carries di-b1, st-b and District B1.
        tableCells(table, false).get(2).get(1).performClick();
        Intent snapshot = startedActivity(activity, ADSnapshotActivity.class);
        assertEquals("di-b1", snapshot.getStringExtra("strDistrictId"));
        assertEquals("st-b", snapshot.getStringExtra("strStateId"));
        assertEquals("District B1", snapshot.getStringExtra("strTitle"));
    }
}
