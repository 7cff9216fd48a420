/*
 * Exercises the feedback screen against a backend started fresh for each test. The @Before step
 * logs in, opens the "my" tab of main, taps the feedback entry and waits for a type label, and
 * @After stops the server. fill() follows the common path: choose a type, type the text and pick a
 * picture through the album dialog. The tests then check what the server stored, how a failed
 * upload or type load shows on screen, and when the send button stays disabled. The class runs on
 * a 1000dp-high screen configuration.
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
import static com.ixnovik.homehelperm.AppTestSupport.open;
import static com.ixnovik.homehelperm.AppTestSupport.openMain;
import static com.ixnovik.homehelperm.AppTestSupport.reply;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startBackend;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static com.ixnovik.homehelperm.AppTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Feedback (J52), opened from the "my" tab after a login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FeedbackFragmentTest {
    /**
     * The text is longer than the 10-character minimum checked in the last test, so it alone never
     * keeps send disabled.
     */
    private static final String TEXT = "接单列表偶尔刷新不出来，请看一下";
    private BackendServer server;
    private Activity feedback;

    @Before
    public void openFeedback() throws Exception {
        // Each test gets its own backend, so a test that stops it leaves the others unaffected.
        server = startBackend();
        login(SEEDED_PHONE, SEEDED_PASSWORD);
        MainActivity main = openMain(R.id.tab_home_layout4, "意见反馈");
        clickText(main, "意见反馈");
        feedback = follow(main);
        // Waiting for a type name makes sure the types have loaded before any test clicks one.
        waitShown(feedback, "订单问题");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * This reads the server's current state again on every call, so a later call sees feedback
     * sent after an earlier one.
     */
    private JSONArray sent() throws Exception {
        return server.user(SEEDED_PHONE).getJSONArray("feedback");
    }

    /** Chooses the type, types the text and adds a picture from the album; gives the picker's intent. */
    private Intent fill() throws Exception {
        clickText(feedback, "订单问题");
        type(feedback, R.id.et_msg, TEXT);
        ((RecyclerView) feedback.findViewById(R.id.rv_pic)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Before this, fill clicks the first cell of the picture list and then item 0 of the
        // chooser dialog, which the first test shows to be the album picker (ACTION_GET_CONTENT).
        // reply answers the picker with a file Uri of a test image and returns the intent the
        // screen had started.
        return reply(feedback, new Intent().setData(Uri.fromFile(imageFile("shot.png"))));
    }

    /** J52: a typed feedback with a picture from the album; the picture goes to the object store first. */
    @Test
    public void sendsFeedbackWithAPicture() throws Exception {
        assertEquals(Intent.ACTION_GET_CONTENT, fill().getAction());

        click(feedback, R.id.tv_next);
        // Exactly one entry must arrive; a resend would make the count 2.
        waitFor(() -> sent().length() == 1);
        JSONObject item = sent().getJSONObject(0);
        assertEquals("FT2", item.getString("type"));
        assertEquals("订单问题", item.getString("name"));
        assertEquals(TEXT, item.getString("content"));
        String url = item.getString("imgsrc");
        // The object key is the last path segment of the stored URL (for ".../a/shot1.png" it is
        // "shot1.png"). Its presence in the object store shows that the picture was uploaded
        // before the feedback was sent.
        assertNotNull(server.object(url.substring(url.lastIndexOf('/') + 1)));
        waitFor(() -> "反馈提交成功，感谢您的建议".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J52: a picture that cannot be uploaded is reported instead of sending the feedback without it. */
    @Test
    public void failedPictureUploadIsReported() throws Exception {
        fill();
        // Stopping the server after fill makes the picture upload fail. The test expects an error
        // toast and a hidden progress layout, not a feedback sent without the picture.
        server.stop();
        click(feedback, R.id.tv_next);
        waitFor(() -> "服务异常，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.findViewById(R.id.layout_progress).isShown());
    }

    /** J52: feedback types that cannot be loaded do not leave the screen loading. */
    @Test
    public void failedTypeLoadIsNotLeftLoading() {
        server.stop();
        // A second feedback screen is opened directly while the server is down; its loading text
        // has to go away rather than stay on screen.
        Activity again = open(FeedbackFragment.class, null).getActivity();
        waitFor(() -> !screen(again).contains("加载中…"));
    }

    /** J52 check: with no feedback type offered, a long enough text still cannot be sent. */
    @Test
    public void noTypeOfferedCannotBeSent() throws Exception {
        // An empty feedTypes list in the live state leaves no type to choose.
        liveState(server).put("feedTypes", new JSONArray());
        Activity again = open(FeedbackFragment.class, null).getActivity();
        waitFor(() -> !screen(again).contains("加载中…"));
        type(again, R.id.et_msg, TEXT);
        assertFalse(again.findViewById(R.id.tv_next).isEnabled());
    }

    /** J52 check: a feedback under 10 characters cannot be sent. */
    @Test
    public void shortFeedbackCannotBeSent() throws Exception {
        // Eight characters keep send disabled and ten enable it, so the limit lies at ten or
        // below.
        type(feedback, R.id.et_msg, "刷新不出来了请看");
        assertFalse(feedback.findViewById(R.id.tv_next).isEnabled());
        type(feedback, R.id.et_msg, "刷新不出来了请看一下");
        assertTrue(feedback.findViewById(R.id.tv_next).isEnabled());
    }
}
