/*
 * Login screen with two modes, chosen by two tabs: password (loginChoice 0) and SMS code
 * (loginChoice 1). setLoginChoice restyles the tabs, swaps the second field's hint, icon and input
 * type, and rebuilds a PhoneCodeCheckView over the button and fields for the new mode. Login goes
 * through LoginViewModel.login or loginCode, and both share one observer. On success that observer
 * resumes push, sets the alias, saves the user off the main thread, routes on the approval flag
 * and closes the activity. The fragment is registered on EventBus in bindListener and unregistered
 * in onDestroy; an event naming this class closes the activity.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.customview.PhoneCodeCheckView;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.fragment.base.CatBaseFragment;
import com.ixnovik.homehelperm.business.receiver.JPushReceiver;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LoginFragment extends CatBaseFragment implements View.OnClickListener {
    /**
     * Replaced on every mode change; setLoginChoice clears the watchers of the old instance before
     * creating the new one.
     */
    PhoneCodeCheckView phoneCodeCheckView;

    TextView tv_login1, tv_login2, tv_forget;
    ImageView iv_pass;
    MaterialEditText et_phone_login;
    MaterialEditText et_pass_login;
    TextView tv_scode;
    TextView bt_login;

    /**
     * Created in initView, which must run before bindListener, because bindListener observes this
     * view model's code LiveData.
     */
    LoginViewModel viewModel;

    @Override
    protected void initView() {
        super.initView();
        tv_login1 = FC(R.id.tv_login1);
        tv_login2 = FC(R.id.tv_login2);
        iv_pass = FC(R.id.iv_pass_or_code);

        tv_scode = FC(R.id.tv_scode);
        bt_login = FC(R.id.tv_next);

        et_phone_login = FC(R.id.et_phone);
        et_pass_login = FC(R.id.et_scode);

        tv_forget = FC(R.id.tv_forget);

        viewModel= ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    protected void bindListener() {
        FC(R.id.tv_reg).setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_login1.setOnClickListener(this);
        tv_login2.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_scode.setOnClickListener(this);
        // loginChoice starts at -1, so this first call is not skipped by the equality check and
        // applies the full password-mode setup.
        setLoginChoice(0);
        et_pass_login.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's done action triggers a login; returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 软键盘点击完成时直接登录
                    if (bt_login.isEnabled()) {
                        if (loginChoice == 0) {
                            doLogin();
                        } else {
                            doLogin2();
                        }
                    }
                }
                return false;
            }
        });

        viewModel.getCodeLiveData().observe(this, new Observer<Resource<CodeResp>>() {
            @Override
            public void onChanged(@android.support.annotation.Nullable Resource<CodeResp> codeRespResource) {
                // LOADING emissions are ignored, so the loading indicator stays up until a final
                // SUCCESS or failure status arrives.
                if (codeRespResource.status==Status.LOADING)
                    return;
                setSuccess();
                if (codeRespResource.status==Status.SUCCESS){
                    showToast(codeRespResource.data.getMsg());
                    // The resend countdown starts only after the server accepts the request; on
                    // failure only the server message is shown.
                    phoneCodeCheckView.startCountdown();
                }else {
                    showToast(codeRespResource.message);
                }
            }
        });
        // Paired with the unregister in onDestroy; onFinish below receives events only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget:
                startActivity(new Intent(mContext, GetFragmentActivity.class)
                        .putExtra("KEY_FRAGMENT", GetPWFragment.class));
                break;
            case R.id.tv_login1:
                setLoginChoice(0);
                break;
            case R.id.tv_login2:
                setLoginChoice(1);
                break;
            case R.id.tv_next:
                // The same two-way choice as the keyboard's done action, so the button and the
                // keyboard log in the same way.
                if (loginChoice == 0) {
                    doLogin();
                } else {
                    doLogin2();
                }
                break;
            case R.id.tv_reg:
                startActivity(new Intent(mContext, GetFragmentActivity.class)
                        .putExtra("KEY_FRAGMENT", RegisterFragment.class));
                break;
            case R.id.tv_scode:
                String phone = ViewUtil.getETText(et_phone_login);
                // The phone format is checked before the loading state is shown, so an invalid
                // number never reaches checkAndSendCodeLogin and never leaves a spinner running.
                if (!NumberUtils.isMobileNO(phone)) {
                    showToast("手机号码格式不正确！");
                    return;
                }
                setLoading();
                viewModel.checkAndSendCodeLogin(phone);
                break;
        }
    }

    /**
     * -1 means no mode has been applied yet. It is kept distinct from 0 so that the initial
     * setLoginChoice(0) is not treated as a repeat.
     */
    int loginChoice = -1;

    private void setLoginChoice(int pos) {
        // Tapping the tab that is already active does nothing, so text typed into the field is
        // kept.
        if (pos == loginChoice) {
            return;
        }
        loginChoice = pos;
        // Null on the first call, before any PhoneCodeCheckView exists.
        if (phoneCodeCheckView != null) {
            phoneCodeCheckView.clearWatchers();
        }
        // The field holds either a password or a code depending on the mode, so it is emptied
        // whenever the mode changes.
        et_pass_login.setText("");

        if (loginChoice == 0) {
            tv_login1.setBackgroundResource(R.drawable.shape_blue_square_bg);
            tv_login2.setBackgroundResource(R.drawable.shape_blue_stroke_bg);
            tv_login1.setTextColor(getResources().getColor(R.color.white));
            tv_login2.setTextColor(getResources().getColor(R.color.light_blue));

            iv_pass.setImageResource(R.drawable.ic_input_password);
            et_pass_login.setHint(R.string.input_pass);
            // Text class combined with the password variation, so typed characters are masked.
            et_pass_login.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
            showView(tv_scode, false);
            // Password mode uses the constructor without the code button, since tv_scode is hidden
            // here.
            phoneCodeCheckView = new PhoneCodeCheckView(mContext, bt_login, et_phone_login, et_pass_login);

            showView(tv_forget, true);
        } else {
            tv_login2.setBackgroundResource(R.drawable.shape_blue_square_bg);
            tv_login1.setBackgroundResource(R.drawable.shape_blue_stroke_bg);
            tv_login2.setTextColor(getResources().getColor(R.color.white));
            tv_login1.setTextColor(getResources().getColor(R.color.light_blue));

            iv_pass.setImageResource(R.drawable.ic_input_scode);
            et_pass_login.setHint(R.string.input_scode);
            et_pass_login.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            showView(tv_scode, true);
            // Code mode also passes tv_scode, so the checker covers the send-code view as well as
            // the login button.
            phoneCodeCheckView = new PhoneCodeCheckView(mContext, tv_scode, bt_login, et_phone_login, et_pass_login);
        }
    }

    private void doLogin() {
        String phone = ViewUtil.getETText(et_phone_login);
        String pwd = ViewUtil.getETText(et_pass_login);
        setLoading();
        // Each call subscribes a new observer to the LiveData that login returns, scoped to this
        // fragment's lifecycle.
        viewModel.login(phone,pwd).observe(this, getObserver());
    }

    private void doLogin2() {
        String phone = ViewUtil.getETText(et_phone_login);
        String code = ViewUtil.getETText(et_pass_login);
        setLoading();
        viewModel.loginCode(phone,code).observe(this, getObserver());
    }

    /**
     * 登录的观察者
     */
    private Observer<ApiResponse<DataResp<User>>> getObserver() {
        // Shared by doLogin and doLogin2, so both modes finish the same way.
        return new Observer<ApiResponse<DataResp<User>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<User>> dataRespApiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, dataRespApiResponse, new ApiResponse.onResult<DataResp<User>>() {
                    @Override
                    public void onSuccess(DataResp<User> data) {
                        User user=data.getData();

                        // Push is resumed and tagged with the user's guid before any navigation,
                        // so this happens whether or not the account is approved.
                        JPushInterface.resumePush(mContext);
                        JPushReceiver.setAlias(mContext, data.getData().getGuid());
                        // The database write runs on the disk executor, off the main thread. It
                        // does not wait, so navigation below can happen before the save finishes.
                        ExecutorManager.getInstance().disk().execute(new Runnable() {
                            @Override
                            public void run() {
                                viewModel.saveToDb(user);
                            }
                        });

                        //是否审核通过
                        if (user.isOperat()){
                            viewModel.saveLogin(user);
                            MainActivity.toMain(mContext);
                        }else {
                            UserInfoManager.getInstance().setUser(user);
                            startActivity(new Intent(mContext, GetFragmentActivity.class)
                                    .putExtra("KEY_FRAGMENT", CompleteInfoFragment.class));
                        }
                        finishActivity();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        };
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(ActivityFragmentReceiverEvent evt) {
        // Matches on this class's simple name, so events naming other screens are ignored.
        if (evt.getActivitySimpleName().equals(LoginFragment.class.getSimpleName())) {
            finishActivity();
        }
    }

    @Override
    protected ImageView getProgressBar() {
        return getProgressBar(6);
    }
}
