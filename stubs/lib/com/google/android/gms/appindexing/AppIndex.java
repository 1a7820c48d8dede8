// Stand-in for Play services' app indexing: start and end write the action to the log.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final String API = "AppIndex";

    public static final Index AppIndexApi = new Index();

    public static class Index {
        public void start(GoogleApiClient client, Action action) {
            Log.d("AppIndex", "start " + action);
        }

        public void end(GoogleApiClient client, Action action) {
            Log.d("AppIndex", "end " + action);
        }
    }
}
