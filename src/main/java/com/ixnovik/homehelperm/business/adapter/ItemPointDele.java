/*
 * Fills one record row of the points or account detail list from a PointBean. The type passed to
 * the constructor decides whether the amount is wrapped in the currency string.
 */
package com.ixnovik.homehelperm.business.adapter;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.PointBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 积分 / 账户明细的记录行（PointBean）：说明、符号加数额、时间、状态。
 * type 1 为账户（金额带“元”），默认 0 为积分。
 */
public class ItemPointDele implements ItemViewDelegate {

    /**
     * 1 selects the account format; any other value, including the no-arg constructor's 0, shows
     * the bare total.
     */
    int type;

    public ItemPointDele() {
    }

    public ItemPointDele(int type) {
        this.type = type;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_insurance_record;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof PointBean;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        // The cast throws ClassCastException for anything but a PointBean; isForViewType keeps
        // other items away.
        PointBean bean = (PointBean) o;
        holder.setText(R.id.tv_title, bean.getBody());
        // 符号放在数额前，如 "+" 与 "5" 显示为 "+5"；账户金额显示为 "+176.00元"
        String total = type == 1
                ? holder.getConvertView().getContext().getString(R.string.rmb_value_ch, bean.getTotal())
                : bean.getTotal();
        // The operation string is prefixed with no separator, so it must carry the sign itself.
        holder.setText(R.id.tv_value, bean.getOperation() + total);
        holder.setText(R.id.tv_time, bean.getTime());
        holder.setText(R.id.tv_status, bean.getState_name());
    }
}
