/*
 * Lists food orders as one titled section of a sectioned RecyclerView adapter, each row showing
 * the shop name, the order number and the shop picture. The adapter takes the row count from the
 * orders list, creates holders for the header, rows, loading and failed states, and binds rows by
 * their position inside the section. ClickListener extends the food order listener from
 * ListFoodOrderAdapter. One implementation can therefore receive onFoodOrderClick from rows here
 * as well as onFailedClick from the failed view. setList refills the list passed to the
 * constructor.
 */
package com.lorsazo.driving.Adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.Adapters.RecyclerView.ListFoodOrderAdapter;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.lorsazo.driving.ViewHolders.Faileds.SimpleFailedViewHolder;
import com.lorsazo.driving.ViewHolders.FoodOrdersViewHolder;
import com.lorsazo.driving.ViewHolders.Headers.SimpleHeaderViewHolder;
import com.lorsazo.driving.ViewHolders.Loadings.SimpleLoadingViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class FoodOrderHistorySection extends Section {
    private final Context context;
    private final String title;
    private final List<FoodOrder> orders;
    private final ClickListener clickListener;

    /**
     * Adds only the failed-view callback; the row callback onFoodOrderClick is inherited.
     */
    public interface ClickListener extends ListFoodOrderAdapter.FoodOrderClickListener {
        void onFailedClick();
    }

    public FoodOrderHistorySection(Context context, String title, List<FoodOrder> orders, ClickListener clickListener) {
        super(
                SectionParameters.builder()
                        .headerResourceId(R.layout.layout_header_menu)
                        .itemResourceId(R.layout.layout_recycler_food_orders)
                        .failedResourceId(R.layout.layout_simple_failed_view_holder)
                        .loadingResourceId(R.layout.layout_simple_loading_view_holder)
                        .build()
        );
        // Kept for the image loading done during each row bind.
        this.context = context;
        this.title = title;
        this.orders = orders;
        this.clickListener = clickListener;
    }

    /**
     * Swaps contents in place, so the count seen by getContentItemsTotal changes at once. The view
     * updates only after the caller notifies the adapter. Passing the held list itself empties it.
     */
    public void setList(List<FoodOrder> response) {
        this.orders.clear();
        this.orders.addAll(response);
    }

    @Override
    public int getContentItemsTotal() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SimpleHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        SimpleHeaderViewHolder vh = (SimpleHeaderViewHolder) holder;
        vh.tvTitle.setText(title);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new FoodOrdersViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FoodOrdersViewHolder vh = (FoodOrdersViewHolder) holder;
        // position counts from the first row of this section, not from the top of the whole list.
        FoodOrder order = orders.get(position);
        // Both the name here and the picture below read getShop, so each order must carry a shop.
        vh.tvShop.setText(order.getShop().getName());
        // The order number fills the detail line under the shop name.
        vh.tvShopDetail.setText(order.getOrderNumber());

        // The shop picture, not a dish picture, goes into the food image view.
        ImageLoadingUtils.showShopImage(context, order.getShop().getPicture(), vh.ivFood);

        // Replaced on every bind, so recycled rows report their current order.
        holder.itemView.setOnClickListener(v -> clickListener.onFoodOrderClick(order));
    }

    @Override
    public RecyclerView.ViewHolder getLoadingViewHolder(View view) {
        return new SimpleLoadingViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new SimpleFailedViewHolder(view);
    }

    @Override
    public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> clickListener.onFailedClick());
    }
}
