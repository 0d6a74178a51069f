/*
 * Opens the fact sheet list from the home screen's button and checks its title, its row labels and
 * what a row tap does. Robolectric only records intents, so the test builds FactSheetListActivity
 * itself from the one that MainActivity started. Tapping a row must start an ACTION_VIEW intent
 * for that row's document address.
 */
package com.talnerel.health.activity.factsheet;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FactSheetListActivityTest extends AppTestBase {

    @Test
    public void homeButtonListsTheFactsheetsAndARowOpensItsUrl() throws Exception {
        MainActivity main = startApp();
        // Lets the main thread finish work queued while the main screen was set up before the
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnFactsheet).performClick();
        FactSheetListActivity activity = Robolectric.buildActivity(FactSheetListActivity.class,
                startedActivity(main, FactSheetListActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        assertEquals(app.getString(R.string.fact_sheet), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // Each label joins the source, the state and the district with " - ", in the order the
        // list shows them.
        assertEquals("[NFHS 4 - State A - District A1, NFHS 4 - State B - District B1, HMIS - State A - District A2, "
                + "Census - State C - District C2]", listRows(list, R.id.tvItem).toString());

        // Index 2 is the third row, the HMIS entry, so the address checked is that entry's PDF.
        list.getChildAt(2).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.org/factsheets/hmis/india.pdf"), view.getData());
    }
}
