/*
 * Holds the single title text view of a header row, looked up by id once when the holder is
 * created.
 */
package com.lorsazo.driving.ViewHolders.Headers;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.R;

public class SimpleHeaderViewHolder extends RecyclerView.ViewHolder{
    public TextView tvTitle;

    public SimpleHeaderViewHolder(@NonNull View itemView) {
        super(itemView);

        tvTitle = itemView.findViewById(R.id.tvHeaderMenu);
    }
}
