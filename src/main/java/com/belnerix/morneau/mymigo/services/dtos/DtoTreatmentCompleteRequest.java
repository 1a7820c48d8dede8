/*
 * Holds two booleans written under the JSON keys helpful and want_more; the Java field wantMore
 * differs from its key, so the annotation carries the wire name.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoTreatmentCompleteRequest implements Serializable{
    @SerializedName("helpful")
    private boolean helpful;
    @SerializedName("want_more")
    private boolean wantMore;

    public boolean isHelpful() {
        return helpful;
    }

    public void setHelpful(boolean helpful) {
        this.helpful = helpful;
    }

    public boolean isWantMore() {
        return wantMore;
    }

    public void setWantMore(boolean wantMore) {
        this.wantMore = wantMore;
    }
}
