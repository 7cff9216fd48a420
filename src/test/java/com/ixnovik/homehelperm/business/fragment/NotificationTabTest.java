package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.openMain;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startBackend;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static com.ixnovik.homehelperm.AppTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.activity.NotiSysDetailActivity;
import com.ixnovik.homehelperm.business.activity.OrderDetailActivity;
import com.ixnovik.homehelperm.common.viewmodel.BasePageViewModel;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The notices tab (J34–J37), from the main screen after a login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTabTest {
    /**
     * Each test opens the notices tab, waiting for "订单通知", against its own freshly started
     * backend.
     */
    private BackendServer server;
    private MainActivity main;

    @Before
    public void openNoticesTab() throws Exception {
        server = startBackend();
        login(SEEDED_PHONE, SEEDED_PASSWORD);
        main = openMain(R.id.tab_home_layout3, "订单通知");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The stand-in's item of the list with this key, as it stands now. */
    private JSONObject item(String list, String key, String id) throws Exception {
        // Reads the server's current state on each call, so values polled inside waitFor see later
        // changes.
        JSONArray items = server.state().getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(id)) return items.getJSONObject(i);
        }
        // Fails with the missing id as the message, so a wrong key or list is named in the
        // failure.
        throw new AssertionError(id);
    }

    /** J34: the three categories with their newest notice, and the unread badge on the tab. */
    @Test
    public void overviewShowsCategoriesAndUnreadBadge() {
        String screen = screen(main);
        // The newline after the category title requires the title to be a line of its own, not
        // part of a notice's text.
        assertTrue(screen, screen.contains("系统通知\n") && screen.contains("平台服务费调整通知"));
        assertTrue(screen, screen.contains("活动通知\n") && screen.contains("接单冲榜赢奖金"));
        assertTrue(screen, screen.contains("客户已雇佣您，请及时预约上门时间"));
        // The badge is visible because the seeded notices include unread ones.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msg_count).getVisibility());
    }

    /** J35: a system notice opens its detail and is marked read a second later. */
    @Test
    public void systemNoticeOpensDetailAndIsMarkedRead() throws Exception {
        clickText(main, "系统通知");
        Activity list = follow(main);
        waitShown(list, "实名认证升级");
        clickText(list, "平台服务费调整通知");
        Activity detail = follow(list);
        waitShown(detail, "自下月起，未缴纳保证金的师傅信息服务费比例为15%。");
        // The read mark is sent a second after the detail opens, so the clock must move before the
        // server is polled.
        advance(1000);
        // System notices record readers in their _read list, and M0001 must be among them.
        waitFor(() -> item("notices", "guid", "N001").getJSONArray("_read").toString().contains("M0001"));
    }

    /** J35: a notice whose detail cannot be loaded does not leave the detail loading. */
    @Test
    public void failedDetailIsNotLeftLoading() {
        clickText(main, "系统通知");
        Activity list = follow(main);
        waitShown(list, "实名认证升级");
        // Stopped after the list has loaded, so only the detail's load fails.
        server.stop();
        clickText(list, "平台服务费调整通知");
        Activity detail = follow(list);
        waitFor(() -> !screen(detail).contains("加载中…"));
    }

    /** J35: another notice reaching the detail on screen (a new intent) is shown in it. */
    @Test
    public void anotherNoticeShownInTheSameDetail() {
        // The detail is built directly so that a second notice can reach the same instance through
        // newIntent.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), NotiSysDetailActivity.class).putExtra("KEY_TYPE", 1);
        ActivityController<NotiSysDetailActivity> detail = Robolectric.buildActivity(NotiSysDetailActivity.class,
                new Intent(notice).putExtra("KEY_ID", "N001")).setup();
        waitShown(detail.get(), "自下月起，未缴纳保证金的师傅信息服务费比例为15%。");
        detail.newIntent(new Intent(notice).putExtra("KEY_ID", "N003"));
        waitShown(detail.get(), "平台已升级实人认证，请尽快完成认证。");
    }

    /** J35: a successful reply without a data object, as for no notices at all, says there is no more. */
    @Test
    public void systemNoticesWithoutDataSayNoMore() throws Exception {
        // Every request gets a 200 reply with a code and msg but no data object.
        HttpServer http = AppTestSupport.answerAll(server, 200, "{\"code\":\"c4s7p0t\",\"msg\":\"成功\"}");
        try {
            clickText(main, "系统通知");
            follow(main);
            waitFor(() -> {
                // The clock is advanced on each poll so that delayed work can post the toast.
                advance(100);
                return BasePageViewModel.NO_DATA.equals(ShadowToast.getTextOfLatestToast());
            });
        } finally {
            // Stopped in finally so that a failing wait does not leave the server running.
            http.stop(0);
        }
    }

    /** J36: a campaign opens its web page and is marked read. */
    @Test
    public void campaignOpensItsPageAndIsMarkedRead() throws Exception {
        clickText(main, "活动通知");
        Activity list = follow(main);
        waitShown(list, "工服大礼包限时优惠");
        clickText(list, "接单冲榜赢奖金");
        WebView page = follow(list).findViewById(R.id.webView);
        // The campaign's page is checked by the URL the WebView was last asked to load.
        assertEquals("http://203.0.113.10:8001/Page/standard", shadowOf(page).getLastLoadedUrl());
        advance(1000);
        waitFor(() -> item("campaigns", "guid", "A001").getJSONArray("_read").toString().contains("M0001"));
    }

    /** J37: order notices by type; a notice opens its order and is marked read. */
    @Test
    public void orderNoticesByTypeOpenTheOrder() throws Exception {
        clickText(main, "订单通知");
        Activity types = follow(main);
        waitShown(types, "退款通知");
        clickText(types, "新订单");
        Activity list = follow(types);
        waitShown(list, "订单号：HH20230901");
        clickText(list, "客户已雇佣您，请及时预约上门时间");
        // The order detail is checked as the started intent, with the order id under KEY_ID.
        Intent order = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("T0901", order.getStringExtra("KEY_ID"));
        advance(1000);
        // Order notices keep an is_read flag instead of a _read list.
        waitFor(() -> item("orderNotices", "on_id", "ON01").optBoolean("is_read"));
    }
}
