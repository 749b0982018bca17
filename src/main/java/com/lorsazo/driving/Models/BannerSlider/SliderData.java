package com.lorsazo.driving.Models.BannerSlider;

/**
 * One page of the home screen banner.
 */
public class SliderData {
    private String imageUrl;

    public SliderData(String imageUrl) {
        // The url is stored unchecked and later passed to Glide as it is.
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
