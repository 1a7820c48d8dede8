/*
 * Holds one boolean from the JSON key completeResult; being primitive, it reads false when the key
 * is missing.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoTreatmentsCompleteResponse implements Serializable {

    @SerializedName("completeResult")
    private boolean completeResult;

    public boolean isCompleteResult() {
        return completeResult;
    }

    public void setCompleteResult(boolean completeResult) {
        this.completeResult = completeResult;
    }
}
