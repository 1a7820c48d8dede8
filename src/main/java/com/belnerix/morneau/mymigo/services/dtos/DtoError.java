/*
 * Wraps the nested JSON object under the key error and exposes its domain, message and code
 * through delegating accessors, so callers need not reach into DtoErrorDetails.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoError implements Serializable
{

    @SerializedName("error")
    private DtoErrorDetails errorDetails;

    /**
     * Each delegating getter and setter goes straight through errorDetails, so errorDetails must
     * be non-null, from deserialization or setErrorDetails, before any of them is called.
     */
    public String getDomain() {
        return errorDetails.getDomain();
    }

    public void setDomain(String domain) {
        this.errorDetails.setDomain(domain);
    }

    public String getMessage() {
        return errorDetails.getMessage();
    }

    public void setMessage(String message) {
        this.errorDetails.setMessage(message);
    }

    public void setCode(String code)
    {
        this.errorDetails.setCode(code);
    }

    public String getCode()
    {
        return errorDetails.getCode();
    }

    public DtoErrorDetails getErrorDetails() {
        return errorDetails;
    }

    public void setErrorDetails(DtoErrorDetails errorDetails) {
        this.errorDetails = errorDetails;
    }
}
