/*
 * Drives a payment-password reset screen. The phone number is checked locally, a payment-specific
 * verification code is requested, and then the code and a new password typed twice are submitted.
 * Both requests use the LoginViewModel set in initData, which the listeners from bindListener rely
 * on. Code-send results arrive on the view model's shared code LiveData and start the
 * PhoneCodeCheckView countdown only on success. Each submission gets its own result LiveData.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.customview.PhoneCodeCheckView;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.LoginViewModel;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.util.NumberUtils;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * 忘记支付密码
 */
public class GetPayPWFragment extends BaseBarFragment {
    PhoneCodeCheckView phoneCodeCheckView;
    MaterialEditText et_phone, et_pass, et_pass2;
    MaterialEditText et_scode;
    TextView tv_scode;
    int height;
    TextView tv_next;
    LoginViewModel viewModel;

    @Override
    protected void initData() {
        // Unlike the login-password screen, no super call is made here. This field alone must be
        // ready before bindListener registers its handlers.
        viewModel = BaseViewModel2.getViewModel(this, LoginViewModel.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_alter_paypass;
    }

    @Override
    protected void initView() {
        initTitle("忘记支付密码");
        et_scode = FC(R.id.et_scode);
        et_phone = FC(R.id.et_phone);
        et_pass = FC(R.id.et_pass);
        et_pass2 = FC(R.id.et_pass2);
        tv_scode = FC(R.id.tv_scode);
        tv_next = FC(R.id.tv_next);
        phoneCodeCheckView = new PhoneCodeCheckView(0, mContext, tv_scode, tv_next, et_phone, et_scode, et_pass, et_pass2);
        // Switches the shared helper to pass type 1, the payment-password case, as the trailing
        // note says.
        phoneCodeCheckView.setPassType(1);  //支付密码
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void bindListener() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alterPWD();
            }
        });
        tv_scode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ViewUtil.getETText(et_phone);
                // An invalid phone number shows a toast and returns before any loading state or
                // request.
                if (!NumberUtils.isMobileNO(phone)) {
                    showToast("手机号码格式不正确！");
                    return;
                }
                setLoading();
                // This uses the payment-specific send call. Its outcome still arrives on
                // getCodeLiveData, observed below.
                viewModel.checkAndSendCodePayPWD(phone);
            }
        });
        viewModel.getCodeLiveData().observe(this, new Observer<Resource<CodeResp>>() {
            @Override
            public void onChanged(@Nullable Resource<CodeResp> codeRespResource) {
                // LOADING is ignored so the indicator stays up. Any final status clears it:
                // SUCCESS shows the server message and starts the countdown, and anything else
                // shows the error message.
                if (codeRespResource.status == Status.LOADING) {
                    return;
                }
                setSuccess();
                if (codeRespResource.status == Status.SUCCESS) {
                    showToast(codeRespResource.data.getMsg());
                    phoneCodeCheckView.startCountdown();
                } else {
                    showToast(codeRespResource.message);
                }
            }
        });
    }

    private void alterPWD() {
        String pass = ViewUtil.getETText(et_pass);
        String pass2 = ViewUtil.getETText(et_pass2);
        // Both entries must be exactly equal. A mismatch shows the string resource toast and sends
        // nothing.
        if (!pass.equals(pass2)) {
            showToast(getResourceS(R.string.pass_not_match));
            return;
        }
        String phone = ViewUtil.getETText(et_phone);
        // The verification code is trimmed before sending.
        String scode = et_scode.getText().toString().trim();
        setLoading();
        // alterPWDPay returns a new LiveData per submission. The loading state is cleared on its
        // emission, and doResult then routes to onSuccess or onFail.
        viewModel.alterPWDPay(phone, scode, pass, pass2).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        // Success shows a toast and leaves the screen through finishActivity.
                        // onFail adds no handling here.
                        showToast("密码修改成功！");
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
