/*
 * Lists the account settings items and opens the matching editor when a row is tapped. On each
 * resume it asks MyViewModel whether a payment password exists, so that the third row's title and
 * the mode passed to its editor match the answer. The answer is kept in hasSetPay, which
 * onItemClick reads for row 2. viewModel is created in initData and must exist before onResume
 * runs.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.SettingBean;
import com.ixnovik.homehelperm.business.event.LoginErrorEvent;
import com.ixnovik.homehelperm.business.fragment.base.SimpleItemRVFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.MyViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.ScreenUtil;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;

import org.greenrobot.eventbus.EventBus;

public class AccountFragment extends SimpleItemRVFragment {
    /**
     * Index in mData of the payment password row. The resume check casts this element to
     * SettingBean and refreshes only this row.
     */
    static final int pay_position=2;
    @Override
    protected void setAdapter() {
        mAdapter = getDefaultAdapter();
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        // Positions follow the order of Constants.ITEM_ACCOUNT_NAMES; any other position does
        // nothing.
        switch (position){
            case 0:
                GetFragmentActivity.toFragmentActivity(mContext, PhoneAlterFragment.class);
                break;
            case 1:
                startActivity(GetFragmentActivity.getIntent(mContext, PasswordAlterFragment.class)
                        .putExtra("KEY_TYPE", 1));
                break;
            case 2:
                startActivity(GetFragmentActivity.getIntent(mContext, PayPassAlterFragment.class)
                        .putExtra("KEY_TYPE", hasSetPay?1:0));
                break;
        }
    }

    @Override
    protected void setItemNames() {
        ITEM_NAMES = Constants.ITEM_ACCOUNT_NAMES;
    }

    MyViewModel viewModel;
    @Override
    protected void getData() {
        super.getData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * False by default until the first pay-password check answers. It is also set back to false
     * when the check returns an error response.
     */
    boolean hasSetPay;
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a pay password set or changed on another screen shows up on
        // return.
        viewModel.checkPayPass().observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                if (response instanceof ApiSuccessResponse) {
                    CodeResp resp = ((ApiSuccessResponse<CodeResp>) response).data;
                    // A login error stops here and is posted through EventBus; hasSetPay and the
                    // row title stay as they were.
                    if (ApiResponse.isLoginError(resp)) {
                        EventBus.getDefault().post(new LoginErrorEvent());
                        return;
                    }
                    // Either the success flag or that one specific code counts as a password being
                    // set; any other code means none is set.
                    if(resp.isSuccess() || resp.getCode().equals("l2p0z2y")){
                        hasSetPay=true;
                        ((SettingBean) mData.get(pay_position)).setTitle(getResourceS(R.string.alterpassword_pay));
                        mAdapter.notifyItemChanged(pay_position);
                    }else{
                        hasSetPay=false;
                        ((SettingBean) mData.get(pay_position)).setTitle(getResourceS(R.string.set_password_pay));
                        mAdapter.notifyItemChanged(pay_position);
                    }
                }else{
                    // A non-success response is cast to ApiErrorResponse to show its message, and
                    // the row title is left unchanged.
                    hasSetPay=false;
                    ToastUtil.showToast(mContext, ((ApiErrorResponse) response).msg);
                }

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_nav;
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = BaseViewModel2.getViewModel(this, MyViewModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.account_txt);
        // Only the top padding is set, to 10dp converted to pixels; left, right and bottom padding
        // become 0.
        rv.setPadding(0, ScreenUtil.dpToPx(mContext, 10), 0, 0);
    }
}
