/*
 * Logout request that leaves body and header handling to the base class and turns the reply into a
 * DtoGeneralResponse.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoGeneralResponse;

import java.net.URLConnection;

import org.json.JSONException;

public class UserSignoutRequest extends NetworkRequest<DtoGeneralResponse>{
    /**
     * Relative endpoint path for logout, shared by all instances.
     */
    private static String path = "/api/v1/logout";

    @Override
    public String generateBody() {
        return super.generateBody();
    }

    @Override
    public void onHeaderResponse(URLConnection urlConnection) {
        super.onHeaderResponse(urlConnection);
    }

    @Override
    protected DtoGeneralResponse parseResponse(String response) throws JSONException {
        DtoGeneralResponse generalResponse = new Gson().fromJson(response, DtoGeneralResponse.class);
        // A null or empty reply becomes an empty response carrying the raw text, so the result is
        // never null.
        if (generalResponse == null){
            generalResponse = new DtoGeneralResponse();
            generalResponse.setResponseStr(response);
        }
        return generalResponse;
    }
}
