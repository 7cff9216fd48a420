package com.ixnovik.homehelperm.common.adapter;

/**
 * Callback that receives the index of a selected item.
 */
public interface OnItemSelectedListener {
    void onItem(int index);
}
