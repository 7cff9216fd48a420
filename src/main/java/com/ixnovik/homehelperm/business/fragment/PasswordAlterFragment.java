/*
 * Lets the user change the password with three fields: the current password, the new one and the
 * new one again. checkDone enables the save button only when all three are filled. A tap checks
 * that the two new entries match, then sends all three through MyViewModel.updatePW and observes
 * the result. On success the user sees a toast, a LoginErrorEvent(1) is posted on the default
 * EventBus and the hosting activity is closed. A failure does nothing here.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.customview.PasswordCheckView;
import com.ixnovik.homehelperm.business.event.LoginErrorEvent;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.viewmodel.MyViewModel;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.EventBus;

public class PasswordAlterFragment extends BaseBarFragment implements View.OnClickListener {
    MaterialEditText et_pass_before;

    MaterialEditText et_pass_new;
    MaterialEditText et_pass_new2;
    TextView tv_save;
    MyViewModel viewModel;
    PasswordCheckView passwordCheckView;

    /**
     * Any empty field, whether old, new or confirmation, disables the save button.
     */
    protected void checkDone() {
        String passwordBefore = ViewUtil.getETText(et_pass_before);
        String passwordNew = ViewUtil.getETText(et_pass_new);
        String passwordNew2 = ViewUtil.getETText(et_pass_new2);
        if (!TextUtils.isEmpty(passwordBefore) && !TextUtils.isEmpty(passwordNew) && !TextUtils.isEmpty(passwordNew2)) {
            tv_save.setEnabled(true);
        } else {
            tv_save.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        String passwordBefore = ViewUtil.getETText(et_pass_before);
        String passwordNew = ViewUtil.getETText(et_pass_new);
        String passwordNew2 = ViewUtil.getETText(et_pass_new2);
        // The match is exact and case-sensitive. On a mismatch only a toast is shown, and no
        // request is sent.
        if (!passwordNew.equals(passwordNew2)) {
            showToast(getString(R.string.pass_not_match));
        } else {
            // setLoading is called before the request, and setSuccess in the observer clears it
            // whatever the result.
            setLoading();
            viewModel.updatePW(passwordBefore, passwordNew, passwordNew2).observe(this, new Observer<ApiResponse<CodeResp>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<CodeResp> resp) {
                    setSuccess();
                    ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<CodeResp>() {
                        @Override
                        public void onSuccess(CodeResp body) {
                            showToast("密码修改成功，请重新登录！");
                            // The event is posted before the screen closes, carrying 1, so that
                            // other listeners on the default bus can react after the toast asking
                            // the user to log in again.
                            EventBus.getDefault().post(new LoginErrorEvent(1));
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

    @Override
    protected void initData() {
        viewModel = ViewModelProviders.of(this).get(MyViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.set_password));
        // The layout is reused from the reset screen, so the fields are found by the et_code ids
        // and the save button is tv_next.
        et_pass_before = F(R.id.et_code_before);
        et_pass_new = F(R.id.et_code);
        et_pass_new2 = F(R.id.et_code_second);
        tv_save = F(R.id.tv_next);
    }

    @Override
    protected void bindListener() {
        // PasswordCheckView is given the save button and all three fields, with the new-password
        // fields first.
        passwordCheckView = new PasswordCheckView(mContext, 0, tv_save, et_pass_new, et_pass_new2, et_pass_before);
        tv_save.setOnClickListener(this);
        // This sets the button's first enabled state from whatever the fields hold when listeners
        // are bound.
        checkDone();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset_password;
    }
}
