/*
 * Holds one boolean from the JSON key updateResult, false by default when the key is absent,
 * behind a getter and setter.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoTreatmentsLogResponse implements Serializable {

    @SerializedName("updateResult")
    private boolean updateResult;

    public boolean isUpdateResult() {
        return updateResult;
    }

    public void setUpdateResult(boolean updateResult) {
        this.updateResult = updateResult;
    }
}
