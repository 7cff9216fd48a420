package com.ixnovik.homehelperm.common.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.SettingBean;
import com.ixnovik.homehelperm.common.constant.Constant;
import com.ixnovik.homehelperm.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Binds a SettingBean to a settings row, with a right-hand caption and a thick or thin divider.
 */
public class ItemSettingDelegate extends ItemDelegateWithListener {
    int padding;
    /**
     * This field hides the parent's private listener; setOnMultiClickListener sets both, so the
     * clicks the parent handles reach a listener set through this class.
     */
    OnMultiClickListener onMultiClickListener;
    private Context mContext;

    public ItemSettingDelegate(Context context) {
        mContext = context;
        // One dp in pixels. It is the thin divider's height and the unit for its margins.
        padding = ScreenUtil.dpToPx(context, 1);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_setting;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SettingBean;
    }

    @Override
    public void convert(ViewHolder holder, Object data, int position) {
        SettingBean settingBean = ((SettingBean) data);
        holder.setText(R.id.tv_name, settingBean.getTitle());
        holder.setImageResource(R.id.iv_tag, settingBean.getImgRes());
        holder.setVisible(R.id.iv_new, settingBean.isShowRightRed());
        // An image resource of 0 or less hides the tag icon.
        holder.setVisible(R.id.iv_tag, settingBean.getImgRes() > 0);
        View divider2 = holder.getView(R.id.divider2);
        if (!TextUtils.isEmpty(settingBean.getTitle2())) {
            holder.setVisible(R.id.tv_right, true);
            holder.setText(R.id.tv_right, settingBean.getTitle2());
        } else {
            holder.setVisible(R.id.tv_right, false);
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) divider2.getLayoutParams();
        if (settingBean.isShowDivider()) {
            int height;
            // A divider height of 0 means the default of 10 dp.
            if (settingBean.getDividerHeight() != 0) {
                height = settingBean.getDividerHeight();
            } else {
                height = ScreenUtil.dpToPx(mContext, Constant.DIVIDER_HEIGHT_DP);
            }

            // Layout params are only reset when the height changes; the height also tells whether
            // a recycled view last held a thick or thin divider.
            if (layoutParams.height != height) {
                layoutParams.height = height;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                divider2.setLayoutParams(layoutParams);
            }

        } else {
            // With an icon, the thin divider is inset 52 dp on the left and 28 dp on the right;
            // without one, 16 dp on each side. The inset is checked too, as a recycled thin divider
            // may come from a row with or without an icon.
            int leftMargin = padding * (settingBean.getImgRes() > 0 ? 52 : 16);
            if (layoutParams.height != padding || layoutParams.leftMargin != leftMargin) {
                layoutParams.height = padding;
                layoutParams.leftMargin = leftMargin;
                layoutParams.rightMargin = padding * (settingBean.getImgRes() > 0 ? (12 + 16) : 16);
                divider2.setLayoutParams(layoutParams);
            }
        }
    }


    @Override
    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        super.setOnMultiClickListener(onMultiClickListener);
        this.onMultiClickListener = onMultiClickListener;
    }
}
