/*
 * Binds an OrderStepBean into the steps row. Each of the five step labels is coloured by comparing
 * its index with the bean's type. The bean's time records are joined into one text block, and that
 * block is hidden when it is empty. The context from the constructor is used to resolve the
 * colours.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.OrderStepBean;
import com.ixnovik.homehelperm.business.bean.OrderTimeBean;
import com.ixnovik.homehelperm.business.fragment.base.BaseRequireFragment;
import com.ixnovik.homehelperm.common.adapter.ItemDelegateWithListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * The steps row of the order detail: the five steps of a normal order with the ones reached so far
 * marked (the order type 0..4 is the current step), and the order's time records below.
 */
public class ItemOrderDeleSteps extends ItemDelegateWithListener {

    /**
     * Index i of this array is step i, and convert lights steps 0 through type, so the order here
     * must match the order of the type values.
     */
    private static final int[] STEP_IDS = {R.id.tv_step_0, R.id.tv_step_1, R.id.tv_step_2, R.id.tv_step_3, R.id.tv_step_4};
    Context mContext;

    public ItemOrderDeleSteps(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order_steps;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof OrderStepBean;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        OrderStepBean bean = (OrderStepBean) o;
        holder.setText(R.id.tv_name, bean.getName());
        for (int i = 0; i < STEP_IDS.length; i++) {
            TextView step = holder.getView(STEP_IDS[i]);
            // A step gets the primary colour when its index is at most the order type. So type 2
            // lights steps 0, 1 and 2 and greys 3 and 4, and a negative type greys all five.
            step.setTextColor(ContextCompat.getColor(mContext, i <= bean.getType() ? R.color.colorPrimary : R.color.text_gray));
        }
        StringBuilder sb = new StringBuilder();
        if (bean.getTimes() != null) {
            for (OrderTimeBean time : bean.getTimes()) {
                // The newline goes before every record but the first, so no line break trails the
                // text.
                if (sb.length() > 0) sb.append("\n");
                // When getTime returns null, the raw ofr_time is shown instead. Each line is the
                // time, two spaces, then ofr_ext.
                String t = BaseRequireFragment.getTime(time.getOfr_time());
                sb.append(t != null ? t : time.getOfr_time()).append("  ").append(time.getOfr_ext());
            }
        }
        holder.setText(R.id.tv_times, sb.toString());
        // A null or empty times list leaves sb empty, which hides the view.
        holder.setVisible(R.id.tv_times, sb.length() > 0);
    }
}
