/*
 * A task the user can pick, read by Gson as an id and a name.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoTask {
    @SerializedName("task_id")
    private String task_id;
    @SerializedName("task_name")
    private String task_name;

    public String getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    /**
     * Returns "id: name", e.g. "7: Walk"; a missing field prints as "null".
     */
    @Override
    public String toString() {
        return task_id + ": " + task_name;
    }
}
