/*
 * Tests the account-and-security screens reached from the fourth main tab. openAccount logs the
 * given master in, opens the main screen on that tab, clicks the account row, and waits until the
 * payment-password row shows the text the caller expects. That text is where the server's answer
 * about an existing payment password becomes visible. open clicks a row by its text and follows to
 * the activity it starts. Each test then fills fields, clicks, waits for a toast, and checks the
 * user stored on the BackendServer, which is started and stopped around each test.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.openMain;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startBackend;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static com.ixnovik.homehelperm.AppTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Account and security (J45–J50), opened from the "my" tab after a login. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /** The second seeded master: a payment password (123456) is set. */
    private static final String PAYING_PHONE = "13800138002";
    private BackendServer server;
    /**
     * Kept so that tests can read the activity the main screen starts after a change, such as the
     * logout request.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = startBackend();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Activity openAccount(String phone, String payRow) {
        login(phone, SEEDED_PASSWORD);
        // openMain is given the fourth tab's view id and the row text that tab must show before it
        // returns.
        main = openMain(R.id.tab_home_layout4, "账号与安全");
        clickText(main, "账号与安全");
        Activity account = follow(main);
        // The caller passes "设置支付密码" for a master without a payment password and "修改支付密码" for one
        // with it, as J45 checks.
        waitShown(account, payRow);
        return account;
    }

    private Activity open(Activity account, String row) {
        clickText(account, row);
        return follow(account);
    }

    private void waitToast(String text) {
        // Only the latest toast's text is compared, so a later toast replaces the one being waited
        // on.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J45: the payment password row offers to set one, or to change the one already set. */
    @Test
    public void paymentPasswordRowFollowsTheServer() {
        Activity pay = open(openAccount(SEEDED_PHONE, "设置支付密码"), "设置支付密码");
        assertTrue(screen(pay).contains("[请输入登录密码]"));
        // Without a payment password the screen asks for the login password and offers no
        // forgotten-password link.
        assertFalse(screen(pay).contains("忘记支付密码"));

        // The second openAccount logs in the other master and replaces main.
        pay = open(openAccount(PAYING_PHONE, "修改支付密码"), "修改支付密码");
        assertTrue(screen(pay).contains("忘记支付密码"));
    }

    /** J46: a code sent to the new phone changes the bound phone, and the app logs out. */
    @Test
    public void changesThePhone() throws Exception {
        Activity phone = open(openAccount(SEEDED_PHONE, "设置支付密码"), "更换手机号");
        type(phone, R.id.et_phone, "13900001111");
        click(phone, R.id.tv_scode);
        waitToast("验证码已发送");
        // smsCode reads the code the server issued for that phone, which the test types like a
        // user would.
        type(phone, R.id.et_code, server.smsCode("13900001111"));
        assertTrue(phone.findViewById(R.id.tv_next).isEnabled());
        click(phone, R.id.tv_next);
        waitToast("手机号修改成功，请重新登录！");
        // The server now holds the user under the new phone.
        assertNotNull(server.user("13900001111"));
        Intent logout = shadowOf(main).getNextStartedActivity();
        // The logout reaches the main screen as a started activity whose KEY_TYPE extra is
        // KEY_CLEAR_LOGIN; 0 is only the default when the extra is absent.
        assertEquals(MainActivity.KEY_CLEAR_LOGIN, logout.getIntExtra("KEY_TYPE", 0));
    }

    /** J47: the login password changes after the old one, and the app logs out. */
    @Test
    public void changesTheLoginPassword() throws Exception {
        Activity password = open(openAccount(SEEDED_PHONE, "设置支付密码"), "修改登录密码");
        type(password, R.id.et_code_before, SEEDED_PASSWORD);
        type(password, R.id.et_code, "newpass88");
        type(password, R.id.et_code_second, "newpass88");
        click(password, R.id.tv_next);
        waitToast("密码修改成功，请重新登录！");
        // The server's pwd field must now hold the new password.
        assertEquals("newpass88", server.user(SEEDED_PHONE).getString("pwd"));
        assertEquals(MainActivity.KEY_CLEAR_LOGIN, shadowOf(main).getNextStartedActivity().getIntExtra("KEY_TYPE", 0));
    }

    /** J47 check: new passwords that differ keep the button off and say so. */
    @Test
    public void mismatchedNewPasswordsAreRefused() throws Exception {
        Activity password = open(openAccount(SEEDED_PHONE, "设置支付密码"), "修改登录密码");
        type(password, R.id.et_code_before, SEEDED_PASSWORD);
        type(password, R.id.et_code, "newpass88");
        type(password, R.id.et_code_second, "newpass89");
        // The mismatch is caught while typing: the button is off and the second field carries the
        // error text.
        assertFalse(password.findViewById(R.id.tv_next).isEnabled());
        assertEquals("两次输入的密码不一致", ((EditText) password.findViewById(R.id.et_code_second)).getError());
        // Clicking anyway gives a toast and leaves the server's password unchanged.
        click(password, R.id.tv_next);
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        assertEquals(SEEDED_PASSWORD, server.user(SEEDED_PHONE).getString("pwd"));
    }

    /** J48: a first payment password, confirmed with the login password. */
    @Test
    public void setsThePaymentPassword() throws Exception {
        Activity pay = open(openAccount(SEEDED_PHONE, "设置支付密码"), "设置支付密码");
        type(pay, R.id.et_pass_before, SEEDED_PASSWORD);
        type(pay, R.id.et_code, "246810");
        type(pay, R.id.et_code_second, "246810");
        click(pay, R.id.tv_next);
        waitToast("支付密码设置成功");
        // A successful set closes the payment screen.
        assertTrue(pay.isFinishing());
        assertEquals("246810", server.user(SEEDED_PHONE).getString("pay_pwd"));
    }

    /** J49: the payment password changes after the old one. */
    @Test
    public void changesThePaymentPassword() throws Exception {
        Activity pay = open(openAccount(PAYING_PHONE, "修改支付密码"), "修改支付密码");
        type(pay, R.id.et_code_before, "123456");
        type(pay, R.id.et_code, "654321");
        type(pay, R.id.et_code_second, "654321");
        click(pay, R.id.tv_next);
        waitToast("支付密码修改成功");
        assertEquals("654321", server.user(PAYING_PHONE).getString("pay_pwd"));
    }

    /** J50: a forgotten payment password is reset with a code sent to the bound phone. */
    @Test
    public void resetsAForgottenPaymentPassword() throws Exception {
        Activity pay = open(openAccount(PAYING_PHONE, "修改支付密码"), "修改支付密码");
        // The forgotten-password link on the change screen opens the reset screen that is followed
        // next.
        click(pay, R.id.tv_forget);
        Activity reset = follow(pay);
        type(reset, R.id.et_phone, PAYING_PHONE);
        click(reset, R.id.tv_scode);
        waitToast("验证码已发送");
        type(reset, R.id.et_scode, server.smsCode(PAYING_PHONE));
        type(reset, R.id.et_pass, "111222");
        type(reset, R.id.et_pass2, "111222");
        click(reset, R.id.tv_next);
        waitToast("密码修改成功！");
        // The reset is checked on the server's pay_pwd field, not only through the toast.
        assertEquals("111222", server.user(PAYING_PHONE).getString("pay_pwd"));
    }
}
