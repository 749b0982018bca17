/*
 * Holds the views of one menu item row: name, detail, price, image, a card view, and the popular,
 * promo and not-available labels. All are looked up by id once when the holder is created, and the
 * binding code decides which labels appear for each item.
 */
package com.lorsazo.driving.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.R;

public class MenuViewHolder extends RecyclerView.ViewHolder{
    public TextView tvName, tvDetail, tvPrice, tvPopular, tvPromo, tvNotAvailable;
    public ImageView ivMenu;
    public CardView cvMenu;

    public MenuViewHolder(@NonNull View itemView) {
        super(itemView);

        tvName = itemView.findViewById(R.id.tvNameMenu);
        tvPopular = itemView.findViewById(R.id.tvPopularMenu);
        tvPromo = itemView.findViewById(R.id.tvPromoMenu);
        tvDetail = itemView.findViewById(R.id.tvDetailMenu);
        tvPrice = itemView.findViewById(R.id.tvPriceMenu);
        tvNotAvailable = itemView.findViewById(R.id.tvNotAvailableMenu);
        ivMenu = itemView.findViewById(R.id.ivMenu);
        cvMenu = itemView.findViewById(R.id.cvRecyclerMenu);
    }
}
