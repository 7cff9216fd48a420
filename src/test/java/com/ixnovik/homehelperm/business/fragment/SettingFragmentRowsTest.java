/*
 * Drives the settings screen against a test backend and checks each of its rows in turn. The test
 * logs in, puts an image into the cache, opens settings from the "my" tab's header and waits for
 * the update check. The update row is followed through the new-version dialog, the unknown-sources
 * permission round trip and the install intent, and the downloaded APK must open as a zip. Cache
 * clearing is checked by its toast, the deleted file and the size shown afterwards. The about and
 * support rows are checked by the intents they start.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.dialogClick;
import static com.ixnovik.homehelperm.AppTestSupport.dialogScreen;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.openMain;
import static com.ixnovik.homehelperm.AppTestSupport.startBackend;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static com.ixnovik.homehelperm.AppTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.common.util.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import stubs.backend.BackendServer;

/** Settings (J51), opened from the "my" tab's header after a login. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentRowsTest {
    /**
     * Assigned by the test itself; stop() shuts it down after each test.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** J51: update check and APK download (installed once the app may install packages), clearing the cache, the about page and the support line. */
    @Test
    public void settingsRows() throws Exception {
        server = startBackend();
        login(SEEDED_PHONE, SEEDED_PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        // A 4096-byte file in the image directory gives the cache a non-zero size. Clearing can
        // then be seen both as the file being deleted and as the shown size dropping to "0k".
        File cached = new File(StorageUtil.getImageDir(app), "old.jpg");
        Files.write(cached.toPath(), new byte[4096]);
        // Starting with installs refused makes the app send the user to the unknown-sources
        // settings screen first, and the test then answers that screen.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false); // an earlier test may have allowed it
        MainActivity main = openMain(R.id.tab_home_layout4, "王建国");
        click(main, R.id.iv_setting);
        Activity settings = follow(main);
        // Waiting for the new-version text ensures the update check against the backend has
        // finished before its row is tapped.
        waitShown(settings, "发现新版本");

        clickText(settings, "检查更新");
        assertTrue(dialogScreen().contains("发现新版本V101"));
        // Confirming the dialog starts the download of version 101, the "V101" the dialog named,
        // into the file that getApkFile("101") returns.
        dialogClick(R.id.tv_right);
        File apk = StorageUtil.getApkFile("101");
        // The permission screen is only started after the download, so the test polls until some
        // activity has been started.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent allow = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        // Installs are allowed before RESULT_OK is delivered, so the result handling finds the
        // permission granted and goes on to start the install intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(settings).receiveResult(allow, Activity.RESULT_OK, null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Opening the file as a ZipFile with at least one entry shows the download wrote a
        // readable archive, not just some bytes.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.size() > 0);
        }

        clickText(settings, "清除缓存");
        dialogClick(R.id.tv_ok);
        // Clearing finishes off the tapped thread, so waiting for its toast orders the file check
        // after the deletion.
        waitFor(() -> "缓存已清理！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        waitShown(settings, "0k");

        clickText(settings, "关于我们");
        // The about row opens a page screen and hands it the page address in the KEY_URL extra.
        assertEquals("http://203.0.113.10:8001/Page/about", shadowOf(settings).getNextStartedActivity().getStringExtra("KEY_URL"));
        clickText(settings, "联系客服");
        // Support opens the dialer with the number filled in (ACTION_DIAL), rather than placing
        // the call.
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6600", dial.getDataString());
    }
}
