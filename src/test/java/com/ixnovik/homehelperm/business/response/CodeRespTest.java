/*
 * Calls ApiResponse.doResult with hand-built CodeResp bodies, error responses and null. It records
 * which callback runs, the toasts shown and any LoginErrorEvent posted on EventBus. The asserts
 * fix three outcomes. A success code, or a message containing 成功, calls onSuccess with no toast.
 * Other failures call onFail and toast the message, or SERVER_UNKNOWN_ERROR when there is none. A
 * login error or expiry toasts, posts one event and calls neither callback. The test instance
 * subscribes for the event only during each test.
 */
package com.ixnovik.homehelperm.business.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.ixnovik.homehelperm.business.event.LoginErrorEvent;
import com.ixnovik.homehelperm.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** ApiResponse.doResult (through CodeResp): success, failure, login error and error responses. */
@RunWith(RobolectricTestRunner.class)
public class CodeRespTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each callback is logged as a string so the whole sequence is checked at once; success
     * entries carry the response code.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<LoginErrorEvent> events = new ArrayList<>();
    private final ApiResponse.onResult<CodeResp> result = new ApiResponse.onResult<CodeResp>() {
        @Override
        public void onSuccess(CodeResp codeResp) {
            calls.add("success " + codeResp.getCode());
        }

        @Override
        public void onFail() {
            calls.add("fail");
        }
    };

    @Subscribe
    public void onLoginError(LoginErrorEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps a body with the given code and message in a successful response, so only the body
     * decides the outcome.
     */
    private static ApiResponse<CodeResp> body(String code, String msg) {
        CodeResp resp = new CodeResp();
        resp.setCode(code);
        resp.setMsg(msg);
        return new ApiSuccessResponse<>(resp);
    }

    @Test
    public void successAndFailureCodes() {
        ApiResponse.doResult(context, body(CodeResp.CODE_SUCCESS, "ok"), result);
        // any message with 成功 counts as success whatever the code
        ApiResponse.doResult(context, body("x", "修改成功"), result);
        assertEquals(0, ShadowToast.shownToastCount());

        ApiResponse.doResult(context, body(CodeResp.CODE_FAIL, "余额不足"), result);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // A failure with no message falls back to SERVER_UNKNOWN_ERROR for its toast.
        ApiResponse.doResult(context, body(CodeResp.CODE_FAIL, null), result);
        assertEquals(CodeResp.SERVER_UNKNOWN_ERROR, ShadowToast.getTextOfLatestToast());
        // A successful response without a body counts as a failure.
        ApiResponse.doResult(context, new ApiSuccessResponse<CodeResp>(null), result);
        assertEquals(CodeResp.SERVER_UNKNOWN_ERROR, ShadowToast.getTextOfLatestToast());
        // An error response's text is shown as it is.
        ApiResponse.doResult(context, new ApiErrorResponse<CodeResp>("timeout"), result);
        assertEquals("timeout", ShadowToast.getTextOfLatestToast());
        // A null response also fails, with the fallback text.
        ApiResponse.doResult(context, null, result);
        assertEquals(CodeResp.SERVER_UNKNOWN_ERROR, ShadowToast.getTextOfLatestToast());
        // without toasts the callbacks still run
        ApiResponse.doResult(context, body(CodeResp.CODE_FAIL, "no toast"), false, result);
        // Five toasts: one for each failure above; the call that passes false adds none.
        assertEquals(5, ShadowToast.shownToastCount());

        // Eight calls: two successes, then six failures, including the one without a toast.
        assertEquals("[success c4s7p0t, success x, fail, fail, fail, fail, fail, fail]", calls.toString());
        assertEquals(0, events.size());
    }

    @Test
    public void loginErrorPostsEventAndCallsNeither() {
        ApiResponse.doResult(context, body(CodeResp.CODE_LOGIN_ERROR, "请重新登录"), result);
        ApiResponse.doResult(context, body(CodeResp.CODE_LOGIN_EXPIRED, "请重新登录"), result);
        // a message naming an expired login wins over 成功
        ApiResponse.doResult(context, body(CodeResp.CODE_SUCCESS, "登录已过期，获取成功"), result);

        assertEquals(0, calls.size());
        assertEquals(3, events.size());
        assertEquals(0, events.get(0).getType());
        // Each login error still toasts its message; the last toast is the expired-login one.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("登录已过期，获取成功", ShadowToast.getTextOfLatestToast());
        // isLoginError accepts null and answers false.
        assertFalse(ApiResponse.isLoginError(null));
    }
}
