/*
 * Splash screen that saves the current push registration ID, waits briefly, makes sure every
 * permission in PERMISSIONS is granted, then routes the user. Control runs onCreate → checkNext →
 * toMainActivity. When permissions are missing, it detours through the system prompt
 * (onRequestPermissionsResult) or the app settings page (onActivityResult) before rejoining
 * toMainActivity. The first launch goes to SlideActivity; later launches check the stored uid and
 * record with the server through verifyLogin and then open MainActivity or LoginActivity. In this
 * class, both routes to LoginActivity also call clearLoginInfo.
 */
package com.ixnovik.homehelperm.business.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.net.UserInfoApi;
import com.ixnovik.homehelperm.business.receiver.JPushReceiver;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.sharedprefs.SharedPrefsHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SlashActivity extends AppCompatActivity {
    /**
     * Request code for the runtime permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQ_PERMISSION_BASE = 0x10;
    /**
     * Request code for the app settings screen; onActivityResult does not check it and rechecks
     * the permissions whatever result comes back.
     */
    private static final int REQUEST_PERMISSION_SETTING = 0x20;

    /**
     * Every one of these must be granted before the splash moves on; checkNext,
     * onRequestPermissionsResult and onActivityResult each recheck the whole list.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String oldRegistrationId = SharedPrefsHelper.getRegistrationId();
        String newRegistrationId = JPushInterface.getRegistrationID(this);
        // Only a non-empty ID that differs from the stored one is saved, so an empty ID from the
        // push SDK never overwrites a saved one.
        if (TextUtils.isEmpty(oldRegistrationId) || !oldRegistrationId.equals(newRegistrationId)) {
            if (!TextUtils.isEmpty(newRegistrationId)) {
                SharedPrefsHelper.getInstance().putRegistrationId(newRegistrationId);
            }
        }
        setContentView(R.layout.layout_slash);
        checkNext();
    }

    /**
     * Waits 1000 ms on the main thread before checking permissions; if all are granted it waits
     * another 200 ms, so a fully permitted launch shows the splash for about 1.2 s.
     */
    private void checkNext() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String[] notPermissions = getPermissionsNot(PERMISSIONS);
                // getPermissionsNot returns null rather than an empty array when everything is
                // granted, hence the null check.
                if (notPermissions != null && notPermissions.length > 0) {
                    //申请权限
                    ActivityCompat.requestPermissions(SlashActivity.this, notPermissions, REQ_PERMISSION_BASE);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toMainActivity();
                        }
                    }, 200);
                }
            }
        }, 1000);
    }

    private void toMainActivity() {
        // The flag is written before the slides start, so the intro appears only once; every later
        // launch goes to verifyLogin.
        if (!SharedPrefsHelper.getInstance().getNotFirst()) {
            SharedPrefsHelper.getInstance().putNotFirst();
            startActivity(new Intent(this, SlideActivity.class));
            finish();
        } else {
            verifyLogin();
        }
    }

    private void verifyLogin() {
        UserRepo repo = UserRepo.getInstance();
        final String uid = repo.getUid();
        final String record = repo.getRecord();

        // Without both a stored uid and a record there is nothing to verify, so the network call
        // is skipped.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(record)) {
            clearToLogin();
        } else {
            UserInfoApi api = RetrofitManager.getInstance().getServiceClass(UserInfoApi.class);
            JSONObject json = PostParam.getUidJson(uid, record);
            Call<CodeResp> call = api.loginVerify(PostParam.getParamData(json));
            call.enqueue(new Callback<CodeResp>() {
                @Override
                public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                    // On success the in-memory user is rebuilt from just the stored uid and
                    // record; any other response clears the stored login, and finish runs in both
                    // cases.
                    if (CodeResp.isSuccess(response.body())) {
                        User user = new User();
                        user.setGuid(uid);
                        user.setRecord(record);
                        UserInfoManager.getInstance().setUser(user);
                        startActivity(new Intent(SlashActivity.this, MainActivity.class));
                    } else {
                        LoginActivity.startLogin(SlashActivity.this);
                        clearLoginInfo();
                    }
                    finish();
                }

                @Override
                public void onFailure(Call<CodeResp> call, Throwable t) {
                    // A network failure is handled like a rejected login: the credentials are
                    // wiped and the user must log in again.
                    clearToLogin();
                }
            });
        }
    }

    private void clearToLogin() {
        LoginActivity.startLogin(this);
        clearLoginInfo();
        finish();
    }

    /**
     * Resets every place login state lives: the stored credentials, the in-memory user, the push
     * alias and the push service.
     */
    private void clearLoginInfo() {
        UserRepo.getInstance().clearLogin();
        UserInfoManager.getInstance().clear();
        JPushReceiver.delAlias(this);
        JPushInterface.stopPush(this);
    }

    /**
     * 权限判断包装
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 构造未授权的权限列表
     */
    public String[] getPermissionsNot(String[] target) {
        // Keeps the missing permissions in the order they have in target.
        List<String> notList = new ArrayList<String>();
        for (String p : target) {
            if (!hasPermission(p)) {
                notList.add(p);
            }
        }

        if (notList.isEmpty()) {
            return null;
        }

        String[] result = new String[notList.size()];
        return notList.toArray(result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION_BASE:
                // Counts granted results; toMainActivity runs only when every requested permission
                // was granted, for example 3 of 3.
                int count = 0;
                for (int i = 0, len = permissions.length; i < len; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // A denial with no rationale to show means the user has blocked further
                        // prompts, so the app settings page is opened instead. The break leaves
                        // the loop, so count falls short and the flow continues in
                        // onActivityResult.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            ToastUtil.showToast(this, "请打开所需权限！");
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                            break;
                        } else {
                            String[] notPermission = getPermissionsNot(PERMISSIONS);
                            if (notPermission != null && notPermission.length > 0) {
                                // This re-asks for the whole array from this callback, not just
                                // the recomputed missing list. If storage was granted and location
                                // denied, both are requested again. The return stops further
                                // processing.
                                ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSION_BASE);
                                return;
                            }
                            break;
                        }
                    } else {
                        count++;
                    }
                }
                if (count == permissions.length) {
                    toMainActivity();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever the settings screen returned, the full list is rechecked; if any permission is
        // still missing, the splash closes with a toast and the app goes no further.
        String[] notPermission = getPermissionsNot(PERMISSIONS);
        if (notPermission != null && notPermission.length > 0) {
            ToastUtil.showToast(this, "所需权限未开启！");
            finish();
        } else {
            toMainActivity();
        }
    }
}
