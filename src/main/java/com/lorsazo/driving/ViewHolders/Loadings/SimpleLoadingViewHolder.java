/*
 * Holds the progress bar of a loading row, looked up by id at construction; this holder carries no
 * other views.
 */
package com.lorsazo.driving.ViewHolders.Loadings;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.R;

public class SimpleLoadingViewHolder extends RecyclerView.ViewHolder{
    public ProgressBar pb;

    public SimpleLoadingViewHolder(@NonNull View itemView) {
        super(itemView);

        pb = itemView.findViewById(R.id.pbSimpleLoadingViewHolder);
    }
}
