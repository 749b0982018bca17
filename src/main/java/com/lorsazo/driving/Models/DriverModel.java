/*
 * Gson fills the private fields from the id, name, plate and picture keys of the server JSON.
 * There are only getters, so a parsed driver cannot be changed, and an absent key leaves 0 or
 * null.
 */
package com.lorsazo.driving.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Driver shown to the customer once an order is accepted.
 */
public class DriverModel {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("plate")
    private String plate;

    @SerializedName("picture")
    private String picture;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlate() {
        return plate;
    }

    public String getPicture() {
        return picture;
    }
}
