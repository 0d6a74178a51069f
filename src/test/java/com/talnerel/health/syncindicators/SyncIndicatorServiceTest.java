/*
 * Tests that creating SyncIndicatorService loads indicator rows into the default Realm and records
 * its progress in SharedPreference. Each test first writes a known old value into a stored row
 * with change, so a different value afterwards proves the sync rewrote that row. The static
 * helpers indicator and factsheet read rows back and are shared with SyncIndicatorsReceiverTest.
 * The tests poll with waitUntil instead of asserting right after create(), and they detect the end
 * of the sync either by the activity's progress view or by the SYNC_DONE flag.
 */
package com.talnerel.health.syncindicators;

import android.content.Intent;
import android.view.View;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.factsheet.FactSheetListActivity;
import com.talnerel.health.realm.RealmFactsheet;
import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.utils.Constants;
import com.talnerel.health.utils.SharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import io.realm.Realm;
import io.realm.RealmObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SyncIndicatorServiceTest extends AppTestBase {

    @Test
    public void syncSavesTheNonNfhsIndicatorsThenEndsAndHidesTheToolbarProgress() throws Exception {
        startApp();
        change(RealmIndicators.class, "ind-025", "iS", "1.0");
        change(RealmIndicators.class, "ind-001", "iS", "1.0");
        // Cleared first so that the assertTrue after the wait proves this run set the flag.
        SharedPreference.saveBoolValue(app, Constants.SYNC_DONE, false);
        // A fixed old date, so the assertNotEquals at the end shows the service stored a new one.
        SharedPreference.saveValue(app, Constants.LAST_SYNC_DATE, "2018-01-01T00:00:00.000Z");
        Intent intent = new Intent(app, FactSheetListActivity.class).putExtra("strTitle", app.getString(R.string.fact_sheet));
        // The activity is set up before the service starts, and its pb view must be visible now;
        // its change to GONE is what tells the test the sync has ended.
        final View pb = Robolectric.buildActivity(FactSheetListActivity.class, intent).setup().get().findViewById(R.id.pb);
        assertEquals(View.VISIBLE, pb.getVisibility());

        // Robolectric's create() runs only onCreate, so the sync has to start from the service's
        // creation for this test to pass.
        Robolectric.buildService(SyncIndicatorService.class).create();
        waitUntil(() -> pb.getVisibility() == View.GONE);

        assertTrue(SharedPreference.getBoolValue(app, Constants.SYNC_DONE));
        assertNotEquals("2018-01-01T00:00:00.000Z", SharedPreference.getValue(app, Constants.LAST_SYNC_DATE));
        // The seeded "1.0" has been replaced, so this row came from the sync.
        assertEquals("40.5", indicator("ind-025").getiS());
        // NFHS rows come with the database, not with the sync
        assertEquals("1.0", indicator("ind-001").getiS());
    }

    @Test
    public void refusedTokenLogsInAgainAndStillSavesTheFirstPage() throws Exception {
        startApp();
        change(RealmIndicators.class, "ind-025", "iS", "1.0");
        SharedPreference.saveBoolValue(app, Constants.SYNC_DONE, false);
        // the count is known from an earlier start, so the service goes straight to the pages
        SharedPreference.saveValue(app, Constants.SYNC_COUNT, 55L);
        // The check after the wait requires this key to be replaced, so the service must obtain a
        // new one before the first page is saved.
        SharedPreference.saveValue(app, Constants.KEY_AUTH, "expired");

        Robolectric.buildService(SyncIndicatorService.class).create();
        // No activity is built in this test, so the flag is the only signal that the sync ended.
        waitUntil(() -> SharedPreference.getBoolValue(app, Constants.SYNC_DONE));

        assertNotEquals("expired", SharedPreference.getValue(app, Constants.KEY_AUTH));
        assertEquals("40.5", indicator("ind-025").getiS());
    }

    /** Sets one field of one stored row, as if the Realm held an older version of it. */
    static void change(Class<? extends RealmObject> type, String id, String field, String value) throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Only id and the one field are given, so createOrUpdateAllFromJson updates that field of
        // the row with this primary key and leaves its other fields as they were; the type needs
        // id as its primary key.
        realm.createOrUpdateAllFromJson(type, new JSONArray().put(new JSONObject().put("id", id).put(field, value)));
        realm.commitTransaction();
        // The transaction is committed before closing, so the change is visible to the service's
        // own Realm instances.
        realm.close();
    }

    static RealmIndicators indicator(String id) {
        // findFirst gives null when no row has this id; the instance is left open so the returned
        // object stays readable when the caller uses its getters.
        return Realm.getDefaultInstance().where(RealmIndicators.class).equalTo("id", id).findFirst();
    }

    static RealmFactsheet factsheet(String id) {
        return Realm.getDefaultInstance().where(RealmFactsheet.class).equalTo("id", id).findFirst();
    }
}
