/*
 * Static result screen after a withdrawal: shows fragment_withdraw_success under a title, loads no
 * data and binds no listeners.
 */
package com.ixnovik.homehelperm.business.fragment;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;

public class WithdrawStateFragment extends BaseBarFragment {
    @Override
    protected void getData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_withdraw_success;
    }

    @Override
    protected void initView() {
        initTitle("提现状态");
    }

    @Override
    protected void bindListener() {


    }


}
