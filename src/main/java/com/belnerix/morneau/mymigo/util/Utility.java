/*
 * Small helpers: a network check through the application's ConnectivityManager, and the date of a
 * given day in the current month.
 */
package com.belnerix.morneau.mymigo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnerix.morneau.mymigo.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utility {

    public static boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so no network and a
        // network that is not yet connected both read as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The date of this month with the given day, e.g. "2024-05-17".
     */
    public static String getDate(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day past the end of the month, such as 31 in a
        // 30-day month, rolls over into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
