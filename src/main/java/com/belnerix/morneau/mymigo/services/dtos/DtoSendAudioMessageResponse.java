package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to an audio or a video upload.
 */
public class DtoSendAudioMessageResponse {
    @SerializedName("message_id")
    private String messageId;

    public String getMessageId() {
        return messageId;
    }
}
