/*
 * Base for item delegates that send clicks on a row's views to one shared multi-click listener,
 * passing the holder, the item, the position and the clicked view's id.
 */
package com.ixnovik.homehelperm.common.adapter;

import android.view.View;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemDelegateWithListener<T> implements ItemViewDelegate<T> {
    private OnMultiClickListener onMultiClickListener;


    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }

    /**
     * The holder, item and position are captured when the listener is made, so it reports the
     * values from bind time.
     */
    protected View.OnClickListener getOnclickListener(ViewHolder holder, Object data, int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemDelegateWithListener.this.doClickListen(holder, data, position, v);
            }
        };
    }

    /**
     * If no listener has been set, the click is ignored.
     */
    protected void doClickListen(ViewHolder holder, Object data, int position, View v) {
        if (onMultiClickListener != null) {
            onMultiClickListener.onItemClick(holder, data, position, v.getId());
        }
    }

    /**
     * Builds number instances through the no-argument constructor; one instance is made before the
     * loop, so a class that cannot be created returns an empty list.
     */
    protected List getBeanListForTest(int number, Class cls) {
        List list = new ArrayList();
        try {
            cls.newInstance();
            for (int index = 0; index < number; index++) {
                list.add(cls.newInstance());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return list;
    }
}
