/*
 * Tests the login screen against a backend started in setUp, with LoginActivity launched fresh for
 * each test. Password login and SMS-code login both reach MainActivity and leave the user's record
 * or uid in UserRepo. A third test works through refusals in turn on one screen: a malformed
 * phone, a wrong password, a too-short code and a stopped server. tv_login1 and tv_login2 switch
 * between password and code mode, and both modes use the et_scode field.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.LoginActivity;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import stubs.backend.BackendServer;

/** The login screen: password login (J03), SMS code login (J04, J05) and the errors they check. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private BackendServer server;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Toasts come after the server's answer, so this waits for the latest toast rather than
     * checking it at once.
     */
    private void toastShown(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** J03: an approved master logs in with phone and password and reaches the main screen. */
    @Test
    public void passwordLoginOpensMain() throws Exception {
        type(login, R.id.et_phone, SEEDED_PHONE);
        type(login, R.id.et_scode, SEEDED_PASSWORD);
        assertTrue(login.findViewById(R.id.tv_next).isEnabled());
        click(login, R.id.tv_next);

        assertTrue(follow(login) instanceof MainActivity);
        assertTrue(login.isFinishing());
        // A successful login stores the server's record in UserRepo and sets the push alias to the
        // user's uid.
        assertEquals(server.user(SEEDED_PHONE).getString("record"), UserRepo.getInstance().getRecord());
        assertEquals("M0001", JPushInterface.getAlias(login));
    }

    /** J04, J05: an SMS code is requested for the phone, and the code the server sent logs in. */
    @Test
    public void smsCodeLoginOpensMain() {
        click(login, R.id.tv_login2);
        type(login, R.id.et_phone, SEEDED_PHONE);
        // The send-code button enables once a valid phone is typed; after a code is sent it is
        // disabled.
        assertTrue(login.findViewById(R.id.tv_scode).isEnabled());
        click(login, R.id.tv_scode);
        toastShown("验证码已发送");
        String code = server.smsCode(SEEDED_PHONE);
        assertNotNull(code);
        assertFalse(login.findViewById(R.id.tv_scode).isEnabled());

        type(login, R.id.et_scode, code);
        assertTrue(login.findViewById(R.id.tv_next).isEnabled());
        click(login, R.id.tv_next);
        assertTrue(follow(login) instanceof MainActivity);
        assertEquals("M0001", UserRepo.getInstance().getUid());
    }

    /** J03-J05 errors: malformed phone, short code, a password the server refuses, no network. */
    @Test
    public void refusedInputsKeepTheLoginScreen() throws Exception {
        // The number has 11 digits and is still refused, so the phone check covers more than the
        // length.
        type(login, R.id.et_phone, "12345678901");
        type(login, R.id.et_scode, SEEDED_PASSWORD);
        assertFalse(login.findViewById(R.id.tv_next).isEnabled());
        assertEquals("请输入11位手机号", ((MaterialEditText) login.findViewById(R.id.et_phone)).getError());

        type(login, R.id.et_phone, SEEDED_PHONE);
        // The server refuses the wrong password with a toast, and the screen stays put.
        type(login, R.id.et_scode, "abc99999");
        click(login, R.id.tv_next);
        toastShown("密码错误，请重新输入");

        // Switching to code mode keeps the phone typed earlier, so the code can be requested
        // straight away.
        click(login, R.id.tv_login2);
        click(login, R.id.tv_scode);
        toastShown("验证码已发送");
        // This code is short enough that next stays disabled.
        type(login, R.id.et_scode, "123456");
        assertFalse(login.findViewById(R.id.tv_next).isEnabled());

        // With the server stopped, the test switches back to password mode and submits the seeded
        // password to reach the connection-failure path.
        server.stop();
        click(login, R.id.tv_login1);
        type(login, R.id.et_scode, SEEDED_PASSWORD);
        click(login, R.id.tv_next);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf turns a missing toast into "null", so the check does not throw
                // before any toast exists.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Failed to connect");
            }
        });
        // No activity is started and the login screen is not finishing, so the user stays on it
        // after the failure.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
