/*
 * Wraps one private SharedPreferences file, named by CONSTANTS.SHARED_PREFERENCE_NAME, with typed
 * getters and setters plus helpers for the logged-in user and the API token. Writes use apply, so
 * the new value is visible at once in memory while the disk write happens in the background. Keys
 * are shared among all methods, and reading a key with a type other than the one it was stored
 * with throws ClassCastException.
 */
package com.lorsazo.driving.Utils.Commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.lorsazo.driving.Models.UserModel;

public class PreferenceUtils {

    /**
     * Preference to store integer
     *
     * @param context  Context
     * @param variable String
     * @param value    Integer
     */
    public static void setData(Context context, String variable, int value) {
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        preferenceEditor.putInt(variable, value);
        preferenceEditor.apply();
    }

    /**
     * Preference to store string
     *
     * @param context  Context
     * @param variable String
     * @param value    String
     */
    public static void setData(Context context, String variable, String value) {
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        preferenceEditor.putString(variable, value);
        preferenceEditor.apply();
    }

    /**
     * Preference to store float
     *
     * @param context  Context
     * @param variable String
     * @param value    Float
     */
    public static void setData(Context context, String variable, Float value) {
        // The boxed Float is unboxed by putFloat, so a null value throws NullPointerException.
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        preferenceEditor.putFloat(variable, value);
        preferenceEditor.apply();
    }

    /**
     * Returns defaultValue only when the key is absent, and OrderUtils and DriveOrderUtils pass
     * "{}" here so that Gson always gets an object to parse.
     */
    public static String getData(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static float getData(Context context, String key, float defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getFloat(key, defaultValue);
    }

    public static int getData(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static void setUser(Context context, String value) {
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        preferenceEditor.putString(CONSTANTS.PREF_USER_ID, value);
        preferenceEditor.apply();
    }

    public static UserModel getLoggedInUser(Context context) {
        SharedPreferences preference = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // With no user stored, the default "" goes to Gson, which returns null for empty input, so
        // callers must allow a null user.
        String user = preference.getString(CONSTANTS.PREF_USER_ID, "");
        return new Gson().fromJson(user, UserModel.class);

    }

    public static boolean isLoggedIn(Context context) {
        // Relies on getLoggedInUser returning null when nothing is stored under PREF_USER_ID.
        return getLoggedInUser(context) != null;
    }

    public static void setApiToken(Context context, String token) {
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        preferenceEditor.putString(CONSTANTS.PREF_API_TOKEN, token);
        preferenceEditor.apply();
    }

    public static String getApiToken(Context context) {
        SharedPreferences preference = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Log.d("PreferenceUtils", "getApiToken: token requested");
        // Returns the token already formatted as an Authorization header value, so callers must
        // not add the prefix again.
        return "Bearer "+preference.getString(CONSTANTS.PREF_API_TOKEN, null);
    }

    /**
     * OrderUtils and DriveOrderUtils use this to clear a saved order, and any later read then
     * falls back to its default value.
     */
    public static void removePreference(Context context, String key){
        SharedPreferences preference = context.getSharedPreferences(CONSTANTS.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preference.edit().remove(key).apply();
    }

}
