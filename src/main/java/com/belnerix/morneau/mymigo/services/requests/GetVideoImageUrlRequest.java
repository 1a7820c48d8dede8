/*
 * Parses a reply into a DtoGetMediaUrlResponse. Unlike GetMediaUrlRequest, the message UUID is set
 * through a setter after construction and is null until then.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoGetMediaUrlResponse;

import org.json.JSONException;

public class GetVideoImageUrlRequest extends NetworkRequest<DtoGetMediaUrlResponse> {

    private String messageUUID;

    @Override
    protected DtoGetMediaUrlResponse parseResponse(String response) throws JSONException {
        // Malformed JSON throws out of this method, and empty input returns null.
        return new Gson().fromJson(response, DtoGetMediaUrlResponse.class);
    }

    public String getMessageUUID() {
        return messageUUID;
    }

    public void setMessageUUID(String messageUUID) {
        this.messageUUID = messageUUID;
    }
}
