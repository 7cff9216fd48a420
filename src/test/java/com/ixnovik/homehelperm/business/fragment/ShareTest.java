package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickRow;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.startMain;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubs.backend.BackendServer;

/** N7: the share service's outcome decides whether the share is reported for points. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** A cancelled or failed share reports nothing; a completed one is reported once. */
    @Test
    public void onlyACompletedShareIsReported() throws Exception {
        BackendServer server = AppTestSupport.startBackend();
        try {
            MainActivity main = startMain(login(SEEDED_PHONE, SEEDED_PASSWORD));
            click(main, R.id.tab_home_layout4);
            RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag("MY").getView().findViewById(R.id.rv);
            clickRow(rows, 4);
            OnekeyShare.setNextOutcome(OnekeyShare.OUTCOME_ERROR, "Wechat");
            clickRow(rows, 4);
            advance(100);
            assertEquals(120, server.user(SEEDED_PHONE).getInt("integral"));
            assertNull(ShadowToast.getTextOfLatestToast());

            OnekeyShare.setNextOutcome(OnekeyShare.OUTCOME_COMPLETE, "WechatMoments");
            clickRow(rows, 4);
            waitFor(() -> "分享成功，获得积分10".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(130, server.user(SEEDED_PHONE).getInt("integral"));
        } finally {
            server.stop();
            UserInfoManager.getInstance().clear();
        }
    }
}
