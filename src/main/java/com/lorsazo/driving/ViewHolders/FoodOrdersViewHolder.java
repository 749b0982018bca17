/*
 * Holds the shop name, shop detail and food image views of a food order row, and forwards taps on
 * the whole row to an optional listener.
 */
package com.lorsazo.driving.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.R;

public class FoodOrdersViewHolder extends RecyclerView.ViewHolder{

    public TextView tvShop;
    public TextView tvShopDetail;
    public ImageView ivFood;

    public FoodOrdersViewHolder(@NonNull View itemView) {
        super(itemView);

        ivFood = itemView.findViewById(R.id.ivFoodOrder);
        tvShop = itemView.findViewById(R.id.tvShopFoodOrder);
        tvShopDetail = itemView.findViewById(R.id.tvDetailFoodOrder);

        // Reads the field at tap time, so a listener assigned after construction is used.
        itemView.setOnClickListener(view -> {
            if (clickListener != null) clickListener.onClick(view);
        });
    }

    /**
     * Stays null until the binding code sets it; while it is null, tapping the row does nothing.
     */
    public View.OnClickListener clickListener;
}
