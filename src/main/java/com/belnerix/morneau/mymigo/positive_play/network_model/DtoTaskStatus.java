/*
 * Serializable Gson model holding a task instance's name, id and status, with each field bound to
 * the JSON key of the same name.
 */
package com.belnerix.morneau.mymigo.positive_play.network_model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoTaskStatus implements Serializable {

    @SerializedName("name")
    private String name;
    /**
     * All three values are kept as strings, exactly as they appear in the JSON.
     */
    @SerializedName("task_instance_id")
    private String task_instance_id;
    @SerializedName("task_status")
    private String task_status;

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

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

}
