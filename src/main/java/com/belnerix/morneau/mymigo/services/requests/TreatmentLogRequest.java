/*
 * Sends a treatment log entry as Gson JSON built from a DtoTreatmentsLogRequest and parses the
 * reply into a DtoTreatmentsLogResponse, logging the raw text first.
 */
package com.belnerix.morneau.mymigo.services.requests;

import android.util.Log;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatmentsLogRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatmentsLogResponse;

import org.json.JSONException;

public class TreatmentLogRequest extends NetworkRequest<DtoTreatmentsLogResponse> {
    private DtoTreatmentsLogRequest logRequest;
    public TreatmentLogRequest(DtoTreatmentsLogRequest dtoLog){
       this.logRequest = dtoLog;
    }

    public String generateBody() {
        Gson gson =new Gson();
        return gson.toJson(logRequest);
    }
    @Override
    protected DtoTreatmentsLogResponse parseResponse(String response) throws JSONException {
        Log.e("treatment log res",response);
        // No fallback follows, so a null or empty reply gives a null result, unlike the completion
        // request.
        return new Gson().fromJson(response, DtoTreatmentsLogResponse.class);
    }
}
