/*
 * Renders an outer list row as a nested RecyclerView (rv_sub in item_rv) that shows the children
 * of a ListBean. Every bind builds a new child adapter over a copy of the bean's child list and
 * applies the subclass's layout manager. It also attaches one view pool shared by all nested lists
 * of this delegate, so child views are reused across rows. Subclasses bind each child through
 * convertChild and supply the child layout and layout manager; taps on a child go to
 * onMultiClickListener.
 */
package com.ixnovik.homehelperm.business.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.ListBean;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemRVBaseDelegate<T,E extends ListBean<T>> implements com.zhy.adapter.recyclerview.base.ItemViewDelegate {

    protected Context mContext;
    /**
     * One pool per delegate instance, shared by every nested RecyclerView it binds, so rows with
     * the same child layout reuse each other's views instead of inflating new ones.
     */
    RecyclerView.RecycledViewPool mSharedPool = new RecyclerView.RecycledViewPool();
    protected OnMultiClickListener onMultiClickListener;


    public ItemRVBaseDelegate(Context context) {
        mContext = context;
    }

    @Override
    public void convert(final ViewHolder holder, Object t,final int pos) {
        // Unchecked cast: the item must be of the bean type E, which a subclass's isForViewType
        // has to ensure.
        final E bean = (E) t;
        RecyclerView mRecyclerView = holder.getView(R.id.rv_sub);
        List<T> datas = new ArrayList<>();

        // getChildList must not return null, because addAll would throw; copying keeps the child
        // adapter from sharing the bean's own list.
        datas.addAll(getChildList(bean));
        com.zhy.adapter.recyclerview.CommonAdapter<T> adapter = new com.zhy.adapter.recyclerview.CommonAdapter<T>(mContext, getItemChildViewLayoutId(), datas) {

            @Override
            protected void convert(final ViewHolder holder1, final T t1, final int position) {
                convertChild(holder1, t1, position);
                // Both overloads run for every child: the abstract one first, then the optional
                // hook that also sees the parent bean.
                convertChild(holder1, bean, t1, position);
                holder1.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMultiClickListener != null) {
                            // pos is the outer position captured when the row was bound, and
                            // position is the child's index within that row.
                            onMultiClickListener.onItemClick(holder1, t1, pos, position);
                        }
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder1, View itemView) {
                super.onViewHolderCreated(holder1, itemView);
            }

        };

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setRecycledViewPool(mSharedPool);
    }

    protected List<T> getChildList(E bean) {
        return bean.getmData();
    }

    protected abstract void convertChild(ViewHolder holder, T t, int position);

    protected void convertChild(ViewHolder holder, E superBean, T t, int position) {
    }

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

}
