/*
 * Sets or changes the pay password, reusing the password fields, viewModel, tv_save and
 * PasswordCheckView slot of PasswordAlterFragment. The argument type 0 means setting a pay
 * password, with the login password as the old one; any other value means changing it, using the
 * old pay password and showing a "forgot" link. On submit, the two new entries must match, then
 * setPPW or alterPPW runs with one shared observer, which shows the server message and closes the
 * activity on success.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.customview.PasswordCheckView;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

public class PayPassAlterFragment extends PasswordAlterFragment {

    EditText et_loginpass_before;

    ViewGroup layout_pass,layout_pay;

    TextView tv_forget,tv_hint1;
    /**
     * Read in resolveBundle; initView uses it, so it relies on resolveBundle having run first, or
     * it stays 0.
     */
    int type;


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:
                // The old password comes from the login-password field when setting, and from the
                // old pay-password field when changing.
                String passwordBefore=ViewUtil.getETText(type==0?et_loginpass_before:et_pass_before);
                String passwordNew=ViewUtil.getETText(et_pass_new);
                String passwordNew2=ViewUtil.getETText(et_pass_new2);
                // Mismatched new passwords only show a toast; no request is sent.
                if (!passwordNew.equals(passwordNew2)){
                    showToast(getString(R.string.pass_not_match));
                }else {
                    // One observer serves both requests; setSuccess clears the loading state
                    // before doResult decides whether onSuccess runs.
                    Observer<ApiResponse<CodeResp>> observer = new Observer<ApiResponse<CodeResp>>() {
                        @Override
                        public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                            setSuccess();
                            ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<CodeResp>() {
                                @Override
                                public void onSuccess(CodeResp bean) {
                                    showToast(bean.getMsg());
                                    finishActivity();
                                }
                                @Override
                                public void onFail() {
                                }
                            });
                        }
                    };
                    // Set just before the request; the observer clears it.
                    setLoading();
                    if (type==0)
                        viewModel.setPPW(passwordBefore,passwordNew,passwordNew2).observe(this,observer);
                    else
                        viewModel.alterPPW(passwordBefore,passwordNew,passwordNew2).observe(this,observer);
                }
                break;
            case R.id.tv_forget:
                // Opens GetPayPWFragment, shown only when changing an existing pay password.
                GetFragmentActivity.toFragmentActivity(mContext,GetPayPWFragment.class);
                break;
        }
    }

    @Override
    protected void bindListener() {
        // PasswordCheckView is given tv_save and the three password fields, with 1 as its mode
        // argument.
        passwordCheckView=new PasswordCheckView(mContext,1,tv_save,et_pass_new,et_pass_new2,et_pass_before);
        tv_save.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(getString(type==0?R.string.set_pay_pass:R.string.alterpassword_pay));
        tv_hint1=FC(R.id.tv_hint1);
        layout_pass=FC(R.id.layout_pass);
        layout_pay=FC(R.id.layout_pay);
        et_loginpass_before=FC(R.id.et_pass_before);
        tv_forget=FC(R.id.tv_forget);

        // Shows the login-password block when setting and the pay-password block and forgot link
        // when changing.
        showView(layout_pass,type==0);
        showView(layout_pay,type!=0);
        showView(tv_forget,type!=0);
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        type=bundle.getInt("KEY_TYPE",0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset_pay_password;
    }

}
