/*
 * Drives the whole app under Robolectric and prints each screen rather than asserting anything. It
 * starts a BackendServer and resolves the manifest's launch intent. It then walks the first launch
 * through the launcher and every intro slide, launches again to reach login, and logs the seeded
 * master in to visit each of the four main tabs. show prints an activity's simple class name and
 * then its screen text, and tabId turns a tab's position into its view id. The server is stopped
 * in a finally block, so a failure at any step still shuts it down.
 */
package com.ixnovik.homehelperm;

import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.activity.SlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, then the
 * app from the manifest's launcher activity under Robolectric, and prints what each screen shows:
 * the first run's intro slides, the login screen of the next run, and the main tabs after the
 * seeded master logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = AppTestSupport.startBackend();
        System.out.println("== backend stand-in on 127.0.0.1:" + server.port());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launcher's permissions are granted before any launch, as in the launcher's own
            // tests.
            shadowOf(app).grantPermissions(SlashActivity.PERMISSIONS);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

            System.out.println("== first run");
            Activity slash = launch(launcher);
            show(slash);
            advance(1300);
            Activity slides = follow(slash);
            ViewPager pager = slides.findViewById(R.id.viewpager);
            // The adapter's count is read on every pass, so the loop visits every slide the
            // adapter holds, numbering them from 1.
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i);
                System.out.println("-- slide " + (i + 1) + " of " + pager.getAdapter().getCount());
                show(slides);
            }
            // Clicks the pager's last child view; the activity that click starts is then followed
            // and printed.
            pager.getChildAt(pager.getChildCount() - 1).performClick();
            show(follow(slides));

            System.out.println("== next run");
            // Same launch intent again: the first run has been recorded by now, so this launch
            // leads to the login screen instead of the slides.
            slash = launch(launcher);
            advance(1300);
            Activity login = follow(slash);
            show(login);

            System.out.println("== log in as " + AppTestSupport.SEEDED_PHONE);
            type(login, R.id.et_phone, AppTestSupport.SEEDED_PHONE);
            type(login, R.id.et_scode, AppTestSupport.SEEDED_PASSWORD);
            click(login, R.id.tv_next);
            MainActivity main = follow(login);
            advance(1500);
            String[] tabs = {"home", "work", "notices", "my"};
            for (int i = 0; i < tabs.length; i++) {
                // tabId(i) and tabs[i] share positions, so the id array in tabId and this label
                // array must keep the same order.
                main.findViewById(tabId(i)).performClick();
                advance(1100);
                // A wall-clock sleep sits between the two advance calls before the tab is printed.
                Thread.sleep(500);
                advance(100);
                System.out.println("-- tab " + tabs[i]);
                show(main);
            }
        } finally {
            server.stop();
        }
    }

    private static int tabId(int i) {
        // A new array is built on each call; an index outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return new int[]{R.id.tab_home_layout1, R.id.tab_home_layout2, R.id.tab_home_layout3, R.id.tab_home_layout4}[i];
    }

    private static void show(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "]");
        System.out.print(screen(activity));
    }
}
