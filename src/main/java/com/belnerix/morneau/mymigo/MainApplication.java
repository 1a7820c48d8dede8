package com.belnerix.morneau.mymigo;

import android.app.Application;

import com.belnerix.morneau.mymigo.util.Logger;

/**
 * Holds the application instance, the Context for classes that are given none (UserSession,
 * Utility), and starts the Logger.
 */
public class MainApplication extends Application {

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.init(this);
    }
}
