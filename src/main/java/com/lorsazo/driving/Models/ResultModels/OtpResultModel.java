package com.lorsazo.driving.Models.ResultModels;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of an OTP request; the token is sent back with the code to verify it.
 */
public class OtpResultModel {
    /**
     * Null if the answer has no token key.
     */
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
