/*
 * Holds one questionnaire entry as filled by Gson, with each field read from the JSON key named in
 * its @SerializedName. Only title has a setter, so the other fields keep whatever the parsed JSON
 * gave, or null when a key is absent.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class QuestionaireDTO {

    /**
     * The annotation fixes the JSON key, so renaming the Java field does not change which key is
     * read.
     */
    @SerializedName("questionnaire_id")
    private String questionnaire_id;

    @SerializedName("title")
    private String title;

    @SerializedName("image_urn")
    private String image_urn;

    @SerializedName("display_type")
    private String display_type;

    @SerializedName("webview_url")
    private String webview_url;

    @SerializedName("status")
    private String status;

    public String getQuestionnaire_id() {
        return questionnaire_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_urn() {
        return image_urn;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public String getWebview_url() {
        return webview_url;
    }

    public String getStatus() {
        return status;
    }
}
