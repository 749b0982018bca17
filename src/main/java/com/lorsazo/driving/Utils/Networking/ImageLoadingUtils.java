/*
 * Every public method here passes to the same private show, so shop, menu, category and driver
 * pictures all load the same way. A change to show changes all four.
 */
package com.lorsazo.driving.Utils.Networking;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorsazo.driving.R;

/**
 * Loads remote pictures into image views with Glide, showing the logo until they arrive.
 */
public class ImageLoadingUtils {
    public static void showShopImage(Context context, String url, ImageView imageView) {
        show(context, url, imageView);
    }

    public static void showMenuImage(Context context, String url, ImageView imageView) {
        show(context, url, imageView);
    }

    public static void showCategoryImage(Context context, String url, ImageView imageView) {
        show(context, url, imageView);
    }

    public static void showDriverImage(Context context, String url, ImageView imageView) {
        show(context, url, imageView);
    }

    /**
     * Glide.with(context) ties the request to that context's lifecycle, so a load started from a
     * screen stops when the screen is destroyed.
     */
    private static void show(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.ic_logo)
                .into(imageView);
    }
}
