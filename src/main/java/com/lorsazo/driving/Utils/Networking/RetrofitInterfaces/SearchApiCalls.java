/*
 * Retrofit service that searches shops, turning every entry of the given string map into a query
 * parameter and sending the Authorization header.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import com.lorsazo.driving.Models.ShopModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface SearchApiCalls {
    @GET("search")
    Call<List<ShopModel>> search(@Header("Authorization")String apiToken, @QueryMap Map<String,String> values);
}
