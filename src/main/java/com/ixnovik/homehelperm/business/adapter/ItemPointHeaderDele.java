/*
 * Binds the points page header from a PointTotalBean. It attaches a listener from
 * ItemDelegateWithListener to each of the three link views, so one listener setup serves rule,
 * method and use.
 */
package com.ixnovik.homehelperm.business.adapter;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.PointTotalBean;
import com.ixnovik.homehelperm.common.adapter.ItemDelegateWithListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 积分页头部（PointTotalBean）：标题与积分总数，点击“积分规则 / 获取方法 / 积分用途”时
 * 把被点的 view id 报给监听者。
 */
public class ItemPointHeaderDele extends ItemDelegateWithListener {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_point_header;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof PointTotalBean;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        PointTotalBean bean = (PointTotalBean) o;
        holder.setText(R.id.tv_title, bean.getTitle());
        // The integral string goes to setText as sent, with no number formatting.
        holder.setText(R.id.tv_point, bean.getIntegral());
        // The three calls pass the same holder, item and position; what differs is the view each
        // listener is set on.
        holder.getView(R.id.tv_rule).setOnClickListener(getOnclickListener(holder, o, position));
        holder.getView(R.id.tv_method).setOnClickListener(getOnclickListener(holder, o, position));
        holder.getView(R.id.tv_use).setOnClickListener(getOnclickListener(holder, o, position));
    }
}
