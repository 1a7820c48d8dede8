package com.belnerix.morneau.mymigo.positive_play;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The choices carried from screen to screen of the positive play flow: the category, then the
 * task picked in it.
 */
public class DataTransfer implements Serializable {
    private String category;
    private String taskId;
    private String taskName;

    public DataTransfer(String category) {
        this.category = category;
    }

    /**
     * The treatment name sent with every positive play request.
     */
    public static String getName() {
        return "positive_play";
    }

    /**
     * The UTC date format of the task dates, e.g. "2018-03-01T06:00:00.000Z". A new instance each
     * time, as SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat getDateFormatWithUTC() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

    public String getCategory() {
        return category;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
