/*
 * Shows a list of PayBean items in the item_pay_board layout, writing each bean's num into tv_num.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.PayBean;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PayAdapter extends MultiClickAdapter{
    public PayAdapter(Context context, List datas) {
        super(context, R.layout.item_pay_board, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        // Every item in the list must be a PayBean, or this cast throws ClassCastException.
        PayBean bean = (PayBean) o;
        holder.setText(R.id.tv_num,bean.getNum());
    }
}
