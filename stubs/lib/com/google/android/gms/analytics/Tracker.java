// Stand-in for Play services analytics tracker: each hit goes to the log, with the tracking id and
// app version. It collects nothing by itself, so the enable switches change nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String appVersion;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " " + appVersion + " " + hit);
    }
}
