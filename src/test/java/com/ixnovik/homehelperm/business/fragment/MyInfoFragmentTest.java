/*
 * Drives the personal-info screen of a logged-in master under Robolectric against a local backend
 * server, checking what it shows and that edits reach the server's user record. Every test starts
 * from the info activity opened in openMyInfo. Tests needing other server data edit the server's
 * live state and reopen the screen from main. The avatar and address tests answer the app's
 * follow-on activities with results, then read the server's user record. The server is stopped
 * after each test.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.imageFile;
import static com.ixnovik.homehelperm.AppTestSupport.liveState;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.openMain;
import static com.ixnovik.homehelperm.AppTestSupport.mediaPath;
import static com.ixnovik.homehelperm.AppTestSupport.mediaStore;
import static com.ixnovik.homehelperm.AppTestSupport.reply;
import static com.ixnovik.homehelperm.AppTestSupport.returnResult;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startBackend;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static com.ixnovik.homehelperm.AppTestSupport.waitShown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.BackendServer;

/** Personal info (J42–J44), opened from the "my" tab's header after a login. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {
    private BackendServer server;
    private MainActivity main;
    private Activity info;

    @Before
    public void openMyInfo() throws Exception {
        server = startBackend();
        login(SEEDED_PHONE, SEEDED_PASSWORD);
        // Waiting for the master's name on the "my" tab means the user info has loaded before the
        // header row is clicked.
        main = openMain(R.id.tab_home_layout4, "王建国");
        click(main, R.id.layout_1);
        info = follow(main);
        // Waiting for the verified label means the info request has been answered before any test
        // reads the screen.
        waitShown(info, "已认证");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** J42: the avatar's audit state, the address and the verified identity. */
    @Test
    public void showsTheMastersInfo() {
        String screen = screen(info);
        assertTrue(screen, screen.contains("审核通过"));
        assertTrue(screen, screen.contains("北京市北京市朝阳区望京SOHO"));
        // Matching the name followed by a newline requires it to end a text line, not just appear
        // inside some longer text.
        assertTrue(screen, screen.contains("王建国\n") && screen.contains("110101198001011234"));
    }

    /** J42: a master the server sends no photo or photo state for sees the avatar as not uploaded. */
    @Test
    public void infoWithoutAPhoto() throws Exception {
        // The live state is edited in place, so the next request sees a master without photo
        // fields; main stays open, so a second info screen is opened from it.
        JSONObject master = liveState(server).getJSONArray("users").getJSONObject(0);
        master.remove("photo");
        master.remove("photo_state");
        click(main, R.id.layout_1);
        waitShown(follow(main), "未上传");
    }

    /** J42: info that cannot be loaded does not leave the screen loading. */
    @Test
    public void failedLoadIsNotLeftLoading() {
        // With the server stopped, the info request fails; the test only requires the loading text
        // to go away and checks no error message.
        server.stop();
        click(main, R.id.layout_1);
        Activity again = follow(main);
        waitFor(() -> !screen(again).contains("加载中…"));
    }

    /** J43: a picture from the album, cropped square, goes to the object store and becomes the avatar under review. */
    @Test
    public void changesTheAvatar() throws Exception {
        mediaStore();
        click(info, R.id.iv_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        // The intent returned is the pick the app started, answered here with the album file.
        Intent pick = reply(info, new Intent().setData(Uri.fromFile(imageFile("album.png"))));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // After the pick the app starts a crop; its EXTRA_OUTPUT uri names the file the app reads
        // afterwards, so the test writes the cropped picture there itself.
        Intent crop = shadowOf(info).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(mediaPath((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        byte[] picture = Files.readAllBytes(imageFile("cropped.png").toPath());
        Files.write(cropped.toPath(), picture);
        // An empty reply ends the crop, after which the app uploads the file it named.
        reply(info, new Intent());

        waitShown(info, "审核中");
        assertEquals("头像已上传！", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.user(SEEDED_PHONE);
        assertEquals("Auditing", user.getString("photo_state"));
        String photo = user.getString("photo");
        // The photo URL's last path segment is the object key; equal bytes show the cropped file
        // was uploaded unchanged.
        assertArrayEquals(picture, server.object(photo.substring(photo.lastIndexOf('/') + 1)));
        // Waited for, since the cropped file is removed only after the upload finishes.
        waitFor(() -> !cropped.exists());
    }

    /** J44: a place found on the map becomes the residential address. */
    @Test
    public void changesTheAddressFromTheMap() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.995);
        here.setLongitude(116.47);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The simulated position is set before the address screen opens, so the map has a current
        // location when it starts.
        shadowOf(locations).simulateLocation(here);

        clickText(info, "北京市北京市朝阳区望京SOHO");
        Activity select = follow(info);
        click(select, R.id.tv_select);
        Activity map = follow(select);
        type(map, R.id.et_search, "东湖");
        ((EditText) map.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitShown(map, "东湖家园");
        clickText(map, "东湖家园");
        // The second click is on the row whose text joins the place and its district, a different
        // view from the first click's.
        clickText(map, "东湖家园\n北京市北京市朝阳区");
        // The map's result goes back to the select screen, and the select screen's result goes
        // back to the info screen at the later call.
        returnResult(map, select);
        click(select, R.id.tv_next);
        returnResult(select, info);

        waitShown(info, "北京市北京市朝阳区东湖家园");
        // The update reaches the server asynchronously, so this waits; the server keeps the place
        // name as the address and the area code in its own field.
        waitFor(() -> "东湖家园".equals(server.user(SEEDED_PHONE).getString("address")));
        assertEquals("110105", server.user(SEEDED_PHONE).getString("adcode"));
    }
}
