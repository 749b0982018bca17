/*
 * Retrofit service for express orders, covering placing one from form fields, fetching one by id,
 * and listing them with arbitrary query filters. Each call sends the token in the Authorization
 * header.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import com.lorsazo.driving.Models.ExpressOrderModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ExpressOrderApiCalls {
    @FormUrlEncoded
    @POST("express_order/go_order")
    Call<ExpressOrderModel> order(@Header("Authorization")String apiToken, @FieldMap Map<String,Object> values);

    @GET("express_order/{express_order_id}")
    Call<ExpressOrderModel> get(@Header("Authorization")String apiToken,@Path("express_order_id") int expressOrderId);

    /**
     * Each QueryMap entry becomes a query parameter, so the caller chooses the filter names and
     * values; an empty map lists without filters.
     */
    @GET("express_order")
    Call<List<ExpressOrderModel>> getAll(@Header("Authorization")String apiToken,@QueryMap Map<String,Object> params);
}
