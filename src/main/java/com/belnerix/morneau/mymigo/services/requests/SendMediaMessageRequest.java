/*
 * Form-upload request for a media chat message that holds the payload, the local message UUID and
 * the message type, and turns the server's JSON reply into a DtoSendAudioMessageResponse. The
 * three fields are set once in the constructor and are read back through getters. This class
 * builds no body of its own.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.dtos.DtoSendAudioMessageResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoSendMediaMessage;
import com.belnerix.morneau.mymigo.services.model.ChatMessage;

import org.json.JSONException;

public class SendMediaMessageRequest extends FormUploadRequest<DtoSendAudioMessageResponse> {

    private DtoSendMediaMessage sendMediaMessage;
    private String messageUUID;
    private ChatMessage.MessageType messageType;

    public SendMediaMessageRequest(DtoSendMediaMessage sendMediaMessage, String messageUUID, ChatMessage.MessageType messageType){
        this.sendMediaMessage = sendMediaMessage;
        this.messageUUID = messageUUID;
        this.messageType = messageType;
    }


    @Override
    protected DtoSendAudioMessageResponse parseResponse(String response) throws JSONException {
        // Starts from an empty response object, so a null reply yields a usable instance instead
        // of null. Only a non-null reply reaches Gson.
        DtoSendAudioMessageResponse sendAudioMessageResponse =  new DtoSendAudioMessageResponse();
        if(response != null){
            Gson gson = new Gson();
            sendAudioMessageResponse = gson.fromJson(response, DtoSendAudioMessageResponse.class);
        }
        return sendAudioMessageResponse;
    }

    public DtoSendMediaMessage getSendMediaMessage() {
        return sendMediaMessage;
    }

    public String getMessageUUID() {
        return messageUUID;
    }

    public ChatMessage.MessageType getMessageType() {
        return messageType;
    }
}
