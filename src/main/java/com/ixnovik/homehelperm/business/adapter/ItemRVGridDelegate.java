/*
 * Binds a SecondCateListBean as a three-column grid of icon-and-name cells. It gives
 * ItemRVBaseDelegate the grid layout manager, the item_grid cell layout and the binding of each
 * SecondCateBean.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.base.ItemRVBaseDelegate;
import com.ixnovik.homehelperm.business.bean.ListBean;
import com.ixnovik.homehelperm.business.bean.SecondCateBean;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 图标加名称的宫格；点击回报格子的位置。
 */
public class ItemRVGridDelegate extends ItemRVBaseDelegate<SecondCateBean, ItemRVGridDelegate.SecondCateListBean> {

    public ItemRVGridDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SecondCateListBean;
    }

    @Override
    protected void convertChild(ViewHolder holder, SecondCateBean bean, int position) {
        holder.setText(R.id.tv_title, bean.getName());
        // The icon comes from a resource id held in the bean, not from a URL.
        holder.setImageResource(R.id.iv_tag, bean.getImgRes());
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, 3);
    }

    @Override
    protected int getItemChildViewLayoutId() {
        return R.layout.item_grid;
    }

    /**
     * A marker type: isForViewType matches on this class, so a plain ListBean of SecondCateBean
     * would not pick this delegate.
     */
    public static class SecondCateListBean extends ListBean<SecondCateBean> {
    }
}
