// Stand-in for AutoImageSlider's SliderViewAdapter (com.smarteist:autoimageslider).
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

/** Gives a SliderView its pages: one view holder per page shown. */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    /** Makes and binds the page at position. */
    View createPage(ViewGroup parent, int position) {
        VH holder = onCreateViewHolder(parent);
        onBindViewHolder(holder, position);
        // The page is not added to parent here; the library adds it.
        return holder.itemView;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
