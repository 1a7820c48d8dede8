/*
 * Reply for one article: Gson fills title and body, and the remaining fields come from
 * DtoGeneralResponse.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

/**
 * An article page: body is its HTML.
 */
public class DtoArticleHtmlContentResponse extends DtoGeneralResponse {
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
