/*
 * Covers registration. The first test goes from the login screen's register link through the SMS
 * code, the password match check and the submit. It then checks the user on the backend and the
 * record kept by UserRepo, and that the register and login screens both closed on the way to
 * profile completion. The second test calls LoginViewModel.register directly against a server
 * answering every request with HTTP 500, and reads the failure from its LiveData. The server field
 * comes from AppTestSupport.WithBackend.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.LoginActivity;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.viewmodel.LoginViewModel;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J06: registering a new master from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest extends AppTestSupport.WithBackend {
    /**
     * Used both to register and to look up, on the backend, the SMS code sent to it and the user
     * it creates.
     */
    private static final String PHONE = "13912345678";
    /** J06: phone, SMS code and password make a new master, who goes on to complete the profile. */
    @Test
    public void registerCreatesTheMaster() throws Exception {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.tv_reg);
        final FragmentActivity reg = follow(login);
        assertTrue(reg.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof RegisterFragment);
        // The agreement text showing means the screen has finished loading before any input is
        // typed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) reg.findViewById(R.id.tv_agree)).getText().toString().contains("《平台服务协议》");
            }
        });

        type(reg, R.id.et_phone, PHONE);
        click(reg, R.id.tv_scode);
        // The code request is asynchronous; the toast confirms the backend has issued a code for
        // PHONE before it is read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The code is read from the backend's own record of what it sent, so the test never has to
        // know its value.
        type(reg, R.id.et_scode, server.smsCode(PHONE));
        type(reg, R.id.et_pass, "new12345");
        // A confirmation differing in its last character keeps the submit disabled and sets the
        // mismatch error on et_pass2.
        type(reg, R.id.et_pass2, "new12346");
        assertFalse(reg.findViewById(R.id.tv_next).isEnabled());
        assertEquals("两次输入的密码不一致", ((MaterialEditText) reg.findViewById(R.id.et_pass2)).getError());
        type(reg, R.id.et_pass2, "new12345");
        assertTrue(reg.findViewById(R.id.tv_next).isEnabled());
        click(reg, R.id.tv_next);

        FragmentActivity next = follow(reg);
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CompleteInfoFragment);
        JSONObject user = server.user(PHONE);
        assertEquals("new12345", user.getString("pwd"));
        // The record the backend made for the new user must be the one UserRepo holds after
        // registering.
        assertEquals(user.getString("record"), UserRepo.getInstance().getRecord());
        // Both the register and login screens finish, so going back from profile completion does
        // not return to them.
        assertTrue(reg.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** J06: a registration the server answers with an HTTP error ends in the server-error message. */
    @Test
    public void httpErrorIsReported() throws Exception {
        // answerAll gives a separate HttpServer answering every request with status 500 and body
        // "boom". It is stopped in finally even when an assertion fails.
        HttpServer http = AppTestSupport.answerAll(server, 500, "boom");
        try {
            LoginViewModel viewModel = new LoginViewModel();
            // Called without any screen, so the outcome can be read only through getRegLiveData.
            viewModel.register(PHONE, "new12345", "1234567", "");
            // The LiveData is polled until its status is FAIL. The message must then be the
            // generic server-error text, not the response body.
            waitFor(() -> viewModel.getRegLiveData().getValue().status == Status.FAIL);
            assertEquals("服务器内部错误！", viewModel.getRegLiveData().getValue().message);
        } finally {
            http.stop(0);
        }
    }
}
