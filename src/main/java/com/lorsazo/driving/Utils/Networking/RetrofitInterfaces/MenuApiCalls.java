/*
 * Retrofit service for menus, where a GET lists the menus of the shop id in the path and a POST
 * fetches menus for a list of ids.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import com.lorsazo.driving.Models.MenuModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MenuApiCalls {

    @GET("menus/{id_shop}")
    public Call<List<MenuModel>> get(@Header("Authorization")String apiToken, @Path("id_shop") int id_shop);

    /**
     * The id list is serialized as the request body by Retrofit's converter, not as form fields.
     */
    @POST("menus/cart")
    public Call<List<MenuModel>> getCart(@Header("Authorization")String apiToken, @Body List<Integer>ids);
}
