package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.confirmDialog;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.loginToMain;
import static com.ixnovik.homehelperm.AppTestSupport.open;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startBackend;
import static com.ixnovik.homehelperm.AppTestSupport.tearDown;
import static com.ixnovik.homehelperm.AppTestSupport.trackActivities;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stubs.backend.BackendServer;

/** A waiting task's detail and the quote on it. */
@RunWith(RobolectricTestRunner.class)
public class QuoteFragmentTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        trackActivities();
    }

    @After
    public void stop() {
        tearDown(server);
    }

    /**
     * J16, J17: a task from the home tab shows its detail; the quote keeps the master's promises
     * with one changed on the custom screen (which links the promise notice), is recorded by the
     * stand-in, and the task leaves the list.
     */
    @Test
    public void quoteOnAWaitingTask() throws Exception {
        MainActivity main = loginToMain();
        waitFor(() -> screen(main).contains("待报价订单（3）"));
        clickText(main, "空调清洗");
        Activity detail = follow(main);
        waitFor(() -> screen(detail).contains("两台挂机需要清洗，有异味"));
        assertTrue(screen(detail).contains("挂机空调清洗"));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_1)).getAdapter().getItemCount());

        click(detail, R.id.tv_next);
        Activity quote = follow(detail);
        waitFor(() -> screen(quote).contains("2小时内上门"));
        click(quote, R.id.layout_to_custom);
        ShadowActivity.IntentForResult custom = shadowOf(quote).getNextStartedActivityForResult();
        shadowOf(quote).getNextStartedActivity(); // the same start, listed among the plain ones too
        FragmentActivity promises = launch(custom.intent);
        CustomPromiseFragment choice = (CustomPromiseFragment) promises.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        waitFor(() -> screen(promises).contains("当天上门") && choice.promiseAdds != null);
        advance(2000);
        waitFor(() -> choice.linkBean != null);
        assertEquals("http://203.0.113.10:8001/Page/promise", choice.linkBean.getLink());
        clickText(promises, "当天上门");
        click(promises, R.id.tv_next);
        shadowOf(quote).receiveResult(custom.intent, shadowOf(promises).getResultCode(), shadowOf(promises).getResultIntent());
        assertTrue(screen(quote).contains("当天上门") && !screen(quote).contains("2小时内上门"));

        type(quote, R.id.et_value, "88");
        click(quote, R.id.layout_day);
        click(quote, R.id.iv_add2);
        click(quote, R.id.tv_next);
        confirmDialog(quote);
        Activity success = follow(quote);
        assertTrue(screen(success), screen(success).contains("我的报价：¥88.00"));
        JSONObject recorded = server.state().getJSONArray("quotes").getJSONObject(0);
        assertEquals("T1001", recorded.getString("o_id"));
        assertEquals(88.0, recorded.getDouble("ow_amount"), 0);
        assertEquals(48, recorded.getInt("ow_estimate"));
        assertEquals("P12|P21", recorded.getString("op_promise_two"));
        waitFor(() -> screen(main).contains("待报价订单（2）"));
    }

    /**
     * J17: an empty or too low price is refused, hours stay within 1–23 and days within 1–99, a
     * task the server reports expired closes the screen, and so does the countdown to the deadline.
     */
    @Test
    public void quoteChecksAndExpiry() throws Exception {
        login(SEEDED_PHONE, SEEDED_PASSWORD);
        JSONObject expired = server.state().getJSONArray("tasks").getJSONObject(3);
        Activity quote = open(QuoteFragment.class, new Intent().putExtra("KEY_ID", expired.getString("o_id"))
                .putExtra("KEY_DATA", expired.getString("task_end_time"))).getActivity();
        click(quote, R.id.tv_next);
        assertEquals("请输入报价金额！", ShadowToast.getTextOfLatestToast());
        type(quote, R.id.et_value, "19.9");
        click(quote, R.id.tv_next);
        assertEquals("报价金额不可少于20元！", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 25; i++) quote.findViewById(R.id.iv_add).performClick();
        assertEquals("23", ((TextView) quote.findViewById(R.id.tv_count)).getText().toString());
        for (int i = 0; i < 25; i++) quote.findViewById(R.id.iv_reduce).performClick();
        assertEquals("1", ((TextView) quote.findViewById(R.id.tv_count)).getText().toString());
        click(quote, R.id.layout_day);
        for (int i = 0; i < 100; i++) quote.findViewById(R.id.iv_add2).performClick();
        assertEquals("99", ((TextView) quote.findViewById(R.id.tv_count2)).getText().toString());

        type(quote, R.id.et_value, "20");
        click(quote, R.id.tv_next);
        confirmDialog(quote);
        waitFor(quote::isFinishing);
        assertEquals("任务已过期！", ShadowToast.getTextOfLatestToast());

        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(System.currentTimeMillis() + 10000);
        int toasts = ShadowToast.shownToastCount();
        Activity timed = open(QuoteFragment.class, new Intent().putExtra("KEY_ID", "T1002").putExtra("KEY_DATA", soon)).getActivity();
        advance(10000);
        assertTrue(timed.isFinishing());
        assertTrue(((TextView) timed.findViewById(R.id.tv_deadline)).getText().toString().startsWith("距离报价结束："));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("任务已过期！", ShadowToast.getTextOfLatestToast());
    }
}
