package com.ue.projects.framework.uecoreeditorial.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder of the framework's cells.
 */
public abstract class UEViewHolder extends RecyclerView.ViewHolder {

    public UEViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Releases what the cell holds when it is recycled.
     */
    public abstract void recycleHolder();

    /**
     * True when the cell must be prepared before it shows on screen.
     */
    public abstract boolean hasToPreload();

    /**
     * The context of the cell's view.
     */
    public Context getContext() {
        return itemView.getContext();
    }
}
