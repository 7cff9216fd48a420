/*
 * Base for a raw-type item delegate that keeps a multi-click listener in a field its package can
 * read.
 */
package com.ixnovik.homehelperm.common.adapter;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;

public abstract class ItemDeleMultiClick implements ItemViewDelegate {
    OnMultiClickListener onMultiClickListener;

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }
}
