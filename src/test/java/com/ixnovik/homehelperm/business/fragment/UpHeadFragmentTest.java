/*
 * Follows the avatar upload on the head screen of the second seeded account. It first waits for
 * the fragment's OSS service to exist, then checks that going on without a photo is refused. It
 * picks an album photo by answering the picker with a file Uri, and answers the crop request by
 * writing bytes to the crop's output file. Once the head image shows, going on must open
 * AuthToActivity. The backend must then hold a photo URL in the bucket whose object equals the
 * cropped bytes. Pickers are read off the shadow activity in the order they were started.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.AuthToActivity;
import com.ixnovik.homehelperm.business.activity.UpHeadActivity;
import com.ixnovik.homehelperm.business.dialog.PickTakePictureDialog;
import com.ixnovik.homehelperm.business.fragment.base.BaseUpImageFragment;
import com.ixnovik.homehelperm.common.util.UriToPathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** J09: the avatar goes to the object store and becomes the master's photo. */
@RunWith(RobolectricTestRunner.class)
public class UpHeadFragmentTest extends AppTestSupport.WithBackend {
    /** J09: a photo from the album, cropped, is uploaded and sent as the photo; verification is next. */
    @Test
    public void uploadedAvatarBecomesThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.mediaStore();
        AppTestSupport.login("13800138001", SEEDED_PASSWORD);
        final FragmentActivity head = launch(new Intent(app, UpHeadActivity.class));
        final Fragment fragment = head.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // mService is private in BaseUpImageFragment, so it is read by reflection. Nothing can be
        // uploaded until it is set.
        final Field service = BaseUpImageFragment.class.getDeclaredField("mService");
        service.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.get(fragment) != null; // the OSS client is made off the main thread
            }
        });
        // With no photo chosen, going on only shows a toast and stays on the screen.
        click(head, R.id.tv_next);
        assertEquals("请上传头像！", ShadowToast.getTextOfLatestToast());

        // the album: the platform's picker answers with a photo
        click(head, R.id.layout_head);
        // The picture dialog is found by scanning the fragment manager's fragments for a
        // PickTakePictureDialog.
        DialogFragment dialog = null;
        for (Fragment f : head.getSupportFragmentManager().getFragments()) {
            if (f instanceof PickTakePictureDialog) dialog = (DialogFragment) f;
        }
        dialog.getView().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult pick = nextForResult(head);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(app.getCacheDir(), "album.jpg");
        write(photo, "album photo");
        // Delivering RESULT_OK with the photo's file Uri plays the platform picker's answer; the
        // fragment then starts the cropper.
        shadowOf(head).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // the cropper writes its 1:1 result to the file behind the output Uri
        ShadowActivity.IntentForResult crop = nextForResult(head);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] bytes = "cropped head".getBytes(StandardCharsets.UTF_8);
        // The cropper never runs, so the test writes the cropped bytes to the path behind the
        // output Uri itself. The uploaded object can then be compared with them byte for byte.
        write(new File(UriToPathUtil.getAbsolutePath(app, out)), new String(bytes, StandardCharsets.UTF_8));
        // The data Intent is null, so the fragment has to take the result from the output file
        // rather than from the intent.
        shadowOf(head).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null);

        // The upload runs off the main thread, and iv_head turning visible is taken as the sign
        // that it finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return head.findViewById(R.id.iv_head).getVisibility() == View.VISIBLE;
            }
        });
        click(head, R.id.tv_next);
        assertTrue(follow(head) instanceof AuthToActivity);
        String url = server.user("13800138001").getString("photo");
        // The URL doubles as the failure message, so a wrong address is printed.
        assertTrue(url, url.startsWith("http://demo-bucket.example/"));
        assertArrayEquals(bytes, server.object(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** The picker or cropper the screen started for a result (taken off both lists of started activities). */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        // A start for a result shows up on both of the shadow's lists. Taking the plain entry as
        // well keeps the two in step, so the next call sees the next start rather than this one.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void write(File file, String text) throws Exception {
        // The parent folder is made first because the crop output's directory may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
