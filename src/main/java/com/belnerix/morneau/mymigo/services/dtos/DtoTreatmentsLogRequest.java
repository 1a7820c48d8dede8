/*
 * Request body for a treatment log entry, carrying only the status under "status".
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

/**
 * status is "start" or "abandon".
 */
public class DtoTreatmentsLogRequest {
    @SerializedName("status")
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
