/*
 * Request type that sends a DtoTaskHelpful as its JSON body and reads the reply as a
 * DtoTaskHelpfulResponse, both through Gson. The constructor keeps a reference to the DTO, so
 * generateBody serializes its state at call time.
 */
package com.belnerix.morneau.mymigo.positive_play.network_model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskHelpful;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskHelpfulResponse;

import java.lang.reflect.Type;

import org.json.JSONException;

public class GetPositiveHelpfulRequest extends NetworkRequest<DtoTaskHelpfulResponse> {
    private DtoTaskHelpful dtotaskHelpful;

    public GetPositiveHelpfulRequest(DtoTaskHelpful tasksHelpful) {
        dtotaskHelpful=tasksHelpful;
    }

    @Override
    public String generateBody() {
        return new Gson().toJson(dtotaskHelpful);

    }

    @Override
    protected DtoTaskHelpfulResponse parseResponse(String response) throws JSONException {
        // The anonymous TypeToken subclass supplies the target Type for fromJson.
        Type responseType = new TypeToken<DtoTaskHelpfulResponse>() {
        }.getType();
        // Gson returns null for an empty response string.
        return new Gson().fromJson(response, responseType);
    }
}
