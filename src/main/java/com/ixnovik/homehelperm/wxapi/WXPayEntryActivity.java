/*
 * Receives payment callbacks. onCreate builds the API with APP_ID and hands it the launching
 * intent, and onNewIntent does the same for intents delivered to an instance that is reused.
 * handleIntent calls back onResp on this handler, which posts the result code on the default
 * EventBus and closes the screen.
 */
package com.ixnovik.homehelperm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixnovik.homehelperm.business.event.WxPayResultEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页：微信把支付结果交给这里，结果码（0 成功，-1 失败，-2 取消）以
 * WxPayResultEvent 转给 PayChoiceFragment，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Must be the app id PayChoiceFragment registers.
     */
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback. api is already set here
        // because onCreate ran first.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new WxPayResultEvent(resp.errCode));
        finish();
    }
}
