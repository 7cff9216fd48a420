/*
 * Adapter over a single layout. The constructor registers one delegate that accepts every item and
 * forwards both bind calls, with and without payloads, to the two abstract convert methods, so a
 * subclass implements both and may leave one empty. mDatas keeps the caller's list itself rather
 * than a copy.
 */
package com.ixnovik.homehelperm.business.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiBaseAdapter<T> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas ;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, final int layoutId, List<T> datas)
    {
        super(context, datas);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
        mDatas = datas;

        addItemViewDelegate(new ItemViewDelegate<T>()
        {
            @Override
            public int getItemViewLayoutId()
            {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position)
            {
                // True for any item and position, so in a subclass that adds no other delegate
                // every row uses layoutId.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position)
            {
                CommonAdapter.this.convert(holder, t, position);
            }

            @Override
            public void convert(ViewHolder holder, T t, int position, @NonNull List<Object> payloads) {
                CommonAdapter.this.convert(holder, t, position, payloads);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
    /**
     * The payload variant receives partial-update payloads; the child adapter in
     * ItemRVBaseDelegate2 does its binding here and leaves the three-argument variant empty.
     */
    protected abstract void convert(ViewHolder holder, T t, int position, @NonNull List<Object> payloads);


}
