/*
 * Sends login credentials as a Gson-serialised JSON body with the skip-authentication flag set,
 * and parses the reply into a DtoLoginResponse.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoLoginCretential;
import com.belnerix.morneau.mymigo.services.dtos.DtoLoginResponse;

import org.json.JSONException;

public class LoginRequest extends NetworkRequest<DtoLoginResponse> {

    private DtoLoginCretential loginCretential;
    private static String path = "/api/v1/login";


    public LoginRequest(DtoLoginCretential loginCretential) {

        this.loginCretential = loginCretential;
        // The inherited flag is set at construction, so every LoginRequest instance carries it.
        this.skipAuthenicationHeader = true;
    }

    @Override
    public String generateBody() {

        return new Gson().toJson(loginCretential);
    }

    @Override
    protected DtoLoginResponse parseResponse(String response) throws JSONException {

        // Malformed JSON throws an uncaught Gson exception, and empty input yields null, so
        // callers must handle both cases.
        return new Gson().fromJson(response, DtoLoginResponse.class);
    }


}
