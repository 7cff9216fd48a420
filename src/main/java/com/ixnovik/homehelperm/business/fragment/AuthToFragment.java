/*
 * Runs a real-person verification screen as a three-state machine whose state, type, picks the
 * image, hint and button text. A tap in state 0 or 2 checks camera permission and camera use, then
 * getToken fetches a token and ticketId off the main thread and posts the result to ImageHandler.
 * handleMsg then starts RPSDK with the token, and the audit callback sets type and redraws. On a
 * pass the user is marked verified, events are posted and registActual sends the ticketId to the
 * server. Leaving goes through toMain, which opens MainActivity only when shouldBack is 0.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.security.rp.RPSDK;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.event.CheckConditionsEvent;
import com.ixnovik.homehelperm.business.event.SaveUserDbEvent;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.ExecutorManager;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.Status;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/***
 实人 认证
 */
public class AuthToFragment extends BaseBarFragment {
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both uses
     * must share this value.
     */
    private static final int REQ_PERMISSION_CAMERA = 16;

    /**
     * Message codes for ImageHandler: 17 carries the token string in obj, and 18 carries nothing
     * and means the token fetch failed.
     */
    static final int what=17;
    static final int error=18;

    /**
     * All three arrays are indexed by type (0 initial or still in audit, 1 passed, 2 failed), so
     * they must keep the same length and order.
     */
    static final String[] BUTTONS={"开始认证","完成认证","重新认证"};
    static final String[] HINTS={"请开始实人认证","认证成功","人脸认证失败"};
    static final int[] IMGS={R.drawable.ic_auth_1, R.drawable.ic_auth_2,R.drawable.ic_auth_3};

    public static final String[] PERMISSIONS ={Manifest.permission.CAMERA};


    ConfigApi configApi;


    ImageHandler handler;

    ImageView iv;
    TextView tv_next;
    TextView tv_hint;
    ViewGroup layout_fail_hint;

    /**
     * Starts at 0 and is changed only in the RPSDK callback; refreshStatus throws
     * ArrayIndexOutOfBoundsException for any value outside 0 to 2.
     */
    int type;

    /**
     * Written on the network thread before the token message is sent, so it is already set by the
     * time a pass triggers registActual.
     */
    String ticketId;


    /**
     * Read from the bundle key KEY_HAS, defaulting to 0; 0 makes toMain open MainActivity before
     * finishing, and any other value only finishes.
     */
    int shouldBack;

    void refreshStatus(){
        iv.setImageResource(IMGS[type]);
        tv_hint.setText(HINTS[type]);
        tv_next.setText(BUTTONS[type]);
    }


    @Override
    protected void initData() {
        configApi= RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    }

    @Override
    protected void initView() {
        initTitle("实人认证");

        handler=new ImageHandler(new WeakReference<>(this));

        iv=FC(R.id.iv);
        tv_hint=FC(R.id.tv_succ);
        tv_next=FC(R.id.tv_next);
        layout_fail_hint=FC(R.id.layout_items);

    }


