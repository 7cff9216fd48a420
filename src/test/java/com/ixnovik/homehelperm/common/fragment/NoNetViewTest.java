/*
 * Robolectric tests of how screens behave when the network is lost and when results arrive early,
 * run against a backend started through AppTestSupport. network() sets the shadow
 * ConnectivityManager's active network and broadcasts CONNECTIVITY_ACTION, so
 * NetWorkChangeReceiver updates its static isConnected flag. The first test follows the quote flow
 * from the main screen, first with the backend stopped and the app offline, then with the flag
 * connected again. The second test builds screens only up to onResume, waits for their loads, and
 * only then makes them visible. Each test stops the backend in finally.
 */
package com.ixnovik.homehelperm.common.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.loginToMain;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static com.ixnovik.homehelperm.AppTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.fragment.NotifiSystemDetailFragment;
import com.ixnovik.homehelperm.business.fragment.QuoteFragment;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.core.net.NetWorkChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * N2: the main screen's network-change receiver, and the no-network view a failed load shows
 * offline; the loading views of the screens' base classes.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNetViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void network(NetworkInfo info) {
        // Passing null gives the shadow no active network, which the receiver reports as
        // disconnected, as the assertion after network(null) shows.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the caller checks isConnected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With the connection gone, the quote screen's promise load fails and shows the no-network
     * view in place of its loading view; once the broadcast says connected again, the same failure
     * only toasts.
     */
    @Test
    public void failedLoadOfflineShowsTheNoNetworkView() throws Exception {
        BackendServer server = AppTestSupport.startBackend();
        AppTestSupport.trackActivities();
        try {
            MainActivity main = loginToMain();
            // Waits until the main screen lists a task from the backend's seeded data, then opens
            // that task's detail.
            waitFor(() -> screen(main).contains("空调清洗"));
            clickText(main, "空调清洗");
            Activity detail = follow(main);
            waitFor(() -> screen(detail).contains("两台挂机需要清洗，有异味"));

            // Stopping the server makes the next load fail. network(null) makes the app treat that
            // failure as being offline.
            server.stop();
            network(null);
            assertFalse(NetWorkChangeReceiver.isConnected);
            click(detail, R.id.tv_next);
            Activity offline = follow(detail);
            waitShown(offline, "网络连接失败");
            // The no-network view takes the loading view's place, so the loading text must be
            // gone.
            assertFalse(screen(offline).contains("加载中…"));

            // A connected Wi-Fi network flips isConnected back to true while the server stays
            // stopped, so the next load still fails.
            network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.CONNECTED));
            assertTrue(NetWorkChangeReceiver.isConnected);
            // Counted before the click so the wait below only passes on a toast shown after it.
            int toasts = ShadowToast.shownToastCount();
            click(detail, R.id.tv_next);
            Activity again = follow(detail);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertFalse(screen(again).contains("网络连接失败"));
        } finally {
            // isConnected is static and outlives this test. Setting it back keeps a failure in
            // this test from leaving later tests offline.
            NetWorkChangeReceiver.isConnected = true;
            AppTestSupport.tearDown(server);
        }
    }

    /** Starts a screen through onResume, its window not attached yet (the system attaches it after onResume). */
    private ActivityController<GetFragmentActivity> startUnattached(Class<? extends Fragment> fragment, String id) {
        // Runs create, start, postCreate and resume but not visible(), so the activity's view tree
        // is not yet attached to a window.
        return Robolectric.buildActivity(GetFragmentActivity.class, GetFragmentActivity.getIntent(app, fragment).putExtra("KEY_ID", id))
                .create().start().postCreate(null).resume();
    }

    /**
     * A result that comes in before the screen's window is attached still ends its loading: the
     * quote screen's promises (BaseFragmentNoBar) and a system notice's detail (BaseBarFragment2).
     */
    @Test
    public void resultBeforeTheWindowIsAttachedEndsTheLoading() throws Exception {
        BackendServer server = AppTestSupport.startBackend();
        AppTestSupport.trackActivities();
        try {
            login(SEEDED_PHONE, SEEDED_PASSWORD);
            ActivityController<GetFragmentActivity> quote = startUnattached(QuoteFragment.class, "T1001");
            QuoteFragment promises = (QuoteFragment) quote.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            // Waits on the view model's LiveData instead of the screen, so the result arrives
            // while the window is still detached.
            waitFor(() -> promises.viewModel.getResourceLiveData().getValue() != null);
            // Attaching the window only now checks that the loading state was already ended by the
            // earlier result.
            quote.visible();
            assertTrue(screen(quote.get()).contains("2小时内上门"));
            assertFalse(screen(quote.get()).contains("加载中…"));
            // The progress layout itself must be GONE, not just missing its loading text.
            assertEquals(View.GONE, quote.get().findViewById(R.id.layout_progress).getVisibility());

            ActivityController<GetFragmentActivity> notice = startUnattached(NotifiSystemDetailFragment.class, "N001");
            // Waits until the notice body has been filled in, again before its window is attached.
            waitFor(() -> ((TextView) notice.get().findViewById(R.id.tv_content)).getText().length() > 0);
            notice.visible();
            assertTrue(screen(notice.get()).contains("自下月起，未缴纳保证金的师傅信息服务费比例为15%。"));
            assertFalse(screen(notice.get()).contains("加载中…"));
        } finally {
            AppTestSupport.tearDown(server);
        }
    }
}
