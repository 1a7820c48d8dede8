/*
 * Request type that sends a DtoTaskComplete as its JSON body and reads the reply as a
 * DtoTaskCompleteResponse, both through Gson. The constructor keeps a reference to the DTO, so
 * generateBody serializes its state at call time.
 */
package com.belnerix.morneau.mymigo.positive_play.network_model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskComplete;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskCompleteResponse;

import java.lang.reflect.Type;

import org.json.JSONException;

public class GetPositiveCompleteRequest extends NetworkRequest<DtoTaskCompleteResponse> {
    private DtoTaskComplete dtotaskComplete;

    public GetPositiveCompleteRequest(DtoTaskComplete tasksComplete) {
        dtotaskComplete=tasksComplete;
    }

    @Override
    public String generateBody() {
        return new Gson().toJson(dtotaskComplete);

    }

    @Override
    protected DtoTaskCompleteResponse parseResponse(String response) throws JSONException {
        // The anonymous TypeToken subclass supplies the target Type for fromJson.
        Type responseType = new TypeToken<DtoTaskCompleteResponse>() {
        }.getType();
        // Gson returns null for an empty response string.
        return new Gson().fromJson(response, responseType);
    }
}
