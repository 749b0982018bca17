/*
 * Retrofit service for signing in. It covers a phone and password login, a GET that requests an
 * OTP for a phone, and a form post that checks a token, phone and OTP together. None of these
 * calls sends an Authorization header.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import com.lorsazo.driving.Models.ResultModels.LoginResultModel;
import com.lorsazo.driving.Models.ResultModels.OtpResultModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApiCalls {
    @FormUrlEncoded
    @POST("user/login")
    public Call<LoginResultModel> login(@Field("phone") String phone, @Field("password") String pass);

    @GET("user/otp")
    public Call<OtpResultModel> whatsappOtp(@Query("phone") String phone);

    @FormUrlEncoded
    @POST("user/verifyOtp")
    public Call<LoginResultModel> verifyOtp(@Field("token") String token, @Field("phone") String phone, @Field("otp") String OTP);
}
