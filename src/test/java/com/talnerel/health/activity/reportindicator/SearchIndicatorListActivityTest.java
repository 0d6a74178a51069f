/*
 * Tests indicator search: the screen lists the indicators whose names contain the search text,
 * ignoring case, limited to the place's indicators, and a tap opens the indicator's graph with the
 * search context. The expected lists are in alphabetical order. A search with no match shows the
 * error view and hides the list.
 */
package com.talnerel.health.activity.reportindicator;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SearchIndicatorListActivityTest extends AppTestBase {

    /**
     * Sets the geographical flow and builds the screen with the given scope and text; stateId is
     * null for national scope.
     */
    private SearchIndicatorListActivity search(String approach, String title, String stateId, String text) throws Exception {
        startApp();
        SharedPreference.saveValue(app, "strFlow", "strGeographical");
        Intent intent = new Intent().putExtra("strApproach", approach).putExtra("strTitle", title)
                .putExtra("strStateId", stateId).putExtra("searchIndicator", text);
        return Robolectric.buildActivity(SearchIndicatorListActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheIndicatorsContainingTheTextInAnyCaseAndOpensTheGraph() throws Exception {
        SearchIndicatorListActivity activity = search("strNational", "India", null, "BIRTH");
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // The title joins the place and the text as "India- Search-BIRTH", with no space before
        // the first dash.
        assertEquals("India- Search-BIRTH", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // "BIRTH" in capitals matches "Births" and "births" alike, so all four names appear.
        assertEquals("[Births attended by skilled personnel (%), Breastfeeding within one hour of birth (%), "
                + "Institutional births (%), Low birth weight babies (%)]", listRows(list, R.id.tvItem).toString());

        // Child 3 is the fourth row, "Low birth weight babies (%)".
        list.getChildAt(3).performClick();
        Intent next = startedActivity(activity, SnapshotComparativeReportGraphActivity.class);
        assertEquals("Low birth weight babies (%)", next.getStringExtra("strIndicator"));
        // The search text is passed on along with the indicator, the approach and the title.
        assertEquals("BIRTH", next.getStringExtra("searchIndicator"));
        assertEquals("strNational", next.getStringExtra("strApproach"));
        assertEquals("India", next.getStringExtra("strTitle"));
    }

    @Test
    public void searchInAStateKeepsToItsIndicatorsAndNoMatchShowsTheError() throws Exception {
        SearchIndicatorListActivity activity = search("strState", "State C", "st-c", "rate");
        // Lowercase "rate" matches within State C's indicators only, giving a single row.
        assertEquals("[Female literacy rate (%)]", listRows(activity.findViewById(R.id.recycler_view), R.id.tvItem).toString());

        // The flow saved by search() still holds. State C has no indicator containing "births", so
        // the error view shows and the list is gone.
        activity = Robolectric.buildActivity(SearchIndicatorListActivity.class, new Intent()
                .putExtra("strApproach", "strState").putExtra("strStateId", "st-c").putExtra("searchIndicator", "births")).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvError).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
    }
}
