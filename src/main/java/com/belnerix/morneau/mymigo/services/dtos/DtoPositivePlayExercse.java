/*
 * Extends the DtoTreatment fields with a list of DtoPositivePlayTask items read from the JSON key
 * tasks; the list is null until parsed or set.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DtoPositivePlayExercse extends DtoTreatment
{
    @SerializedName("tasks")
    private ArrayList<DtoPositivePlayTask> tasks;

    public ArrayList<DtoPositivePlayTask> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<DtoPositivePlayTask> tasks) {
        this.tasks = tasks;
    }
}
