/*
 * Row holder of the lists shown in an UltimateRecyclerView.
 */
package com.welnotix.android.widget.refresh;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }

    /** The context the row's view was made in. */
    public Context getContext() {
        return itemView.getContext();
    }
}
