/*
 * Request body pairing an email with a code under "email" and "code". It has setters only, because
 * it is built and sent, never read.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoLoginCretential {
    @SerializedName("email")
    private String email;
    @SerializedName("code")
    private String code;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
