package com.lorsazo.driving.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Food category, used both for the home screen list and for the categories of a menu.
 */
public class CategoryModel {
    /**
     * Reads as 0 when the key is absent, since Gson leaves unset primitives at their default.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("image_url")
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
