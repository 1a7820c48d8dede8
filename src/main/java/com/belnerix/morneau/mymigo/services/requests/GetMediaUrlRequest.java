/*
 * Keeps a message UUID for callers to read and parses the reply into a DtoGetMediaUrlResponse with
 * Gson.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoGetMediaUrlResponse;

import org.json.JSONException;

public class GetMediaUrlRequest extends NetworkRequest<DtoGetMediaUrlResponse> {

    private String messageUUID;

    public GetMediaUrlRequest(String message_uuid) {
        this.messageUUID = message_uuid;
    }

    @Override
    protected DtoGetMediaUrlResponse parseResponse(String response) throws JSONException {
        // There is no fallback: malformed JSON throws a Gson exception out of this method, and
        // empty input gives null.
        return new Gson().fromJson(response, DtoGetMediaUrlResponse.class);
    }

    public String getMessageUUID() {
        return messageUUID;
    }
}
