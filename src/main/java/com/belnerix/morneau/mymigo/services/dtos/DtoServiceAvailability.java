/*
 * Maps a service name and two unavailability messages, one per key ending in en and fr; the
 * hyphenated JSON keys cannot be Java names, so SerializedName links them to camelCase fields.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoServiceAvailability {

    @SerializedName("name")
    private String name;

    @SerializedName("unavailable-info-en")
    private String unavailableInfoEn;

    @SerializedName("unavailable-info-fr")
    private String unavailableInfoFr;

    public String getName() {
        return name;
    }

    public String getUnavailableInfoEn() {
        return unavailableInfoEn;
    }

    public String getUnavailableInfoFr() {
        return unavailableInfoFr;
    }
}
