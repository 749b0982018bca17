/*
 * Retrofit service for accounts, covering sign-up, phone validation, logout, push token and
 * profile updates, and an old-password check. Sign-up and phone validation send no Authorization
 * header. Every call except validatePass returns Void, so for those only the HTTP status reports
 * the outcome.
 */
package com.lorsazo.driving.Utils.Networking.RetrofitInterfaces;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserApiCalls {
    @FormUrlEncoded
    @POST("user")
    public Call<Void> signUp(@Field("name") String fullname,
                             @Field("phone") String phone,
                             @Field("password") String password);

    @GET("user/validate_phone")
    public Call<Void> validatePhone(@Query("phone") String phone);

    @DELETE("user/logout")
    public Call<Void> logout(@Header("Authorization") String apiToken);

    /**
     * Uses the same PUT user/{id} endpoint as updateUser but sends only the fb_token field.
     */
    @FormUrlEncoded
    @PUT("user/{id}")
    public Call<Void> settUserFBToken(@Header("Authorization") String auth, @Path("id") int userId, @Field("fb_token") String fbToken);

    /**
     * Each string map entry becomes one form field in the PUT body.
     */
    @FormUrlEncoded
    @PUT("user/{id}")
    public Call<Void> updateUser(@Header("Authorization") String auth, @Path("id") int userId, @FieldMap Map<String,String> values);

    /**
     * Unlike the other calls, the server's answer comes back as a boolean body.
     */
    @FormUrlEncoded
    @POST("user/oldpass/{id}")
    public Call<Boolean> validatePass(@Header("Authorization") String auth, @Path("id") int userId, @Field("oldpass") String oldpass);

}
