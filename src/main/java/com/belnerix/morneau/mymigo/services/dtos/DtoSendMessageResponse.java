/*
 * Reply to a sent text message, carrying the server's message_id for it.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoSendMessageResponse {
    @SerializedName("message_id")
    private String messageId;

    public String getMessageId() {
        return messageId;
    }
}
