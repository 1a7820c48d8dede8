package com.belnerix.morneau.mymigo;

public class MorneauProperties {

    /**
     * The one SharedPreferences file of the app, opened by Preferences and by BaseActivity.
     */
    public static final String SHARED_PREFERANCE_NAME = "MorneauPreferences";
}
