/*
 * Holds one scheduled positive play task as the server sends it, keyed by its instance id. The
 * status string is kept exactly as received. getTaskStatusInEnum turns it into a TaskStatus for
 * comparisons.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A scheduled positive play task; scheduled_date is "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC.
 */
public class DtoPositivePlayTask implements Serializable {
    @SerializedName("task_instance_id")
    private String task_instance_id;
    @SerializedName("task_status")
    private String task_status;
    @SerializedName("task_name")
    private String task_name;
    @SerializedName("scheduled_date")
    private String scheduled_date;

    public String getTask_instance_id() {
        return task_instance_id;
    }

    public String getTask_status() {
        return task_status;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getScheduled_date() {
        return scheduled_date;
    }

    /**
     * task_status in any case as a TaskStatus; UNKNOWN for any other value.
     */
    public TaskStatus getTaskStatusInEnum() {
        // Names are compared ignoring case, so "completed" and "COMPLETED" both give COMPLETED. A
        // null status matches no name, because equalsIgnoreCase(null) is false, so it falls
        // through to UNKNOWN.
        for (TaskStatus status : TaskStatus.values()) {
            if (status.name().equalsIgnoreCase(task_status)) {
                return status;
            }
        }
        return TaskStatus.UNKNOWN;
    }

    /**
     * UNKNOWN is the fallback, and the literal "unknown" also maps to it.
     */
    public enum TaskStatus {
        SCHEDULED, COMPLETED, EVALUATED, ABANDONED, INCOMPLETE, UNKNOWN
    }
}
