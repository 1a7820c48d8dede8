/*
 * Carries a single string mapped from the JSON key responseStr, with a setter, a getter and Java
 * serialization support through Serializable.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoGeneralResponse implements Serializable {
    @SerializedName("responseStr")
    private String responseStr;

    public void setResponseStr(String responseStr){
        this.responseStr = responseStr;
    }

    public String getResponseStr(){
        return responseStr;
    }

}
