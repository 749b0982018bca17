/*
 * Binds food orders to RecyclerView rows showing the shop name, the order number and the shop
 * picture. A tap passes the bound order to the listener given to the constructor. Rows read the
 * caller's list directly, so changes to it need a matching notify call on the adapter.
 */
package com.lorsazo.driving.Adapters.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.lorsazo.driving.ViewHolders.FoodOrdersViewHolder;

import java.util.List;

public class ListFoodOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<FoodOrder> foodOrders;
    private final FoodOrderClickListener clickListener;

    public ListFoodOrderAdapter(Context context, List<FoodOrder> foodOrders, FoodOrderClickListener clickListener) {
        this.context = context;
        this.foodOrders = foodOrders;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FoodOrdersViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_food_orders, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FoodOrdersViewHolder foodOrdersHolder = (FoodOrdersViewHolder) holder;
        FoodOrder order = foodOrders.get(position);

        // Both the name here and the picture below come from the nested shop, so every order must
        // have a non-null shop.
        foodOrdersHolder.tvShop.setText(order.getShop().getName());
        foodOrdersHolder.tvShopDetail.setText(order.getOrderNumber());

        // The image is requested on every bind, so a recycled row gets the current shop's picture.
        ImageLoadingUtils.showShopImage(context, order.getShop().getPicture(), foodOrdersHolder.ivFood);

        // holder.itemView is the same view as foodOrdersHolder.itemView. Rebinding swaps the
        // lambda so the tap reports this position's order.
        holder.itemView.setOnClickListener(view -> clickListener.onFoodOrderClick(order));
    }

    @Override
    public int getItemCount() {
        return foodOrders.size();
    }

    public interface FoodOrderClickListener {
        void onFoodOrderClick(FoodOrder foodOrder);
    }
}
