/*
 * Models one message entry as Gson maps it from JSON: a sender object, an id, a list of read
 * entries, text, type, media id and duration, and a client timestamp. Every field has a plain
 * getter and setter, and all scalar values, including the duration and timestamp, stay raw strings
 * with no parsing here.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DtoPreviousMessagesResponse implements Serializable {
    /**
     * from is a nested DtoFrom object, not a string, so callers go through it to reach the
     * sender's details.
     */
    @SerializedName("from")
    private DtoFrom from;
    @SerializedName("id")
    private String id;
    @SerializedName("reads")
    private ArrayList<DtoReads> reads;
    @SerializedName("text")
    private String text;
    @SerializedName("type")
    private String type;
    @SerializedName("media_duration")
    private String media_duration;
    @SerializedName("media_id")
    private String media_id;
    /**
     * The JSON key ts_client_utc maps to a field with a different Java name; the annotation, not
     * the field name, fixes the wire format, so renaming the field is harmless while it stays.
     */
    @SerializedName("ts_client_utc")
    private String timeStamp;

    public DtoFrom getFrom() {
        return from;
    }

    public void setFrom(DtoFrom from) {
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<DtoReads> getReads() {
        return reads;
    }

    public void setReads(ArrayList<DtoReads> reads) {
        this.reads = reads;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMedia_duration() {
        return media_duration;
    }

    public void setMedia_duration(String media_duration) {
        this.media_duration = media_duration;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
