package com.lorsazo.driving.Models.ResultModels;

import com.google.gson.annotations.SerializedName;

/**
 * Price summary of a food order. tax is the tax in money (e.g. 4200.0), shown by Payment before
 * taxAmount, the rate as display text (e.g. "10%").
 */
public class PaymentResultModel {
    @SerializedName("total")
    private double total;

    @SerializedName("transport_price")
    private double transportPrice;

    @SerializedName("tax")
    private double tax;

    @SerializedName("tax_amount")
    private String taxAmount;

    /**
     * Server value, e.g. total 27000 + transport 9500 + tax 2700 = 39200.
     */
    @SerializedName("grand_total")
    private double grandTotal;

    public double getTotal() {
        return total;
    }

    /**
     * These setters overwrite server values one at a time. grandTotal is not recomputed when total
     * or transportPrice changes.
     */
    public void setTotal(double total) {
        this.total = total;
    }

    public double getTransportPrice() {
        return transportPrice;
    }

    public void setTransportPrice(double transportPrice) {
        this.transportPrice = transportPrice;
    }

    public double getTax() {
        return tax;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(double grandTotal) {
        this.grandTotal = grandTotal;
    }
}
