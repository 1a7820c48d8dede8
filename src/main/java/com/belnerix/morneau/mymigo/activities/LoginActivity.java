/*
 * Signs a user in with email and code, stores the returned session, then fetches welcome-screen
 * data before choosing the next screen. The login button calls initiateRequestLogin, whose POST
 * LoginRequest comes back through complete and onCompleteServiceRequest to handleLoginResponse. A
 * successful login fills UserSession, saves it and starts a WelcomeScreenRequest. Only that second
 * completion calls goToNextScreen, which picks the welcome, dashboard, assessment or
 * risk-assessment screen and finishes this activity. Failures appear in the error text, a
 * no-connection dialog offers a retry, and a link opens GetAccessCodeActivity.
 */
package com.belnerix.morneau.mymigo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.activities.assessment.AssessmentActivity;
import com.belnerix.morneau.mymigo.database.DatabaseHelper;
import com.belnerix.morneau.mymigo.preferences.Preferences;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.StatusCode;
import com.belnerix.morneau.mymigo.services.dtos.DtoLoginCretential;
import com.belnerix.morneau.mymigo.services.dtos.DtoLoginResponse;
import com.belnerix.morneau.mymigo.services.dtos.WelcomeScreenDTO;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.LoginRequest;
import com.belnerix.morneau.mymigo.services.requests.WelcomeScreenRequest;
import com.belnerix.morneau.mymigo.tasks.NetworkRequestAsyncTask;
import com.belnerix.morneau.mymigo.util.Constants;
import com.belnerix.morneau.mymigo.util.MediaUtil;

