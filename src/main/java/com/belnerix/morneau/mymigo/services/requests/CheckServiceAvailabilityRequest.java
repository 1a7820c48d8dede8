/*
 * Reads a service-availability reply into a DtoServiceAvailability and adds no request headers.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoServiceAvailability;

import java.util.Map;

import org.json.JSONException;

public class CheckServiceAvailabilityRequest extends NetworkRequest<DtoServiceAvailability>{
    @Override
    protected DtoServiceAvailability parseResponse(String response) throws JSONException {
        // Starts as null. Malformed JSON makes Gson throw, and the empty catch swallows it, so the
        // method returns null instead of failing. Empty input also yields null.
        DtoServiceAvailability dto = null;
        try {
            dto = new Gson().fromJson(response, DtoServiceAvailability.class);
        }
        catch (Exception ex){ }

        return dto;
    }

    @Override
    public void populateHeaders(Map<String, String> headers) {
        // No headers are added for this request
    }
}
