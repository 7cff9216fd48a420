/*
 * Binds the row used for any String item in the list. Each bind can force the row's root to a
 * height set by the caller, and it attaches the base class listener to the history and next text
 * views.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.adapter.ItemDelegateWithListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemNoOrderDele extends ItemDelegateWithListener {

    /**
     * Target root height in pixels. At 0, the default, or any negative value, convert leaves the
     * inflated layout height unchanged.
     */
    int height;

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_no_order;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof String) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void convert(ViewHolder holder, Object o, final int position) {
        View root = holder.getView(R.id.root);
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (height > 0) {
            // Params are reassigned only when the height differs, so binds at an unchanged height
            // do not request a new layout pass.
            if (lp.height != height) {
                lp.height = height;
                root.setLayoutParams(lp);
            }
        }
        holder.getView(R.id.tv_history).setOnClickListener(getOnclickListener(holder, o, position));
        holder.getView(R.id.tv_next).setOnClickListener(getOnclickListener(holder, o, position));
    }

}
