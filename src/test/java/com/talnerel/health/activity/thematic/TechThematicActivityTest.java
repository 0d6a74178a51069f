/*
 * Walks the technical thematic flow from the home screen. The thematic button opens the list of
 * four areas, and the first area opens its sub screen. That screen's indicator button passes the
 * area as type and title, and its snapshot button opens the thematic dashboard, whose national
 * button leads to the snapshot table. Each next screen is built from the intent the previous one
 * started, so the extras are checked as they actually travel between screens.
 */
package com.talnerel.health.activity.thematic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.main.MainActivity;
import com.talnerel.health.activity.reportindicator.IndicatorListActivity;
import com.talnerel.health.activity.reportindicator.ThematicRMNCHSnapshotActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class TechThematicActivityTest extends AppTestBase {

    @Test
    public void thematicAreaOpensItsIndicatorsAndItsNationalSnapshot() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btnTech).performClick();
        // The intent from startedActivity is fed into buildActivity, so the areas screen sees
        // exactly the extras the main screen sent.
        Activity areas = Robolectric.buildActivity(TechThematicActivity.class, startedActivity(main, TechThematicActivity.class)).setup().get();
        RecyclerView rows = areas.findViewById(R.id.recycler_view);
        assertEquals("[Maternal Health, Newborn Health, Child Health, Reproductive Health]", listRows(rows, R.id.btnItem).toString());

        // Row 0 is Maternal Health, so the sub screen and every later intent carry that area.
        rows.getChildAt(0).performClick();
        Activity sub = Robolectric.buildActivity(ThematicSubActivity.class, startedActivity(areas, ThematicSubActivity.class)).setup().get();
        assertEquals("Maternal Health", ((TextView) sub.findViewById(R.id.tvTitle)).getText().toString());
        sub.findViewById(R.id.btnIndicator).performClick();
        Intent indicators = startedActivity(sub, IndicatorListActivity.class);
        assertEquals("Maternal Health", indicators.getStringExtra("type"));
        assertEquals("Maternal Health", indicators.getStringExtra("strTitle"));

        Button snapshot = sub.findViewById(R.id.btnRmnchSnapshot);
        assertEquals("Maternal Health Snapshot", snapshot.getText().toString());
        snapshot.performClick();
        Activity dashboard = Robolectric.buildActivity(TechThemDashboardActivity.class,
                startedActivity(sub, TechThemDashboardActivity.class)).setup().get();
        // The looper is idled so that work the dashboard posts has run before its first page is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Button national = page(dashboard, 0).findViewById(R.id.btnNational);
        assertEquals("National", national.getText().toString());
        national.performClick();
        Intent table = startedActivity(dashboard, ThematicRMNCHSnapshotActivity.class);
        assertEquals("Maternal Health", table.getStringExtra("type"));
        assertEquals("strNational", table.getStringExtra("strApproach"));
        assertEquals("India", table.getStringExtra("strTitle"));
        // Because the default is true, this passes only when ADStatus is present and false.
        assertFalse(table.getBooleanExtra("ADStatus", true));
    }
}
