/*
 * Confirmation page that shows the booked time, passed as "KEY_DATA" in the form "date start-end"
 * by MakeTimeFragment, after a fixed label; its button only closes the activity.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;

/**
 * 尝试预约成功
 */
public class MakeTimeSuccessFragment extends BaseBarFragment {
    String time;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // Defaults to an empty string, in which case only the label prefix is shown.
        time = bundle.getString("KEY_DATA", "");
    }

    @Override
    protected void initView() {
        initTitle("预约客户");
        TextView tv_time = FC(R.id.tv_time);
        tv_time.setText("预约时间：" + time);
    }

    @Override
    protected void bindListener() {
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    @Override
    protected void getData() {

    }
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_make_time_success;
    }
}
