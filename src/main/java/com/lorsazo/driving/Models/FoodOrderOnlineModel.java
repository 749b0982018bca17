/*
 * Holds the delivery part of a food order as read by Gson: driver and user ids, destination point
 * and name, transport price, cancel flag and note. Ids and coordinates are boxed, so missing JSON
 * values stay null, while transportPrice and isCancelled fall back to 0 and false. getDest turns
 * the two coordinates into a LatLng.
 */
package com.lorsazo.driving.Models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class FoodOrderOnlineModel {
    @SerializedName("id")
    private Integer id;

    @SerializedName("id_food_order")
    private Integer idFoodOrder;

    @SerializedName("id_user")
    private Integer idUser;

    @SerializedName("id_driver")
    private Integer idDriver;

    @SerializedName("lat_dest")
    private Double latDest;

    @SerializedName("lng_dest")
    private Double lngDest;

    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives.
     */
    @SerializedName("id_place_dest")
    private Object idPlaceDest;

    @SerializedName("dest_name")
    private String destName;

    @SerializedName("transport_price")
    private double transportPrice;

    @SerializedName("user")
    private UserModel user;

    @SerializedName("is_cancelled")
    private boolean isCancelled;
    @SerializedName("note")
    private String note;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdFoodOrder() {
        return idFoodOrder;
    }

    public void setIdFoodOrder(Integer idFoodOrder) {
        this.idFoodOrder = idFoodOrder;
    }

    public Integer getIdUser() {
        return idUser;
    }

    public void setIdUser(Integer idUser) {
        this.idUser = idUser;
    }

    public Integer getIdDriver() {
        return idDriver;
    }

    public void setIdDriver(Integer idDriver) {
        this.idDriver = idDriver;
    }

    public Double getLatDest() {
        return latDest;
    }

    public void setLatDest(Double latDest) {
        this.latDest = latDest;
    }

    public Double getLngDest() {
        return lngDest;
    }

    public void setLngDest(Double lngDest) {
        this.lngDest = lngDest;
    }

    public Object getIdPlaceDest() {
        return idPlaceDest;
    }

    public void setIdPlaceDest(Object idPlaceDest) {
        this.idPlaceDest = idPlaceDest;
    }

    public double getTransportPrice() {
        return transportPrice;
    }

    public void setTransportPrice(double transportPrice) {
        this.transportPrice = transportPrice;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Unboxes both coordinates, so a null latDest or lngDest throws NullPointerException; e.g.
     * -6.2 and 106.8 give LatLng(-6.2, 106.8).
     */
    public LatLng getDest() {
        return new LatLng(getLatDest(), getLngDest());
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }
}
