package com.ixnovik.homehelperm.business.adapter;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.util.DateTypeChangeUtil;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * The hang row of a suspended order: the reason and how long the order has been suspended, on the
 * server's clock.
 */
public class ItemOrderHangDele implements ItemViewDelegate {

    /**
     * Local clock minus server clock, in ms.
     */
    long current;

    /**
     * Must be set before the rows bind. At 0 the two clocks are treated as equal.
     */
    public void setCurrent(long current) {
        this.current = current;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order_hang;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof HangDetail;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        HangDetail detail = (HangDetail) o;
        holder.setText(R.id.tv_msg, "挂起原因：" + detail.getMsg());
        // Without a parsed hang time only the reason is shown.
        if (detail.getHangTime() > 0) {
            // Now on the server clock, minus the hang time, floored at 0 so clock skew never shows
            // a negative span. Example: local 10000, current 2000, hangTime 5000 gives 3000 ms.
            long hung = Math.max(0, System.currentTimeMillis() - current - detail.getHangTime());
            holder.setText(R.id.tv_time, "已挂起 " + DateTypeChangeUtil.getDHMSFromMS(hung, false));
            holder.setVisible(R.id.tv_time, true);
        } else {
            holder.setVisible(R.id.tv_time, false);
        }
    }

    /**
     * A hangTime of 0 or less shows only the reason.
     */
    public static class HangDetail {
        private String msg;
        /**
         * Epoch ms at which the order was hung.
         */
        private long hangTime;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getHangTime() {
            return hangTime;
        }

        public void setHangTime(long hangTime) {
            this.hangTime = hangTime;
        }
    }
}
