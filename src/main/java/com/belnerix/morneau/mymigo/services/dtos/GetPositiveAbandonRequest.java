/*
 * Wraps one task-abandon DTO as a network request. generateBody serialises the stored DTO to JSON
 * with Gson, and parseResponse maps the reply text back into a DtoTaskAbandonResponse.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnerix.morneau.mymigo.services.NetworkRequest;

import java.lang.reflect.Type;

import org.json.JSONException;

public class GetPositiveAbandonRequest extends NetworkRequest<DtoTaskAbandonResponse> {

    private DtoTaskAbandon dtotaskAbandon;

    public GetPositiveAbandonRequest(DtoTaskAbandon dtotaskAbandon) {
        this.dtotaskAbandon = dtotaskAbandon;
    }

    @Override
    public String generateBody()
    {
        return new Gson().toJson(this.dtotaskAbandon);
    }


    @Override
    protected DtoTaskAbandonResponse parseResponse(String response) throws JSONException {
        // The response type is not generic, so this TypeToken yields the same Type as the plain
        // class literal would.
        Type responseType = new TypeToken<DtoTaskAbandonResponse>() {}.getType();

        return new Gson().fromJson(response,responseType);
    }


}
