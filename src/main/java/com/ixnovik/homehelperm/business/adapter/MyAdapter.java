/*
 * Builds a multi-type list from two delegates, a settings row and a header row, both registered in
 * the constructor; the adapter picks a delegate for each item through its isForViewType. The two
 * setters pass a click listener on to the matching delegate, so settings rows and header rows can
 * report clicks to different listeners.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;

import com.ixnovik.homehelperm.common.adapter.ItemSettingDelegate;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class MyAdapter extends MultiItemTypeAdapter{
    ItemSettingDelegate itemSettingDelegate;
    ItemHeadDelegate itemHeadDelegate;
    public MyAdapter(Context context, List datas) {
        super(context, datas);
        itemSettingDelegate = new ItemSettingDelegate(context);
        addItemViewDelegate(itemSettingDelegate);
        itemHeadDelegate = new ItemHeadDelegate();
        addItemViewDelegate(itemHeadDelegate);
    }

    public void setOnMultiClickListener(OnMultiClickListener multiClickListener){
        if(itemSettingDelegate != null){
            itemSettingDelegate.setOnMultiClickListener(multiClickListener);
        }
    }

    public void setOnMultiClickListenerHead(OnMultiClickListener multiClickListener){
        if(itemHeadDelegate != null){
            itemHeadDelegate.setOnMultiClickListener(multiClickListener);
        }
    }
}
