/*
 * Binds TaskBean rows in a multi-type order list. The whole row's click goes through the base
 * class's getOnclickListener, and the thumbnail shows only the first image URL. Title, quote
 * count, location and the fourth-level name come straight from the bean. The deadline and the
 * wished start time are turned into display text by DateTypeChangeUtil helpers, which turn a
 * ParseException into an empty or null string instead of failing the bind.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.TaskBean;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.common.adapter.ItemDelegateWithListener;
import com.ixnovik.homehelperm.common.util.DateTypeChangeUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;

public class ItemCurrentOrderDele extends ItemDelegateWithListener {
    Context mContext;
    public ItemCurrentOrderDele(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public boolean isForViewType(Object o, int i) {
        return o instanceof TaskBean;
    }

    @Override
    public void convert(ViewHolder holder, final Object o, final int position) {
        TaskBean bean = (TaskBean) o;
        // The root click is reattached on every bind, so a recycled holder reports its current
        // item and position.
        holder.getView(R.id.root).setOnClickListener(getOnclickListener(holder, o, position));
        ImageView imageView = holder.getView(R.id.iv_img);
        // The image field may hold several "|"-separated URLs; only the first is shown. A task
        // without photos may have none.
        if (TextUtils.isEmpty(bean.getO_img_src()) || !bean.getO_img_src().contains("|"))
            ImageLoader.loadImageNoHolder(imageView, bean.getO_img_src());
        else
            ImageLoader.loadImageNoHolder(imageView, bean.getO_img_src().split("\\|")[0]);
        holder.setText(R.id.tv_title, bean.getO_project_three_name());
        holder.setText(R.id.tv_total, "全部报价" + bean.getWhole() + "人");
        holder.setText(R.id.tv_deadline, "任务截止：" + getTimeMDHM(bean.getTask_end_time()));
        // A missing fourth-level name shows as empty text rather than as leftover text from a
        // recycled row.
        holder.setText(R.id.tv_title2, !TextUtils.isEmpty(bean.getO_project_four_name()) ?
                bean.getO_project_four_name() : "");
        holder.setText(R.id.tv_address, bean.getPc_location());
        holder.setText(R.id.tv_wish_time, getTime(bean.getO_start_time()));
    }

    /**
     * Parses the full time string into a timestamp and formats it with stampToDateHM. Returns null
     * when parsing fails.
     */
    private String getTime(String timeStr) {
        try {
            return DateTypeChangeUtil.stampToDateHM(DateTypeChangeUtil.timeStrToNumberAll(timeStr));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getTimeHM(String timeStr) {
        try {
            return DateTypeChangeUtil.stampToHourMinute(DateTypeChangeUtil.timeStrToNumberAll(timeStr));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Month-day-hour-minute form for the deadline; empty on a parse failure.
     */
    public static String getTimeMDHM(String timeStr){
        try {
            return DateTypeChangeUtil.stampToMonthDayHourMinute(DateTypeChangeUtil.timeStrToNumberAll(timeStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_current_order;
    }
}
