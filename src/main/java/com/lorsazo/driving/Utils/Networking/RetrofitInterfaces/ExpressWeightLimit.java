/*
 * Retrofit service that loads the full list of express weight limits, sending the token in the
 * Authorization header.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import com.lorsazo.driving.Models.ExpressWeightLimitModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface ExpressWeightLimit {
    @GET("express_weight_limit")
    Call<List<ExpressWeightLimitModel>> getAll(@Header("Authorization")String apiToken);
}
