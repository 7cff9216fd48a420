/*
 * Shows the outcome of a submitted quote, using the task bean, price and deadline string passed by
 * QuoteFragment. The price is shown to two decimals, next to the task's project name, its location
 * and the time text from TaskDetailFragment.getTime. Nothing is loaded, so initData and getData
 * are empty. The history button opens the quote record list and closes this screen, and the next
 * button goes to the main screen.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.bean.TaskDetailBean;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.util.NumberUtils;

/**
 * 报价成功页面
 */
public class QuoteSuccessFragment extends BaseBarFragment {
    TaskDetailBean bean;
    float value;
    String time;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_qoute_success;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // initView reads fields of bean directly, so this screen expects KEY_BEAN to be present.
        bean = (TaskDetailBean) bundle.getSerializable("KEY_BEAN");
        // A missing price defaults to 0.
        value = bundle.getFloat("KEY_COUNT", 0);
        time = bundle.getString("KEY_DATA", "");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initTitle("报价成功");
        ((TextView) FC(R.id.tv_value)).setText("我的报价：¥" + NumberUtils.formatFloat2(value));
        ((TextView) FC(R.id.tv_detail)).setText(bean.getO_project_three_name());
        ((TextView) FC(R.id.tv_address)).setText(bean.getPc_location());
        ((TextView) FC(R.id.tv_wish_time)).setText(TaskDetailFragment.getTime(time));
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void bindListener() {
        FC(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GetFragmentActivity.getIntent(mContext, QuotedRecordListFragment.class));
                // Finishing after the launch keeps this page from staying behind the record list.
                finishActivity();
            }
        });
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.toMain(mContext);
            }
        });
    }
}
