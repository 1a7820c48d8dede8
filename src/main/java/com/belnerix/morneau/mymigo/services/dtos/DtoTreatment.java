/*
 * Base treatment record mapped from JSON: a name, description, status, requestor, requested date
 * and two booleans, helpful and want_more. DtoBreathingExercise and DtoPositivePlayExercse extend
 * it with their own lists, and Serializable lets instances pass through Java serialization.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoTreatment implements Serializable
{
    /**
     * helpful and want_more are primitives, so an absent key reads as false.
     */
    @SerializedName("helpful")
   private boolean helpful;
    @SerializedName("name")
   private String name;
    @SerializedName("requested_date")
   private String requested_date;
    @SerializedName("requestor")
   private String requestor;
    @SerializedName("status")
   private String status;
    @SerializedName("want_more")
   private boolean want_more;
    @SerializedName("description")
   private String description;

    public boolean isHelpful() {
        return helpful;
    }

    public void setHelpful(boolean helpful) {
        this.helpful = helpful;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * requested_date is kept as the raw string from the JSON; no date parsing happens here.
     */
    public String getRequested_date() {
        return requested_date;
    }

    public void setRequested_date(String requested_date) {
        this.requested_date = requested_date;
    }

    public String getRequestor() {
        return requestor;
    }

    public void setRequestor(String requestor) {
        this.requestor = requestor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * isWantMore and setWantMore read and write the same want_more field as isWant_more and
     * setWant_more, so either pair sees the other's changes.
     */
    public boolean isWantMore() {
        return want_more;
    }

    public void setWantMore(boolean want_more) {
        this.want_more = want_more;
    }


    public boolean isWant_more() {
        return want_more;
    }

    public void setWant_more(boolean want_more) {
        this.want_more = want_more;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
