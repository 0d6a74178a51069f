/*
 * Checks the shared controls of the app's screens, using the fact sheet list as the screen under
 * test. The home image must start MainActivity with both clear flags set and leave the current
 * screen running. The action bar's home item must finish the screen.
 */
package com.talnerel.health.activity.parent;

import android.content.Intent;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.factsheet.FactSheetListActivity;
import com.talnerel.health.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParentActivityTest extends AppTestBase {

    @Test
    public void homeOpensMainOverAClearedStackAndBackFinishes() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btnFactsheet).performClick();
        FactSheetListActivity screen = Robolectric.buildActivity(FactSheetListActivity.class,
                startedActivity(main, FactSheetListActivity.class)).setup().get();

        screen.findViewById(R.id.imgHome).performClick();
        Intent home = startedActivity(screen, MainActivity.class);
        // Masking with both flags ignores any other flags on the intent and fails if either one is
        // missing.
        int clear = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, home.getFlags() & clear);
        // Going home only starts MainActivity; this screen does not finish itself.
        assertFalse(screen.isFinishing());

        // android.R.id.home is the action bar's up item, which this screen handles by finishing.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
