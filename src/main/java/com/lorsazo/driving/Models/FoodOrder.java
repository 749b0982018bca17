/*
 * Holds a food order as returned by the server and read through Gson: status, detail lines, shop,
 * payment method and the online delivery part. getGrandTotal adds that delivery part's transport
 * price to the order total, so the response must include food_order_online.
 */
package com.lorsazo.driving.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoodOrder {

    @SerializedName("status")
    private FoodDeliveryStatusModel status;

    @SerializedName("order_details")
    private List<FoodOrderDetails> orderDetails;

    @SerializedName("total_order")
    private double totalOrder;

    @SerializedName("id")
    int id;

    @SerializedName("shop")
    private ShopModel shop;

    @SerializedName("order_number")
    String orderNumber;

    @SerializedName("id_shop")
    int idShop;

    @SerializedName("payment_method")
    private int paymentMethod;

    /**
     * The delivery leg of the order; if the JSON lacks it, this stays null.
     */
    @SerializedName("food_order_online")
    FoodOrderOnlineModel foodOrderOnlineModel;

    public FoodDeliveryStatusModel getStatus() {
        return status;
    }

    public void setStatus(FoodDeliveryStatusModel status) {
        this.status = status;
    }

    public List<FoodOrderDetails> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<FoodOrderDetails> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public double getTotalOrder() {
        return totalOrder;
    }

    public void setTotalOrder(double totalOrder) {
        this.totalOrder = totalOrder;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ShopModel getShop() {
        return shop;
    }

    public void setShop(ShopModel shop) {
        this.shop = shop;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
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

    public FoodOrderOnlineModel getFoodOrderOnlineModel() {
        return foodOrderOnlineModel;
    }

    public void setFoodOrderOnlineModel(FoodOrderOnlineModel foodOrderOnlineModel) {
        this.foodOrderOnlineModel = foodOrderOnlineModel;
    }

    /**
     * Transport price plus order total, e.g. 5000 + 42000 = 47000; throws NullPointerException
     * when foodOrderOnlineModel is null.
     */
    public double getGrandTotal() {
        return getFoodOrderOnlineModel().getTransportPrice() + getTotalOrder();
    }
}
