/*
 * Carries one string from the JSON key responseStr through a plain getter and setter, and is
 * Serializable for Java serialization.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoRiskAssessmentResponse implements Serializable
{
    @SerializedName("responseStr")
    private String responseStr;

    public String getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }
}
