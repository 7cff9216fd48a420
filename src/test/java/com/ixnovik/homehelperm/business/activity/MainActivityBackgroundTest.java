/*
 * Tests three background jobs of MainActivity against a BackendServer that is started before and
 * stopped after each test. The jobs are the start's version check that downloads a package and
 * hands it to the installer, the upload of the device's location, and a login kept across a
 * restart. The tests drive the app through AppTestSupport helpers and check results both in the
 * app and in the server's stored user JSON. After each test the UserInfoManager singleton is also
 * cleared, so one test's in-memory user cannot carry into the next.
 */
package com.ixnovik.homehelperm.business.activity;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startMain;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.util.StorageUtil;
import com.ixnovik.homehelperm.core.sharedprefs.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

import stubs.backend.BackendServer;

/** The main screen's background jobs: N3 version check, N4 location upload, N9 the kept session. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        server.stop();
        UserInfoManager.getInstance().clear();
    }

    /**
     * N3: the start's version check offers the newer version; the package lands in the app's apk
     * folder and, once the master allows the app to install packages, goes to the installer
     * through the FileProvider.
     */
    @Test
    public void versionCheckAndApkDownload() throws Exception {
        MainActivity main = startMain(login(SEEDED_PHONE, SEEDED_PASSWORD));
        // The version dialog is taken as the latest dialog shown, so no other dialog may open
        // between the start and this line.
        Dialog version = ShadowDialog.getLatestDialog();
        assertTrue(screen(version).contains("发现新版本V101\n1. 修复已知问题\n2. 优化接单体验"));
        version.findViewById(R.id.tv_right).performClick();
        // The confirm button first asks for the unknown-sources permission screen; waitFor polls
        // until an activity start is queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent allow = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        // The package manager must report the permission before the result comes back, otherwise
        // no install intent would follow the result.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(allow, Activity.RESULT_OK, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        // The file for version 101 must be the one the download wrote, and the install intent's
        // data must be its FileProvider URI under the app's authority.
        File apk = StorageUtil.getApkFile("101");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileProvider.getUriForFile(app, "com.ixnovik.homehelperm.fileprovider", apk), install.getData());
        // Opening the file as a zip and finding an entry shows a complete archive was written;
        // try-with-resources closes it.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("stand-in.txt"));
        }
    }

    /** N4: with the location permission the main screen uploads the device's fix at once and every ten minutes. */
    @Test
    public void locationUpload() throws Exception {
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The fix is simulated before the main screen starts, so a location is already available
        // for the first upload.
        shadowOf(locations).simulateLocation(fix(39.9962, 116.4707));
        startMain(login(SEEDED_PHONE, SEEDED_PASSWORD));
        // The polled value is compared exactly with the latitude given to fix.
        waitFor(() -> server.user(SEEDED_PHONE).optDouble("_now_lat") == 39.9962);
        JSONObject user = server.user(SEEDED_PHONE);
        // Address, adcode and longitude are joined into one string so a single assertion checks
        // all three fields.
        assertEquals("北京市朝阳区望京街9号 110105 116.4707", user.getString("_now_location") + " "
                + user.getString("_now_adcode") + " " + user.getDouble("_now_lon"));

        shadowOf(locations).simulateLocation(fix(39.9833, 116.3161));
        // 10 * 60 * 1000 = 600000 ms, ten minutes of clock, which is the interval after which the
        // next upload should carry the second fix.
        advance(10 * 60 * 1000);
        waitFor(() -> server.user(SEEDED_PHONE).optDouble("_now_lat") == 39.9833);
        // The adcode moving from 110105 to 110108 shows the second fix replaced the first on the
        // server.
        assertEquals("110108", server.user(SEEDED_PHONE).getString("_now_adcode"));
    }

    /**
     * Builds a GPS-provider Location with the given coordinates, stamped with the current
     * wall-clock time.
     */
    private static Location fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * N9: a login is kept across a restart: the launcher goes straight to the main screen and the
     * master's details come from the local database.
     */
    @Test
    public void sessionSurvivesARestart() {
        shadowOf(app).grantPermissions(SlashActivity.PERMISSIONS);
        // Marks the first run as done, so the launcher goes to login instead of the intro slides.
        SharedPrefsHelper.getInstance().putNotFirst();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = follow(launchAndWait(launcher));
        type(login, R.id.et_phone, SEEDED_PHONE);
        type(login, R.id.et_scode, SEEDED_PASSWORD);
        click(login, R.id.tv_next);
        follow(login);
        advance(1100);
        // Waits until the repository holds the logged-in uid, so the login is stored before the
        // restart is simulated.
        waitFor(() -> UserRepo.getInstance().getUid().equals("M0001"));

        // the app is closed: what it kept in memory is gone
        UserInfoManager.getInstance().clear();
        // With memory cleared, the launcher can only reach MainActivity by way of what was
        // persisted.
        assertTrue(follow(launchAndWait(launcher)) instanceof MainActivity);
        advance(1100);
        // Waits for the user object to be filled again after the restart, then checks that it
        // holds the seeded phone.
        waitFor(() -> "王建国".equals(UserInfoManager.getInstance().getUser().getName()));
        assertEquals(SEEDED_PHONE, UserInfoManager.getInstance().getUser().getPhone());
    }

    /**
     * Launches and advances the clock by 1300 ms before the caller follows the launcher to its
     * next activity.
     */
    private static Activity launchAndWait(Intent launcher) {
        Activity slash = launch(launcher);
        advance(1300);
        return slash;
    }
}
