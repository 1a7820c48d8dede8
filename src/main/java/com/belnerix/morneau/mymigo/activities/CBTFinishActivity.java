/*
 * Shows the feedback screen at the end of a breathing exercise and reports the user's answers to
 * the server. onCreate reads the treatment id from the launching intent and puts a
 * CBTFinishFragment, with this activity as its listener, into the fragment container. The
 * fragment's goToCBTCompletion call builds a POST to the treatment-complete endpoint. The network
 * task's complete callback routes a 200 response through onCompleteServiceRequest to
 * handleTreatmentCompletion, which returns to the dashboard when the server confirms completion.
 */
package com.belnerix.morneau.mymigo.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.fragments.CBTFinishFragment;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.StatusCode;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatmentCompleteRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatmentsCompleteResponse;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.TreatmentCompleteRequest;
import com.belnerix.morneau.mymigo.tasks.NetworkRequestAsyncTask;
import com.belnerix.morneau.mymigo.util.Constants;

public class CBTFinishActivity extends BaseActivity implements NetworkRequestAsyncTask.RequestListener, CBTFinishFragment.Listener{


    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    String treatmentId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cbt_finish;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null or empty when the launching intent has no such extra; initiateTreatmentComplete
        // then falls back to the id breathing.
        treatmentId = getIntent().getStringExtra("treatmentId");

        CBTFinishFragment cbtFinishFragment = new CBTFinishFragment();
        // The fragment hands the user's answers back through goToCBTCompletion on this listener.
        cbtFinishFragment.setListener(this);

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fragment_container, cbtFinishFragment);

        fragmentTransaction.commit();

    }

    @Override
    public void onCompleteServiceRequest(int httpResponseCode, int requestCode, Request request, Response response) {
        super.onCompleteServiceRequest(httpResponseCode, requestCode, request, response);

        // Only the treatment-complete request code is handled here; any other code gets only the
        // base class handling above.
        if (requestCode == Constants.SERVICE_REQUEST_TREATMENT_COMPLETE) {
            handleTreatmentCompletion(httpResponseCode, response);
        }
    }

    @Override
    public void complete(Request request) {
        // A response filed under 200 and one filed under the exception code are looked up
        // separately, so each is handled if it is present.
        Response response = request.getResponse(200);
        if (response != null) {
            onCompleteServiceRequest(200, request.getRequestCode(), request, response);

        } else {
            Log.d(TAG, "No Response returned");
        }

        // 103 marks a response that carries an exception
        response = request.getResponse(StatusCode.EXCEPTION);
        if (response != null) {
            Exception e = (Exception) response.getResult();
            e.printStackTrace();
            dimissConnectingMessage();
            // The answers were not saved, so the user is told and may answer again.
            displayAlert(getString(R.string.error), getString(R.string.errorConnectingToServer));
        }
    }

    @Override
    public void goToCBTCompletion(boolean isHelpful, boolean wantMore) {
        initiateTreatmentComplete(isHelpful, wantMore);
    }


    private void initiateTreatmentComplete(boolean isHelpFul, boolean wantMore) {
        DtoTreatmentCompleteRequest dtoTreatmentCompleteRequest = new DtoTreatmentCompleteRequest();
        dtoTreatmentCompleteRequest.setHelpful(isHelpFul);
        dtoTreatmentCompleteRequest.setWantMore(wantMore);

        TreatmentCompleteRequest treatmentCompleteRequest = new TreatmentCompleteRequest(dtoTreatmentCompleteRequest);
        String url = "/api/v1/treatments/complete/{treatmentId}";
        // Worked example: an id of breathing gives /api/v1/treatments/complete/breathing, and a
        // null or empty id gives the same path through the fallback.
        if (!TextUtils.isEmpty(treatmentId)) {
            url = url.replace("{treatmentId}", String.valueOf(treatmentId));
        } else {
            url = url.replace("{treatmentId}", String.valueOf("breathing"));
        }
        treatmentCompleteRequest.setMethod("POST");
        treatmentCompleteRequest.generateUrl("https://api.example", url);
        makeServiceRequest(treatmentCompleteRequest, Constants.SERVICE_REQUEST_TREATMENT_COMPLETE);
    }

    private void handleTreatmentCompletion(int httpResponseCode, Response response) {
        // Any other status leaves the connecting message showing here. When the body is not a
        // DtoTreatmentsCompleteResponse, or its complete flag is false, the message is dismissed
        // but the user stays on this screen.
        if (httpResponseCode == 200) {
            Object result = response.getResult();
            if (result instanceof DtoTreatmentsCompleteResponse) {
                DtoTreatmentsCompleteResponse dtoTreatmentsCompleteResponse = response.getResult(DtoTreatmentsCompleteResponse.class);
                if (dtoTreatmentsCompleteResponse.isCompleteResult()) {
                    backToDashboard();
                }
            }
            dimissConnectingMessage();
        }
    }
}
