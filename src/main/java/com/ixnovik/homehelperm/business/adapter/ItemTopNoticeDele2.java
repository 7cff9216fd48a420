/*
 * Works like ItemTopNoticeDele but inflates item_top_notice2: it also claims every String item and
 * leaves the inflated layout unchanged when a row is bound.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;

import com.ixnovik.homehelperm.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemTopNoticeDele2 implements ItemViewDelegate{

    Context mContext;

    public ItemTopNoticeDele2(Context context) {
        mContext = context;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return (item instanceof String);
    }

    @Override
    public void convert(ViewHolder holder, Object t, int position) {

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_top_notice2;
    }

}
