/*
 * Checks that logging out from settings clears the session and returns to login. After logging in
 * with the seeded account and setting a JPush alias, it opens the main screen and goes to the "my"
 * tab. It taps the settings icon in the first row of that tab's list and confirms the settings
 * fragment is shown. Tapping tv_next must finish both the settings and main screens and start the
 * login screen. It must also empty the stored uid and user, clear the alias and stop push.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.LoginActivity;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** J11: logging out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest extends AppTestSupport.WithBackend {
    /** J11: My, settings, log out: the stored login and the push alias are gone, login shows. */
    @Test
    public void logoutReturnsToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.login(SEEDED_PHONE, SEEDED_PASSWORD);
        // The alias is set by hand so that clearing it on logout shows up as an empty alias.
        JPushInterface.setAlias(app, 1, "M0001");
        FragmentActivity main = launch(new Intent(app, MainActivity.class));
        click(main, R.id.tab_home_layout4);
        // The "my" fragment is found by its "MY" tag. Its settings icon lives in row 0 of the
        // fragment's RecyclerView, not in the activity layout, so it is clicked through that row.
        RecyclerView my = main.getSupportFragmentManager().findFragmentByTag("MY").getView().findViewById(R.id.rv);
        row(my, 0).findViewById(R.id.iv_setting).performClick();
        FragmentActivity setting = follow(main);
        assertTrue(setting.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SettingFragment);

        click(setting, R.id.tv_next);
        assertTrue(setting.isFinishing());
        // The login screen is expected as the activity started from main, not from settings.
        assertTrue(follow(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        // A logged-out session is an empty uid string, not null, together with no cached user.
        assertEquals("", UserRepo.getInstance().getUid());
        assertNull(UserInfoManager.getInstance().getUser());
        assertEquals("", JPushInterface.getAlias(app));
        assertTrue(JPushInterface.isPushStopped(app));
    }
}
