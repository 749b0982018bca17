/*
 * Feeds a list of drive orders into one section of a sectioned RecyclerView adapter. The section
 * has a header showing the given title, plus layouts for the loading and failed states. The
 * adapter asks getContentItemsTotal for the row count, then creates holders through the
 * get...ViewHolder methods and fills them in the onBind methods. Whether item, loading or failed
 * rows appear follows the section state that the caller sets. Taps go to the ClickListener, and
 * setList swaps the contents of the list shared with the caller.
 */
package com.lorsazo.driving.Adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.ViewHolders.DriveOrdersViewHolder;
import com.lorsazo.driving.ViewHolders.Faileds.SimpleFailedViewHolder;
import com.lorsazo.driving.ViewHolders.Headers.SimpleHeaderViewHolder;
import com.lorsazo.driving.ViewHolders.Loadings.SimpleLoadingViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class DriveOrderSection extends Section {
    private final Context context;
    private final List<DriveOrderModel> orders;
    private final ClickListener clickListener;
    private final String title;

    /**
     * Callbacks raised by taps: one for an order row, with its model, and one for the failed-state
     * view.
     */
    public interface ClickListener {
        void onItemClicked(DriveOrderModel item);
        void onFailedClicked();
    }

    public DriveOrderSection(final Context context, String title, List<DriveOrderModel> orders, ClickListener clickListener) {
        super(
                SectionParameters.builder()
                        .headerResourceId(R.layout.layout_header_menu)
                        .itemResourceId(R.layout.layout_recycler_drive_order)
                        .failedResourceId(R.layout.layout_simple_failed_view_holder)
                        .loadingResourceId(R.layout.layout_simple_loading_view_holder)
                        .build()
        );
        this.context = context;
        // The list is kept by reference, so setList also changes the caller's list, and
        // getContentItemsTotal follows it.
        this.orders = orders;
        this.clickListener = clickListener;
        this.title = title;
    }

    /**
     * Replaces the contents in place rather than the reference. If items is the same list object,
     * the clear empties it before addAll runs. The adapter is not notified here, so the caller
     * must refresh the view.
     */
    public void setList(List<DriveOrderModel> items) {
        this.orders.clear();
        this.orders.addAll(items);
    }

    @Override
    public int getContentItemsTotal() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new DriveOrdersViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        DriveOrdersViewHolder vh = (DriveOrdersViewHolder) holder;
        // position is relative to this section, so it indexes orders directly even when other
        // sections come first.
        DriveOrderModel item = orders.get(position);

        // The job type goes in the detail line and the destination address in the title line.
        vh.tvDetail.setText(item.getJobType());
        vh.tvTitle.setText(item.getDestinationAddress());

        // Set on every bind, so a recycled holder's listener always points at the order it
        // currently shows.
        vh.itemView.setOnClickListener(v -> clickListener.onItemClicked(item));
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
    public RecyclerView.ViewHolder getLoadingViewHolder(View view) {
        return new SimpleLoadingViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new SimpleFailedViewHolder(view);
    }

    @Override
    public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {
        // Only the click is wired here; the failed layout needs no data.
        holder.itemView.setOnClickListener(v -> clickListener.onFailedClicked());
    }
}
