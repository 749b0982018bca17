/*
 * Retrofit service for driver lookups: one GET fetches a driver by the id in the path, and two
 * form posts send a string of found driver ids, one to the find endpoint and one to filter them by
 * type.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import com.lorsazo.driving.Models.DriverModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DriverApiCalls {
    @GET("driverQr/{id}")
    Call<DriverModel> getDriver(@Header("Authorization")String apiToken, @Path("id")int idDriver);

    /**
     * The Void result means only the HTTP status tells the caller whether this worked.
     */
    @FormUrlEncoded
    @POST("driverQr/find")
    Call<Void> getDrivers(@Header("Authorization") String apiToken, @Field("id_food_order")int foodOrderId, @Field("found_drivers") String foundDrivers);


    @FormUrlEncoded
    @POST("driverQr/filter")
    Call<DriverModel> filter(@Header("Authorization") String apiToken, @Field("found_drivers") String ids, @Field("id_type") int idType);
}
