/*
 * Registers this device for push messages with a remote gateway. registerForPushInBackground runs
 * sendRegistrationToServer on an AsyncTask worker. That method needs a stored user ID and secret
 * key and usable Google Play Services. It then fetches the Firebase token, posts it as JSON with
 * app, OS and user details, and on a success reply stores a registration flag in Preferences.
 */
package com.belnerix.morneau.mymigo.services.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.preferences.Preferences;
import com.belnerix.morneau.mymigo.services.HTTPServices;
import com.belnerix.morneau.mymigo.services.model.ResponseData;

import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

public class PushRegisterService {
    private static final String TAG = "PushRegisterService";


    /**
     * The boolean result is discarded, so callers of this method cannot learn whether registration
     * worked.
     */
    public static void registerForPushInBackground(final Context context) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                sendRegistrationToServer(context);

                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * Returns true only if the reply is a JSON object whose success field is true. A missing
     * credential, missing Play Services, a null token and any caught exception all give false. The
     * post runs synchronously inside this call.
     */
    public static boolean sendRegistrationToServer(Context context) {
        boolean isSuccess = false;
        // TextUtils.isEmpty treats null and an empty string alike, so a missing credential stops
        // the method here, before any network work.
        if (TextUtils.isEmpty(Preferences.getInstance(context).getString(
                "userID")) || TextUtils.isEmpty(Preferences.getInstance(context).getString(
                "secretKey"))) {
            return isSuccess;
        }

        if (!checkPlayServices(context)) {
            Log.i(TAG, "No valid Google Play Services APK found.");
            return isSuccess;
        }

        try {
            // getToken returns null while no token has been issued yet; in that case nothing is
            // sent and false is returned.
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token != null) {
                JSONObject registration = new JSONObject();
                registration.put("token", token);
                registration.put("language", context.getString(R.string.language));
                registration.put("appversion", "" + getAppVersion(context));
                registration.put("devicetype", "droid");
                registration.put("osversion", Build.VERSION.RELEASE);
                registration.put("osname", "droid");
                registration.put("email", "");
                registration.put("userid", Preferences.getInstance(context).getString("userID"));
                registration.put("activityid", "" + Preferences.getInstance(context).getInt("activityID"));
                // If a value passed to put is null, JSONObject removes that key instead of sending
                // a null.
                registration.put("goal", Preferences.getInstance(context).getString("goal"));

                String url = "https://pushgateway1.push-service.example/app/apns.php";
                String encoding = "UTF-8";
                // A fresh BasicHttpContext means this post shares no cookies with the shared
                // context from StandardHttpContext.
                ResponseData responseData = HTTPServices.executeHttpPostJSON(
                        new BasicHttpContext(), url, registration, encoding,
                        true);

                // A reply that is not a JSON object, or that lacks a boolean success field, throws
                // JSONException, which the catch below turns into false.
                JSONObject reply = new JSONObject(responseData.getData());
                if (reply.getBoolean("success")) {
                    Preferences.getInstance(context).setString("registrationKey", "registered");
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while registering push", e);
        }
        return isSuccess;
    }

    /**
     * Looking up the app's own package cannot normally fail, so the checked exception is rethrown
     * as an unchecked one.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Checks whether the device has usable Google Play Services.
     */
    private static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }
}
