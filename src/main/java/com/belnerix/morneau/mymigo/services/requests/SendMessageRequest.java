/*
 * Sends a text chat message: generateBody turns the DtoSendMessage into JSON with Gson, and
 * parseResponse maps the reply into a DtoSendMessageResponse.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoSendMessage;
import com.belnerix.morneau.mymigo.services.dtos.DtoSendMessageResponse;

import org.json.JSONException;

public class SendMessageRequest extends NetworkRequest<DtoSendMessageResponse> {

    private DtoSendMessage dtoSendMessage;
    /**
     * Handed back through getMessageUUID and not part of the serialized body.
     */
    private String messageUUID;

    public SendMessageRequest(DtoSendMessage dtoSendMessage, String messageUUID) {
        this.dtoSendMessage = dtoSendMessage;
        this.messageUUID = messageUUID;
    }

    @Override
    public String generateBody() {
        return new Gson().toJson(dtoSendMessage);
    }

    @Override
    protected DtoSendMessageResponse parseResponse(String response) throws JSONException {
        Gson gson = new Gson();
        // No fallback object is built here, so a null or empty reply yields null.
        return gson.fromJson(response,DtoSendMessageResponse.class);
    }

    public String getMessageUUID() {
        return messageUUID;
    }
}
