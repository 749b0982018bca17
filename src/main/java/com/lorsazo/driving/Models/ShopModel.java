package com.lorsazo.driving.Models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.lorsazo.driving.Utils.StringUtils;

import java.util.List;

/**
 * Shop as returned by search; menu holds only a few menus for preview and may be null.
 */
public class ShopModel {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private String address;

    @SerializedName("detail")
    private String detail;

    @SerializedName("picture")
    private String picture;

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    /**
     * A missing is_open key reads as false, i.e. closed.
     */
    @SerializedName("is_open")
    private boolean isOpen;

    @SerializedName("menu")
    private List<MenuModel> menu;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * May be null, so callers check it before iterating.
     */
    public List<MenuModel> getMenu() {
        return menu;
    }

    /**
     * A new LatLng on each call. Missing lat or lng keys give 0.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    /**
     * Distinct category names of the previewed menus, e.g. "Food, Drink"; empty if there are none.
     */
    public String getCategoriesString() {
        return StringUtils.getCategoriesString(menu);
    }
}
