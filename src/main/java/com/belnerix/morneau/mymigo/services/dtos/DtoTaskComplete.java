/*
 * Carries a name, task instance id and completion date under the JSON keys name, task_instance_id
 * and completed_date. The constructor sets all three, and the setters let a caller change any of
 * them afterwards.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoTaskComplete implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("task_instance_id")
    private String task_instance_id;

    /**
     * completed_date is a plain string, so whatever format the caller passes is kept unchanged,
     * since nothing here parses or checks it.
     */
    @SerializedName("completed_date")
    private String completed_date;

    public DtoTaskComplete(String name, String task_instance_id, String completed_date) {
        this.name = name;
        this.task_instance_id = task_instance_id;
        this.completed_date = completed_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTask_instance_id() {
        return task_instance_id;
    }

    public void setTask_instance_id(String task_instance_id) {
        this.task_instance_id = task_instance_id;
    }

    public String getCompleted_date() {
        return completed_date;
    }

    public void setCompleted_date(String completed_date) {
        this.completed_date = completed_date;
    }
}
