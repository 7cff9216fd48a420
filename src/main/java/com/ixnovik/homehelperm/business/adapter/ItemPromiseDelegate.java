/*
 * Shows one promise group as a titled grid of three columns. convert keeps ItemRVBaseDelegate's
 * row binding and adds the group name. Two convertChild overloads fill each cell: one sets the
 * option's name, and the other, which also gets the group bean, marks the selected cell. The group
 * bean's selectedPos is the only selection state read here.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.base.ItemRVBaseDelegate;
import com.ixnovik.homehelperm.business.bean.ListBean;
import com.ixnovik.homehelperm.business.bean.PromiseBean;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 服务承诺的一组：组名和它的选项，选中项高亮；点击回报选项在组内的位置。
 */
public class ItemPromiseDelegate extends ItemRVBaseDelegate<PromiseBean, ItemPromiseDelegate.CustomPromiseListBean> {

    public ItemPromiseDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof CustomPromiseListBean;
    }

    @Override
    public void convert(ViewHolder holder, Object t, int pos) {
        // Calling super keeps the base class's own binding of the row; this override only adds the
        // group name on top.
        super.convert(holder, t, pos);
        holder.setText(R.id.tv_name, ((CustomPromiseListBean) t).getName());
    }

    @Override
    protected void convertChild(ViewHolder holder, PromiseBean promiseBean, int position) {
        holder.setText(R.id.tv_title, promiseBean.getName());
    }

    @Override
    protected void convertChild(ViewHolder holder, CustomPromiseListBean superBean, PromiseBean promiseBean, int position) {
        // A cell is marked only when its position equals selectedPos, so at most one cell per
        // group is highlighted, and -1 highlights none.
        holder.getConvertView().setSelected(position == superBean.getSelectedPos());
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Three cells per row, the same grid width as ItemRVGridDelegate.
        return new GridLayoutManager(mContext, 3);
    }

    @Override
    protected int getItemChildViewLayoutId() {
        return R.layout.item_tv_with_bg;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_rv_title;
    }

    /**
     * Config/GetPromise的一组承诺：guid、name、multi和选项列表mData。selectedPos为-1表示未选。
     */
    public static class CustomPromiseListBean extends ListBean<PromiseBean> {
        private String guid;
        private String name;
        private boolean multi;
        /**
         * -1 is outside every child position, so a new group shows no selected cell until
         * setSelectedPos is called.
         */
        private int selectedPos = -1;

        public String getGuid() {
            return guid;
        }

        public String getName() {
            return name;
        }

        public boolean isMulti() {
            return multi;
        }

        public int getSelectedPos() {
            return selectedPos;
        }

        public void setSelectedPos(int selectedPos) {
            this.selectedPos = selectedPos;
        }
    }
}
