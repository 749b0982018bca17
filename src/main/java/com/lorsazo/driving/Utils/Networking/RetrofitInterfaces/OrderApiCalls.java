/*
 * Retrofit service for food orders, where every call carries the Authorization header. It covers
 * price totals, placing and ordering from form fields, per-user history with an active filter,
 * single-order lookup and the list of a user's active orders.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.Models.ResultModels.PaymentResultModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrderApiCalls {
    /**
     * Sends ids and qtys as two plain string fields beside a double distance, and the reply is
     * parsed as a payment result.
     */
    @FormUrlEncoded
    @POST("food_order/total")
    public Call<PaymentResultModel> getTotal(@Header("Authorization")String apiToken, @Field("ids") String idsJson, @Field("qtys")String qtysJson, @Field("distance")double distance);

    /**
     * FieldMap needs FormUrlEncoded; each map entry becomes one form field.
     */
    @FormUrlEncoded
    @POST("food_order")
    public Call<FoodOrder> placeOrder(@Header("Authorization")String apiToken, @FieldMap Map<String,Object> values);

    /**
     * The user and active ints become query parameters, as in the drive job history call.
     */
    @GET("food_order")
    public Call<List<FoodOrder>> getHistory(@Header("Authorization")String apiToken,
                                       @Query("user") int userId,
                                       @Query("active") int active);

    @GET("food_order/{id_food_order}")
    public Call<FoodOrder> getFoodOrder(@Header("Authorization")String apiToken,@Path("id_food_order") int idOrder);

    @FormUrlEncoded
    @POST("food_order/go_order")
    public Call<FoodOrder> order(@Header("Authorization")String apiToken, @FieldMap Map<String,Object> values);

    /**
     * This endpoint names its user filter id_user, not user as in getHistory, and the server name
     * must match exactly.
     */
    @GET("food_order/active_order")
    public Call<List<FoodOrder>> getActiveOrder(@Header("Authorization")String apiToken,
                                                @Query("id_user")int idUser);
}
