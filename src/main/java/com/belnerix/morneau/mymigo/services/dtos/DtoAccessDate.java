package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One use of the breathing exercise; end stays empty while it is unfinished.
 */
public class DtoAccessDate implements Serializable {
    @SerializedName("start")
    private String start;
    @SerializedName("end")
    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
