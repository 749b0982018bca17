package com.lorsazo.driving.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Vehicle type of a drive job, e.g. id 1 "motor"; the type text is sent back as jenis_job.
 */
public class DriverTypeModel {
    @SerializedName("id")
    private int id;

    /**
     * The JSON key is type. This text is what is sent back as jenis_job.
     */
    @SerializedName("type")
    private String type;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
