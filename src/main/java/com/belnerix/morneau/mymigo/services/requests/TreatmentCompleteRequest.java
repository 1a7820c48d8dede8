/*
 * Reports a finished treatment: the DtoTreatmentCompleteRequest is serialized with Gson as the
 * body, and the reply is logged and then parsed into a DtoTreatmentsCompleteResponse.
 */
package com.belnerix.morneau.mymigo.services.requests;

import android.util.Log;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatmentCompleteRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatmentsCompleteResponse;

import org.json.JSONException;

public class TreatmentCompleteRequest extends NetworkRequest<DtoTreatmentsCompleteResponse> {
    private DtoTreatmentCompleteRequest completeRequest;
    public TreatmentCompleteRequest(DtoTreatmentCompleteRequest dtoCompleteRequest){
        this.completeRequest = dtoCompleteRequest;
    }

    public String generateBody() {
        Gson gson =new Gson();
        return gson.toJson(completeRequest);
    }
    @Override
    protected DtoTreatmentsCompleteResponse parseResponse(String response) throws JSONException {
        // Logs the raw reply at error level under a fixed tag before parsing, so the server text
        // is visible even when parsing yields nothing.
        Log.e("treatment complete res",response);
        DtoTreatmentsCompleteResponse treatmentsCompleteResponse = new Gson().fromJson(response, DtoTreatmentsCompleteResponse.class);
        if (treatmentsCompleteResponse == null){
            // completeResult is forced to false, so a null or empty reply reads as a failed
            // completion rather than a null result.
            treatmentsCompleteResponse = new DtoTreatmentsCompleteResponse();
            treatmentsCompleteResponse.setCompleteResult(false);
        }
        return treatmentsCompleteResponse;
    }
}
