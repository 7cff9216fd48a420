/*
 * Registers a worker account from phone, SMS code, password twice and an optional invite code, all
 * through LoginViewModel. Tapping the code button checks the phone format locally and asks the
 * view model to check it; the outcome arrives on the code LiveData, which starts the countdown on
 * success. Tapping next sends register, and the register LiveData hands the returned User to
 * onRegistered. getData separately loads agreement links and turns them into clickable titles
 * under the form. PhoneCodeCheckView, built from the found views, controls when the code and next
 * buttons can be used.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.LinkBean;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.customview.PhoneCodeCheckView;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.fragment.base.CatBaseFragment;
import com.ixnovik.homehelperm.business.fragment.base.WebFragment;
import com.ixnovik.homehelperm.business.receiver.JPushReceiver;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.LoginViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.NumberUtils;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.ExecutorManager;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 注册：手机号 + 短信验证码 + 密码（两次）+ 邀请码（选填）。
 * 注册成功后关闭登录页，进入资料完善（与未审核用户登录后相同）。
 */
public class RegisterFragment extends CatBaseFragment {

    PhoneCodeCheckView phoneCodeCheckView;
    MaterialEditText et_phone, et_scode, et_pass, et_pass2, et_invite;
    TextView tv_scode, tv_next, tv_agree;
    LoginViewModel viewModel;

    @Override
    protected void initData() {
        super.initData();
        // bindListener and getData both observe LiveData from this view model, so it must be set
        // before they run.
        viewModel = BaseViewModel2.getViewModel(this, LoginViewModel.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("注册");
        // All these views must be found before PhoneCodeCheckView is built below, since it
        // receives them.
        et_phone = FC(R.id.et_phone);
        et_scode = FC(R.id.et_scode);
        et_pass = FC(R.id.et_pass);
        et_pass2 = FC(R.id.et_pass2);
        et_invite = FC(R.id.et_invite);
        tv_scode = FC(R.id.tv_scode);
        tv_next = FC(R.id.tv_next);
        tv_agree = FC(R.id.tv_agree);
        // type 0: 注册，手机号、验证码、密码和确认密码都合格才能注册
        phoneCodeCheckView = new PhoneCodeCheckView(0, mContext, tv_scode, tv_next, et_phone, et_scode, et_pass, et_pass2);
    }

    @Override
    protected void bindListener() {
        tv_scode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ViewUtil.getETText(et_phone);
                // The format check is local; a bad number only shows a toast, sends nothing and
                // starts no loading state.
                if (!NumberUtils.isMobileNO(phone)) {
                    showToast("手机号码格式不正确！");
                    return;
                }
                setLoading();
                // The outcome comes back through getCodeLiveData below, which is also where the
                // loading state ends.
                viewModel.checkPhone(phone);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are sent as typed, the invite code possibly empty; the reply arrives
                // on getRegLiveData.
                setLoading();
                viewModel.register(ViewUtil.getETText(et_phone), ViewUtil.getETText(et_pass),
                        ViewUtil.getETText(et_scode), ViewUtil.getETText(et_invite));
            }
        });

        viewModel.getCodeLiveData().observe(this, new Observer<Resource<CodeResp>>() {
            @Override
            public void onChanged(@Nullable Resource<CodeResp> codeRespResource) {
                // LOADING emissions are skipped so the loading state lasts until a final status
                // arrives.
                if (codeRespResource.status == Status.LOADING) {
                    return;
                }
                setSuccess();
                // The countdown starts only on SUCCESS; any other final status shows the message
                // and leaves the button as it was.
                if (codeRespResource.status == Status.SUCCESS) {
                    showToast(codeRespResource.data.getMsg());
                    phoneCodeCheckView.startCountdown();
                } else {
                    showToast(codeRespResource.message);
                }
            }
        });

        viewModel.getRegLiveData().observe(this, new Observer<Resource<DataResp<User>>>() {
            @Override
            public void onChanged(@Nullable Resource<DataResp<User>> resource) {
                if (resource.status == Status.LOADING) {
                    return;
                }
                setSuccess();
                if (resource.status == Status.SUCCESS) {
                    // The User inside the DataResp is what onRegistered stores and uses for the
                    // push alias.
                    onRegistered(resource.data.getData());
                } else {
                    // 网络失败时消息为空
                    showToast(TextUtils.isEmpty(resource.message) ? BaseViewModel2.NET_ERROR : resource.message);
                }
            }
        });
    }

    @Override
    protected void getData() {
        viewModel.getAgree().observe(this, new Observer<ApiResponse<DataResp<List<LinkBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<LinkBean>>> response) {
                // A failed agreement request does nothing here, so tv_agree keeps the text from
                // its layout.
                CodeResp.doResult(mContext, response, false, new ApiResponse.onResult<DataResp<List<LinkBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LinkBean>> data) {
                        showAgreement(data.getData());
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    /**
     * “注册即表示同意《…》《…》”，每个协议名可点开对应网页
     */
    private void showAgreement(List<LinkBean> links) {
        SpannableStringBuilder builder = new SpannableStringBuilder("注册即表示同意");
        // For example, links titled A and B give 注册即表示同意《A》《B》; each span runs from the length
        // before its append to the length after, so it covers one title with its brackets.
        for (final LinkBean link : links) {
            int start = builder.length();
            builder.append("《").append(link.getTitle()).append("》");
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class)
                            .putExtra("KEY_URL", link.getLink()));
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_agree.setText(builder);
        // Without LinkMovementMethod the ClickableSpans in the text would not receive taps.
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 与登录成功后相同：恢复推送、设置别名、保存用户；新注册的师傅未审核，进入资料完善
     */
    private void onRegistered(final User user) {
        JPushInterface.resumePush(mContext);
        // The push alias is the user's guid.
        JPushReceiver.setAlias(mContext, user.getGuid());
        // saveToDb runs on the disk executor, off the main thread, and the screen moves on without
        // waiting for it.
        ExecutorManager.getInstance().disk().execute(new Runnable() {
            @Override
            public void run() {
                viewModel.saveToDb(user);
            }
        });
        // Posted before the next screen starts; it carries LoginFragment's simple name as its
        // target and 0 as its value.
        EventBus.getDefault().post(new ActivityFragmentReceiverEvent(LoginFragment.class.getSimpleName(), 0));
        // CompleteInfoFragment is opened through GetFragmentActivity's KEY_FRAGMENT extra, then
        // this activity is finished so back does not return to registration.
        startActivity(new Intent(mContext, GetFragmentActivity.class)
                .putExtra("KEY_FRAGMENT", CompleteInfoFragment.class));
        finishActivity();
    }
}
