/*
 * Base screen for the app's activities. It inflates a layout chosen by the subclass, toggles an
 * offline banner, shows loading and alert dialogs, and keeps the signed-in session in shared
 * preferences. Network calls go through makeServiceRequest, which runs a NetworkRequestAsyncTask
 * with this activity as its listener. The task calls complete, which sends successful responses
 * through onCompleteServiceRequest and failures to a service-availability check. Server error
 * codes lead to sign-out, upgrade prompts, a closed-case dialog or that check, and static fields
 * shared by all instances track which activity last stopped.
 */
package com.belnerix.morneau.mymigo.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.belnerix.morneau.mymigo.MorneauProperties;
import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.preferences.Preferences;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.StatusCode;
import com.belnerix.morneau.mymigo.services.dtos.DtoError;
import com.belnerix.morneau.mymigo.services.dtos.DtoErrorDetails;
import com.belnerix.morneau.mymigo.services.dtos.DtoLoginResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoServiceAvailability;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.CheckServiceAvailabilityRequest;
import com.belnerix.morneau.mymigo.services.requests.UserSignoutRequest;
import com.belnerix.morneau.mymigo.services.requests.UserSummaryRequest;
import com.belnerix.morneau.mymigo.tasks.NetworkRequestAsyncTask;
import com.belnerix.morneau.mymigo.util.Constants;
import com.belnerix.morneau.mymigo.util.LoadingManager;
import com.belnerix.morneau.mymigo.util.StringUtil;
import com.belnerix.morneau.mymigo.util.Utility;

import java.net.HttpURLConnection;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Subclasses must supply getLayoutId; that layout may or may not contain a no_connection view.
 * Every network callback for requests started here lands back in complete on this instance.
 */
public abstract class BaseActivity extends AppCompatActivity implements  NetworkRequestAsyncTask.RequestListener {

    /**
     * Preference keys written by saveUserSession and deRegister and read through Preferences
     * lookups.
     */
    public static final String ACTIVITY_ID = "activityID";
    public static final String USER_ID = "userID";
    public static final String SECRET_KEY = "secretKey";
    public static final String GOAL = "goal";
    public static final String PUSH_REGISTERATION_KEY = "registrationKey";
    public static final String PUSH_APP_VERSION = "appVersion";
    public static final String FIRST_ACCESS_DATE = "firstDate";
    public static final String HIDE_RISK_ASSESSMENT = "HIDE_RISK_ASSESSMENT";
    public static final String FIRST_NAME = "FIRST_NAME";
    public static final String LAST_NAME = "LAST_NAME";
    /**
     * Stores, as a decimal string, the epoch-millisecond time after which the soft upgrade
     * reminder may be shown again.
     */
    public static final String SEVEN_DAY_MESSAGE_CHECK = "sevenDaysInMillionSeconds";
    public static final String USER_REVIEWED_INTRO = "reviewedIntro";
    protected static String TAG = "BaseActivity";
    /**
     * Static, so it is shared by the whole process; nothing in this class resets it, so the
     * unavailable screen opens at most once per process.
     */
    private static volatile boolean didShowServiceUnavailableScreen = false;
    protected LoadingManager progressDialog;
    protected ViewGroup rootView;
    /**
     * toString of the last instance to stop; onStart compares it with its own toString to see
     * whether it is the screen the app left from.
     */
    protected static String classInBackground;
    public static final String WELCOME_SCREEN_VERSION = "welcome_screen_version";
    protected View mNoConnectionView;
    protected static final String INITIATE_USER_SUMMARY = "INITIATE_USER_SUMMARY";
    /**
     * Set by every onStop and never cleared in this class, so it stays true after the first stop.
     */
    protected static boolean isAppWentToBackground = false;

    /**
     * Holds the last dialog built by displayAlert; handleError checks it so that a second server
     * error alert is not stacked on a visible one.
     */
    protected AlertDialog alertDialog;
    SharedPreferences settings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById; if it has no no_connection view the field
        // stays null, which showNoConnection and hideNoConnection tolerate.
        setContentView(getLayoutId());
        mNoConnectionView = findViewById(R.id.no_connection);

