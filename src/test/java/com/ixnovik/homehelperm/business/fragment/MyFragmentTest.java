package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.dialogScreen;
import static com.ixnovik.homehelperm.AppTestSupport.liveState;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.openMain;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startBackend;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static com.ixnovik.homehelperm.AppTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubs.backend.BackendServer;

/** The "my" tab's header and rows (J38–J41), from the main screen after a login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MyFragmentTest {
    /**
     * Each test starts its own backend in start() and stops it in stop(), so points and sign-ins
     * never carry over between tests.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // The backend has to be up before login, which signs in against it.
        server = startBackend();
        login(SEEDED_PHONE, SEEDED_PASSWORD);
    }

    @After
    public void stop() {
        server.stop();
    }

    private MainActivity openMyTab() {
        // "意见反馈" is a row of the my tab, so waiting for it means the tab is on screen.
        return openMain(R.id.tab_home_layout4, "意见反馈");
    }

    private int points() throws Exception {
        return server.user(SEEDED_PHONE).getInt("integral");
    }

    /** J38: signing in earns the day's points once; the label turns to "已签到". */
    @Test
    public void dailySignInEarnsPoints() throws Exception {
        MainActivity main = openMyTab();
        click(main, R.id.tv_sign);
        waitShown(main, "已签到");
        assertTrue(dialogScreen().contains("今日签到积分：5"));
        // 125 is the seeded 120 points plus the day's 5.
        assertEquals(125, points());
    }

    /** J38 check: a second sign-in the same day only says so, on the next opening too. */
    @Test
    public void signingInTwiceTheSameDayIsRefused() throws Exception {
        click(openMyTab(), R.id.tv_sign);
        // Waits until the server has recorded the first sign-in, so the reopened tab loads the
        // signed-in state.
        waitFor(() -> points() == 125);
        MainActivity main = openMyTab();
        waitShown(main, "已签到");
        click(main, R.id.tv_sign);
        assertEquals("今日已签到！", ShadowToast.getTextOfLatestToast());
        // Gives any call from the refused second sign-in time to reach the server before the
        // points are read.
        advance(1000);
        assertEquals(125, points());
    }

    /**
     * J39: the header shows the name the server holds, and the cached user takes it, also for a
     * master the server sends no photo or photo state for.
     */
    @Test
    public void headerTakesTheServersInfo() throws Exception {
        // Editing the live state changes only the replies that follow, so the tab opened below
        // gets a master without photo fields.
        JSONObject master = liveState(server).getJSONArray("users").getJSONObject(0);
        master.remove("photo");
        master.remove("photo_state");
        // Clearing the cached name makes the final assertion prove the name came from the server's
        // reply.
        UserInfoManager.getInstance().getUser().setName("");
        MainActivity main = openMyTab();
        assertTrue(screen(main).contains("未认证"));
        waitShown(main, "王建国");
        assertEquals("王建国", UserInfoManager.getInstance().getUser().getName());
    }

    /** J40, N7: a failed share of the invitation earns nothing and says nothing; a completed one earns the share points. */
    @Test
    public void sharingTheInvitationEarnsPoints() throws Exception {
        MainActivity main = openMyTab();
        MyFragment tab = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("MY");
        advance(1000);
        // The share content loads after the tab opens, so the click must wait for it.
        waitFor(() -> tab.shareBean != null);
        // This outcome applies to the next share only; the second share below sets its own.
        OnekeyShare.setNextOutcome(OnekeyShare.OUTCOME_ERROR, "Wechat");
        clickText(main, "邀请用户");
        advance(100);
        // Still the seeded 120, and no toast at all, so the failed share neither earned points nor
        // showed a message.
        assertEquals(120, points());
        assertNull(ShadowToast.getTextOfLatestToast());

        OnekeyShare.setNextOutcome(OnekeyShare.OUTCOME_COMPLETE, "Wechat");
        clickText(main, "邀请用户");
        // 130 is 120 plus the 10 share points named in the toast.
        waitFor(() -> points() == 130);
        waitFor(() -> "分享成功，获得积分10".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J41: the public account's QR code (Config/GetWeChat's picture) opens in its dialog. */
    @Test
    public void publicAccountShowsItsQrCode() {
        MainActivity main = openMyTab();
        MyFragment tab = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("MY");
        advance(1000);
        // The QR picture's source must be loaded before the row is clicked.
        waitFor(() -> tab.publicBean != null);
        clickText(main, "关注公众号");
        assertTrue(dialogScreen().contains("微信扫一扫，关注公众号"));
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_img);
        // The picture loads after the dialog shows, so this waits instead of asserting at once.
        waitFor(() -> qr.getDrawable() != null);
    }
}
