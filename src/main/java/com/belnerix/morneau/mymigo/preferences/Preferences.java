/*
 * Wraps one SharedPreferences file opened in private mode. getInstance builds a new wrapper on
 * each call. The readers return "", false and 0 for missing keys, so a stored default cannot be
 * told apart from a key that was never written.
 */
package com.belnerix.morneau.mymigo.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnerix.morneau.mymigo.MorneauProperties;

/**
 * Reads and writes the app's preferences file, the same one BaseActivity opens by name.
 */
public class Preferences {

    private final SharedPreferences sharedPreferences;

    private Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(MorneauProperties.SHARED_PREFERANCE_NAME, Context.MODE_PRIVATE);
    }

    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * A missing key reads "".
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * straight afterwards already sees the new value.
     */
    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
