/*
 * Collects a payment type, an amount and optional order details from the fragment arguments, shows
 * the amount, and starts a WeChat SDK payment for either a deposit or a uniform order.
 * resolveBundle fills type, value and info; initData creates the SDK api, the view model and the
 * EventBus registration; getData shows the amount and resolves the device IP. The Next button
 * sends that IP, plus the order details for type 1, to the server, turns the returned PayData into
 * a PayReq and passes it to api.sendReq. The payment outcome is handled separately in onWxResult,
 * and onDestroy undoes the EventBus registration.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.PayData;
import com.ixnovik.homehelperm.business.dialog.AuthDialog;
import com.ixnovik.homehelperm.business.dialog.ConfirmDialog;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.event.CheckConditionsEvent;
import com.ixnovik.homehelperm.business.event.WxPayResultEvent;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付选择界面
 */

public class PayChoiceFragment extends BaseBarFragment implements View.OnClickListener{
    /**
     * Used both to create and register the api and as appId on every PayReq built from PayData, so
     * these always match.
     */
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * Set by regToWx from initData; every sendReq call goes through it.
     */
    private IWXAPI api;
    View pWx, pAli;
    TextView tv_title, tv_value;
    /**
     * 0 while the WeChat layout is selected, 1 for the other layout; only setChoice writes it.
     */
    int choice;
    /**
     * 0 means a deposit payment and 1 a uniform purchase; it picks the title, the server request
     * and what happens after success.
     */
    int type;
    /**
     * value is the amount text shown in tv_value; ip is filled by getIp and sent with both payment
     * requests.
     */
    String value,ip;
    /**
     * Only read from the arguments when type is 1; otherwise it stays null.
     */
    BuyUniformFragment.Info info;
    ConfigViewModel viewModel;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // A missing type defaults to 0 (deposit) and a missing amount to an empty string.
        type=bundle.getInt("KEY_TYPE",0);
        value=bundle.getString("KEY_DATA","");
        if (type==1){
            // Only type 1 carries the order bean, and getFrockPay returns early while info is
            // null.
            info= (BuyUniformFragment.Info) bundle.getSerializable("KEY_BEAN");
        }
    }

    @Override
    protected void initData() {
        regToWx();
        viewModel=BaseVM.getViewModel(this, ConfigViewModel.class);
        // Needed for onWxResult to receive WxPayResultEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        initTitle("立即支付");
        pWx=FC(R.id.layout_wx);
        pAli=FC(R.id.layout_ali);
        tv_title=FC(R.id.tv_title);
        tv_value=FC(R.id.tv_value);
        // Starts with the WeChat option selected.
        setChoice(0);
    }

    @Override
    protected void bindListener() {
        pWx.setOnClickListener(this);
        pAli.setOnClickListener(this);
        FC(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected void getData() {
        if (type==0){
            tv_title.setText("缴纳保证金");
        }
        // The amount string is inserted into the rmb_value format resource, so "100" is shown in
        // that resource's layout.
        tv_value.setText(getResources().getString(R.string.rmb_value,this.value));
        // Cleared first so that, when neither network is connected, getIp leaves an empty string
        // and no earlier address is reused.
        ip="";
        getIp();
    }

    private void setChoice(int c) {
        // No default branch: any value other than 0 or 1 changes neither the selection nor choice.
        switch (c){
            case 0:
                pWx.setSelected(true);
                pAli.setSelected(false);
                choice=0;
                break;
            case 1:
                pWx.setSelected(false);
                pAli.setSelected(true);
                choice=1;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pay_choice_vip;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_wx:
                setChoice(0);
                break;
            case R.id.layout_ali:
                // The second option only shows a toast; the selection and choice stay on WeChat.
                showToast("支付宝支付暂未开通！");
                break;
            case R.id.tv_next:
                // Type 0 takes the deposit request; any other type is treated as a uniform order.
                if (type==0){
                    getDepositPay();
                }else {
                    getFrockPay();
                }
                break;
        }
    }

    private void getFrockPay() {
        // Without order details no request is made and no loading state is shown.
        if (info==null){
            return;
        }
        // setSuccess in the observer clears this loading state before the result is checked.
        setLoading();
        viewModel.getFrockPay(ip,info.getFrock(),info.getSize(),info.getNumber(),info.getContact(),info.getPhone(),info.getAddress(),info.getDetailed())
                .observe(this, new Observer<ApiResponse<DataResp<PayData>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<PayData>> resp) {
                        setSuccess();
                        // CodeResp.doResult decides whether onSuccess runs; onFail is empty, so on
                        // failure only the loading state has been cleared.
                        CodeResp.doResult(mContext,resp, new ApiResponse.onResult<DataResp<PayData>>() {
                            @Override
                            public void onSuccess(DataResp<PayData> dataRespResp) {
                                PayData payData = dataRespResp.getData();
                                // A response without data ends silently, with no payment started.
                                if (payData==null) return;
                                PayReq req = new PayReq();
                                req.appId= APP_ID;
                                req.partnerId=payData.getPartnerid();
                                req.prepayId=payData.getPrepayid();
                                req.nonceStr=payData.getNoncestr();
                                // The numeric timestamp is turned into a string, as PayReq keeps
                                // it as text.
                                req.timeStamp=payData.getTimestamp()+"";
                                req.packageValue=payData.getPackageX();
                                req.sign=payData.getSign();
                                // Hands the request to the WeChat SDK; the result is handled later
                                // in onWxResult, not here.
                                api.sendReq(req);
                            }

                            @Override
                            public void onFail() {

                            }
                        });

                    }
                });

    }

    /**
     * Builds a PayReq from JSON keys instead of PayData; if any key is missing, getString throws,
     * the exception is printed and no request is sent.
     */
    void payWx(JSONObject jo){
        PayReq req = new PayReq();
        try {
                req.appId=jo.getString("appid");
                req.partnerId=jo.getString("partnerid");
                req.prepayId=jo.getString("prepayid");
                req.nonceStr=jo.getString("noncestr");
                req.timeStamp=jo.getString("timestamp");
                req.packageValue=jo.getString("package");
                req.sign=jo.getString("sign");
                api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void regToWx() {
        // Created with signature checking enabled and then registered under the same APP_ID.
        api= WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        api.registerApp(APP_ID);
    }
    /**
     * The positive button closes the whole activity rather than only the dialog.
     */
    private void showBuySuccessDialog() {
        AuthDialog dV=new AuthDialog(mContext,1);
        dV.setStatusText("购买礼包成功！开始报价接单吧！");
        dV.setText1("去接单");
        dV.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int res) {
                finishActivity();
            }
        });
        dV.show();
    }
    private void getDepositPay() {
        setLoading();
        // The deposit request sends only the IP; the reply is turned into a PayReq just as in
        // getFrockPay.
        viewModel.getDepositPay(ip)
                .observe(this, new Observer<ApiResponse<DataResp<PayData>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<PayData>> resp) {
                        setSuccess();
                        CodeResp.doResult(mContext,resp, new ApiResponse.onResult<DataResp<PayData>>() {
                            @Override
                            public void onSuccess(DataResp<PayData> dataRespResp) {
                                PayData payData = dataRespResp.getData();
                                // Same handling as getFrockPay: null data ends silently, otherwise
                                // the fields are copied and sent.
                                if (payData==null) return;
                                PayReq req = new PayReq();
                                req.appId=APP_ID;
                                req.partnerId=payData.getPartnerid();
                                req.prepayId=payData.getPrepayid();
                                req.nonceStr=payData.getNoncestr();
                                req.timeStamp=payData.getTimestamp()+"";
                                req.packageValue=payData.getPackageX();
                                req.sign=payData.getSign();
                                api.sendReq(req);
                            }

                            @Override
                            public void onFail() {

                            }
                        });

                    }
                });


    }

    /**
     * 获取 ip 地址
     */
    public void getIp() {
        // The result is written into the ip field rather than returned; if neither network is
        // connected, ip keeps its earlier value.
        ConnectivityManager mConnectivity = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mTelephony = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mwifi = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile data is checked before WiFi. If both report connected, the interface scan below
        // is used rather than the WiFi address. A device without a mobile (or WiFi) radio has no
        // info for it.
        if (mTelephony != null && mTelephony.isConnected()) { //判断移动网络是否开启
            // getLocalIpAddress returns null when no address fits, so ip can become null here.
            this.ip=getLocalIpAddress();
            System.out.println("local ip"+this.ip);
        } else if (mwifi != null && mwifi.isConnected()){ //判断WIFI网络是否开启
            //整型地址转换成“*.*.*.*”地址
            this.ip=intToIp(((WifiManager) getActivity().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
            System.out.println("wifi ip"+this.ip);
        }
    }

    /** 获取手机IP地址 */
    public  String getLocalIpAddress(){
        try{
            // Returns the first IPv4 address that is neither loopback nor link-local, in the order
            // the interfaces and addresses are listed.
            for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();){
                NetworkInterface intf = en.nextElement();
                for(Enumeration < InetAddress > enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();){
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if(inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }catch (SocketException e){
            Log.e("ip",e.toString());
        }
        // Reached when no address fits or when listing the interfaces throws.
        return null;
    }

    /**
     * Reads the int as four bytes, lowest byte first: 0x0101A8C0 gives 192.168.1.1. The mask after
     * the 24-bit shift removes sign extension for negative values.
     */
    public static String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    @Subscribe
    public void onWxResult(WxPayResultEvent event){
        // 0 is handled as success, -2 as cancelled and -1 as failed; any other code is ignored.
        int res = event.error;
        if (res==0){
            setLoading();
            // Shows loading for 2000 ms before acting on the success.
            postRootRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    setSuccess();
                    if (type==1){
                        // For a uniform purchase, events are posted to BuyUniformFragment and for
                        // a condition check before the success dialog opens; a deposit only shows
                        // a toast and closes.
                        EventBus.getDefault().post(new ActivityFragmentReceiverEvent(BuyUniformFragment.class.getSimpleName(),0));
                        EventBus.getDefault().post(new CheckConditionsEvent());
                        showBuySuccessDialog();
                    }else {
                        showToast("支付成功！");
                        finishActivity();
                    }
                }
            },2000);

        }else if (res==-2){
            showToast("取消支付！");
        }else if (res==-1){
            showToast("支付失败！");
        }

    }



}
