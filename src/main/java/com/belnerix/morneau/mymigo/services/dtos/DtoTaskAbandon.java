/*
 * Holds a name and a task instance id, set once in the constructor and exposed only through the
 * JSON keys name and task_instance_id.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoTaskAbandon {

    @SerializedName("name")
    private String name;

    @SerializedName("task_instance_id")
    private String task_instance_id;

    public DtoTaskAbandon(String name, String task_instance_id) {
        this.name = name;
        this.task_instance_id = task_instance_id;
    }
}
