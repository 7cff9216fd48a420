/*
 * Binds any String item into the single text view of item_text3.
 */
package com.ixnovik.homehelperm.business.adapter;

import com.ixnovik.homehelperm.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 纯文字行，对应 String 类型的数据（如账户明细的“筛选”）。
 */
public class ItemTextDelegate3 implements ItemViewDelegate {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_text3;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Any String matches, so when another delegate in the same list also accepts Strings, the
        // one asked first wins.
        return item instanceof String;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        holder.setText(R.id.tv_title, (String) o);
    }
}
