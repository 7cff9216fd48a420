/*
 * Runs the password reset reached from the login screen's forget link. An unregistered phone is
 * refused with a toast, while the seeded phone gets an SMS code that the stub server exposes
 * through smsCode. The code and a new password entered twice enable next, and a successful submit
 * closes the screen. A final login with the new password shows that the server took it.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J07: resetting a forgotten login password. */
@RunWith(RobolectricTestRunner.class)
public class GetPWFragmentTest extends AppTestSupport.WithBackend {
    /**
     * Toasts appear only after the server answers, so this waits for the latest toast text instead
     * of asserting at once.
     */
    private static void toastShown(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** J07: the SMS code sent to the phone sets a new password, and the new password logs in. */
    @Test
    public void newPasswordLogsIn() {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.tv_forget);
        FragmentActivity reset = follow(login);
        assertTrue(reset.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof GetPWFragment);

        type(reset, R.id.et_phone, "13700000000");
        click(reset, R.id.tv_scode);
        toastShown("该手机号未注册");
        type(reset, R.id.et_phone, SEEDED_PHONE);
        click(reset, R.id.tv_scode);
        toastShown("验证码已发送");
        // A successful send leaves no error on the code field.
        assertNull(((TextView) reset.findViewById(R.id.et_scode)).getError());
        // The code is read back from the server, so the test does not depend on how codes are
        // generated.
        type(reset, R.id.et_scode, server.smsCode(SEEDED_PHONE));
        type(reset, R.id.et_pass, "fresh678");
        type(reset, R.id.et_pass2, "fresh678");
        assertTrue(reset.findViewById(R.id.tv_next).isEnabled());
        click(reset, R.id.tv_next);
        toastShown("密码修改成功！");
        // On success the reset screen finishes itself, which returns the user to login.
        assertTrue(reset.isFinishing());

        AppTestSupport.login(SEEDED_PHONE, "fresh678");
    }
}
