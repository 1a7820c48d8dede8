/*
 * Holds one shared Google Analytics instance and tracker in static fields and sends event hits
 * through it. init must run first, normally once with the Application: before that, tracker is
 * null and both log methods throw a NullPointerException.
 */
package com.belnerix.morneau.mymigo.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Logger
 * This class will use to log the activities, fragments and event.
 */

public class Logger {
    private static GoogleAnalytics analytics;

    private static Tracker tracker;

    public static GoogleAnalytics analytics() {
        return analytics;
    }

    public static Tracker tracker() {
        return tracker;
    }

    public static void init(Application application) {
        analytics = GoogleAnalytics.getInstance(application);
        tracker = analytics.newTracker("YOUR_TRACKING_ID");
        tracker.setAppVersion("12.0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        // With auto activity tracking off, screen views are only sent when code sends them, like
        // the one below.
        tracker.enableAutoActivityTracking(false);
        // At startup, one screen-view hit is sent with custom dimension 1 set to null.
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, null)
                .build());
    }

    /**
     * This sends an event that has only a category; the overload below adds an action.
     */
    public static void log(String category) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .build());
    }

    public static void log(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }
}
