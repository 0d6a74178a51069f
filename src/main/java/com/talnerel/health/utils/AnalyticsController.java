/*
 * Reports screens and user actions to Google Analytics through a Tracker. getTracker takes the
 * tracker from the application, and trackEvent and trackScreen send hits through it. Both send
 * methods do nothing when the tracker is null. The string constants give the screen paths and the
 * category, action and label text that callers pass in.
 */
package com.talnerel.health.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talnerel.health.application.RMNCHAApplication;

/**
 * Analytics Controller class
 */
public class AnalyticsController {

    public static final String SLASH = "/";
    /**
     * Screen paths are SLASH plus a name, so this value is "/splash".
     */
    public static final String SPLASH_SCREEN_VIEW = SLASH + "splash";
    public static final String MAIN_SCREEN_VIEW = SLASH + "main";

    /**
     * Category values for the strCategory argument of trackEvent.
     */
    public static final String EVENT_CATEGORY_APPROACH = "Data Approach";
    public static final String EVENT_CATEGORY_FACTSHEET = "Factsheet";
    public static final String EVENT_CATEGORY_INDICATORS = "Indicators";
    public static final String EVENT_CATEGORY_SNAPSHOT = "Snapshot";
    public static final String EVENT_CATEGORY_SHARE = "Share";
    public static final String EVENT_CATEGORY_NAVIGATION_MENU = "Navigation Menu";
    public static final String EVENT_CATEGORY_ITEM_CLICK = "List Item";
    public static final String EVENT_CATEGORY_HOME = "Home";
    public static final String EVENT_CATEGORY_BACK = "Back";
    public static final String EVENT_CATEGORY_FEEDBACK = "Feedback";

    /**
     * Action values for the strAction argument; several have the same text as a category, which
     * Analytics still records as separate fields.
     */
    public static final String EVENT_ACTION_APROACH = "Data Approach FLow";
    public static final String EVENT_ACTION_FACTSHEET = "Factsheet";
    public static final String EVENT_ACTION_INDICATORS = "Indicators";
    public static final String EVENT_ACTION_SNAPSHOT = "Snapshot Report";
    public static final String EVENT_ACTION_SHARE = "Share Report";
    public static final String EVENT_ACTION_NAVIGATION_MENU = "Navigation";
    public static final String EVENT_ACTION_HOME = "Home";
    public static final String EVENT_ACTION_SHOW_BACK = "Back";
    public static final String EVENT_ACTION_ITEM_CLICK = "List Item Click";
    public static final String EVENT_ACTION_FEEDBACK = "Feedback";

    /**
     * Label values for the strLabel argument of trackEvent.
     */
    public static final String EVENT_LABEL_FACTSHEET = "Factsheet";
    public static final String EVENT_LABEL_INDICATORS = "Indicators";
    public static final String EVENT_LABEL_RMNCHA_SNAPSHOT = "RMNCH+A Snapshot";
    public static final String EVENT_LABEL_THEMATIC_SNAPSHOT = "Thematic  Snapshot";
    public static final String EVENT_LABEL_SHARE = "Share";
    public static final String EVENT_LABEL_GEOGRAPHICAL = "Geographical";
    public static final String EVENT_LABEL_HOME = "Home";
    public static final String EVENT_LABEL_SHOW_BACK = "Back";

    /**
     * Returns whatever the application gives, null included; the two send methods below accept a
     * null tracker.
     */
    public static Tracker getTracker(final RMNCHAApplication app) {
        return app.getDefaultTracker();
    }

    /**
     * The label comes before the action in this parameter list, though the builder sets action
     * first, so callers must pass the label second or the two fields are swapped in reports.
     */
    public static void trackEvent(Tracker tracker, String strCategory, String strLabel, String strAction) {
        if (tracker != null)
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(strCategory)
                    .setAction(strAction)
                    .setLabel(strLabel)
                    .build());
    }

    public static void trackScreen(Tracker tracker, String strScreenName) {
        if (tracker != null) {
            // The screen name is set on the tracker before the hit is built, because
            // ScreenViewBuilder carries no name of its own; the name then stays on the tracker for
            // later hits too.
            tracker.setScreenName(strScreenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
