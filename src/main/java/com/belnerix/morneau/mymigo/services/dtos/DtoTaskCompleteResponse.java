/*
 * Maps name, task_instance_id and task_status strings from JSON; with getters only and no setters,
 * its values come from deserialization.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoTaskCompleteResponse {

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
