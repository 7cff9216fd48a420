/*
 * Supplies a row type for a zhy multi-type RecyclerView adapter: any String item is claimed by
 * isForViewType and shown with the item_top_notice layout. convert leaves that layout as inflated,
 * so the item's text is not written into it.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;

import com.ixnovik.homehelperm.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemTopNoticeDele implements ItemViewDelegate{

    Context mContext;

    public ItemTopNoticeDele(Context context) {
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
        return R.layout.item_top_notice;
    }

}
