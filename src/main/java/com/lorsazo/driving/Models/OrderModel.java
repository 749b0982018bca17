/*
 * Collects a food order on the client before it is sent: destination, distance, shop, payment
 * method, note and cart lines. Cart lines are added one at a time to a list that starts empty, and
 * setShop keeps idShop in step with the shop object. getRequestBody flattens everything into one
 * map whose order_detail entry is the cart list serialized to a JSON string. A destination counts
 * as set only when its latitude is non-zero, and getDestination returns null until then.
 */
package com.lorsazo.driving.Models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderModel {

    @SerializedName("id_user")
    private int idUser;

    @SerializedName("id_driver")
    private int idDriver;

    @SerializedName("lat_dest")
    private float latDest;

    @SerializedName("lng_dest")
    private float lngDest;

    @SerializedName("dest_name")
    private String nameDest;

    /**
     * Gson maps this field to the JSON name "name", while getRequestBody sends it as "note".
     */
    @SerializedName("name")
    private String note;

    @SerializedName("distance_in_meter")
    private double distance;

    @SerializedName("id_shop")
    private int idShop;

    @SerializedName("payment_method")
    private int paymentMethod;

    @SerializedName("order_detail")
    private List<CartModel> orderDetail = new ArrayList<>();

    /**
     * Only its id reaches the request body, through idShop.
     */
    private ShopModel shop;

    /**
     * Client-side flag that is not part of the request body.
     */
    private boolean isDestinationSearched = false;

    public int getIdDriver() {
        return idDriver;
    }

    public void setIdDriver(int idDriver) {
        this.idDriver = idDriver;
    }

    public String getNote() {
        return note == null ? "" : note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNameDest() {
        return nameDest;
    }

    public void setNameDest(String nameDest) {
        this.nameDest = nameDest;
    }

    public float getLatDest() {
        return latDest;
    }

    public void setLatDest(float latDest) {
        this.latDest = latDest;
    }

    public float getLngDest() {
        return lngDest;
    }

    public void setLngDest(float lngDest) {
        this.lngDest = lngDest;
    }

    /**
     * Returns null until isDestinationSet holds; the float coordinates widen to double for the
     * LatLng.
     */
    public LatLng getDestination() {
        if (isDestinationSet()) {
            return new LatLng(getLatDest(), getLngDest());
        }
        return null;
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Dividing by 1000 gives a positive value for any positive distance, so 1500 gives "1.5 KM"
     * and 300 gives "0.3 KM". The " M" branch runs only for zero or negative values, e.g. 0 gives
     * "0.0 M".
     */
    public String getDistanceString() {
        double distance = getDistance() / 1000;
        return distance > 0 ? distance+ " KM" : getDistance()+" M";
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getIdShop() {
        return idShop;
    }

    public void setIdShop(int idShop) {
        this.idShop = idShop;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public List<CartModel> getOrderDetail() {
        return orderDetail;
    }

    public ShopModel getShop() {
        return shop;
    }

    /**
     * Passing null clears the shop and resets idShop to 0.
     */
    public void setShop(ShopModel shop) {
        this.shop = shop;
        if (shop != null) {
            setIdShop(shop.getId());
        } else {
            setIdShop(0);
        }
    }

    /**
     * A latitude of exactly 0 reads as unset.
     */
    public boolean isDestinationSet() {
        return getLatDest() != 0;
    }

    public boolean isDestinationSearched() {
        return isDestinationSearched;
    }

    public void setDestinationSearched(boolean destinationSearched) {
        isDestinationSearched = destinationSearched;
    }

    public void addOrderDetail(CartModel order) {
        getOrderDetail().add(order);
    }

    /**
     * Replaces the list; addOrderDetail then appends to whatever list was passed in here.
     */
    public void setOrderDetail(List<CartModel> orderDetail) {
        this.orderDetail = orderDetail;
    }


    /**
     * order_type is always food_order and note is never null. order_detail is a JSON string of the
     * CartModel list, with each line's attached menu, not a nested map.
     */
    public Map<String, Object> getRequestBody() {
        Map<String, Object> baseParameters = new HashMap<>();
        baseParameters.put("order_type", "food_order");
        baseParameters.put("note", getNote());
        baseParameters.put("dest_name", getNameDest());
        baseParameters.put("lat_dest", getLatDest());
        baseParameters.put("lng_dest", getLngDest());
        baseParameters.put("id_user", getIdUser());
        baseParameters.put("distance_in_meter", getDistance());
        baseParameters.put("id_shop", getIdShop());
        baseParameters.put("id_driver", getIdDriver());
        baseParameters.put("payment_method",getPaymentMethod());
        baseParameters.put("order_detail",new Gson().toJson(getOrderDetail()));
        return baseParameters;
    }
}
