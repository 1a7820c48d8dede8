/*
 * Holds the domain, code and message of a server error. Gson fills them by key, and the setters
 * let code build one as well.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The object under "error" in an error reply.
 */
public class DtoErrorDetails implements Serializable {
    @SerializedName("domain")
    private String domain;
    /**
     * code is a String, so compare it with equals, not as a number.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
