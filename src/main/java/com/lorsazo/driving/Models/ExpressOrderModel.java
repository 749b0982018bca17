/*
 * Holds an express delivery request: recipient name and phone, item, note and weight, plus the
 * underlying DriveOrderModel under the JSON key job. toParams flattens both into one request map.
 * It reads the pickup, destination, customer and job type fields from the wrapped order, so that
 * order must be set, with both points, before toParams is called.
 */
package com.lorsazo.driving.Models;

import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ExpressOrderModel {

    /**
     * Shared job data; toParams dereferences it with no null check.
     */
    @SerializedName("job")
    private DriveOrderModel order;
    @SerializedName("job_id")
    private int jobId;
    @SerializedName("recipient_name")
    private String recipientName;
    @SerializedName("item")
    private String item;
    @SerializedName("note")
    private String note;
    @SerializedName("recipient_phone")
    private String recipientPhone;
    /**
     * Kept apart from jobId; the two are read from different JSON keys.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("weight")
    private double weight;

    public DriveOrderModel getOrder() {
        return order;
    }

    public void setOrder(DriveOrderModel order) {
        this.order = order;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    /**
     * Unlike DriveOrderModel.getParams, this map sends the job type id as id_type and carries no
     * driver id. Each call builds a new ArrayMap and logs it as JSON.
     */
    public Map<String, Object> toParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("recipient_name", getRecipientName());
        params.put("recipient_phone", getRecipientPhone());

        params.put("weight", getWeight());
        params.put("item", getItem());
        params.put("note", getNote());
        params.put("id_type", getOrder().getIdJobType());
        params.put("kordinatlokasi1", getOrder().getPickupString());
        params.put("kordinatlokasi2", getOrder().getDestinationString());
        params.put("nama_cust", getOrder().getUserName());
        params.put("no_telp_cust", getOrder().getUserPhone());
        params.put("id_user", getOrder().getIdUser());
        params.put("jenis_job", getOrder().getJobType());
        params.put("distance_meter", getOrder().getDistance());
        params.put("lokasi1", getOrder().getPickupAddress());
        params.put("lokasi2", getOrder().getDestinationAddress());
        Log.d("params", new Gson().toJson(params));
        return params;
    }
}
