/*
 * Sends push broadcasts through the application so that the receiver handles them, then checks the
 * EventBus events it posts, the activities it starts and the registration id it saves. The test
 * instance subscribes itself to EventBus around each test. It records every RefreshOrderEvent and
 * ActivityFragmentReceiverEvent as a string in events, so a whole sequence is compared in one
 * assertion. After each test it also calls JPushReceiver.clear(), so an order id set through
 * setOID does not reach the next test. The alias test logs in through the real login screen
 * against a stub backend.
 */
package com.ixnovik.homehelperm.business.receiver;

import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.LoginActivity;
import com.ixnovik.homehelperm.business.activity.SlashActivity;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.event.RefreshOrderEvent;
import com.ixnovik.homehelperm.core.sharedprefs.SharedPrefsHelper;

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

import cn.jpush.android.api.JPushInterface;

import stubs.backend.BackendServer;

/** N1: push broadcasts reach the manifest's receiver and become the events and screens the app expects. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Entries keep arrival order; the tests compare events.toString() against the expected
     * sequence.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onRefreshOrder(RefreshOrderEvent event) {
        // Formatted as "order <type> <id>"; the asserted message push with type 4 and o_id O2001
        // arrives here as "order 2 O2001".
        events.add("order " + event.getType() + " " + event.getId());
    }

    @Subscribe
    public void onReceiver(ActivityFragmentReceiverEvent event) {
        Bundle bundle = event.getBundle();
        // Without a bundle, only the screen name and control are added, as in
        // "NotificationHomeFragment 0". A bundle appends KEY_TYPE and KEY_ID, as in
        // "NotificationHomeFragment 1 4 ON01".
        events.add(event.getActivitySimpleName() + " " + event.getControl()
                + (bundle == null ? "" : " " + bundle.getInt("KEY_TYPE") + " " + bundle.getString("KEY_ID")));
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        JPushReceiver.clear();
    }

    private void push(String action, String extra) {
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // sendBroadcast only queues the intent; idling the main looper delivers it to the receiver
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesBecomeEvents() {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-9"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reg-9", SharedPrefsHelper.getRegistrationId());

        // Together the two pushes yield three events, in the order asserted below.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":4,\"id\":\"ON01\",\"o_id\":\"O2001\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":1,\"id\":\"N1\"}");
        assertEquals("[order 2 O2001, NotificationHomeFragment 0, NotificationHomeFragment 0]", events.toString());
    }

    @Test
    public void openedNotificationMarksReadAndOpensItsScreen() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":4,\"id\":\"ON01\",\"o_id\":\"O2001\"}");
        // Reading the next started activity removes it from the shadow's queue, so each later call
        // sees the next start.
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ixnovik.homehelperm.business.activity.OrderDetailActivity", order.getComponent().getClassName());
        assertEquals("O2001", order.getStringExtra("KEY_ID"));
        // With no order marked as on screen, the intent carries no SINGLE_TOP flag.
        assertEquals(0, order.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // the order already on screen gets the intent itself
        JPushReceiver.setOID("O2001");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":4,\"id\":\"ON01\",\"o_id\":\"O2001\"}");
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP,
                shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":1,\"id\":\"N1\"}");
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ixnovik.homehelperm.business.activity.NotiSysDetailActivity", notice.getComponent().getClassName());
        assertEquals("N1", notice.getStringExtra("KEY_ID"));

        // Each opened notification posts control 1 with its push type and id. The order push
        // reports id ON01, not its o_id.
        assertEquals("[NotificationHomeFragment 1 4 ON01, NotificationHomeFragment 1 4 ON01, NotificationHomeFragment 1 1 N1]",
                events.toString());
    }
    /** N1: the alias is the master's guid after the login and again when the main screen starts. */
    @Test
    public void aliasFollowsTheSession() throws Exception {
        // The backend is started here because only this test needs it; the finally block stops it
        // even when a wait times out.
        BackendServer server = AppTestSupport.startBackend();
        try {
            // Stopping push first means the wait below can pass only after login has resumed it.
            JPushInterface.stopPush(app);
            shadowOf(app).grantPermissions(SlashActivity.PERMISSIONS);
            Activity login = launch(new Intent(app, LoginActivity.class));
            type(login, R.id.et_phone, AppTestSupport.SEEDED_PHONE);
            type(login, R.id.et_scode, AppTestSupport.SEEDED_PASSWORD);
            click(login, R.id.tv_next);
            waitFor(() -> JPushInterface.getAlias(app).equals("M0001") && !JPushInterface.isPushStopped(app));

            // Removing the alias means the next wait passes only if the main screen sets it again.
            JPushInterface.deleteAlias(app, 0);
            follow(login);
            // Runs 1100 ms of scheduled main-looper work from the newly started screen.
            advance(1100);
            waitFor(() -> JPushInterface.getAlias(app).equals("M0001"));
        } finally {
            server.stop();
        }
    }
}
