/*
 * Describes the horizontal month strip for ItemRVBaseDelegate. It supplies the layout manager, the
 * cell layout and the per-cell binding that the base class asks for, and it claims rows whose item
 * is a TimeListBean.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.base.ItemRVBaseDelegate;
import com.ixnovik.homehelperm.business.bean.ListBean;
import com.ixnovik.homehelperm.business.bean.TimeBean;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 月份筛选行：横向排列 TimeListBean 里的月份，选中的一项高亮；点击报告子项下标。
 */
public class ItemPointFilterDele extends ItemRVBaseDelegate<TimeBean, ItemPointFilterDele.TimeListBean> {

    public ItemPointFilterDele(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof TimeListBean;
    }

    @Override
    protected void convertChild(ViewHolder holder, TimeBean timeBean, int position) {
        // point_month is formatted with year first and month second, so the string resource must
        // take its arguments in that order.
        holder.setText(R.id.tv_title, mContext.getString(R.string.point_month, timeBean.getYear(), timeBean.getMonth()));
        // The highlight comes only from the cell view's selected state. To move it, the TimeBean
        // flags must change and the row must be bound again.
        holder.getConvertView().setSelected(timeBean.isSelected());
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // reverseLayout false lays the months out in list order from the start edge.
        return new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected int getItemChildViewLayoutId() {
        return R.layout.item_tv_with_bg;
    }

    /**
     * 可选的月份（近五个月）
     */
    public static class TimeListBean extends ListBean<TimeBean> {
    }
}
