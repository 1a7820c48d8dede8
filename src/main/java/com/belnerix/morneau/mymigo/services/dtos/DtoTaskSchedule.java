/*
 * Bundles a name, scheduled date, task id, category name and task name, each set once in the
 * constructor and written under its snake_case JSON key; it has no getters.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoTaskSchedule implements Serializable {

    @SerializedName("name")
    private String name;

    /**
     * scheduled_date stays a raw string, so the caller decides its format and nothing here checks
     * it.
     */
    @SerializedName("scheduled_date")
    private String scheduled_date;

    @SerializedName("task_id")
    private String task_id;

    @SerializedName("category_name")
    private String category_name;

    @SerializedName("task_name")
    private String task_name;

    public DtoTaskSchedule(String name, String scheduled_date, String task_id, String category_name, String task_name) {
        this.name = name;
        this.scheduled_date = scheduled_date;
        this.task_id = task_id;
        this.category_name = category_name;
        this.task_name = task_name;
    }
}
