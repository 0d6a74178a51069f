/*
 * Checks what the main screen does once the splash hands over: it shows HomeFragment, starts
 * SyncIndicatorService and schedules a daily broadcast to SyncIndicatorsReceiver. It then drives
 * the navigation drawer to Feedback and back to Home and reads which fragment fills the container
 * after each step. Every menu action is followed by idling the main looper, because the fragment
 * transaction is committed asynchronously and the container would still hold the old fragment
 * otherwise.
 */
package com.talnerel.health.activity.main;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.fragment.home.FeedbackFragment;
import com.talnerel.health.fragment.home.HomeFragment;
import com.talnerel.health.syncindicators.SyncIndicatorService;
import com.talnerel.health.syncindicators.SyncIndicatorsReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void mainShowsHomeStartsTheSyncSchedulesTheDailySyncAndOpensFeedbackFromTheMenu() throws Exception {
        MainActivity main = startApp();
        assertTrue(shown(main) instanceof HomeFragment);

        // The service must already have been started during MainActivity's setup, so it is the
        // next one recorded on the application.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SyncIndicatorService.class.getName(), service.getComponent().getClassName());

        // Only the next scheduled alarm is read; its repeat interval must be exactly one day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The pending intent must be a broadcast using the receiver's REQUEST_CODE.
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        assertTrue(pending.isBroadcastIntent());
        assertEquals(SyncIndicatorsReceiver.REQUEST_CODE, pending.getRequestCode());
        assertEquals(SyncIndicatorsReceiver.class.getName(), pending.getSavedIntent().getComponent().getClassName());
        // The default passed here is 0, so a missing extra fails the check just as a wrong value
        // would.
        assertEquals(1, pending.getSavedIntent().getIntExtra("alaramIndicatorsSync", 0));

        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction goes through the menu's item handler, as tapping the drawer
        // entry does.
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(main) instanceof FeedbackFragment);
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    /**
     * The fragment now in the container view, which each navigation step replaces.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
