package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sender of a chat message; userType is "user" or "provider".
 */
public class DtoFrom implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("user_type")
    private String userType;

    public String getId() {
        return id;
    }

    public String getUserType() {
        return userType;
    }
}
