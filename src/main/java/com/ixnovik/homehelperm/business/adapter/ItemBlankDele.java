/*
 * Handles every Integer item in a multi-type list and leaves its view unbound.
 */
package com.ixnovik.homehelperm.business.adapter;

import com.ixnovik.homehelperm.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 空白占位项，对应 Integer 类型的数据
 */

public class ItemBlankDele implements ItemViewDelegate {
    @Override
    public boolean isForViewType(Object o, int i) {
        return o instanceof Integer;
    }

    /**
     * No binding is needed, since the layout has nothing to fill.
     */
    @Override
    public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Object o, int i) {

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_blank_extra;
    }
}
