/*
 * Asks the user a risk question. "Yes" opens the emergency confirmation screen. "No" posts an
 * assessment with hasRisk false to the risk-assessment endpoint. The network task reports back
 * through complete(), which sends an OK response to onCompleteServiceRequest and shows any
 * exception message in the error text. A 200 reply hides the risk assessment in the UserSession
 * and saves it. When the reply's response string is empty, it registers for push and routes to the
 * dashboard or the pre-assessment, depending on whether a "goal" preference is stored. With no
 * connection, a dialog offers a retry that repeats the same request.
 */
package com.belnerix.morneau.mymigo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.activities.assessment.AssessmentActivity;
import com.belnerix.morneau.mymigo.preferences.Preferences;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.StatusCode;
import com.belnerix.morneau.mymigo.services.dtos.DtoRiskAssessment;
import com.belnerix.morneau.mymigo.services.dtos.DtoRiskAssessmentResponse;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.push.PushRegisterService;
import com.belnerix.morneau.mymigo.services.requests.RiskAssessmentRequest;
import com.belnerix.morneau.mymigo.tasks.NetworkRequestAsyncTask;
import com.belnerix.morneau.mymigo.util.Constants;
import com.belnerix.morneau.mymigo.util.Logger;

import java.net.HttpURLConnection;

public class RiskAssessmentActivity extends BaseActivity implements NetworkRequestAsyncTask.RequestListener {
    static String TAG = RiskAssessmentActivity.class.getSimpleName();

    private ProgressBar progressBar;
    private TextView errorTextView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_risk_assessment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = findViewById(R.id.progressBar);
        errorTextView = findViewById(R.id.error_message);

        Button yesBtn = findViewById(R.id.yesBtn);
        // Wiring is skipped when the layout lacks the button, so inflation without it does not
        // crash.
        if (yesBtn != null) {
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToRiskAssessment();
                }
            });
        }

        Button noBtn = findViewById(R.id.noBtn);
        if (noBtn != null) {
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initiateRequestRiskAssessment();
                }
            });
        }
        Logger.log("RiskAssessment");
    }

    /**
     * Also called by the no-connection dialog's Retry button, so each call builds a fresh request.
     * The progress bar is shown first and hidden at once only when makeServiceRequest reports that
     * the request did not start. Otherwise it stays visible until onCompleteServiceRequest hides
     * it.
     */
    private void initiateRequestRiskAssessment() {
        DtoRiskAssessment dtoRiskAssessment = new DtoRiskAssessment();
        dtoRiskAssessment.setHasRisk(false);
        RiskAssessmentRequest requestRisk = new RiskAssessmentRequest(dtoRiskAssessment);
        requestRisk.setMethod("POST");
        requestRisk.generateUrl("https://api.service.example", "/api/v1/riskassessment");
        progressBar.setVisibility(View.VISIBLE);
        if (!makeServiceRequest(requestRisk, Constants.SERVICE_REQUEST_RISK_ASSESSMENT)) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompleteServiceRequest(int statusCode, int transactionId, Request request, Response response) {
        super.onCompleteServiceRequest(statusCode, transactionId, request, response);
        // Only the risk-assessment transaction is handled here. Other ids get only the base class
        // handling.
        switch (transactionId) {
            case Constants.SERVICE_REQUEST_RISK_ASSESSMENT:
                progressBar.setVisibility(View.GONE);
                handleRiskAssessmentResponse(request, statusCode, response);
                break;
        }
    }

    /**
     * Only status 200 does anything. Any other code leaves the screen, session and connecting
     * message as they are.
     */
    private void handleRiskAssessmentResponse(Request request, int statusCode, Response response) {
        if (statusCode == 200) {
            // The hide flag is set and saved before the result type is checked, so it persists
            // even when the result is not a DtoRiskAssessmentResponse.
            UserSession.getInstance().setHideRiskAssessment(true);
            saveUserSession();
            Object result = response.getResult();
            if (result instanceof DtoRiskAssessmentResponse) {
                DtoRiskAssessmentResponse dto = response.getResult(DtoRiskAssessmentResponse.class);
                ((NetworkRequest) request).getResponseString();
                // Navigation happens only when the reply's response string is empty. A non-empty
                // string leaves the user on this screen.
                if (TextUtils.isEmpty(dto.getResponseStr())) {
                    PushRegisterService.registerForPushInBackground(this);

                    Preferences prefs = Preferences.getInstance(this);
                    String goal = prefs.getString("goal");
                    // A non-empty stored goal goes to the dashboard, and an empty one to the
                    // pre-assessment. WelcomeActivity's close button uses the same rule.
                    if (!TextUtils.isEmpty(goal))
                        goToDashboardActivity();
                    else
                        goToPreAssessment();
                }
            }
            dimissConnectingMessage();
        }
    }

    @Override
    public void complete(Request request) {
        // The request holds results per status code. The OK slot and the exception slot are
        // checked independently, so both can be handled for one request.
        Response response = request.getResponse(HttpURLConnection.HTTP_OK);
        ((NetworkRequest) request).getResponseString();
        if (response != null) {
            onCompleteServiceRequest(HttpURLConnection.HTTP_OK,
                    request.getRequestCode(), request, response);
        } else {
            Log.d(TAG, "Response null");
            // For the recommended-articles request code, a null OK response is replaced by an
            // empty-bodied 200 Response, so onCompleteServiceRequest still runs. This activity's
            // own switch does not act on that id.
            if (request.getRequestCode() == Constants.SERVICE_REQUEST_RECOMMENDED_ARTICLES) {
                Response fakeResponse = new Response(HttpURLConnection.HTTP_OK, "");
                onCompleteServiceRequest(HttpURLConnection.HTTP_OK,
                        request.getRequestCode(), request, fakeResponse);
            }
        }
        response = request.getResponse(StatusCode.EXCEPTION);
        ((NetworkRequest) request).getResponseString();
        if (response != null) {
            // The exception slot's result is cast to Exception. Its message is shown and the
            // progress bar hidden only when the message is non-empty. The connecting message is
            // dismissed in either case.
            Exception exception = (Exception) response.getResult();
            exception.printStackTrace();
            if ((!TextUtils.isEmpty(exception.getMessage()))) {
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(exception.getMessage());
                progressBar.setVisibility(View.GONE);
            }
            dimissConnectingMessage();
        }
    }

    @Override
    public void handleNoConnection(NetworkRequest request, int requestCode) {
        // Only the risk-assessment request gets a dialog. Close does nothing beyond the dialog's
        // own dismissal, and Retry reissues the same POST.
        switch (requestCode) {
            case Constants.SERVICE_REQUEST_RISK_ASSESSMENT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.no_internet_connection_title)).
                        setMessage(getResources().getString(R.string.no_internet_connection_description)).
                        setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        }).setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       initiateRequestRiskAssessment();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }

    private void goToPreAssessment() {
        Intent intent = new Intent(this, AssessmentActivity.class);
        startActivity(intent);
    }

    /**
     * Reached from the "Yes" button. This activity is not finished, so backing out of the
     * confirmation returns here.
     */
    private void goToRiskAssessment() {
        Intent intent = new Intent(this, RiskAssessmentConfirmActivity.class);
        startActivity(intent);
    }
}
