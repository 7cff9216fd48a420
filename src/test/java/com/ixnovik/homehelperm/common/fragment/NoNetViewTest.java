package com.ixnovik.homehelperm.common.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickRow;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startMain;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.core.net.NetWorkChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.backend.BackendServer;

/** N2: the network-change receiver of the main screen, and the no-network view it decides. */
@RunWith(RobolectricTestRunner.class)
public class NoNetViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void network(NetworkInfo info) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Offline, a screen's failure shows the no-network view; online again, it does not. */
    @Test
    public void noNetworkViewFollowsTheConnection() throws Exception {
        BackendServer server = AppTestSupport.startBackend();
        try {
            MainActivity main = startMain(login(SEEDED_PHONE, SEEDED_PASSWORD));
            click(main, R.id.tab_home_layout4);
            RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag("MY").getView().findViewById(R.id.rv);
            clickRow(rows, 7);
            FragmentActivity feedback = follow(main);
            BaseFragmentNoBar screen = (BaseFragmentNoBar) feedback.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

            network(null);
            assertFalse(NetWorkChangeReceiver.isConnected);
            screen.showFail();
            assertTrue(screen(feedback).contains("网络连接失败"));

            network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.CONNECTED));
            assertTrue(NetWorkChangeReceiver.isConnected);
            clickRow(rows, 7);
            FragmentActivity again = follow(main);
            ((BaseFragmentNoBar) again.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).showFail();
            assertFalse(screen(again).contains("网络连接失败"));
        } finally {
            NetWorkChangeReceiver.isConnected = true;
            server.stop();
            UserInfoManager.getInstance().clear();
        }
    }
}
