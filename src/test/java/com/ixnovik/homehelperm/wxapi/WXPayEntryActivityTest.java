/*
 * Registers the test instance on EventBus's default bus around each test and records the error
 * code of every WxPayResultEvent posted. The test launches WXPayEntryActivity with payment-result
 * intents built by AppTestSupport. Each result must be posted once, in launch order, and finish
 * the activity. An intent whose wx_token_key is different must post nothing and leave the activity
 * open.
 */
package com.ixnovik.homehelperm.wxapi;

import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.weChatPayResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixnovik.homehelperm.business.event.WxPayResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** N6: WeChat's payment result reaches the app's entry activity and becomes a WxPayResultEvent. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private final List<Integer> results = new ArrayList<>();

    @Subscribe
    public void onResult(WxPayResultEvent event) {
        results.add(event.error);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering stops this instance from receiving events that later tests post on the
        // shared default bus.
        EventBus.getDefault().unregister(this);
    }

    /** Each result WeChat sends is posted once and the entry screen closes; an intent from elsewhere posts nothing. */
    @Test
    public void weChatResultsBecomeEvents() {
        Activity paid = launch(weChatPayResult(0));
        assertTrue(paid.isFinishing());
        launch(weChatPayResult(-2));
        launch(weChatPayResult(-1));
        // Same extras as a successful result, but with a different wx_token_key.
        Activity other = launch(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(weChatPayResult(0).getExtras()).putExtra("wx_token_key", "someone else"));
        assertFalse(other.isFinishing());
        // WeChat's codes 0, -2 and -1 (success, user cancel, error) are each posted once, in
        // launch order, and the foreign intent adds nothing.
        assertEquals("[0, -2, -1]", results.toString());
    }
}
