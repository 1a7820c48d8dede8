/*
 * Sends a DtoGetPin as a Gson-serialised JSON body with the skip-authentication flag set, and
 * wraps the reply in a DtoGeneralResponse.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoGeneralResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoGetPin;

import org.json.JSONException;

public class GetPinRequest extends NetworkRequest<DtoGeneralResponse> {

    private DtoGetPin dtoGetPin;
    private static String path = "/api/v1/resetpin";


    public GetPinRequest(DtoGetPin dtoGetPin ) {

        this.dtoGetPin = dtoGetPin;
        // The inherited flag is set at construction, so it holds for the whole life of every
        // instance.
        this.skipAuthenicationHeader = true;
    }

    @Override
    public String generateBody() {

        return new Gson().toJson(dtoGetPin);
    }

    @Override
    protected DtoGeneralResponse parseResponse(String response) throws JSONException {

        DtoGeneralResponse dtoPinResponse = new Gson().fromJson(response, DtoGeneralResponse.class);
        // Empty input makes Gson return null, so the raw text is kept in a new DtoGeneralResponse
        // and callers always get an object. Malformed JSON is not caught and throws instead.
        if(dtoPinResponse ==null){
            dtoPinResponse = new DtoGeneralResponse();
            dtoPinResponse.setResponseStr(response);
        }
        return dtoPinResponse;
    }


}
