package com.lorsazo.driving.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One menu of a shop. The id is a primitive int on purpose: callers put it into an Intent extra
 * and read it back with getInt.
 */
public class MenuModel {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("detail")
    private String detail;

    @SerializedName("price")
    private double price;

    @SerializedName("picture")
    private String picture;

    /**
     * Maps is_available. A missing key reads as false, which means not available.
     */
    @SerializedName("is_available")
    private boolean isAvailable;

    @SerializedName("special_menu")
    private SpecialMenu specialMenu;

    /**
     * May be null after parsing, so read it through getCategories. The empty list returned there
     * is new on each call, so items added to it are not kept.
     */
    @SerializedName("categories")
    private List<CategoryModel> categories;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public double getPrice() {
        return price;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * Null when the menu is neither popular nor on promo.
     */
    public SpecialMenu getSpecialMenu() {
        return specialMenu;
    }

    public List<CategoryModel> getCategories() {
        // Callers iterate the categories without a null check, so a missing list reads as empty.
        return categories != null ? categories : new ArrayList<>();
    }

    /**
     * Popular and promo flags of a menu.
     */
    public static class SpecialMenu {
        /**
         * Both flags read as false when their keys are absent.
         */
        @SerializedName("is_popular")
        private boolean isPopular;

        @SerializedName("is_promo")
        private boolean isPromo;

        public boolean isPopular() {
            return isPopular;
        }

        public boolean isPromo() {
            return isPromo;
        }
    }
}
