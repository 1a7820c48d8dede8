/*
 * Request type that sends a DtoTaskSchedule as its JSON body and parses the reply as a single
 * DtoTaskStatus object with Gson.
 */
package com.belnerix.morneau.mymigo.positive_play.network_model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskSchedule;

import java.lang.reflect.Type;

import org.json.JSONException;

public class GetTreatmentTaskScheduleRequest extends NetworkRequest<DtoTaskStatus> {
    private DtoTaskSchedule dtoTaskSchedule;

    public GetTreatmentTaskScheduleRequest(DtoTaskSchedule taskSchedule) {
        dtoTaskSchedule = taskSchedule;
    }

    @Override
    public String generateBody() {
        return new Gson().toJson(dtoTaskSchedule);

    }

    @Override
    protected DtoTaskStatus parseResponse(String response) throws JSONException {
        Type responseType = new TypeToken<DtoTaskStatus>() {
        }.getType();
        // Gson returns null for an empty response string.
        return new Gson().fromJson(response, responseType);
    }
}
