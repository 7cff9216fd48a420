/*
 * Base for single-layout list adapters whose rows report clicks through an OnMultiClickListener.
 * Subclasses read the protected context and listener in their bind code, and the listener stays
 * null until setMultiClickListener is called.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;

import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public abstract class MultiClickAdapter extends CommonAdapter {

    protected Context context;
    protected OnMultiClickListener multiClickListener;

    public MultiClickAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.context = context;
    }
    public void setMultiClickListener(OnMultiClickListener multiClickListener){
        this.multiClickListener = multiClickListener;
    }
}
