/*
 * Holds the views of one cart line: name, note, price, total and image. Each is found by id once
 * at construction, so the binding code can set them without repeated lookups.
 */
package com.lorsazo.driving.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.R;

public class MenuCartViewHolder extends RecyclerView.ViewHolder{

    public TextView tvName;
    public TextView tvNote;
    public TextView tvPrice;
    public TextView tvTotal;
    public ImageView ivMenuCart;

    public MenuCartViewHolder(@NonNull View itemView) {
        super(itemView);

        tvName = itemView.findViewById(R.id.tvNameMenuCart);
        tvTotal = itemView.findViewById(R.id.tvTotalMenuCart);
        tvPrice = itemView.findViewById(R.id.tvPriceMenuCart);
        ivMenuCart = itemView.findViewById(R.id.ivMenuCart);
        tvNote = itemView.findViewById(R.id.tvNoteMenuCart);
    }
}
