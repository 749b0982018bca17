/*
 * Retrofit service that reads driver types, either one by the id placed in the path or all of
 * them, each with the Authorization header.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import com.lorsazo.driving.Models.DriverTypeModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface DriverTypeApiCalls {
    @GET("driver_type/{id_type}")
    Call<DriverTypeModel> get(@Header("Authorization")String apiToken, @Path("id_type")int idType);

    @GET("driver_type")
    Call<List<DriverTypeModel>> getAll(@Header("Authorization")String apiToken);
}
