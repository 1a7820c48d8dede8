/*
 * Sends a PIN request for an email address and reports the outcome. The button handler checks the
 * typed address and either shows an invalid-email dialog or has initiateGetPinRequest build a POST
 * GetPinRequest for makeServiceRequest under SERVICE_REQUEST_GET_PIN. As the request listener,
 * complete receives the finished request. It forwards a 200 response to onCompleteServiceRequest,
 * which hides the progress bar and routes GET_PIN results to handleGetPinResponse. An exception
 * response is shown in the error text instead. These callbacks share the progress bar and error
 * text view, so onCreate must bind them before any request starts.
 */
package com.belnerix.morneau.mymigo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.StatusCode;
import com.belnerix.morneau.mymigo.services.dtos.DtoError;
import com.belnerix.morneau.mymigo.services.dtos.DtoGeneralResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoGetPin;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.GetPinRequest;
import com.belnerix.morneau.mymigo.tasks.NetworkRequestAsyncTask;
import com.belnerix.morneau.mymigo.util.Constants;
import com.belnerix.morneau.mymigo.util.Logger;
import com.belnerix.morneau.mymigo.util.StringUtil;

public class GetAccessCodeActivity extends BaseActivity implements NetworkRequestAsyncTask.RequestListener {
    /**
     * Bound in onCreate and made visible only when a failure message is set on it.
     */
    private TextView errorTextView;
    private ProgressBar progressBar;
    Button getAccessCodeBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_get_access_code;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorTextView = findViewById(R.id.error_message);
        progressBar = findViewById(R.id.progressBar);
        final EditText loginNameEditText = findViewById(R.id.loginName);
        getAccessCodeBtn = findViewById(R.id.getAccessCodeBtn);
        getAccessCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before validation and hidden again at once on the
                // invalid-email path, so it stays up only while a request is being made.
                progressBar.setVisibility(View.VISIBLE);
                String username = loginNameEditText.getText().toString();
                // Only addresses that pass StringUtil.isValidEmail reach the network; any other
                // input gets the dialog below.
                if(StringUtil.isValidEmail(username)){
                    initiateGetPinRequest(username);
                }else{
                    progressBar.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(GetAccessCodeActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(getResources().getString(R.string.dashboard_toolbar_title));
                    builder.setMessage(getResources().getString(R.string.invalid_email_error));
                    // OK just dismisses the dialog, leaving the user on this screen to correct the
                    // address.
                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        Logger.log("GetAccessCode");
    }

    @Override
    public void onCompleteServiceRequest(int statusCode, int requestCode, Request request, Response response) {
        // Base handling runs first, and the spinner is then hidden for every request code, not
        // just GET_PIN.
        super.onCompleteServiceRequest(statusCode, requestCode, request, response);
        progressBar.setVisibility(View.GONE);

        if (requestCode == Constants.SERVICE_REQUEST_GET_PIN) {
            handleGetPinResponse(statusCode, response);
        }
    }

    public void initiateGetPinRequest(String username){
        DtoGetPin dtoGetPin = new DtoGetPin();
        dtoGetPin.setEmail(username);

        GetPinRequest getPinRequest = new GetPinRequest(dtoGetPin);
        getPinRequest.setMethod("POST");
        getPinRequest.generateUrl("https://api.example", "/api/v1/resetpin");

        // This request code is what onCompleteServiceRequest later matches to choose
        // handleGetPinResponse.
        makeServiceRequest(getPinRequest, Constants.SERVICE_REQUEST_GET_PIN);
    }

    @Override
    public void complete(Request request) {
        // The 200 and EXCEPTION lookups are separate checks rather than an if/else, so each
        // response present on the request is handled.
        Response response = request.getResponse(200);
        if (response != null) {
            onCompleteServiceRequest(200, request.getRequestCode(), request, response);
        }

        response = request.getResponse(StatusCode.EXCEPTION);
        if (response != null) {
            // An EXCEPTION response carries the thrown Exception as its result. Its text is shown
            // only when the message is non-empty; otherwise only the spinner and connecting
            // message are cleared.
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

    private void handleGetPinResponse(int statusCode, Response response) {
        // Only a 200 reaches the result checks. Any other status dismisses the connecting message
        // and returns to sign-on without showing an error.
        if (statusCode == 200) {
            Object resultObject = response.getResult();

            if(resultObject instanceof DtoGeneralResponse) {
                DtoGeneralResponse result = response.getResult(DtoGeneralResponse.class);
                // An empty responseStr counts as success, and the notification's OK button goes
                // back to sign-on. A non-empty responseStr shows nothing here.
                if (TextUtils.isEmpty(result.getResponseStr())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setTitle("");
                    builder.setMessage(getResources().getString(R.string.get_access_code_notification));
                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    backToSignOn();
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else if (resultObject instanceof DtoError) {
                errorTextView.setVisibility(View.VISIBLE);
                DtoError result = response.getResult(DtoError.class);
                // Falls back to the generic error string when the DtoError message is empty.
                if(result.getMessage().isEmpty()) {
                    errorTextView.setText(R.string.error);
                } else{
                    errorTextView.setText(result.getMessage());
                }
            }

            dimissConnectingMessage();
        } else {
            dimissConnectingMessage();
            backToSignOn();
        }
    }
}
