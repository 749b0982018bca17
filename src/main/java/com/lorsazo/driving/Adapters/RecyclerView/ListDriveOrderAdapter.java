/*
 * Binds drive orders to RecyclerView rows, each showing the order's destination address as the
 * title and its job type as the detail. A tap on a row hands that row's model to the listener
 * given to the constructor. The adapter holds the caller's list by reference, so any change to
 * that list must be followed by the matching RecyclerView notify call before the next layout.
 */
package com.lorsazo.driving.Adapters.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.lorsazo.driving.ViewHolders.DriveOrdersViewHolder;

import java.util.List;

public class ListDriveOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<DriveOrderModel> driveOrders;
    private final DriveOrderClickListener clickListener;

    public ListDriveOrderAdapter(Context context, List<DriveOrderModel> driveOrders, DriveOrderClickListener clickListener) {
        this.context = context;
        this.driveOrders = driveOrders;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only so the row gets proper layout params; attachToRoot is false
        // because RecyclerView attaches the row itself.
        return new DriveOrdersViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_drive_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only source of holders here and it
        // always builds a DriveOrdersViewHolder.
        DriveOrdersViewHolder driveOrdersHolder = (DriveOrdersViewHolder) holder;
        DriveOrderModel model = driveOrders.get(position);

        driveOrdersHolder.tvTitle.setText(model.getDestinationAddress());
        driveOrdersHolder.tvDetail.setText(model.getJobType());
        // Every row loads the same fixed remote image, whatever the order holds.
        ImageLoadingUtils.showCategoryImage(context, "https://banner2.cleanpng.com/20180812/yhw/kisspng-computer-icons-car-dealership-icon-design-image-dent-depot-amp-apos-s-no-hassle-claims-process-h-5b7058c5a77939.347044221534089413686.jpg", driveOrdersHolder.ivType);

        // Each bind replaces the click listener, so a recycled row reports its current order, not
        // the one it showed before.
        driveOrdersHolder.itemView.setOnClickListener(view -> clickListener.onDriveOrderClicked(model));
    }

    @Override
    public int getItemCount() {
        return driveOrders.size();
    }

    public interface DriveOrderClickListener {
        void onDriveOrderClicked(DriveOrderModel driveOrder);
    }
}
