/*
 * Binds a month summary row from a PointMonthSum. It sets the three texts unchanged and gives both
 * totals one colour, chosen by the type passed to the constructor.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.PointMonthSum;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 月度汇总行（PointMonthSum）：标题、总支出、总收入，文字由页面整句给出。
 * type 1 为账户（合计用红色），默认 0 为积分（蓝色）。
 */
public class ItemPointMonthSumDele implements ItemViewDelegate {

    /**
     * 1 picks red; any other value, including the no-arg constructor's 0, picks colorPrimaryDark.
     */
    int type;

    public ItemPointMonthSumDele() {
    }

    public ItemPointMonthSumDele(int type) {
        this.type = type;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_point_month_sum;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof PointMonthSum;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        PointMonthSum sum = (PointMonthSum) o;
        holder.setText(R.id.tv_title, sum.getTitle());
        holder.setText(R.id.tv_defray, sum.getDefray());
        holder.setText(R.id.tv_revenue, sum.getRevenue());
        // Both totals get this same colour, so expenditure and income are not told apart by
        // colour.
        int color = holder.getConvertView().getResources().getColor(type == 1 ? R.color.red : R.color.colorPrimaryDark);
        ((TextView) holder.getView(R.id.tv_defray)).setTextColor(color);
        ((TextView) holder.getView(R.id.tv_revenue)).setTextColor(color);
    }
}
