/*
 * Covers the splash screen's three start paths. On a first run it logs in to the server, stores
 * the auth token, the fetch and sync flags and the last sync date, and fills the database with the
 * states. When the API is already marked as fetched it goes to MainActivity without logging in.
 * When the server refuses the password it shows the server error toast and finishes.
 */
package com.talnerel.health.activity.main;

import android.app.Activity;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmState;
import com.talnerel.health.utils.Constants;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstRunLogsInInstallsTheDatabaseAndOpensMain() throws Exception {
        // Preferences start empty in each test, so this run takes the first-run path with its
        // login.
        startApp();

        assertTrue(SharedPreference.getBoolValue(app, Constants.KEY_API_FETCHED));
        assertTrue(SharedPreference.getBoolValue(app, Constants.SYNC_DONE));
        assertFalse(SharedPreference.getValue(app, Constants.KEY_AUTH).isEmpty());
        assertFalse(SharedPreference.getValue(app, Constants.LAST_SYNC_DATE).isEmpty());
        List<String> states = new ArrayList<>();
        for (RealmState state : RealmController.getStates()) {
            states.add(state.getName());
        }
        // The states must come back as these three names, in this order.
        assertEquals("[State A, State B, State C]", states.toString());
    }

    @Test
    public void laterStartGoesStraightToMain() throws Exception {
        // Marking the API as fetched beforehand is what sends the splash down the later-start
        // path.
        SharedPreference.saveBoolValue(app, Constants.KEY_API_FETCHED, true);
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        startedActivity(splash, MainActivity.class);
        // The auth token stays empty, showing that this path stored no login result.
        assertEquals("", SharedPreference.getValue(app, Constants.KEY_AUTH));
    }

    @Test
    public void refusedLoginShowsServerErrorAndFinishes() throws Exception {
        // SERVER is shared by the whole run, so the finally block puts back the password the other
        // tests log in with even if an assertion fails.
        SERVER.setPassword("changed");
        try {
            final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash finishes itself after the failed login, so the test waits for that
            // instead of for a started activity.
            waitUntil(splash::isFinishing);

            assertEquals(app.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
            assertFalse(SharedPreference.getBoolValue(app, Constants.KEY_API_FETCHED));
        } finally {
            SERVER.setPassword("YOUR_PASSWORD");
        }
    }
}
