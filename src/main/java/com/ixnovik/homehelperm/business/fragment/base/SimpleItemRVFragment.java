/*
 * Builds a static settings-style list: the subclass fills ITEM_NAMES with string resource ids in
 * setItemNames, and getData turns each id into a SettingBean, without a divider, drawn by
 * ItemSettingDelegate.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import com.ixnovik.homehelperm.business.bean.SettingBean;
import com.ixnovik.homehelperm.common.adapter.ItemSettingDelegate;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

public abstract class SimpleItemRVFragment<T> extends SingleRVFragment<T>{

    /**
     * String resource ids; setItemNames must set this array before getData runs, since getData
     * reads its length.
     */
    protected int[] ITEM_NAMES;

    @Override
    protected void initData() {
        super.initData();
        setItemNames();
    }

    protected MultiItemTypeAdapter getDefaultAdapter(){
        // Creates mData here if needed so the adapter and getData share the same list.
        if(mData == null) mData  = new ArrayList<>();
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(mContext, mData);
        adapter.addItemViewDelegate(new ItemSettingDelegate(mContext));
        return adapter;
    }

    @Override
    protected void getData(){
        for(int i = 0, length = ITEM_NAMES.length; i < length; i++) {
            SettingBean item =  new SettingBean(getResources().getString(ITEM_NAMES[i]));
            item.setShowDivider(false);
            // The cast is unchecked, so the list holds SettingBean objects whatever T is.
            mData.add((T) item);
        }
        mAdapter.notifyDataSetChanged();
    }

    //init ITEM_NAMES;
    protected abstract void setItemNames();


}
