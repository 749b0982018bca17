/*
 * Feeds the auto image slider one page per SliderData. getCount sizes the slider from the list,
 * and onCreateViewHolder inflates layout_slider_item and keeps its ImageView in the holder.
 * onBindViewHolder then has Glide load that page's image URL into the view, showing the logo until
 * the picture arrives. The adapter keeps the caller's list itself rather than a copy.
 */
package com.lorsazo.driving.Adapters.SliderAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorsazo.driving.Models.BannerSlider.SliderData;
import com.lorsazo.driving.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

/**
 * Pages of the home screen banner, one picture each.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {
    /**
     * Used by Glide when binding; inflation uses the parent's context instead.
     */
    private final Context context;
    private final ArrayList<SliderData> sliderItems;

    public SliderAdapter(Context context, ArrayList<SliderData> sliderItems) {
        this.context = context;
        this.sliderItems = sliderItems;
    }

    @Override
    public int getCount() {
        return sliderItems.size();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the slider adds the returned view itself; the parent only
        // supplies layout params here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_slider_item, parent, false);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // Glide reuses the holder's ImageView, so a recycled page drops its old request and shows
        // the new URL.
        Glide.with(context)
                .load(sliderItems.get(position).getImageUrl())
                .placeholder(R.drawable.ic_logo)
                .into(viewHolder.ivSliderItem);
    }

    public static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ImageView ivSliderItem;

        SliderAdapterVH(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding each page does not search the view tree again.
            ivSliderItem = itemView.findViewById(R.id.ivSliderItem);
        }
    }
}
