/*
 * Confirms a finished service with a code the customer receives. sendCode asks the server to send
 * the code and starts the SMS countdown; submit sends the entered code and, on success, posts
 * RefreshOrderEvent and closes. Both requests use one OrderApi built in initData and return
 * LiveData observed on this fragment; each ends the loading state before ApiResponse.doResult
 * decides whether onSuccess runs. getData loads nothing.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.customview.SmsCountdownView;
import com.ixnovik.homehelperm.business.event.RefreshOrderEvent;
import com.ixnovik.homehelperm.business.net.OrderApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment2;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 提交服务确认码: the service code is sent to the customer's phone, and the code the customer reads
 * out confirms the service as done.
 */
public class SubmitCodeFragment extends BaseBarFragment2 {

    String oid;
    /**
     * The customer's phone; only the detail screen passes it.
     */
    String phone;
    TextView tv_scode, tv_next;
    EditText et_code;
    SmsCountdownView countdownView;
    /**
     * Built once in initData; sendCode and submit both call it, so it must be set before either
     * button is tapped.
     */
    OrderApi orderApi;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        oid = bundle.getString("KEY_ID", "");
        phone = bundle.getString("KEY_DATA");
    }

    @Override
    protected void initData() {
        orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
    }

    @Override
    protected void initView() {
        initTitle("提交服务确认码");
        tv_scode = FC(R.id.tv_scode);
        tv_next = FC(R.id.tv_next);
        et_code = FC(R.id.et_code);
        // Without a phone the tv_phone label keeps its layout text.
        if (!TextUtils.isEmpty(phone)) {
            ((TextView) FC(R.id.tv_phone)).setText("确认码将发送至客户手机：" + phone);
        }
        // The countdown drives tv_scode; the time listener below enables it again.
        countdownView = new SmsCountdownView(tv_scode);
        countdownView.setEnabledText("发送确认码");
        countdownView.setOnTimeListener(() -> tv_scode.setEnabled(true));
    }

    @Override
    protected void bindListener() {
        tv_scode.setOnClickListener(v -> sendCode());
        tv_next.setOnClickListener(v -> submit());
    }

    private void sendCode() {
        setLoading();
        // The request carries only the order id, built by PostParam.getOrderId and wrapped by
        // getParamData.
        orderApi.sendCompleteCode(PostParam.getParamData(PostParam.getOrderId(oid))).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                setSuccess();
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        showToast(data.getMsg());
                        // The countdown starts only on success; a failed send leaves the button as
                        // it was.
                        countdownView.startCountdown();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    private void submit() {
        String code = ViewUtil.getETText(et_code);
        // An empty code is rejected locally with a toast; nothing is sent and no loading state
        // starts.
        if (TextUtils.isEmpty(code)) {
            showToast("请输入服务确认码！");
            return;
        }
        setLoading();
        // getCompleteCode puts the order id and the entered code into one request.
        orderApi.completeCode(PostParam.getParamData(PostParam.getCompleteCode(oid, code))).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                setSuccess();
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        showToast("服务已完成！");
                        // RefreshOrderEvent is posted before the activity closes.
                        EventBus.getDefault().post(new RefreshOrderEvent());
                        finishActivity();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @Override
    protected void getData() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_submit_code;
    }
}
