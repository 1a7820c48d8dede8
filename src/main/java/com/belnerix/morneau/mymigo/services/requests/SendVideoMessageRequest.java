/*
 * Parses its reply with Gson into a DtoSendVideoMessageResponse. It supplies no body of its own
 * and keeps the client id given at construction.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoSendVideoMessageResponse;

import org.json.JSONException;

public class SendVideoMessageRequest extends NetworkRequest<DtoSendVideoMessageResponse> {

    private String messageClientId;

    public SendVideoMessageRequest(String messageClientId){
        this.messageClientId = messageClientId;
    }


    @Override
    protected DtoSendVideoMessageResponse parseResponse(String response) throws JSONException {
        Gson gson = new Gson();
        // A null or empty reply comes back as null, not as an empty DTO.
        return gson.fromJson(response, DtoSendVideoMessageResponse.class);
    }
}
