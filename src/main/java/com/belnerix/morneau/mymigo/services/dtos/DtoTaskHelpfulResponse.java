/*
 * Maps the same three strings as the other task replies, name, task_instance_id and task_status,
 * from JSON and exposes them through getters only, with no setters.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoTaskHelpfulResponse {

    @SerializedName("name")
    private String name;

    @SerializedName("task_instance_id")
    private String task_instance_id;

    @SerializedName("task_status")
    private String task_status;

    public String getName() {
        return name;
    }

    public String getTask_instance_id() {
        return task_instance_id;
    }

    public String getTask_status() {
        return task_status;
    }
}
