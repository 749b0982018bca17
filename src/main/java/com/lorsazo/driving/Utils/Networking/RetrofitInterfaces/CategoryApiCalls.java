/*
 * Retrofit service that fetches the whole category list with one unauthenticated GET.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import com.lorsazo.driving.Models.CategoryModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CategoryApiCalls {
    @GET("category")
    Call<List<CategoryModel>> get();
}