        // A launching intent can ask for an immediate user summary refresh by setting this extra
        // to true.
        if (getIntent().getBooleanExtra(INITIATE_USER_SUMMARY, false) == true) {
            initiateGetUserSummary();
        }
    }

    public abstract @LayoutRes
    int getLayoutId();

    public void showNoConnection() {
        if (mNoConnectionView != null) {
            mNoConnectionView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoConnection() {
        if (mNoConnectionView != null) {
            mNoConnectionView.setVisibility(View.GONE);
        }
    }

    /**
     * A user counts as signed in only when both the user id and the secret key are non-empty;
     * deRegister clears the key but keeps the id, so this turns false after sign-out.
     */
    protected boolean checkIfUserAlreadyLogin() {
        if (!TextUtils.isEmpty(Preferences.getInstance(BaseActivity.this).getString(USER_ID)) &&
                !TextUtils.isEmpty(Preferences.getInstance(BaseActivity.this).getString(SECRET_KEY)))
            return true;
        return false;
    }

    public void displayConnectingMessage() {
        // A new LoadingManager is made only when none is showing, so repeated calls during
        // overlapping requests do not stack spinners.
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            progressDialog = new LoadingManager(this);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    public void dimissConnectingMessage() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void displayAlert(String title, String msg) {
        displayAlert(title, msg, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each call replaces the alertDialog reference, so only the most recent alert is seen by
     * handleError's visibility check.
     */
    public void displayAlert(String title, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok), listener);
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Convenience method to hide the soft keyboard
     */
    public void hideKeyboard() {
        // Does nothing when there is no window or no focused view, since hiding needs that view's
        // window token.
        Window window = getWindow();
        if (window != null)
        {
            View focusedView = window.getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Convenience method to show the soft keyboard
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput toggles, so calling this while the keyboard is already visible can hide
        // it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * Copies the singleton session into preferences through the editorUpdate overloads, so null or
     * empty strings and a zero int remove their keys. The push registration key and app version
     * are therefore always cleared. The first-access date is rewritten on every save from only the
     * day-of-month number. apply writes asynchronously.
     */
    protected void saveUserSession() {
        UserSession userSession = UserSession.getInstance();
        settings = Preferences.getInstance(BaseActivity.this).getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editorUpdate(editor, SECRET_KEY, userSession.getSecretKey());
        editorUpdate(editor, USER_ID, userSession.getUserid());
        editorUpdate(editor, ACTIVITY_ID, userSession.getRoomId());
        editorUpdate(editor, GOAL, userSession.getGoal());
        editorUpdate(editor, HIDE_RISK_ASSESSMENT, userSession.isHideRiskAssessment());
        editorUpdate(editor, PUSH_REGISTERATION_KEY, null);
        editorUpdate(editor, PUSH_APP_VERSION, 0);
        editorUpdate(editor, FIRST_ACCESS_DATE, Utility.getDate(Calendar.getInstance().get(Calendar.DATE)));
        editorUpdate(editor, FIRST_NAME, userSession.getFirstName());
        editorUpdate(editor, LAST_NAME, userSession.getLastName());
        editor.apply();
    }

    protected void saveUpgradeTimeCheckSum() {

        long currentTimeInMillionSeconds = Calendar.getInstance().getTimeInMillis();
        // Seven days is 604,800,000 ms, which fits in an int, so the int product does not
        // overflow; with now = 1,000,000 the stored value is 605,800,000.
        long checksum = currentTimeInMillionSeconds + (1000 * 60 * 60 * 24 * 7);
        settings = Preferences.getInstance(BaseActivity.this).getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editorUpdate(editor, SEVEN_DAY_MESSAGE_CHECK, String.valueOf(checksum));
        editor.apply();
    }

    /**
     * Signs the session out, then clears the key, goal, first-access date and risk flag but leaves
     * the user id in place, and opens the login screen as a fresh task.
     */
    protected void deRegister() {
        UserSession.getInstance().signOut();
        SharedPreferences settings = getSharedPreferences(
                MorneauProperties.SHARED_PREFERANCE_NAME, MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();

        editorUpdate(editor, SECRET_KEY, "");
        editorUpdate(editor, GOAL, "");
        editorUpdate(editor, FIRST_ACCESS_DATE, "");
        editorUpdate(editor, HIDE_RISK_ASSESSMENT, false);
        // commit writes synchronously, so the cleared values are on disk before the login screen
        // starts and reads them.
        editor.commit();
        Intent i = new Intent(BaseActivity.this, LoginActivity.class);
        // Clearing the task stops the back button from returning to screens of the signed-out
        // user.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    protected void save(String key, String value) {
        SharedPreferences settings = getSharedPreferences(
                MorneauProperties.SHARED_PREFERANCE_NAME, MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editorUpdate(editor, key, value);

        editor.commit();

    }

    protected void editorUpdate(SharedPreferences.Editor editor, String key, boolean state) {
        editor.putBoolean(key, state);
    }

    /**
     * Null or empty removes the key rather than storing "", so get later returns null for it.
     */
    protected void editorUpdate(SharedPreferences.Editor editor, String key, String value) {
        if (StringUtil.isNullorEmpty(value)) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
    }

    /**
     * Zero means remove; getInt defaults to 0, so a stored zero and a missing key read the same.
     */
    private void editorUpdate(SharedPreferences.Editor editor, String key, int value) {
        if (value == 0) {
            editor.remove(key);
        } else {
            editor.putInt(key, value);
        }
    }

    /**
     * A missing key and an empty value both come back as null, matching how editorUpdate removes
     * empty strings.
     */
    protected String get(String key) {
        SharedPreferences settings = getSharedPreferences(
                MorneauProperties.SHARED_PREFERANCE_NAME, MODE_PRIVATE);
        String value = settings.getString(key, "");
        if (StringUtil.isNullorEmpty(value)) {
            value = null;
        }
        return value;
    }

    protected int getInt(String key) {
        SharedPreferences settings = getSharedPreferences(
                MorneauProperties.SHARED_PREFERANCE_NAME, MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    public boolean foundError(JSONObject rspJson) {
        return foundError(rspJson, true);
    }

    /**
     * Starts as true, so a parse exception also reports an error; only a response without the
     * error key returns false, e.g. {} gives false.
     */
    public boolean foundError(JSONObject rspJson, boolean displayError) {
        boolean foundError = true;
        try {
            if (rspJson.has("errorTextView")) {
                JSONObject error = rspJson.getJSONObject("errorTextView");
                String domain = error.getString("domain");
                String code = error.getString("code");
                String message = error.getString("message");
                dimissConnectingMessage();
                displayAlert("TODO", "Need action for errorTextView message");
            } else {
                foundError = false;
            }
        } catch (Exception e) {
            Log.e("Error", "Error parsing errorTextView", e);
        }
        return foundError;
    }

    public boolean isOnline() {
       return Utility.isOnline();
    }

    /**
     * Hook that subclasses may override; by default it only shows the offline banner.
     */
    public void handleNoConnection(NetworkRequest request, int requestCode) {
        showNoConnection();
    }
    /**
     * Empty hook run before each request that goes out while online.
     */
    public void handleConnected() {

    }
    /**
     * When offline, no task is created and false is returned. Otherwise stale responses are
     * cleared first so complete does not see results from an earlier run of a reused request
     * object.
     */
    public boolean makeServiceRequest(NetworkRequest request, int requestCode) {
        if (!isOnline()) {
            handleNoConnection(request, requestCode);
            return false;
        }
        handleConnected();
        hideNoConnection();
        request.getResponses().clear();
        request.setRequestCode(requestCode);
        NetworkRequestAsyncTask asyncTask = new NetworkRequestAsyncTask();
        return makeRequest(asyncTask, request, requestCode);
    }


    /**
     * Sets the request code again because this can be called directly. The thread pool executor
     * lets several requests run at once instead of queuing on the default serial executor.
     */
    public boolean makeRequest(NetworkRequestAsyncTask task, NetworkRequest request, int requestCode) {
        request.setRequestCode(requestCode);
        if (task != null) {
            task.setRequest(request);
            task.setCallback(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }
        return false;
    }

    /**
     * Synchronized so that concurrent callbacks handle one error at a time. Codes are matched in
     * order: invalid-token or no-access sign out, unsupported-version forces an upgrade, and
     * ClosedCase shows the closed-case dialog. Any other non-null code except "-1" shows an alert
     * unless one is visible. Null details, a null code or "-1" start an availability check.
     */
    public synchronized void handleError(DtoErrorDetails errorDetails) {
        if (errorDetails != null) {
            if (errorDetails.getCode() != null && (errorDetails.getCode().equalsIgnoreCase("invalid-token") || errorDetails.getCode().equalsIgnoreCase("no-access"))) {
                backToSignOn();
            } else if (errorDetails.getCode() != null && errorDetails.getCode().equalsIgnoreCase("unsupported-version")) {
                forceVersionUpgrade();
            } else if (errorDetails.getCode() != null && errorDetails.getCode().equalsIgnoreCase("ClosedCase")) {
                closedCase(errorDetails);
            } else if (errorDetails.getCode() != null && !errorDetails.getCode().equals("-1")) {
                if ( (alertDialog != null && alertDialog.isShowing()) ) {
                    return;
                }
                displayAlert(String.format("%s", errorDetails.getDomain()),
                        errorDetails.getMessage());
            } else {
                initateServiceCheck();
            }
        } else {
            initateServiceCheck();
        }
    }

    /**
     * For every request except the availability check, a non-200 status starts an availability
     * check, and an error inside a DtoError or DtoLoginResponse result goes to handleError before
     * any success handler runs. Availability check responses bypass those checks and go straight
     * to their handler.
     */
    public void onCompleteServiceRequest(int status, int requestCode, Request request, Response response) {
        // 400: service availability check, 389: user summary
        if (requestCode != Constants.SERVICE_REQUEST_CHECK_AVAILABILITY) {
            if (status != HttpURLConnection.HTTP_OK) {
                initateServiceCheck();
                return;
            }

            Object result = response.getResult();

            if (result instanceof DtoError) {
                DtoError errorDTO = (DtoError) result;
                DtoErrorDetails errorDetails = errorDTO.getErrorDetails();
                handleError(errorDetails);
                return;
            } else if (result instanceof DtoLoginResponse) {
                DtoLoginResponse responseDtoWrapper = (DtoLoginResponse) result;
                DtoErrorDetails errorDetails = responseDtoWrapper.getError();
                if (errorDetails != null) {
                    handleError(errorDetails);
                    return;
                }
            }
            if (requestCode == Constants.SERVICE_REQUEST_USER_SUMMARY) {
                handleGetUserSummaryResponse(request, status, response);
            }
        }

        if (requestCode == Constants.SERVICE_REQUEST_CHECK_AVAILABILITY) {
            handleCheckServiceAvailability(request, status, response);
        }
    }
    @Override
    public void complete(Request request) {
        // Both the success and the exception response are looked up, so a request carrying both
        // runs both branches.
        Response response = request.getResponse(HttpURLConnection.HTTP_OK);

        if (response != null) {
            onCompleteServiceRequest(HttpURLConnection.HTTP_OK, request.getRequestCode(), request, response);
        }


        // the request failed with an exception
        response = request.getResponse(StatusCode.EXCEPTION);
        if(response != null) {
            dimissConnectingMessage();
            // The exception response's result is cast to Exception, so that status must carry an
            // Exception.
            Exception exception = (Exception)response.getResult();
            exception.printStackTrace();

            // A failed availability check goes straight to the unavailable screen instead of
            // starting another check, which would otherwise repeat without end.
            if (request instanceof CheckServiceAvailabilityRequest) {
                showServiceUnavailabilityScreen();
            } else {
                initateServiceCheck();
            }
        }
    }

    /**
     * Clears the stored session through deRegister and opens the login screen as a fresh task.
     */
    protected void backToSignOn() {
        deRegister();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    protected void backToDashboard() {

        Intent dashboardIntent = new Intent(this, DashboardActivity.class);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardIntent);
    }

    /**
     * True only when the stored value equals "yes", ignoring case.
     */
    protected boolean hasUserReviewedIntro() {
        if (!TextUtils.isEmpty(Preferences.getInstance(BaseActivity.this).getString(USER_REVIEWED_INTRO))
                && Preferences.getInstance(BaseActivity.this).getString(USER_REVIEWED_INTRO).equalsIgnoreCase("yes"))
            return true;
        else
            return false;
    }

    protected void initiateGetUserSummary() {
        UserSummaryRequest request = new UserSummaryRequest();
        request.setMethod("GET");
        request.generateUrl("https://api.service.example", "/api/v1/usersummary");
        makeServiceRequest(request, Constants.SERVICE_REQUEST_USER_SUMMARY);
    }

    /**
     * Its result is handled by handleCheckServiceAvailability via the request code.
     */
    protected void initateServiceCheck() {
        CheckServiceAvailabilityRequest request = new CheckServiceAvailabilityRequest();
        request.setMethod("GET");
        request.generateUrl("https://status.service.example/prod?AWSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=253402300800&Signature=YOUR_SIGNATURE", "");
        makeServiceRequest(request, Constants.SERVICE_REQUEST_CHECK_AVAILABILITY);
    }


    /**
     * Returns false without sending anything when the device is offline.
     */
    protected boolean initiateUserSignout() {
        UserSignoutRequest request = new UserSignoutRequest();
        request.setMethod("GET");
        request.generateUrl("https://api.service.example", "/api/v1/logout");
        return makeServiceRequest(request, Constants.SERVICE_REQUEST_USER_SIGNOUT);
    }

    protected void goToDashboardActivity() {
        Intent intent = new Intent(BaseActivity.this, DashboardActivity.class);
        startActivity(intent);
    }


    /**
     * The synchronized method and static flag together make sure only the first caller opens the
     * screen; that caller's activity is then finished.
     */
    private synchronized void showServiceUnavailabilityScreen() {
        if (!didShowServiceUnavailableScreen) {
            didShowServiceUnavailableScreen = true;
            Intent serviceUnavailableIntent = new Intent(this, ServiceUnavailableActivity.class);
            serviceUnavailableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(serviceUnavailableIntent);
            this.finish();
        }
    }

    /**
     * A 200 response whose result is a DtoServiceAvailability with a null or empty name counts as
     * down; a 200 with any other result type does nothing, and any other status counts as down.
     */
    protected void handleCheckServiceAvailability(Request request, int status, Response response) {

        if (status == HttpURLConnection.HTTP_OK) {
            NetworkRequest networkRequest = (NetworkRequest) request;
            String jsonString = networkRequest.getResponseString();
            Object result = response.getResult();
            if (result instanceof DtoServiceAvailability) {
                DtoServiceAvailability dtoAvailability = response.getResult(DtoServiceAvailability.class);
                if (dtoAvailability.getName() == null || dtoAvailability.getName().length() <= 0) {
                    showServiceUnavailabilityScreen();
                }
            }
        } else  {
            showServiceUnavailabilityScreen();
        }
    }

    /**
     * Copies the summary into the session. A goal-changed alert appears only when a previous goal
     * existed, was non-empty and differs: "walk" then "run" alerts, while null then "run" does
     * not. The session is saved to preferences and an event is posted on every 200 status.
     */
    protected void handleGetUserSummaryResponse(Request request, int status, Response response) {
        if (status == HttpURLConnection.HTTP_OK) {
            NetworkRequest networkRequest = (NetworkRequest) request;
            String jsonString = networkRequest.getResponseString();
            Object result = response.getResult();
            if (result instanceof DtoLoginResponse) {
                DtoLoginResponse summaryResponse = response.getResult(DtoLoginResponse.class);
                UserSession userSession = UserSession.getInstance();
                userSession.setHasUnreadMessages(summaryResponse.isHasUnreadMessages());
// Assign if risk assessment is required
                userSession.setHideRiskAssessment(!summaryResponse.isRisk_assessment_required());
// Check here if goal has changed since last time and notify user with an alert, if yes notify user
                String newGoal = summaryResponse.getGoal();
                String currentGoal = userSession.getGoal();
                if (newGoal != null && currentGoal != null && currentGoal.length() > 0 && !newGoal.equals(currentGoal)) {
                    showGoalChangedAlert();
                }
                userSession.setGoal(newGoal);
                userSession.setPreAssessmentFirstQuestionAnswer(summaryResponse.getPreAssessmentFirstQuestionAnswer());
                userSession.setTreatments(summaryResponse.getUserTreatments());
                userSession.setHasFollowUpAssessment(summaryResponse.isHasFollowupAssessment());
                userSession.processQuestionaires(summaryResponse.getQuestionnaires());
                // First time an upgrade is required and no reminder time is stored: store now plus
                // seven days and show the reminder. That new time is in the future and
                // versionUpgrade sets the shown flag, so the next block cannot also fire on the
                // same pass.
                if (userSession.isRequiresVersionUpgrade() && TextUtils.isEmpty(Preferences.getInstance(BaseActivity.this).getString(SEVEN_DAY_MESSAGE_CHECK))) {
                    saveUpgradeTimeCheckSum();
                    versionUpgrade();
                }
                // Later passes show the reminder again once the stored time has passed and it has
                // not been shown this session. For example, stored at T+7d and checked at T+8d, it
                // shows and moves the time to T+15d.
                if (userSession.isRequiresVersionUpgrade() && !userSession.isHasShownUpgradeMessage() && hasBeenSevenDays()) {
                    versionUpgrade();
                    saveUpgradeTimeCheckSum();
                }
                userSession.setActivityClosed(summaryResponse.isIs_activity_closed());
                // Saved after every session field is updated, so preferences match the session.
                saveUserSession();
            } else if (result instanceof DtoError) {
                DtoError errorDTO = (DtoError) result;
                if (errorDTO.getCode().equalsIgnoreCase("unsupported-version")) {
                    forceVersionUpgrade();
                }
            }
            // Posted for both result types whenever the status is 200, so listeners learn that the
            // refresh finished.
            EventBus.getDefault().post("broadcast completed");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Default toString carries an identity hash, so only the same instance that last stopped
        // refreshes the summary on return, and only while the user is still signed in.
        if (isAppWentToBackground && classInBackground != null && toString().equals(classInBackground)) {
            if (checkIfUserAlreadyLogin()) { // check if user is still signed in
                initiateGetUserSummary();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAppWentToBackground = true;
        classInBackground = toString();
    }

    protected boolean hasBeenSevenDays() {
        long currentDateInMillionSeconds = Calendar.getInstance().getTimeInMillis();
        String upgradeMessageDate = Preferences.getInstance(BaseActivity.this).getString(SEVEN_DAY_MESSAGE_CHECK);
        // parseLong throws if the key is missing or empty; in handleGetUserSummaryResponse the
        // block before the call makes sure the key has been stored.
        long millionSecondsChecksum = Long.parseLong(upgradeMessageDate);
        long resedualDifference = currentDateInMillionSeconds - millionSecondsChecksum;
        // Positive means the stored reminder time is already in the past.
        return resedualDifference > 0;

    }


    protected void showGoalChangedAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setTitle("")
                .setCancelable(true)
                .setMessage(getResources().getString(R.string.goal_changed))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Marks the reminder as shown in the in-memory session before display; that flag is not
     * written to preferences.
     */
    protected void versionUpgrade() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setTitle(getResources().getString(R.string.force_upgrade_title))
                .setCancelable(true)
                .setMessage(getResources().getString(R.string.minor_upgrade_message))
                .setPositiveButton(getResources().getString(R.string.upgrade_continue_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.appstore_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        openAppStore();
                    }
                });
        UserSession userSession = UserSession.getInstance();
        userSession.setHasShownUpgradeMessage(true);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The only button signs the user out and returns to the login screen.
     */
    protected void closedCase(DtoErrorDetails errorDTO) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setTitle("")
                .setMessage(errorDTO.getMessage())
                .setPositiveButton(getResources().getString(R.string.profile_signout), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        backToSignOn();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Offers only the store button, which opens the app's store listing.
     */
    protected void forceVersionUpgrade() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setTitle(getResources().getString(R.string.force_upgrade_title))
                .setMessage(getResources().getString(R.string.force_upgrade_message))
                .setPositiveButton(getResources().getString(R.string.appstore_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openAppStore();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Tries the market URI scheme first and falls back to the store's web page when no app can
     * handle it.
     */
    public void openAppStore() {

        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    private void hideSoftKeyBoard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides only when the input method reports that it is accepting text.
        if(imm.isAcceptingText()) { // verify if the soft keyboard is open
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Opens the offline screen on top of this one without finishing it.
     */
    public void showNoConnectionPage() {
        Intent intent = new Intent(this, OfflineActivity.class);
        startActivity(intent);
    }
}
