/*
 * Tests the wallet screens against a backend started before and stopped after each test. Each test
 * logs in either as the master who paid the deposit or as the one who has not. openWallet goes
 * through the "my" tab to the wallet and waits for its frozen-amount label, and open follows a row
 * to the screen it starts. Balances and deposit states are read back from the backend's user
 * record to check what requests changed, while toasts and screen text check what the user sees.
 * The WeChat payment is completed by having the backend confirm the recorded prepay id.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.dialogClick;
import static com.ixnovik.homehelperm.AppTestSupport.dialogScreen;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.openMain;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startBackend;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static com.ixnovik.homehelperm.AppTestSupport.waitShown;
import static com.ixnovik.homehelperm.AppTestSupport.wxPayResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.ixnovik.homehelperm.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The wallet (J54–J59), opened from the "my" tab after a login. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /** The second seeded master: no deposit paid yet. */
    private static final String UNPAID_PHONE = "13800138002";
    /**
     * A fresh backend for every test, so balances and deposit states start from the seeded values.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = startBackend();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waiting for the frozen-amount label means the wallet figures have loaded before a test reads
     * them or taps a row.
     */
    private Activity openWallet(String phone) {
        login(phone, SEEDED_PASSWORD);
        Activity main = openMain(R.id.tab_home_layout4, "我的钱包");
        clickText(main, "我的钱包");
        Activity wallet = follow(main);
        waitShown(wallet, "冻结金额：");
        return wallet;
    }

    /**
     * Returns the screen that tapping the row started.
     */
    private Activity open(Activity from, String row) {
        clickText(from, row);
        return follow(from);
    }

    /**
     * Polls because toasts from background requests arrive later than the click that caused them.
     */
    private void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Always reads the seeded paid master's balance, which is the account the withdrawal tests
     * use.
     */
    private double usable() throws Exception {
        return server.user(SEEDED_PHONE).getDouble("usable");
    }

    /**
     * The deposit's state string, such as "NoDeposit", "TakeDeposit" or "TakeDepositing".
     */
    private String depositState(String phone) throws Exception {
        return server.user(phone).getJSONObject("deposit").getString("state");
    }

    /**
     * Fills name, Alipay account and phone. A null amount leaves the amount field alone, which the
     * checks test and the deposit withdrawal both rely on.
     */
    private void fill(Activity form, String amount) {
        type(form, R.id.et_name, "王建国");
        type(form, R.id.et_alipay, "wjg@alipay.example");
        type(form, R.id.et_phone, SEEDED_PHONE);
        if (amount != null) type(form, R.id.et_value, amount);
    }

    /** J54: the usable balance and the frozen amount. */
    @Test
    public void showsTheBalance() {
        String screen = screen(openWallet(SEEDED_PHONE));
        // The trailing newline pins the balance to exactly "1580.5", so a longer number beginning
        // with it does not pass. The screen text is the failure message.
        assertTrue(screen, screen.contains("1580.5\n"));
        assertTrue(screen, screen.contains("冻结金额：200.0"));
    }

    /** J55: a withdrawal to Alipay lowers the balance and shows its state page; the wallet reloads. */
    @Test
    public void withdrawsToAlipay() throws Exception {
        Activity wallet = openWallet(SEEDED_PHONE);
        Activity form = open(wallet, "提现");
        // Withdrawing 100 from 1580.5 leaves 1480.5, which both the backend and the reloaded
        // wallet must show.
        fill(form, "100");
        click(form, R.id.tv_next);
        Activity state = follow(form);
        assertTrue(screen(state).contains("提现申请已提交"));
        assertTrue(form.isFinishing());
        assertEquals(1480.5, usable(), 0.001);
        waitShown(wallet, "1480.5");
    }

    /** J55 checks: empty fields, an amount past the balance, under the minimum or not a number are refused here. */
    @Test
    public void withdrawalChecks() throws Exception {
        Activity form = open(openWallet(SEEDED_PHONE), "提现");
        // With every field empty, the name is the first check to fail.
        click(form, R.id.tv_next);
        assertEquals("请输入真实姓名！", ShadowToast.getTextOfLatestToast());
        // With name, account and phone filled but no amount, the amount check is next.
        fill(form, null);
        click(form, R.id.tv_next);
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
        // 2000 is more than the 1580.5 balance.
        type(form, R.id.et_value, "2000");
        click(form, R.id.tv_next);
        assertEquals("提现金额不能大于账户余额！", ShadowToast.getTextOfLatestToast());
        // 5 is under the 10.0 minimum named in the toast.
        type(form, R.id.et_value, "5");
        click(form, R.id.tv_next);
        assertEquals("最低提现金额10.0！", ShadowToast.getTextOfLatestToast());
        // A lone "." gets the same message as an empty amount.
        type(form, R.id.et_value, ".");
        click(form, R.id.tv_next);
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
        // After a second of delayed work the form is still open and the balance unchanged, so none
        // of the refused tries reached the backend.
        advance(1000);
        assertFalse(form.isFinishing());
        assertEquals(1580.5, usable(), 0.001);
    }

    /** J56: the withdrawal records. */
    @Test
    public void showsWithdrawalRecords() {
        Activity records = open(openWallet(SEEDED_PHONE), "提现记录");
        waitShown(records, "300.00元");
        String screen = screen(records);
        assertTrue(screen, screen.contains("已到账") && screen.contains("王建国"));
    }

    /** J56b: the account detail of a chosen month. */
    @Test
    public void showsAccountDetailByMonth() throws Exception {
        Activity detail = open(openWallet(SEEDED_PHONE), "账户明细");
        waitShown(detail, "筛选");
        // The month to tap is taken from the fourth seeded trade's time, so the test follows
        // whatever date the backend seeded.
        String time = server.user(SEEDED_PHONE).getJSONArray("trades").getJSONObject(3).getString("time");
        clickText(detail, PointDetailFragmentTest.monthOf(detail, time));
        waitShown(detail, "订单收入 洗衣机维修");
        waitShown(detail, "总收入：132.00");
    }

    /** J57: the deposit is paid by WeChat; it stays unpaid until WeChat's own answer comes back. */
    @Test
    public void paysTheDepositByWeChat() throws Exception {
        Activity insurance = open(openWallet(UNPAID_PHONE), "诚信保证金");
        waitShown(insurance, "您还没有缴纳诚信保证金哦…");
        Activity pay = open(insurance, "缴纳保证金");
        assertTrue(screen(pay).contains("¥2000"));
        // Alipay is refused with a toast, so WeChat remains the way to pay.
        click(pay, R.id.layout_ali);
        assertEquals("支付宝支付暂未开通！", ShadowToast.getTextOfLatestToast());
        click(pay, R.id.tv_next);
        // Tapping pay makes the backend record a payment under "_payments". Waiting for it means
        // the prepay order exists.
        waitFor(() -> server.state().has("_payments"));
        // Three seconds later the deposit is still "NoDeposit" and the screen is open, so the
        // order alone does not count as paid.
        advance(3000);
        assertEquals("NoDeposit", depositState(UNPAID_PHONE));
        assertFalse(pay.isFinishing());

        JSONArray payments = server.state().getJSONArray("_payments");
        // Confirming the first payment's prepay id plays WeChat's answer, and the result screen
        // wxPayResult(0) must finish at once.
        assertTrue(server.confirmPayment(payments.getJSONObject(0).getString("prepayid")));
        assertTrue(wxPayResult(0).isFinishing());
        // Once delayed work runs, the pay screen shows the success toast and closes, and the
        // backend has the deposit as taken.
        advance(2000);
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals("TakeDeposit", depositState(UNPAID_PHONE));
    }

    /** J57: on a device without a mobile radio, such as a WiFi-only tablet, the payment screen opens. */
    @Test
    public void payScreenOpensWithoutAMobileRadio() {
        // Removing the mobile network info models a device with no mobile radio; the pay screen
        // must still open and show the 2000 amount.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity insurance = open(openWallet(UNPAID_PHONE), "诚信保证金");
        waitShown(insurance, "您还没有缴纳诚信保证金哦…");
        assertTrue(screen(open(insurance, "缴纳保证金")).contains("¥2000"));
    }

    /** J58: the paid deposit is withdrawn after a warning; the button stays off while it is under way. */
    @Test
    public void withdrawsTheDeposit() throws Exception {
        Activity insurance = open(openWallet(SEEDED_PHONE), "诚信保证金");
        waitShown(insurance, "您已经缴纳诚信保证金");
        click(insurance, R.id.tv_next);
        // The warning names the rate change, and tv_ok accepts it and opens the withdrawal form.
        assertTrue(dialogScreen().contains("12%增至15%"));
        dialogClick(R.id.tv_ok);
        Activity form = follow(insurance);
        // The deposit's withdrawal form shows no amount prompt, so fill leaves the amount out.
        assertFalse(screen(form).contains("[请输入提现金额]"));
        fill(form, null);
        click(form, R.id.tv_next);
        assertTrue(screen(follow(form)).contains("提现申请已提交"));
        // The backend marks the deposit as being withdrawn rather than gone.
        assertEquals("TakeDepositing", depositState(SEEDED_PHONE));
    }

    /** J59: the deposit records. */
    @Test
    public void showsDepositRecords() {
        Activity insurance = open(openWallet(SEEDED_PHONE), "诚信保证金");
        // tv_right in the deposit screen's title bar opens its records.
        click(insurance, R.id.tv_right);
        Activity records = follow(insurance);
        waitShown(records, "缴纳诚信保证金");
        assertTrue(screen(records).contains("+2000.00"));
    }
}
