/*
 * Renders each String item of a multi-type list as a button labelled with that string, and
 * forwards button taps to an optional listener.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemButtonDelegate implements ItemViewDelegate {

    @Override
    public boolean isForViewType(Object o, int i) {
        return o instanceof String;
    }

    @Override
    public void convert(final com.zhy.adapter.recyclerview.base.ViewHolder holder, final Object o, final int position) {
        holder.setText(R.id.tv_next, (String) o);
        holder.getView(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMultiClickListener != null) {
                    // The button's own view id is passed along, so the listener can tell this
                    // button apart from other clickable ids.
                    onMultiClickListener.onItemClick(holder, o, position, view.getId());
                }
            }
        });
    }

    OnMultiClickListener onMultiClickListener;

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_button;
    }
}
