/*
 * Extends the DtoTreatment fields with a list of access dates read from the JSON key access_dates,
 * so one object carries both the treatment data and its dates.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DtoBreathingExercise extends DtoTreatment
{
    @SerializedName("access_dates")
   private ArrayList<DtoAccessDate> access_dates;

    public ArrayList<DtoAccessDate> getAccess_dates() {
        return access_dates;
    }

    public void setAccess_dates(ArrayList<DtoAccessDate> access_dates) {
        this.access_dates = access_dates;
    }
}
