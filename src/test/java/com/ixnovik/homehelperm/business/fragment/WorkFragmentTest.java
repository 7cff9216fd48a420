/*
 * Checks the work tab, with main and server taken from the OnWorkTab base class. The first test
 * compares the workbench counts and sums with the seeded figures, then taps a status cell and
 * checks the order-list intent and its KEY_TYPE. The second opens the quote history and checks the
 * statuses shown, then opens a hired quote's detail and counts its two media lists. It plays the
 * voice note and compares the file saved in the audio directory with the backend's object, then
 * follows to the order detail with the task id.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.OrderDetailActivity;
import com.ixnovik.homehelperm.business.activity.OrderListActivity;
import com.ixnovik.homehelperm.business.oss.OssService;
import com.ixnovik.homehelperm.common.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/** The work tab: workbench figures, quote history and a quote's detail. */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest extends AppTestSupport.OnWorkTab {
    /**
     * Returns a TextView's shown text as a String, for exact comparison.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** J19: the figures of Trade/GetWorkbenchInfo; the status grid opens the order list of its status. */
    @Test
    public void workbenchFiguresAndStatusGrid() {
        assertEquals("5", text(main, R.id.tv_week_count));
        assertEquals("2", text(main, R.id.tv_quote_count));
        assertEquals("1", text(main, R.id.tv_hire_count));
        // Money figures are shown with two decimals, so "308.00" rather than "308".
        assertEquals("308.00", text(main, R.id.tv_income));
        assertEquals("300.00", text(main, R.id.tv_outcome));
        clickText(main, "待预约");
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        // The "待预约" cell opens the order list with KEY_TYPE 1; the -1 default exposes a missing
        // extra.
        assertEquals(1, list.getIntExtra("KEY_TYPE", -1));
    }

    /**
     * J20, J21: the quote history lists the master's quotes with their status; a hired quote's
     * detail shows the customer's phone, the promises, the media, plays the voice note fetched from
     * the object store and leads to the order.
     */
    @Test
    public void quoteHistoryAndDetail() throws Exception {
        click(main, R.id.layout_quote);
        Activity records = follow(main);
        // Advancing a second lets the history request and its rendering run before polling for the
        // expected status text.
        advance(1000);
        waitFor(() -> screen(records).contains("已被其他师傅接单"));
        assertTrue(screen(records).contains("HH20230901") && screen(records).contains("我已被雇佣"));

        clickText(records, "HH20230901");
        Activity detail = follow(records);
        waitFor(() -> screen(detail).contains("我已被雇佣"));
        String shown = screen(detail);
        assertTrue(shown, shown.contains("13900004444") && shown.contains("预计工期：2小时") && shown.contains("质保3个月")
                && shown.contains("师傅留言：自带清洗工具"));
        // rv_1 holds two items and rv_2 one, matching the seeded quote's media.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_1)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_2)).getAdapter().getItemCount());

        // Every source reports an 8000 ms length, which the screen must show as "8s".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        click(detail, R.id.layout_audio);
        waitFor(() -> "8s".equals(text(detail, R.id.tv_audio_time)));
        // The saved file is named by getImgObjectKey of the note's URL, so the test can find the
        // download and compare its bytes with the backend's object.
        File voice = new File(StorageUtil.getAudioDir(detail), OssService.getImgObjectKey("http://demo-bucket.example/seed-task0901.amr"));
        assertArrayEquals(server.object("seed-task0901.amr"), Files.readAllBytes(voice.toPath()));

        click(detail, R.id.bt_right);
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The hired quote HH20230901 leads to the order detail of task T0901.
        assertEquals("T0901", order.getStringExtra("KEY_ID"));
    }
}
