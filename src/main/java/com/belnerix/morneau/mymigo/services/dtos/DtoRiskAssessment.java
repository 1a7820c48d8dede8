/*
 * Holds one flag from the JSON key has_risk; as a primitive boolean it reads false when the key is
 * absent.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoRiskAssessment implements Serializable {

    @SerializedName("has_risk")
    private boolean has_Risk;

    public boolean isHasRisk() {
        return has_Risk;
    }

    public void setHasRisk(boolean hasRisk) {
        has_Risk = hasRisk;
    }
}
