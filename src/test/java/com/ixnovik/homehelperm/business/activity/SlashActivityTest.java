/*
 * Tests the launcher SlashActivity's routing. Each launch resolves the manifest's launch intent,
 * advances the clock by 1300 ms and follows to the activity the launcher started. The first test
 * starts from freshProcess and expects the intro slides on the first launch and login on the
 * second. The second test marks the first run done and stores a token the server does not match,
 * then expects login with the session cleared and push stopped. It then logs in for real and
 * expects the main screen.
 */
package com.ixnovik.homehelperm.business.activity;

import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.core.sharedprefs.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import stubs.backend.BackendServer;

/** The launcher: first-run intro (J01) and the check of the stored login (J02). */
@RunWith(RobolectricTestRunner.class)
public class SlashActivityTest {

    @Test
    public void firstRunShowsTheIntroAndTheNextRunTheLogin() {
        // freshProcess is called before anything else, since the slides are expected only on a
        // first run.
        AppTestSupport.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(SlashActivity.PERMISSIONS);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Activity slash = launch(launcher);
        assertTrue(slash instanceof SlashActivity);
        advance(1300);
        assertTrue(follow(slash) instanceof SlideActivity);

        // The first launch's visit to the slides is enough for this second launch to go to login.
        slash = launch(launcher);
        advance(1300);
        assertTrue(follow(slash) instanceof LoginActivity);
    }

    /** J02: a stored login the server still knows opens the main screen; a stale one is cleared. */
    @Test
    public void storedLoginIsCheckedAtStart() throws Exception {
        BackendServer server = AppTestSupport.startBackend();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(SlashActivity.PERMISSIONS);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            SharedPrefsHelper.getInstance().putNotFirst();
            User user = AppTestSupport.login(AppTestSupport.SEEDED_PHONE, AppTestSupport.SEEDED_PASSWORD);
            // The guid belongs to a real user but the record is replaced, so the server will not
            // match the stored login.
            UserRepo.getInstance().saveLoginToken(user.getGuid(), "stale");

            Activity slash = launch(launcher);
            advance(1300);
            assertTrue(follow(slash) instanceof LoginActivity);
            assertEquals("", UserRepo.getInstance().getUid());
            assertTrue(JPushInterface.isPushStopped(app));

            user = AppTestSupport.login(AppTestSupport.SEEDED_PHONE, AppTestSupport.SEEDED_PASSWORD);
            // A fresh login stores a current record; clearing UserInfoManager leaves only the
            // stored login for the launcher to check.
            UserInfoManager.getInstance().clear();
            slash = launch(launcher);
            advance(1300);
            assertTrue(follow(slash) instanceof MainActivity);
            // Equal records show that the user loaded at start comes from the second login.
            assertEquals(user.getRecord(), UserInfoManager.getInstance().getUser().getRecord());
        } finally {
            server.stop();
        }
    }
}
