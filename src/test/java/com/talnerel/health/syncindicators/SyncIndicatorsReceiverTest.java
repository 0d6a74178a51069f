/*
 * Tests that firing the scheduled alarm updates only the indicators and factsheets changed after
 * the stored LAST_SYNC_DATE. It reuses the Realm helpers of SyncIndicatorServiceTest to seed two
 * indicators and two factsheets with old values. It then fires the next alarm through
 * Robolectric's ShadowAlarmManager and polls until LAST_SYNC_DATE changes. Rows that keep their
 * seeded values show that the date filter was applied.
 */
package com.talnerel.health.syncindicators;

import android.app.AlarmManager;
import android.content.Context;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.realm.RealmFactsheet;
import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.utils.Constants;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import static com.talnerel.health.syncindicators.SyncIndicatorServiceTest.change;
import static com.talnerel.health.syncindicators.SyncIndicatorServiceTest.factsheet;
import static com.talnerel.health.syncindicators.SyncIndicatorServiceTest.indicator;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SyncIndicatorsReceiverTest extends AppTestBase {

    private static final String LAST_SYNC = "2018-04-01T10:00:00.000Z";

    @Test
    public void dailyAlarmSavesTheIndicatorsAndFactsheetsChangedSinceTheLastSync() throws Exception {
        startApp();
        change(RealmIndicators.class, "ind-040", "iS", "1.0");
        change(RealmIndicators.class, "ind-025", "iS", "1.0");
        change(RealmFactsheet.class, "fs-4", "Url", "old");
        change(RealmFactsheet.class, "fs-2", "Url", "old");
        // ind-025 and fs-2 must keep their seeded values, so the sync may fetch only rows changed
        // after this date.
        SharedPreference.saveValue(app, Constants.LAST_SYNC_DATE, LAST_SYNC);

        // the alarm that the main screen scheduled goes off
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // This relies on startApp having left an alarm scheduled; firing it delivers that alarm's
        // intent in the test.
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        // A new LAST_SYNC_DATE is taken as the sign that the sync has finished saving.
        waitUntil(() -> !LAST_SYNC.equals(SharedPreference.getValue(app, Constants.LAST_SYNC_DATE)));

        // changed in May 2018 and June 2018
        assertEquals("43.5", indicator("ind-040").getiS());
        assertEquals("http://example.org/factsheets/census2011/india.pdf", factsheet("fs-4").getUrl());
        // changed before the last sync
        assertEquals("1.0", indicator("ind-025").getiS());
        assertEquals("old", factsheet("fs-2").getUrl());
    }
}
