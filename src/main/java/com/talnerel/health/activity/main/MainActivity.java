/*
 * Hosts the app's top-level screens in one container, with a navigation drawer that switches
 * between them. onCreate wires the drawer toggle to the toolbar and puts the home screen in the
 * container only on a fresh start. It then starts the sync service and sets a daily alarm for
 * later syncs. Each menu choice is tracked, replaces the current screen and closes the drawer.
 */
package com.talnerel.health.activity.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talnerel.health.R;
import com.talnerel.health.activity.parent.ParentActivity;
import com.talnerel.health.fragment.home.FeedbackFragment;
import com.talnerel.health.fragment.home.HomeFragment;
import com.talnerel.health.syncindicators.SyncIndicatorService;
import com.talnerel.health.syncindicators.SyncIndicatorsReceiver;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.Constants;

/**
 * Main screen: shows {@link HomeFragment}, or {@link FeedbackFragment} from the navigation menu.
 * Starts the indicator sync and schedules the periodic sync.
 */
public class MainActivity extends ParentActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setHeader();

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, (Toolbar) findViewById(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is open right now.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // After a rotation the fragment manager restores the shown fragment itself. Adding one
        // here again would replace the user's choice with the home screen.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }

        // Runs on every creation of the activity, rotations included.
        startService(new Intent(this, SyncIndicatorService.class));
        scheduleIndicatorsSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counted each time the screen comes to the front, not only when it is created.
        AnalyticsController.trackScreen(tracker, AnalyticsController.MAIN_SCREEN_VIEW);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        AnalyticsController.trackEvent(tracker, AnalyticsController.EVENT_CATEGORY_NAVIGATION_MENU, item.getTitle().toString(),
                AnalyticsController.EVENT_ACTION_NAVIGATION_MENU);
        // Every item other than feedback shows the home screen.
        if (item.getItemId() == R.id.nav_feedback) {
            showFragment(new FeedbackFragment());
        } else {
            showFragment(new HomeFragment());
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    private void showFragment(Fragment fragment) {
        // Replace leaves one fragment in the container. With no back stack entry, the Back key
        // leaves the activity instead of going to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Schedules {@link SyncIndicatorsReceiver} once a day to fetch the indicators and factsheets
     * changed since the last sync.
     */
    private void scheduleIndicatorsSync() {
        Intent intent = new Intent(this, SyncIndicatorsReceiver.class);
        intent.putExtra(Constants.ALARAM_INDICATORS, 1);
        // The same request code and intent give back the same PendingIntent. So each call updates
        // the one alarm rather than adding another, and each onCreate sets the first run to a day
        // from then.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, SyncIndicatorsReceiver.REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Inexact, so the system may shift the time to batch alarms; RTC_WAKEUP wakes the device
        // when the alarm falls due.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
