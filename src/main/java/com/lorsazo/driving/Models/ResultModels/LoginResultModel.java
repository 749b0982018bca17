package com.lorsazo.driving.Models.ResultModels;

import com.google.gson.annotations.SerializedName;
import com.lorsazo.driving.Models.UserModel;

/**
 * Answer of login and OTP verification: the API token and the logged-in user.
 */
public class LoginResultModel {
    /**
     * The field is userToken but the JSON key is token. Keep the annotation when renaming.
     */
    @SerializedName("token")
    private String userToken;

    @SerializedName("user")
    private UserModel user;

    public String getUserToken() {
        return userToken;
    }

    public UserModel getUser() {
        return user;
    }
}
