/*
 * Routes the user when the app opens. A user already logged in triggers a WelcomeScreenRequest,
 * whose completion in onCompleteServiceRequest runs goToNextScreen, while anyone else is sent to
 * LoginActivity. goToNextScreen applies the same welcome-version, risk-assessment and goal checks
 * as the login flow, then finishes this activity so it is not left behind.
 */
package com.belnerix.morneau.mymigo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.activities.assessment.AssessmentActivity;
import com.belnerix.morneau.mymigo.preferences.Preferences;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.dtos.WelcomeScreenDTO;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.WelcomeScreenRequest;
import com.belnerix.morneau.mymigo.util.Constants;

public class MainActivity extends BaseActivity {
    private Intent intent;

    private WelcomeScreenDTO welcomeScreenDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkIfUserAlreadyLogin()) {
            WelcomeScreenRequest welcomeScreenRequest = new WelcomeScreenRequest();
            makeServiceRequest(welcomeScreenRequest, Constants.SERVICE_REQUEST_WELCOME_SCREEN);
        } else {
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onCompleteServiceRequest(int statusCode, int requestCode, Request request, Response response) {
        super.onCompleteServiceRequest(statusCode, requestCode, request, response);
        // Only a 200 welcome-screen result is captured, and a result of the wrong type is
        // swallowed. goToNextScreen runs on every completion, so a failure still leads on to a
        // screen.
        if (requestCode == Constants.SERVICE_REQUEST_WELCOME_SCREEN && statusCode == 200) {
            try {
                welcomeScreenDTO = (WelcomeScreenDTO) response.getResult();
            } catch (Exception e) {}
        }
        goToNextScreen();

    }

    private void goToNextScreen() {


        String currentVersion = Preferences.getInstance(this).getString("welcome_screen_version");
        // The welcome screen wins when the received version is non-empty and differs from the
        // stored one. Its intent carries the DTO but no INITIATE_USER_SUMMARY extra.
        if(welcomeScreenDTO != null && !TextUtils.isEmpty(welcomeScreenDTO.getVersion())
                && !welcomeScreenDTO.getVersion().equals(currentVersion)){
            intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("WELCOME_SCREEN_DTO",welcomeScreenDTO);
        } else {
            if (Preferences.getInstance(this).getBoolean("HIDE_RISK_ASSESSMENT")) {
                if (!TextUtils.isEmpty(Preferences.getInstance(this).getString("goal"))) {
                    intent = new Intent(this, DashboardActivity.class);
                } else {
                    intent = new Intent(this, AssessmentActivity.class);
                }
            } else {
                intent = new Intent(this, RiskAssessmentActivity.class);

            }
            // Each destination other than the welcome screen is told to initiate the user summary.
            intent.putExtra("INITIATE_USER_SUMMARY", true);
        }

        startActivity(intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
