/*
 * Logging helpers that write at error level under the tag "Saying": say adds the prefix "Saying :
 * ", sayWithToast also shows a toast when the context is non-null, and sayHard does nothing.
 */
package com.belnerix.morneau.mymigo.positive_play.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Util {

    private final static boolean DEBUG = false;

    public static void say(Context context, String stuff) {

        String thingToSay = "Saying : " + stuff;

        sayWithLog(thingToSay);

    }

    public static void sayHard(Context context, String stuff) {
    }

    public static void sayWithToast(Context context, String stuff, int duration) {
        Log.e("Saying", "" + stuff);
        if (context != null)
            Toast.makeText(context, "" + stuff, duration).show();
    }

    public static void sayWithLog(String stuff) {
        Log.e("Saying", "" + stuff);
    }
}
