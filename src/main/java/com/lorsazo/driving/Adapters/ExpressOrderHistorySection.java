/*
 * Shows a history of express orders as one titled section of a sectioned RecyclerView adapter,
 * with loading and failed layouts beside the order rows. The adapter reads the row count from the
 * shared orders list and builds header, item, loading and failed holders. It binds each row from
 * the ExpressOrderModel at that position. Row taps report the model, and taps on the failed view
 * report a failure click, both through ClickListener. setList refills the same list object the
 * constructor received.
 */
package com.lorsazo.driving.Adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.Models.ExpressOrderModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.ViewHolders.ExpressOrdersViewHolder;
import com.lorsazo.driving.ViewHolders.Faileds.SimpleFailedViewHolder;
import com.lorsazo.driving.ViewHolders.Headers.SimpleHeaderViewHolder;
import com.lorsazo.driving.ViewHolders.Loadings.SimpleLoadingViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class ExpressOrderHistorySection extends Section {
    private final Context context;
    private final String title;
    private final List<ExpressOrderModel> orders;
    private final ClickListener clickListener;

    /**
     * Implemented by the owner of the section to react to a tapped order or to a tap on the failed
     * view.
     */
    public interface ClickListener {
        void onItemClick(ExpressOrderModel data);

        void onFailedClick();
    }

    public ExpressOrderHistorySection(Context context, String title, List<ExpressOrderModel> orders, ClickListener clickListener) {
        super(
                SectionParameters.builder()
                        .headerResourceId(R.layout.layout_header_menu)
                        .itemResourceId(R.layout.layout_recycler_express_order)
                        .failedResourceId(R.layout.layout_simple_failed_view_holder)
                        .loadingResourceId(R.layout.layout_simple_loading_view_holder)
                        .build()
        );
        this.context = context;
        this.title = title;
        this.orders = orders;
        this.clickListener = clickListener;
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
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ExpressOrdersViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        SimpleHeaderViewHolder header = (SimpleHeaderViewHolder) holder;
        // Uses the section title field, not the per-row title built in onBindItemViewHolder.
        header.tvTitle.setText(title);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpressOrdersViewHolder vh = (ExpressOrdersViewHolder) holder;
        ExpressOrderModel data = orders.get(position);
        // The row title joins recipient name and item with a comma and a space; for example,
        // recipient "Shop A" and item "Box" give "Shop A, Box". This local name shadows the title
        // field.
        String title = data.getRecipientName() + ", " + data.getItem();
        // The address comes from the nested order, so getOrder must return an order for every
        // bound row.
        String detail = data.getOrder().getDestinationAddress();

        vh.tvTitle.setText(title);
        vh.tvDetail.setText(detail);

        // Rebound each time, so a recycled holder reports the model it now shows.
        vh.itemView.setOnClickListener(v -> clickListener.onItemClick(data));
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

    /**
     * Clears then refills the list that getContentItemsTotal reads. Passing that same list object
     * leaves it empty, and the caller must notify the adapter afterwards.
     */
    public void setList(List<ExpressOrderModel> response) {
        orders.clear();
        orders.addAll(response);
    }
}
