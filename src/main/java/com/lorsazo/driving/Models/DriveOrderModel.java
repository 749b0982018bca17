/*
 * Holds one drive job, either filled from server JSON through Gson field names or built locally
 * through setters, and turns it back into a request map. Pickup and destination are kept as LatLng
 * points beside their text addresses. getParams reads both and formats the points as "lat,lng"
 * strings through getPickupString and getDestinationString, so both points must be set before it
 * is called. setUser copies the id, name and phone out of a UserModel rather than keeping the
 * object.
 */
package com.lorsazo.driving.Models;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DriveOrderModel {
    @SerializedName("idjob")
    private int id;

    @SerializedName("id_user")
    private int idUser;

    @SerializedName("iddriver")
    private int idDriver;

    @SerializedName("name")
    private String userName;

    @SerializedName("phone")
    private String userPhone;

    private LatLng pickup;

    private LatLng destination;

    @SerializedName("lokasi1")
    private String pickupAddress;

    @SerializedName("lokasi2")
    private String destinationAddress;

    @SerializedName("ongkosjob")
    private double price;

    @SerializedName("jarakjob")
    private double distance;

    /**
     * Optional display text; when it is null, getDistanceText builds one from distance.
     */
    private String distanceText;

    @SerializedName("jenis_job")
    private String jobType;

    /**
     * Has no JSON name here; ExpressOrderModel sends it under id_type.
     */
    private int idJobType;

    @SerializedName("statusjob")
    private String status;

    @SerializedName("driver")
    private DriverModel driver;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdUser() {
        return idUser;
    }


    public int getIdDriver() {
        return idDriver;
    }

    public void setIdDriver(int idDriver) {
        this.idDriver = idDriver;
    }

    /**
     * Copies three values, so user must not be null, and later changes to that UserModel are not
     * seen here.
     */
    public void setUser(UserModel user) {
        this.idUser = user.getId();
        this.userName = user.getName();
        this.userPhone = user.getPhone();
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public LatLng getPickup() {
        return pickup;
    }

    /**
     * Formats the point as "lat,lng", e.g. LatLng(-6.2, 106.8) gives "-6.2,106.8"; throws
     * NullPointerException if pickup was never set.
     */
    public String getPickupString() {
        return pickup.latitude+","+ pickup.longitude;
    }

    public void setPickup(LatLng pickup) {
        this.pickup = pickup;
    }

    public LatLng getDestination() {
        return destination;
    }

    /**
     * Same format as getPickupString, and destination must be set first.
     */
    public String getDestinationString() {
        return destination.latitude+","+ destination.longitude;
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getDistanceText() {
        // Falls back to the raw number plus " KM", e.g. distance 3.5 with no text gives "3.5 KM".
        return distanceText != null ? distanceText : distance + " KM";
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public int getIdJobType() {
        return idJobType;
    }

    public void setIdJobType(int idJobType) {
        this.idJobType = idJobType;
    }

    public void setDriver(DriverModel driver) {
        this.driver = driver;
    }

    public DriverModel getDriver() {
        return driver;
    }

    /**
     * Builds a new HashMap of form fields on each call, puts the driver id under the key driver,
     * and logs the map before returning it.
     */
    public Map<String, Object> getParams() {
        Map<String , Object> params = new HashMap<>();
        params.put("id_user", getIdUser());
        params.put("nama_cust", getUserName());
        params.put("no_telp_cust", getUserPhone());
        params.put("lokasi1",getPickupAddress());
        params.put("lokasi2", getDestinationAddress());
        params.put("kordinatlokasi1", getPickupString());
        params.put("kordinatlokasi2", getDestinationString());
        // Sent under "distance_meter"; the order holds its distance in metres.
        params.put("distance_meter", getDistance());
        params.put("jenis_job", getJobType());
        params.put("driver", getIdDriver());
        Log.i("TAG", "getParams: params is " + params.toString());
        return  params;
    }
}
