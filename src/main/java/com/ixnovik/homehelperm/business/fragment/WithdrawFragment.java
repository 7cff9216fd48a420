/*
 * Collects name, phone, Alipay account and, for ordinary withdrawals, an amount, checks them and
 * submits a withdrawal request. The bundle type picks the mode: 0 sends the amount through
 * withdraw, 1 sends an insurance withdrawal with no amount. On success both modes open
 * WithdrawStateFragment and close the current screen; only mode 0 also posts WithDrawSuccessEvent.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.event.WithDrawSuccessEvent;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.MyViewModel;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 申请提现
 */
public class WithdrawFragment extends BaseBarFragment {


    /**
     * 申请提现 or 保险提现
     */
    int type;
    String id;
    //余额
    double usable;


    TextView tv_scode;
    EditText et_name, et_phone, et_alipay, et_value;




    MyViewModel viewModel;

    @Override
    protected void getData() {

    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // type defaults to 0 when KEY_TYPE is absent; id is read only for type 1; usable is the
        // balance the amount is checked against.
        type = bundle.getInt("KEY_TYPE", 0);
        if (type == 1) {
            id = bundle.getString("KEY_ID");
        }
        usable = bundle.getDouble("KEY_COUNT");

    }

    @Override
    protected void initData() {
        viewModel = BaseViewModel2.getViewModel(this, MyViewModel.class);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    protected void initView() {

        initTitle("提现");
        ViewGroup layout_value = FC(R.id.layout_value);
        View value_divider = FC(R.id.value_divider);
        // The amount row and its divider appear only for type 0, the only mode that reads
        // et_value.
        showView(layout_value, type == 0);
        showView(value_divider, type == 0);
        et_name = FC(R.id.et_name);
        et_phone = FC(R.id.et_phone);
        et_alipay = FC(R.id.et_alipay);
        et_value = FC(R.id.et_value);

    }

    @Override
    protected void bindListener() {


        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验
                withDraw();
            }
        });

    }

    private void withDraw() {
        String et_name_text = ViewUtil.getETText(et_name);

        String et_alipay_text = ViewUtil.getETText(et_alipay);

        String value = ViewUtil.getETText(et_value);
        String et_phone_text = ViewUtil.getETText(et_phone);
        // Fields are checked in the order name, Alipay account, phone; the first empty one stops
        // with its own toast.
        if (TextUtils.isEmpty(et_name_text)) {
            showToast("请输入真实姓名！");
            return;
        }
        if (TextUtils.isEmpty(et_alipay_text)) {
            showToast("请输入支付宝账号！");
            return;
        }
        if (TextUtils.isEmpty(et_phone_text)) {
            showToast("请输入联系电话！");
            return;
        }
        //通过type区分业务
        if (type == 0) {
            if (TextUtils.isEmpty(value)) {
                showToast("请输入提现金额！");
                return;
            }
            // Input that is not a number, such as "." alone, is refused like an empty amount.
            double  d_value;
            try {
                d_value = Double.valueOf(value);
            } catch (NumberFormatException e) {
                showToast("请输入提现金额！");
                return;
            }
            // The balance check comes before the minimum: with usable 8, input 9 reports the
            // balance limit and input 5 the minimum; with usable 50, input 10 passes both.
            if (d_value > usable) {
                showToast("提现金额不能大于账户余额！");
                return;
            }
            double low=10;
            if (d_value < low) {
                // low is a double, so the toast shows 10.0.
                showToast("最低提现金额" + low + "！");
                return;
            }
            setLoading();
            // The typed text, not the parsed double, is sent as the amount.
            viewModel.withdraw("", et_name_text, et_phone_text, et_alipay_text, value).observe(this, new Observer<ApiResponse<CodeResp>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                    setSuccess();
                    CodeResp.doResult(mContext, codeRespApiResponse, new ApiResponse.onResult<CodeResp>() {
                        @Override
                        public void onSuccess(CodeResp codeResp) {
                            EventBus.getDefault().post(new WithDrawSuccessEvent());
                            toFragment(WithdrawStateFragment.class);
                            finishActivity();

                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            });
        } else if (type == 1) {
            //保险提现
            setLoading();
            // Insurance mode skips every amount check; a type other than 0 or 1 passes the field
            // checks and then sends nothing.
            viewModel.withdrawInsurance("", et_name_text, et_phone_text, et_alipay_text).observe(this, new Observer<ApiResponse<CodeResp>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                    setSuccess();
                    CodeResp.doResult(mContext, codeRespApiResponse, new ApiResponse.onResult<CodeResp>() {
                        @Override
                        public void onSuccess(CodeResp codeResp) {
                            toFragment(WithdrawStateFragment.class);
                            finishActivity();

                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            });

        }
    }


}
