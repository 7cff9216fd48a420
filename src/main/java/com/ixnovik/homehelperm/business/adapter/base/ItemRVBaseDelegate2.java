/*
 * Renders an outer row as a nested RecyclerView of a ListBean's children, like ItemRVBaseDelegate,
 * but builds the child adapter only once per nested RecyclerView and reuses it when the row is
 * rebound. Binding arrives through the payload convert, which calls convertSelf; the plain convert
 * does nothing. On a rebind, the adapter's list is compared with the new bean's children and is
 * replaced, with a full refresh, only when they differ. Children bind through convertChild with
 * payloads, and taps go to onMultiClickListener with the outer and child positions.
 */
package com.ixnovik.homehelperm.business.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.ListBean;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemRVBaseDelegate2<T,E extends ListBean<T>> implements ItemViewDelegate {

    protected RecyclerView.RecycledViewPool mSharedPool = new RecyclerView.RecycledViewPool();
    protected Context mContext;
    protected OnMultiClickListener onMultiClickListener;
    String TAG = "ThirdParent";


    public ItemRVBaseDelegate2(Context context) {
        mContext = context;
    }

    protected void convertSelf(final ViewHolder holder, Object t,final int pos) {
        final E bean = (E) t;
        RecyclerView mRecyclerView = holder.getView(R.id.rv_sub);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With no child list, the nested view keeps whatever adapter and data it already has.
        if(getChildList(bean) == null){
            return;
        }else{
            // A nested RecyclerView gets its adapter, layout manager and pool only here, on its
            // first bind; recycled rows keep them.
            if(mRecyclerView.getAdapter() == null){//no child adapter
                // Copying keeps the bean's list separate from the list the child adapter binds
                // from.
                List<T> datas = new ArrayList<>();
                datas.addAll(getChildList(bean));

                CommonAdapter<T> adapter = new CommonAdapter<T>(mContext, getItemChildViewLayoutId(), datas) {
                    @Override
                    protected void convert(ViewHolder holder1, T t1, int position) {

                    }

                    @Override
                    protected void convert(final ViewHolder holder1, final T t1, final int position, @NonNull List<Object> payloads) {
                        // The child item and index come from this bind, so a tap reports the child
                        // position as it was when the child was last bound.
                        convertChild(holder1, t1, position, payloads);
                        holder1.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onMultiClickListener != null) {
                                    // The outer holder keeps this adapter when the row is
                                    // recycled, so it gives the row's current outer position.
                                    onMultiClickListener.onItemClick(holder1, t1, holder.getAdapterPosition(), position);
                                }
                            }
                        });
                    }
                };
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setLayoutManager(getLayoutManager());
                mRecyclerView.setRecycledViewPool(mSharedPool);
                Log.i(TAG, "position:"+pos + " no childadapter");
            }else{//has child adapter
                CommonAdapter adapter = (CommonAdapter) mRecyclerView.getAdapter();
                // List.equals compares the sizes and then each element in order with equals, so a
                // rebind with equal children skips the refresh. For example, [a, b] against [a, b]
                // does nothing, while [a, b] against [a, c] refills the list and redraws every
                // child.
                if(!adapter.getDatas().equals(getChildList(bean))){
                    adapter.getDatas().clear();
                    adapter.getDatas().addAll(getChildList(bean));
                    adapter.notifyDataSetChanged();
                }
                Log.i(TAG, "position:"+pos + " no diff");
            }
        }

    }
    protected DiffUtil.Callback getDiffCallback(List<T> oldList, List<T> newList){
        return null;
    }

    protected List<T> getChildList(E bean) {
        return bean.getmData();
    }


    protected abstract void convertChild(ViewHolder holder, T t, int position, @NonNull List<Object> payloads);

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract int getItemChildViewLayoutId();


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_rv;
    }

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }

    protected int getInitialPrefetchItemCount() {
        return 6;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int i) {

    }

    @Override
    public void convert(ViewHolder holder, Object t, int position, @NonNull List payloads) {
        // Binds that arrive here take the payload path; the three-argument convert above is left
        // empty.
        convertSelf(holder,t,position);
    }
}
