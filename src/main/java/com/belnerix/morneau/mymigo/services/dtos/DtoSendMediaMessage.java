package com.belnerix.morneau.mymigo.services.dtos;

/**
 * The form values of a media upload: text is the local file path, duration in ms and the
 * thumbnail a local jpeg path. It is sent as a form, not as JSON.
 */
public class DtoSendMediaMessage extends DtoSendMessage {
    private int duration;
    private String thumbnail;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
