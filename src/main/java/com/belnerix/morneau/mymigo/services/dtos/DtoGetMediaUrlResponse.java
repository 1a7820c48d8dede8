/*
 * Reply carrying one media URL under "url", which only Gson sets.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoGetMediaUrlResponse {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
