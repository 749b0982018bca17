/*
 * Holds the title, detail and type image views of an express order row. The lookups run once when
 * the holder is created, and a layout lacking one of these ids leaves that field null.
 */
package com.lorsazo.driving.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.R;

public class ExpressOrdersViewHolder extends RecyclerView.ViewHolder{
    public TextView tvDetail, tvTitle;
    public ImageView ivType;

    public ExpressOrdersViewHolder(@NonNull View itemView) {
        super(itemView);

        tvDetail = itemView.findViewById(R.id.tvDetailExpressOrder);
        tvTitle = itemView.findViewById(R.id.tvTitleExpressOrder);
        ivType = itemView.findViewById(R.id.ivExpressOrder);
    }
}
