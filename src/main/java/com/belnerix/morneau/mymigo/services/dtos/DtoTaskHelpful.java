/*
 * Holds a name, task instance id and two booleans, all set in the constructor and mapped to the
 * keys name, task_instance_id, helpful and want_more; it has no getters.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoTaskHelpful {
    @SerializedName("name")
    private String name;

    @SerializedName("task_instance_id")
    private String task_instance_id;

    @SerializedName("helpful")
    private boolean helpful;

    @SerializedName("want_more")
    private boolean want_more;

    public DtoTaskHelpful(String name, String task_instance_id, boolean helpful, boolean want_more) {
        this.name = name;
        this.task_instance_id = task_instance_id;
        this.helpful = helpful;
        this.want_more = want_more;
    }
}
