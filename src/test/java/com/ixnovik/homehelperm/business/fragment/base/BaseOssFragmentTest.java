/*
 * Tests the object-store client and the fragment base class against a stub backend, with the
 * seeded account logged in before each test. Two tests upload a file straight through an
 * OssService whose callback records the URL it reports. They wait for that URL, then use it: one
 * plays the note back through a task screen, the other deletes it. A third test drives the
 * feedback fragment's batch upload through its mService, isMultiStarted and urls fields. It then
 * keeps the shared network executor busy so that a second batch is still queued when the screen is
 * destroyed. The retry test stops the backend while the task screen is open, so both taps fail.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.open;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.fragment.FeedbackFragment;
import com.ixnovik.homehelperm.business.fragment.TaskDetailFragment;
import com.ixnovik.homehelperm.business.oss.OssService;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.StorageUtil;
import com.ixnovik.homehelperm.common.viewmodel.ExecutorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendServer;

/** N5: the object store behind the screens: audio download, and serial uploads that stop with their screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseOssFragmentTest {
    /**
     * Started in start() and stopped in stop() for each test; failedAudioDownloadIsTriedAgain also
     * stops it itself, so stop() runs a second time there.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startBackend();
        login(SEEDED_PHONE, SEEDED_PASSWORD);
    }

    @After
    public void stop() {
        server.stop();
        // Clears the user held by the singleton, so the next test's login does not start from this
        // test's user.
        UserInfoManager.getInstance().clear();
    }

    /**
     * Writes the text as UTF-8 into a new temp file with a .jpg suffix; the tests later compare
     * stored objects against this text, not against the name.
     */
    private static File file(String text) throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A task's voice note is fetched from the object store into the audio folder once, then played. */
    @Test
    public void audioIsDownloadedAndPlayed() throws Exception {
        // the customer's app has put the recording into the object store
        byte[] voice = "a customer's voice note".getBytes(StandardCharsets.UTF_8);
        // Filled by the upload callback, which may run off the test thread, so waitFor reads it
        // through an AtomicReference; non-null means the put has finished.
        AtomicReference<String> uploaded = new AtomicReference<>();
        // A second service playing the customer's side; its Displayer records only uploadComplete
        // and ignores progress, info and failure.
        OssService customer = OssService.initOSS(RuntimeEnvironment.getApplication(), "", "jiatingmao", new Displayer() {
            @Override
            public void uploadComplete(String url) {
                uploaded.set(url);
            }
        });
        // The object key matches the file name the task screen later looks for in the audio
        // folder.
        customer.asyncPutImage("seed-task2.amr", file("a customer's voice note").getPath());
        waitFor(() -> uploaded.get() != null);

        // Where the screen is expected to save the download: the audio folder joined with the
        // object key.
        File local = new File(StorageUtil.getAudioDir(RuntimeEnvironment.getApplication()), "seed-task2.amr");
        // Robolectric's media player shadow plays only the sources registered with it; a 12000 ms
        // duration makes the screen show 12000 / 1000 = "12s" once playback starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(local)),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        Activity task = open(TaskDetailFragment.class, new Intent().putExtra("KEY_ID", "T1002")).getActivity();
        waitFor(() -> task.findViewById(R.id.layout_audio).isShown());
        click(task, R.id.layout_audio);
        waitFor(() -> screen(task).contains("12s"));
        // The saved file must hold exactly the uploaded bytes, which shows the download was
        // written to the expected path unchanged.
        assertArrayEquals(voice, Files.readAllBytes(local.toPath()));
    }

    /** A voice note whose download failed is fetched again by the next tap. */
    @Test
    public void failedAudioDownloadIsTriedAgain() {
        Activity task = open(TaskDetailFragment.class, new Intent().putExtra("KEY_ID", "T1002")).getActivity();
        waitFor(() -> task.findViewById(R.id.layout_audio).isShown());
        // The backend goes down only after the audio row is shown, so the screen loads, but the
        // download on the tap fails with a client-side error toast.
        server.stop();
        click(task, R.id.layout_audio);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ClientException"));
        // Resets the toast record; without it, the second wait would pass on the first tap's toast
        // even if the second tap did nothing.
        ShadowToast.reset();
        click(task, R.id.layout_audio);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ClientException"));
    }

    /** Images go up one after another in order; leaving the screen drops the ones not yet sent. */
    @Test
    public void serialUploadsStopWithTheScreen() throws Exception {
        // setup() runs create, start and resume, so the fragment is attached to the container
        // before it is looked up.
        ActivityController<GetFragmentActivity> controller = Robolectric.buildActivity(GetFragmentActivity.class,
                GetFragmentActivity.getIntent(RuntimeEnvironment.getApplication(), FeedbackFragment.class)).setup();
        FragmentActivity screen = controller.get();
        BaseOssFragment fragment = (BaseOssFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // mService is filled in after the screen starts, and upImageList needs it.
        waitFor(() -> fragment.mService != null);

        // The checks below require urls to follow the order the files were handed in, each stored
        // object holding its file's text.
        fragment.upImageList(new File[]{file("one"), file("two"), file("three")});
        // isMultiStarted returns to false when the batch has finished.
        waitFor(() -> !fragment.isMultiStarted);
        assertEquals(3, fragment.urls.size());
        String[] expected = {"one", "two", "three"};
        for (int i = 0; i < 3; i++) {
            String url = fragment.urls.get(i);
            // The object key is the last path segment of the returned URL; for example,
            // ".../x.jpg" gives "x.jpg".
            assertEquals(expected[i], new String(server.object(url.substring(url.lastIndexOf('/') + 1)), StandardCharsets.UTF_8));
        }

        // the network threads are busy when the next batch is handed over, and the screen is left
        CountDownLatch busy = new CountDownLatch(1);
        // Three tasks that wait on the latch keep the network executor occupied, so the second
        // batch cannot send anything before the screen is destroyed.
        for (int i = 0; i < 3; i++) {
            ExecutorManager.getInstance().net().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        fragment.upImageList(new File[]{file("four"), file("five"), file("six")});
        // The screen is torn down while the latch is still closed, before any of the new uploads
        // can run.
        controller.pause().stop().destroy();
        busy.countDown();
        // A real sleep lets the freed executor threads run what was queued; advance(100) then runs
        // main-looper work those threads posted.
        Thread.sleep(500);
        advance(100);
        // An empty urls list and a flag still set show that none of four, five or six finished
        // uploading after the screen was gone.
        assertEquals(0, fragment.urls.size());
        assertTrue(fragment.isMultiStarted);
    }

    /** An uploaded image is deleted again from the bucket of its service. */
    @Test
    public void uploadedImageIsDeleted() throws Exception {
        AtomicReference<String> uploaded = new AtomicReference<>();
        OssService service = OssService.initOSS(RuntimeEnvironment.getApplication(), "", "jiatingmao", new Displayer() {
            @Override
            public void uploadComplete(String url) {
                uploaded.set(url);
            }
        });
        service.asyncPutImage("gone.jpg", file("gone").getPath());
        waitFor(() -> uploaded.get() != null);
        // delete takes the full URL the callback reported, while the server is checked by its bare
        // key.
        service.delete(uploaded.get());
        waitFor(() -> server.object("gone.jpg") == null);
    }

    /** Collects nothing but what a test overrides. */
    private static class Displayer implements OssService.UIDisplayer {
        @Override
        public void updateProgress(int progress) {
        }

        @Override
        public void displayInfo(String message) {
        }

        @Override
        public void uploadComplete(String url) {
        }

        @Override
        public void uploadFail(String msg) {
        }
    }
}
