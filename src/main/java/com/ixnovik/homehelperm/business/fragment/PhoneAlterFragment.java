/*
 * Changes the account phone number using an SMS code. The send-code button checks the number
 * format and calls checkPhoneAlter; the result does not come back from that call but through
 * getCodeLiveData, observed once in bindListener, which either shows the server message and starts
 * the countdown or clears the code. The save button sends the phone and code with alterPhone; on
 * success it posts LoginErrorEvent(0) and closes, matching the toast that asks the user to log in
 * again. PhoneCodeCheckView gets both buttons and both fields at creation.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.customview.PhoneCodeCheckView;
import com.ixnovik.homehelperm.business.event.LoginErrorEvent;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.MyViewModel;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.util.NumberUtils;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.EventBus;

public class PhoneAlterFragment extends BaseBarFragment{
    TextView tv_scode,tv_save;
    MaterialEditText et_phone,et_code;

    String phone;
    /**
     * checkDone needs it to be true before save is enabled; codeError clears it.
     */
    boolean hasSend;

    MyViewModel viewModel;

    PhoneCodeCheckView phoneCodeCheckView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_alter_phone;
    }

    @Override
    protected void initData() {
        viewModel=BaseViewModel2.getViewModel(this,MyViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.alter_phone));
        tv_scode=F(R.id.tv_scode);
        et_phone=F(R.id.et_phone);
        et_code=F(R.id.et_code);
        tv_save=F(R.id.tv_next);
        // Needs the views found above, so it must be created after the lookups.
        phoneCodeCheckView = new PhoneCodeCheckView(mContext,tv_scode,tv_save,et_phone,et_code);
    }

    @Override
    protected void bindListener() {
        tv_scode.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    String phone=getETText(et_phone);
                    // Only a number that passes isMobileNO shows loading and sends a request;
                    // others get a toast.
                    if (NumberUtils.isMobileNO(phone)){
                        setLoading();
                        viewModel.checkPhoneAlter(phone);
                    }else {
                        showToast("手机号码格式不正确！");
                    }
                }
            });
        // Registered once here; every send-code result, from any click, arrives in this observer.
        viewModel.getCodeLiveData().observe(PhoneAlterFragment.this, new Observer<Resource<CodeResp>>() {
            @Override
            public void onChanged(@Nullable Resource<CodeResp> res) {
                setSuccess();
                // On SUCCESS the server message is shown and the countdown starts; any other
                // status clears the code and shows the error message.
                if (res.status== Status.SUCCESS){
                    showToast(res.data.getMsg());
                    phoneCodeCheckView.startCountdown();
                }else {
                    codeError();
                    showToast(res.message);
                }
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alterPhone();
            }
        });
    }

    private void alterPhone() {
        setLoading();
        String phone=getETText(et_phone);
        // Trimmed the same way as getETText, so spaces around the code are not sent.
        String code=et_code.getText().toString().trim();
        viewModel.alterPhone(phone,code).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp bean) {
                        showToast("手机号修改成功，请重新登录！");
                        // Posted before finishActivity, so the event is sent while the fragment is
                        // still open.
                        EventBus.getDefault().post(new LoginErrorEvent(0));
                        finishActivity();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }


    @NonNull
    private String getETText(EditText et_phone) {
        return et_phone.getText().toString().trim();
    }

    /**
     * Needs at least 7 characters: "123456" (6) fails and "1234567" passes.
     */
    private boolean isCodeLength(CharSequence s) {
        return !TextUtils.isEmpty(s)&&s.length()>=7;
    }

    /**
     * Enables save only when the phone has at least 11 characters, the code at least 7, and
     * hasSend is true; otherwise it also updates the send-code button.
     */
    private void checkDone() {
        String phone=getETText(et_phone);
        String code=et_code.getText().toString().trim();
        if (isPhoneLength(phone)&&isCodeLength(code)&&hasSend){
            tv_save.setEnabled(true);
        }else {
            setScodeEnabled(phone);
            tv_save.setEnabled(false);
        }

    }
    private void setScodeEnabled(String phone){
        // The send-code button is enabled only for a long enough phone and while its label
        // contains "验证码"; any other label keeps it disabled.
        if (isPhoneLength(phone)&&tv_scode.getText().toString().contains("验证码")){
            tv_scode.setEnabled(true);
        }else {
            tv_scode.setEnabled(false);
        }
    }

    private boolean isPhoneLength(String phone) {
        // Checks length only, not format: any 11 or more characters pass.
        return !TextUtils.isEmpty(phone)&&phone.length()>=11;
    }

    private void codeError() {
        // Clearing the code and hasSend means checkDone keeps save disabled until a code is sent
        // again.
        et_code.setText(null);
        hasSend=false;
    }

    @Override
    protected void getData() {

    }

}
