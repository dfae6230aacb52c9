/*
 * Base RecyclerView holder whose subclasses decide what to release on recycling and whether to
 * preload. getContext returns the item view's context.
 */
package com.ue.projects.framework.uecoreeditorial.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class UEViewHolder extends RecyclerView.ViewHolder {

    public UEViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void recycleHolder();

    public abstract boolean hasToPreload();

    public Context getContext() {
        return itemView.getContext();
    }
}
