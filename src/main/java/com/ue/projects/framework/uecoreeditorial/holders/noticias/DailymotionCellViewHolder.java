/*
 * Holder whose preload answer is fixed by the flag passed at construction and never changes;
 * recycling has nothing to release.
 */
package com.ue.projects.framework.uecoreeditorial.holders.noticias;

import android.view.View;

import com.ue.projects.framework.uecoreeditorial.holders.UEViewHolder;

public class DailymotionCellViewHolder extends UEViewHolder {

    private final boolean mViewVisible;

    public DailymotionCellViewHolder(View itemView, boolean isViewVisible) {
        super(itemView);
        mViewVisible = isViewVisible;
    }

    /**
     * Empty, because the holder keeps no resources of its own to free.
     */
    @Override
    public void recycleHolder() {
    }

    /** A cell built as visible prepares its player in advance. */
    @Override
    public boolean hasToPreload() {
        return mViewVisible;
    }
}
