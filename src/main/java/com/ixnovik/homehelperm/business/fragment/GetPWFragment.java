/*
 * Drives a login-password reset screen. The user enters a phone number, requests a verification
 * code, then submits that code with a new password typed twice. Both requests go through the
 * LoginViewModel assigned in initData, so the listeners wired in bindListener need initData to
 * have run first. Code-send results arrive on the view model's shared code LiveData, while each
 * reset submission returns its own LiveData. The PhoneCodeCheckView gets the same inputs and both
 * buttons, and its countdown starts only after a code send succeeds.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.customview.PhoneCodeCheckView;
import com.ixnovik.homehelperm.business.fragment.base.CatBaseFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.LoginViewModel;
import com.ixnovik.homehelperm.common.util.NumberUtils;
import com.ixnovik.homehelperm.common.util.ScreenUtil;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.rengwuxian.materialedittext.MaterialEditText;

public class GetPWFragment extends CatBaseFragment {

    PhoneCodeCheckView phoneCodeCheckView;
    MaterialEditText et_phone, et_pass, et_pass2;
    MaterialEditText et_scode;
    TextView tv_scode;
    int height;
    TextView tv_next;
    LoginViewModel viewModel;

    @Override
    protected void initData() {
        super.initData();
        // Every click handler and observer below reads this field, so it must be set before
        // bindListener runs.
        viewModel = BaseViewModel2.getViewModel(this, LoginViewModel.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_get_password;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("");
        ViewGroup img = FC(R.id.layout_img);
        // Gives the image layout one density-independent pixel of bottom padding, converted to
        // pixels for the current screen.
        img.setPadding(0, 0, 0, ScreenUtil.dpToPx(mContext, 1));
        et_scode = FC(R.id.et_scode);
        et_phone = FC(R.id.et_phone);
        et_pass = FC(R.id.et_pass);
        et_pass2 = FC(R.id.et_pass2);
        tv_scode = FC(R.id.tv_scode);
        tv_next = FC(R.id.tv_next);
        // All six views are passed straight in, so each must be looked up before this line.
        phoneCodeCheckView = new PhoneCodeCheckView(0, mContext, tv_scode, tv_next, et_phone, et_scode, et_pass, et_pass2);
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
                // The number is checked locally first, so a malformed phone starts no request and
                // no loading state.
                if (!NumberUtils.isMobileNO(phone)) {
                    showToast("手机号码格式不正确！");
                    return;
                }
                // The loading state set here is cleared by the code observer once a result other
                // than LOADING arrives.
                setLoading();
                viewModel.checkAndSendCodePWD(phone);
            }
        });

        viewModel.getCodeLiveData().observe(this, new Observer<Resource<CodeResp>>() {
            @Override
            public void onChanged(@Nullable Resource<CodeResp> codeRespResource) {
                // LOADING emissions are skipped so the loading indicator stays up until a final
                // status arrives. SUCCESS shows the server message and starts the countdown. Any
                // other status shows the error message.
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
        // A mismatch stops here with a toast, so the server only ever receives matching pass and
        // pass2 values.
        if (!pass.equals(pass2)) {
            showToast(getResourceS(R.string.pass_not_match));
            return;
        }
        String phone = ViewUtil.getETText(et_phone);
        // The code is trimmed, so spaces typed around it are not sent.
        String scode = et_scode.getText().toString().trim();
        setLoading();
        // Each submission observes a fresh LiveData from alterPWD. The loading state is cleared on
        // any emission before doResult picks the success or failure branch.
        viewModel.alterPWD(phone, scode, pass, pass2).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        // On success a toast is shown and finishActivity leaves the screen. onFail
                        // adds nothing of its own.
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
