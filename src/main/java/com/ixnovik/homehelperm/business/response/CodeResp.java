/*
 * Decides whether a response object holding a string code and message means success, a login error
 * or a failure, and hands an ApiResponse wrapper to an onResult callback to match. doResult
 * unwraps the data of an ApiSuccessResponse and tests it in a fixed order. Null data fails with a
 * generic message. A login error shows its message and posts a LoginErrorEvent on the default
 * EventBus. Success calls onSuccess, and anything else shows the message and calls onFail. Every
 * other response is handled as an ApiErrorResponse, and subclasses inherit code and msg and add
 * their own fields.
 */
package com.ixnovik.homehelperm.business.response;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixnovik.homehelperm.business.event.LoginErrorEvent;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;

import org.greenrobot.eventbus.EventBus;

public class CodeResp {
    /*"y8v3k4p"成功*/
    public static final String PHONE_CHECK_SUCCESS = "y8v3k4p";
    /*"h3r7g2j"表示已经被注册*/
    public static final String PHONE_CHECK_REGISTERED = "h3r7g2j";
    /*"q7r7a9k","y1d7t2f"表示出错*/
    public static final String CODE_LOGIN_ERROR = "q7r7a9k";
    public static final String CODE_LOGIN_EXPIRED = "y1d7t2f";
    /*"l7w4c3h"表示相等*/
    public static final String PHONE_SAME = "l7w4c3h";
    /*c4s7p11、服务器内部错误！表示失败*/
    public static final String CODE_FAIL = "c4s7p11";
    /*c4s7p0t表示成功*/
    public static final String CODE_SUCCESS = "c4s7p0t";
    /*y8t8c6j已发送成功*/
    public static final String CODE_SEND_SUCCESS = "y8t8c6j";
    public static final String CODE_EXIST = "h1b3e7w";
    /*g7d4d5u表示检测是否可用成功*/
    public static final String CODE_CHECK_USEABLE = "g7d4d5u";

    /*服务器内部未知错误！*/
    public static final String SERVER_UNKNOWN_ERROR = "服务器内部错误！";
    /*密码已验证成功*/
    public static final String CODE_PAY_PASS_OK = "l2p0z2y";

    /*j4r9r5d表示登录检测成功*/
    public static final String CODE_LOGIN_CHECK_PASS = "j4r9r5d";
    protected String code;
    protected String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Null-safe; true when code equals CODE_SUCCESS or msg contains "成功" whatever the code, so
     * code CODE_SEND_SUCCESS with a message containing "成功" also counts as success.
     */
    public static boolean isSuccess(CodeResp bean) {
        if (bean != null && (bean.code.equals(CODE_SUCCESS) || (bean.getMsg() != null&&bean.getMsg().contains("成功")))) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSuccess() {
        return code.equals(CODE_SUCCESS) || (getMsg() != null&&getMsg().contains("成功"));
    }

    /**
     * True for either login code, or for any message containing both "登" and "过期" under any code.
     */
    public boolean isLoginError() {
        return code.equals(CODE_LOGIN_ERROR) || code.equals(CODE_LOGIN_EXPIRED) || (msg != null && msg.contains("登") && msg.contains("过期"));
    }

    /**
     * Same as the four-argument form with toasts enabled.
     */
    public static <T extends CodeResp> void doResult(Context context, @Nullable ApiResponse<T> response, ApiResponse.onResult<T> result) {
        doResult(context, response, true, result);
    }

    public static <T extends CodeResp> void doResult(Context context, @Nullable ApiResponse<T> response, boolean showToast, ApiResponse.onResult<T> result) {
        if (response instanceof ApiSuccessResponse) {
            ApiSuccessResponse<T> apiSuccessResponse = (ApiSuccessResponse<T>) response;
            T t = apiSuccessResponse.data;
            if (t == null) {
                show(context, SERVER_UNKNOWN_ERROR, showToast);
                if (result != null) result.onFail();
                return;
            }
            // Checked before success, so a login error wins even when msg contains "成功"; here the
            // callback gets neither onSuccess nor onFail, and the posted event is the only signal.
            if (isLoginError(t)) {
                show(context, t.getMsg(), showToast);
                EventBus.getDefault().post(new LoginErrorEvent());
                return;
            }
            if (t.isSuccess()) {
                if (result != null) result.onSuccess(t);
            } else {
                String errorMsg = getSuccessErrorMsg(t);
                show(context, errorMsg, showToast);
                if (result != null) result.onFail();
            }
        } else {
            // Any response that is not an ApiSuccessResponse is cast as an error response; a null
            // response shows the generic server error.
            ApiErrorResponse<T> errorResponse = (ApiErrorResponse<T>) response;

            // A null response shows the generic text; an error response whose msg is null shows
            // nothing, but onFail still runs.
            String msg = errorResponse != null ? errorResponse.msg : SERVER_UNKNOWN_ERROR;
            if (msg != null) {
                show(context, msg, showToast);
            }
            if (result != null) result.onFail();
        }
    }

    /**
     * With showToast false every message is dropped, while the callbacks in doResult still fire.
     */
    static void show(Context context, String msg, boolean showToast) {
        if (showToast) {
            ToastUtil.showToast(context, msg);
        }
    }

    public static boolean isLoginError(CodeResp respBean) {
        if (respBean != null && respBean.isLoginError()) {
            return true;
        } else {
            return false;
        }
    }

    private static <T extends CodeResp> String getSuccessErrorMsg(T t) {
        return !TextUtils.isEmpty(t.getMsg()) ? t.getMsg() : SERVER_UNKNOWN_ERROR;
    }
}