public class LoginActivity extends BaseActivity implements NetworkRequestAsyncTask.RequestListener {
    static String TAG = LoginActivity.class.getSimpleName();
    private EditText loginNameEditText;
    private EditText passcodeEditText;
    private TextView errorTextView;
    private ProgressBar progressBar;
    private TextView getAccessCode;
    Intent intent;
    /**
     * Set only by a welcome-screen response with status 200. While it is null, goToNextScreen
     * skips the welcome screen.
     */
    private WelcomeScreenDTO welcomeScreenDTO;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorTextView = findViewById(R.id.error_message);
        progressBar = findViewById(R.id.progressBar);
        getAccessCode = findViewById(R.id.get_access_code_tv);
        getAccessCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToGetAccessCode();
            }
        });
        loginNameEditText = findViewById(R.id.loginName);
        passcodeEditText = findViewById(R.id.passcode);
        Button loginBtn = findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, and the tap does nothing unless both are non-empty;
                // blank input shows no message.
                String username = loginNameEditText.getText().toString().trim();
                String passcode = passcodeEditText.getText().toString().trim();

                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passcode)) {
                    initiateRequestLogin(username, passcode);
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initiateRequestLogin(String username, String passcode) {
        DtoLoginCretential loginCredential = new DtoLoginCretential();
        loginCredential.setEmail(username);
        loginCredential.setCode(passcode);

        LoginRequest loginRequest = new LoginRequest(loginCredential);
        loginRequest.setMethod("POST");
        loginRequest.generateUrl("https://api.example", "/api/v1/login");

        // The spinner goes up before the call and comes down again if makeServiceRequest returns
        // false; otherwise onCompleteServiceRequest or complete hides it.
        progressBar.setVisibility(View.VISIBLE);
        if (!makeServiceRequest(loginRequest, Constants.SERVICE_REQUEST_LOGIN)) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompleteServiceRequest(int statusCode, int requestCode, Request request, Response response) {
        super.onCompleteServiceRequest(statusCode, requestCode, request, response);
        progressBar.setVisibility(View.GONE);

        // The login and welcome-screen requests share this callback and are told apart by request
        // code.
        if (requestCode == Constants.SERVICE_REQUEST_LOGIN) {
            handleLoginResponse(statusCode, response);
        } else if (requestCode == Constants.SERVICE_REQUEST_WELCOME_SCREEN) {
            if (statusCode == 200) {
                // A result of another type fails the cast and is ignored, leaving welcomeScreenDTO
                // as it was. goToNextScreen runs whatever the status.
                try {
                    welcomeScreenDTO = (WelcomeScreenDTO) response.getResult();
                } catch (Exception e) {}
            }
            goToNextScreen();
        }
    }

    @Override
    protected void handleGetUserSummaryResponse(Request request, int statusCode, Response response) {
        super.handleGetUserSummaryResponse(request, statusCode, response);
    }

    private void handleLoginResponse(int statusCode, Response response) {
        if (statusCode == 200) {
            Object resultObject = response.getResult();
            if (resultObject instanceof DtoLoginResponse) {
                DtoLoginResponse result = response.getResult(DtoLoginResponse.class);
                // A non-empty seckey marks a successful login; otherwise the response is read for
                // an error.
                if (result.getSeckey() != null && !result.getSeckey().isEmpty()) {

                    UserSession userSession = UserSession.getInstance();
                    // When the new user id differs from the stored one, stored messages and media
                    // are wiped before the session is overwritten, so a different account does not
                    // see the previous user's data.
                    if (!userSession.getUserid().equals(result.getUserid())) {
                        DatabaseHelper.getInstance(this).deleteAllMessages();
                        MediaUtil.wipeMediaStorage(this);
                    }

                    userSession.setSecretKey(result.getSeckey());
                    userSession.setUserid(result.getUserid());
                    userSession.setRoomId(result.getActivityid());
                    userSession.setFirstName(result.getFirstname());
                    userSession.setLastName(result.getLastname());
                    userSession.setHasUnreadMessages(result.isHasUnreadMessages());
                    userSession.setTreatments(result.getUserTreatments());
                    // The server's risk_assessment_required is inverted into the hide flag:
                    // required true gives hide false.
                    userSession.setHideRiskAssessment(!result.isRisk_assessment_required() ? true : false);
                    userSession.setGoal(result.getGoal());
                    userSession.setActivityClosed(result.isIs_activity_closed());
                    saveUserSession();

                    // Navigation waits for this second request, whose completion arrives in
                    // onCompleteServiceRequest under SERVICE_REQUEST_WELCOME_SCREEN.
                    WelcomeScreenRequest welcomeScreenRequest = new WelcomeScreenRequest();
                    makeServiceRequest(welcomeScreenRequest, Constants.SERVICE_REQUEST_WELCOME_SCREEN);
                } else {
                    if (result.getError() != null) {
                        // An unsupported-version code, matched case-insensitively, calls
                        // forceVersionUpgrade instead of showing a message. With no error object
                        // at all, only the connecting message is dismissed.
                        if (result.getError().getCode().equalsIgnoreCase("unsupported-version")) {
                            forceVersionUpgrade();
                        } else {
                            errorTextView.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(result.getError().getMessage())) {
                                errorTextView.setText(result.getError().getMessage());
                            } else {
                                errorTextView.setText("UNKNOWN ERROR!");
                            }
                        }
                    }
                }
            }
            dimissConnectingMessage();
        } else {
            // Statuses other than 200 only dismiss the connecting message; no error text is shown.
            dimissConnectingMessage();
        }
    }

    @Override
    public void handleNoConnection(NetworkRequest request, int requestCode) {
        // No-connection dialog: Close does nothing further, and Retry re-reads both fields and
        // sends the login again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.no_internet_connection_title))
                .setMessage(getResources().getString(R.string.no_internet_connection_description))
                .setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry sends the current trimmed values without the emptiness check that
                        // the login button applies.
                        String username = loginNameEditText.getText().toString().trim();
                        String passcode = passcodeEditText.getText().toString().trim();
                        initiateRequestLogin(username, passcode);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void complete(Request request) {
        // The 200 and EXCEPTION responses are checked separately; a 200 drives the normal login
        // and welcome flow.
        Response response = request.getResponse(200);
        if (response != null) {
            onCompleteServiceRequest(200, request.getRequestCode(), request, response);
        }

        response = request.getResponse(StatusCode.EXCEPTION);
        if (response != null) {
            // A non-empty exception message replaces the error text, and the spinner and
            // connecting message are cleared either way.
            Exception e = ((Exception) response.getResult());
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(e.getMessage())) {
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(e.getMessage());

            }

            dimissConnectingMessage();
        }
    }

    private void goToNextScreen() {


        // A welcome DTO with a non-empty version that differs from the stored
        // welcome_screen_version shows the welcome screen. For example, a stored 2 and a received
        // 3 go to WelcomeActivity, while equal versions or no DTO fall through.
        String currentVersion = Preferences.getInstance(this).getString("welcome_screen_version");
        if(welcomeScreenDTO != null && !TextUtils.isEmpty(welcomeScreenDTO.getVersion()) &&
                !welcomeScreenDTO.getVersion().equals(currentVersion)){
            intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("WELCOME_SCREEN_DTO",welcomeScreenDTO);

        } else if (Preferences.getInstance(this).getBoolean("HIDE_RISK_ASSESSMENT")) {
            // Routing reads the HIDE_RISK_ASSESSMENT and goal preferences, not the UserSession
            // fields set during login. Hidden with a goal goes to the dashboard, hidden without
            // one to the assessment, and otherwise to the risk assessment.
            if (!TextUtils.isEmpty(Preferences.getInstance(this).getString("goal"))) {
                intent = new Intent(this, DashboardActivity.class);
            } else {
                intent = new Intent(this, AssessmentActivity.class);
            }
        } else {
            intent = new Intent(this, RiskAssessmentActivity.class);
        }
        // The flag is true only when no welcome DTO is attached, so the next screen is told to
        // initiate the user summary only when the welcome screen is skipped.
        intent.putExtra(INITIATE_USER_SUMMARY, !intent.hasExtra("WELCOME_SCREEN_DTO"));
        startActivity(intent);
        // Finishing removes the login screen from the back stack.
        finish();
    }

    private void goToGetAccessCode(){
        // The access-code screen opens on top without finishing this one, so Back returns to
        // login.
        Intent intent = new Intent(this, GetAccessCodeActivity.class);
        startActivity(intent);
    }
}