    @Override
    protected void bindListener() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // States 0 and 2 both start or restart verification; state 1 means verification is
                // done and the button just leaves.
                switch (type){
                    case 0:
                    case 2:
                        // A null or empty list is treated as the camera already being granted.
                        String[] permissions= ViewUtil.getPermissionsNot(mContext,PERMISSIONS);
                        if (permissions==null||permissions.length<=0){
                            if (!ImageGetAndEditComposite.isCameraCanUse()) {
                                showToast("摄像头无法使用！");
                                return;
                            }
                            getToken(handler);
                        }else {
                            // The outcome arrives in onRequestPermissionsResult, which calls
                            // getToken itself when access is granted.
                            requestPermissions(permissions,REQ_PERMISSION_CAMERA);
                        }
                        break;
                    case 1:
                        EventBus.getDefault().post(new CheckConditionsEvent());
                        toMain();
                        break;
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the passed state also posts CheckConditionsEvent before leaving; in
                // other states it leaves without it.
                if (type==1){
                    EventBus.getDefault().post(new CheckConditionsEvent());
                }
                toMain();
            }
        });
    }

    private void toMain(){
        if (shouldBack==0){
            startActivity(new Intent(mContext, MainActivity.class));
        }
        finishActivity();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_to_auth;
    }

    @Override
    protected void getData() {
        // Draws the state for the current type, which is 0 on first display.
        refreshStatus();
    }


    private void registActual() {
        setLoading();
        configApi.registActual(PostParam.getParamData(PostParam.getTicketJson(ticketId)))
                .observe(this, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                        // The loading state is cleared on every response, before doResult sends it
                        // to onSuccess or onFail.
                        setSuccess();
                        ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp codeResp) {
                                showToast("实人认证添加成功！");
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }


    /**
     * 获取认证 Token 的接口地址
     */
    private static final String URL_VERIFY_AUTH_RESULT = "https://203.0.113.10:8001/Aliyun/GetVerifyToken";


    /**
     * 获取认证 Token 和 ticketId，结果通过 handler 回传
     */
    private void getToken(final Handler handler) {

        // LOADING is cleared later, either in auth once a token arrives or in handleMsg on the
        // error message.
        updateProgressStatus(Status.LOADING);
        ExecutorManager.getInstance().net().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the net executor. A POST with no body, a 10 second connect timeout,
                    // and a JSON reply that must hold both token and ticketId, since getString
                    // throws if either is missing.
                    URL url = new URL(URL_VERIFY_AUTH_RESULT);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(10000);
                    String result = IOUtils.readStreamAsString(connection.getInputStream(), "utf-8");
                    JSONObject jsonObject = new JSONObject(result);
                    String token = jsonObject.getString("token");
                    ticketId=jsonObject.getString("ticketId");
                    handler.sendMessage(Message.obtain(handler, what, token));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including bad JSON or a failed connection, ends up as the
                    // error message, so the screen always leaves LOADING.
                    handler.sendMessage(Message.obtain(handler, error));
                }
            }
        });


    }


    private void auth(String  token) {
        /**
         * 拉起认证，认证结果通过回调处理
         *
         */

        updateProgressStatus(Status.SUCCESS);
        // Maps the audit result as pass to 1, fail to 2 with the fail hint, in audit to 0, not
        // verified to 2 with a toast, and exception to 2 with a toast. The fail hint is hidden
        // first so only a fail shows it.
        RPSDK.start(token, mContext, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit, String s, String s1) {
                showView(layout_fail_hint,false);
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                    //认证通过
                    type=1;
                    User user=UserInfoManager.getInstance().getUser();
                    // Without a stored user the state still becomes 1, but nothing is saved, no
                    // events are posted and registActual is not called.
                    if (user!=null){
                        user.setActual(true);
                        EventBus.getDefault().post(new SaveUserDbEvent());
                        EventBus.getDefault().post(new CheckConditionsEvent());
                        registActual();
                    }
                    refreshStatus();

                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                    //认证不通过
                    type=2;
                    refreshStatus();
                    showView(layout_fail_hint,true);
                } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {
                    //认证中
                    type=0;
                    refreshStatus();
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                    //未认证
                    type=2;
                    refreshStatus();

                    showToast("请完成认证！");
                } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {
                    //系统异常
                    type=2;
                    refreshStatus();

                    showToast("系统异常，请稍后再试！");
                }
            }
        });
    }



    /**
     * Called from ImageHandler on the thread of the looper it was created on. For 17 it casts obj
     * to the token string.
     */
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case what:
                //加载token成功之后拉起认证
                auth((String) msg.obj);
                break;
            case error:
                updateProgressStatus(Status.SUCCESS);
                //加载token失败
                showToast(getResourceS(R.string.service_error));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQ_PERMISSION_CAMERA:
                // Only the first result is checked, which matches PERMISSIONS holding just the
                // camera entry.
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    getToken(handler);
                }else {
                    showToast("摄像头权限未开启！");
                }
                break;
        }
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // Assumes a non-null bundle; a missing key gives 0.
        shouldBack=bundle.getInt("KEY_HAS",0);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive;
     * once the fragment is collected, messages are dropped.
     */
    private static class ImageHandler extends Handler {
        WeakReference<AuthToFragment> fragmentWeakReference;

        public ImageHandler(WeakReference<AuthToFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AuthToFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragment.handleMsg(msg);
            }
        }
    }
}
