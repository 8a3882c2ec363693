/*
 * Row holder of the lists shown in an UltimateRecyclerView.
 */
package com.welnotix.android.widget.refresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }
}
