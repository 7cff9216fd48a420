/*
 * Tests MainActivity's two forced-logout paths. setUp logs the seeded master in twice and installs
 * the first login's user and token into UserInfoManager and UserRepo, so the app holds a login
 * that is no longer the server's current one. It then builds MainActivity with that login. One
 * test lets a server request fail and checks the single-task restart into login. The other sends a
 * push broadcast of type 2 and checks the dialog and the push state before login. The server is
 * stopped after each test.
 */
package com.ixnovik.homehelperm.business.activity;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import stubs.backend.BackendServer;

/** J12: forced logout of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        // The first login's user is kept; its record is the one the second login replaces on the
        // server.
        User mine = AppTestSupport.login(SEEDED_PHONE, SEEDED_PASSWORD);
        // the same master logs in on another device: this device's login is no longer the current one
        AppTestSupport.login(SEEDED_PHONE, SEEDED_PASSWORD);
        UserInfoManager.getInstance().setUser(mine);
        UserRepo.getInstance().saveLoginToken(mine.getGuid(), mine.getRecord());
        // setup drives the activity through its lifecycle up to resumed, so its views exist before
        // the tests click them.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** J12: a login-error code from the server restarts the (single-task) main screen into login. */
    @Test
    public void loginErrorCodeReturnsToLogin() throws Exception {
        main.get().findViewById(R.id.tab_home_layout2).performClick(); // the workbench asks the server
        final Intent[] restart = new Intent[1];
        // getNextStartedActivity also takes the intent off the queue, so the call that finds it
        // stores it in a one-element array for use after the wait.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                restart[0] = shadowOf(main.get()).getNextStartedActivity();
                return restart[0] != null;
            }
        });
        assertEquals(MainActivity.class.getName(), restart[0].getComponent().getClassName());
        // The manifest's launch mode is checked as single task, which is why the restart is
        // delivered to the existing instance through newIntent below.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(restart[0].getComponent(), 0).launchMode);
        // Hands the restart intent to the running instance, as a single-task activity would
        // receive it.
        main.newIntent(restart[0]);
        assertTrue(follow(main.get()) instanceof LoginActivity);
        assertTrue(main.get().isFinishing());
        // An empty uid shows the stored login was cleared.
        assertEquals("", UserRepo.getInstance().getUid());
    }

    /**
     * J12: "logged in on another device" (push type 2) stops push, removes the alias and asks
     * first; 重新登录 clears the login.
     */
    @Test
    public void loginElsewhereAsksBeforeLogin() {
        // An alias is set first so the test can see the push handling remove it.
        JPushInterface.setAlias(app, 1, "M0001");
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":2}"));
        // Runs the queued broadcast handling on the main looper before the dialog is looked at.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals("", JPushInterface.getAlias(app));
        assertTrue(screen(dialog).contains("您的账号在另一台设备登录"));
        // The dialog cannot be dismissed without choosing, so the user must act on it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.tv_right).performClick();
        assertTrue(follow(main.get()) instanceof LoginActivity);
        assertEquals("", UserRepo.getInstance().getUid());
    }
}
