/*
 * Holds the message text and icon views of a failed-load row. Both are found by id at construction
 * so an adapter can fill in the error text and image on each bind.
 */
package com.lorsazo.driving.ViewHolders.Faileds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.R;

public class SimpleFailedViewHolder extends RecyclerView.ViewHolder{
    public TextView tvError;
    public ImageView ivError;

    public SimpleFailedViewHolder(@NonNull View itemView) {
        super(itemView);

        tvError = itemView.findViewById(R.id.tvSimpleFailedViewHolder);
        ivError = itemView.findViewById(R.id.ivSimpleFailedViewHolder);
    }
}
