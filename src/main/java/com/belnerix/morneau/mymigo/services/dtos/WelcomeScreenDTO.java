/*
 * The content of one welcome page as Gson reads it: version, title, description, background colour
 * and image URL. All are kept as strings, with getters only and no setters, so the values stay
 * exactly as the server sent them.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A welcome page; it is shown again only for a new version. bg_color is "#RRGGBB".
 */
public class WelcomeScreenDTO implements Serializable {
    @SerializedName("version")
    private String version;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("bg_color")
    private String bg_color;
    @SerializedName("image_file_url")
    private String image_file_url;

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getImage_file_url() {
        return image_file_url;
    }
}
