package com.lorsazo.driving.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Logged-in customer; kept as JSON in the id_user preference and nested in food orders.
 */
public class UserModel {
    /**
     * Reads as 0 when the key is absent, since Gson leaves unset primitives at 0.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * id has no setter, so edits change only name and phone.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
