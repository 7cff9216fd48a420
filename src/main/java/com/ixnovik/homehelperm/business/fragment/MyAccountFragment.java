/*
 * Shows the wallet screen: a list of four fixed entries above a header with the usable and frozen
 * balances. The balances come from ConfigViewModel.getAccountTotal. They load when getData runs
 * and again whenever a WithDrawSuccessEvent is posted on EventBus. This fragment registers with
 * EventBus in initData and unregisters in onDestroy, so events reach it only between those calls.
 * The last loaded MyAccountBean is kept in bean so the withdraw entry can pass the usable balance
 * on.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.WithdrawListActivity;
import com.ixnovik.homehelperm.business.bean.MyAccountBean;
import com.ixnovik.homehelperm.business.event.WithDrawSuccessEvent;
import com.ixnovik.homehelperm.business.fragment.base.SimpleItemRVFragment;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的钱包
 */
public class MyAccountFragment extends SimpleItemRVFragment {


    TextView tv_total;
    TextView tv_frozen;

    ConfigViewModel viewModel;
    MyAccountBean bean;

    @Override
    protected void initData() {
        super.initData();
        TAG = MyAccountFragment.class.getSimpleName();
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
        // Paired with the unregister in onDestroy. Without that pair the bus would keep a
        // reference to this fragment after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setItemNames() {
        // The order here must match the switch in onItemClick. Position 0 is insurance, 1
        // withdraw, 2 withdraw record and 3 account detail, so reordering one without the other
        // opens the wrong screen.
        ITEM_NAMES = new int[]{
                R.string.insurance,
                R.string.withdraw,
                R.string.withdraw_record,
                R.string.account_detail};
    }

    @Override
    protected void initView() {
        super.initView();

        initTitle("我的钱包");
        tv_total = FC(R.id.tv_total);
        tv_frozen = FC(R.id.tv_frozen);
    }

    @Override
    protected void setAdapter() {
        mAdapter = getDefaultAdapter();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        logD("position" + position);
        switch (position) {
            case 0:
                GetFragmentActivity.toFragmentActivity(mContext,InsuranceFragment.class);
                break;
            case 1:
                // Passes the usable balance as a double under "KEY_COUNT". If the balance has not
                // loaded yet, 0d is sent instead of failing on a null bean.
                startActivity(GetFragmentActivity.getIntent(mContext, WithdrawFragment.class).putExtra("KEY_COUNT",bean!=null?bean.getUsable():0d));
                break;
            case 2:
                startActivity(new Intent(mContext, WithdrawListActivity.class));
                break;
            case 3:
                GetFragmentActivity.toFragmentActivity(mContext,AccountDetailFragment.class);
                break;
        }

    }

    @Override
    protected void getData() {
        super.getData();
        getTotal();
    }

    private void getTotal(){
        // The observer is bound to this fragment's lifecycle, so it stops getting updates once the
        // fragment is destroyed.
        viewModel.getAccountTotal().observe(this, new Observer<ApiResponse<DataResp<MyAccountBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<MyAccountBean>> dataRespApiResponse) {
                ApiResponse.doResult(mContext, dataRespApiResponse, false, new ApiResponse.onResult<DataResp<MyAccountBean>>() {
                    @Override
                    public void onSuccess(DataResp<MyAccountBean> resp) {
                        bean = resp.getData();
                        // String concatenation formats the double directly, so 12.5 shows as
                        // "12.5" and 100 as "100.0". On failure, onFail leaves the previous
                        // amounts on screen.
                        tv_total.setText("" + bean.getUsable());
                        tv_frozen.setText("冻结金额：" + bean.getFrozen());
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the reload observes LiveData and
     * updates the text views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(WithDrawSuccessEvent event){
        getTotal();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_account;
    }
}
