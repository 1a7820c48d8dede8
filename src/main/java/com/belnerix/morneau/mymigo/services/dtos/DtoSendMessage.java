package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message sent by the user; ts is the client time stamp in UTC.
 */
public class DtoSendMessage {
    @SerializedName("text")
    private String text;
    @SerializedName("ts_client_utc")
    private String ts;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
