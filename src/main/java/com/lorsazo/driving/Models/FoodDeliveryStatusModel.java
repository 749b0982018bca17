package com.lorsazo.driving.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Delivery status of a food order: 0 finding a driver, 1 driver found, 2 driver at the shop,
 * 3 food ready, 4 done.
 */
public class FoodDeliveryStatusModel {
    /**
     * A missing key reads as 0, which is the same as finding a driver.
     */
    @SerializedName("id_status")
    private int idStatus;

    public int getIdStatus() {
        return idStatus;
    }
}
