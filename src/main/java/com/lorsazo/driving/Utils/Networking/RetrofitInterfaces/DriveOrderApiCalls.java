/*
 * Retrofit service for drive jobs, where every call passes the caller's token as the Authorization
 * header. Placing and ordering a job post form fields. History, single-job lookup and price quotes
 * are GETs, and each result is parsed into a drive order model, a list of them or a bare float.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import com.lorsazo.driving.Models.DriveOrderModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DriveOrderApiCalls {
    /**
     * FieldMap turns each map entry into a form field, and Retrofit only accepts FieldMap on a
     * FormUrlEncoded method, so both annotations must stay together.
     */
    @FormUrlEncoded
    @POST("drive_job")
    public Call<DriveOrderModel> placeOrder(@Header("Authorization")String apiToken,@FieldMap Map<String,Object> values);

    /**
     * The two ints go out as query parameters; for example, user 7 and active 1 give
     * drive_job?user=7&active=1.
     */
    @GET("drive_job")
    public Call<List<DriveOrderModel>> getHistory(@Header("Authorization")String apiToken,
                                       @Query("user") int userId,
                                                  @Query("active") int active);

    @GET("drive_job/{idJob}")
    public Call<DriveOrderModel> get(@Header("Authorization")String apiToken, @Path("idJob") int idJob);

    /**
     * Same form-field shape as placeOrder, but posted to the go_order sub-path.
     */
    @FormUrlEncoded
    @POST("drive_job/go_order")
    public Call<DriveOrderModel> orderDrive(@Header("Authorization")String apiToken, @FieldMap Map<String,Object> values);

    @GET("drive_job/price")
    public Call<Float> getPrice(@Header("Authorization")String apiToken,
                                       @Query("distance") double distance,
                                       @Query("type")String type);
}
