/*
 * Tests the aspirational district path from MainActivity: its button opens a list whose groups are
 * states and whose children are the states' districts. Tapping a district opens ADSnapshotActivity
 * with the district and state ids and the district's name. That screen's table must show the
 * district's latest value and source for each of the seven indicators.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class StateDistrictActivityTest extends AppTestBase {

    @Test
    public void statesListTheirAspirationalDistrictsAndADistrictOpensItsSnapshot() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btnAdSnapshot).performClick();
        StateDistrictActivity states = Robolectric.buildActivity(StateDistrictActivity.class,
                startedActivity(main, StateDistrictActivity.class)).setup().get();

        ExpandableListView list = states.findViewById(R.id.expandableListView);
        // Only the group rows show while every state is collapsed.
        assertEquals("[State A, State B]", listRows(list, android.R.id.text1).toString());
        // Expanding group 1 (State B) inserts its district at flat position 2, right after the two
        // states.
        list.expandGroup(1);
        assertEquals("[State A, State B, District B1]", listRows(list, android.R.id.text1).toString());
        // Clicking that row must pass both ids, taking st-b from the parent group.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));

        Intent intent = startedActivity(states, ADSnapshotActivity.class);
        assertEquals("di-b1", intent.getStringExtra("strDistrictId"));
        assertEquals("st-b", intent.getStringExtra("strStateId"));
        assertEquals("District B1", intent.getStringExtra("strTitle"));
        ADSnapshotActivity snapshot = Robolectric.buildActivity(ADSnapshotActivity.class, intent).setup().get();
        assertEquals("District B1 - Aspirational District Snapshot", ((TextView) snapshot.findViewById(R.id.tvTitle)).getText().toString());
        // These are District B1's own values; its 43.7 for skilled birth attendance is the same
        // value the comparative graph test shows for it.
        assertEquals(Arrays.asList(
                "Indicators | Value | Source",
                "Institutional births (%) | 40.7 | NFHS 4 (2015-16)",
                "Mothers who had at least 4 antenatal care visits (%) | 47.7 | NFHS 4 (2015-16)",
                "Breastfeeding within one hour of birth (%) | 54.7 | NFHS 4 (2015-16)",
                "Children age 12-23 months fully immunized (%) | 61.7 | NFHS 4 (2015-16)",
                "Births attended by skilled personnel (%) | 43.7 | HMIS (2017-18)",
                "Low birth weight babies (%) | 50.7 | HMIS (2017-18)",
                "Pregnant women registered for ANC in first trimester (%) | 57.7 | HMIS (2017-18)"), tableRows(snapshot.findViewById(R.id.table), false));
    }
}
