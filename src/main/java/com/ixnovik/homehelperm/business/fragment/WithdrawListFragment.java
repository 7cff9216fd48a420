/*
 * Shows the user's withdrawal records in a refreshable list, with WithdrawRecordVM set as the
 * statusViewModel of RefreshFragment2. initData enables loading more pages, and getAdapter binds
 * each record's state, name, time, Alipay account, phone and amount into item_withdraw.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.fragment.base.RefreshFragment2;
import com.ixnovik.homehelperm.business.viewmodel.WithdrawRecordVM;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class WithdrawListFragment extends RefreshFragment2 {
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Taps only log the position.
        logD("position_b " + position);


    }

    @Override
    protected void initViewModel() {
        statusViewModel = BaseVM.getViewModel(this, WithdrawRecordVM.class);
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("提现记录");
    }




    @Override
    protected void initData() {
        super.initData();
        TAG = WithdrawListFragment.class.getSimpleName();
        setLoadingMoreEnabled(true);
    }



    @Override
    protected MultiItemTypeAdapter getAdapter() {

        return new CommonAdapter<WithdrawRecordVM.WithdrawBean>( mContext,R.layout.item_withdraw,mData) {
            @Override
            protected void convert(ViewHolder holder, WithdrawRecordVM.WithdrawBean withdrawBean, int position) {
                holder.setText(R.id.tv_title, withdrawBean.getState_name());
                holder.setText(R.id.tv_name, withdrawBean.getReal_name());
                holder.setText(R.id.tv_desc, withdrawBean.getTime());
                holder.setText(R.id.tv_account, withdrawBean.getAlipay());
                holder.setText(R.id.tv_phone, withdrawBean.getPhone());
                // The amount is turned into a string first, so a value of 12.5 fills the
                // rmb_value_ch format as "12.5".
                holder.setText(R.id.tv_value, getResources().getString(R.string.rmb_value_ch, (withdrawBean.getMoney() + "")));
            }
        };
    }


}
