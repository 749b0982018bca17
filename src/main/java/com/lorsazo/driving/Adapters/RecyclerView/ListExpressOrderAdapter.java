/*
 * Binds express orders to RecyclerView rows, with the item as the title and the recipient plus
 * destination as the detail. A row tap passes that row's model to the constructor's listener. The
 * list is the caller's own instance, so the caller must call the RecyclerView notify methods after
 * changing it.
 */
package com.lorsazo.driving.Adapters.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.Models.ExpressOrderModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.ViewHolders.ExpressOrdersViewHolder;

import java.util.List;

public class ListExpressOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ExpressOrderModel> expressOrders;
    private final ExpressOrderClickListener clickListener;

    public ListExpressOrderAdapter(Context context, List<ExpressOrderModel> expressOrders, ExpressOrderClickListener clickListener) {
        this.context = context;
        this.expressOrders = expressOrders;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
        return new ExpressOrdersViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_express_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExpressOrdersViewHolder expressOrdersHolder = (ExpressOrdersViewHolder) holder;
        ExpressOrderModel model = expressOrders.get(position);
        // For example, recipient "Ann" and destination "12 Main St" give "Ann, 12 Main St". This
        // requires every express order to carry a non-null nested order.
        String detail = model.getRecipientName() + ", " + model.getOrder().getDestinationAddress();

        expressOrdersHolder.tvTitle.setText(model.getItem());
        expressOrdersHolder.tvDetail.setText(detail);
        // The listener is reset on each bind, so a recycled row forwards the model it currently
        // shows.
        expressOrdersHolder.itemView.setOnClickListener(view -> clickListener.onExpressOrderClicked(model));
    }

    @Override
    public int getItemCount() {
        return expressOrders.size();
    }

    public interface ExpressOrderClickListener {
        void onExpressOrderClicked(ExpressOrderModel expressOrder);
    }
}
