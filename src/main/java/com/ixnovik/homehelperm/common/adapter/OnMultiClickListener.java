package com.ixnovik.homehelperm.common.adapter;

import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Reports a click with its item, position and clicked view's id.
 */
public interface OnMultiClickListener {
    void onItemClick(ViewHolder holder, Object data, int position, int viewId);
}
