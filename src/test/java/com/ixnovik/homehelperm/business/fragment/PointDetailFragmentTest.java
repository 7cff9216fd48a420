/*
 * Runs the points screen end to end. Each run starts a backend and logs in the seeded master, then
 * opens the fourth tab of the main screen and taps the points entry. The month to filter by is
 * taken from the seeded user's third points record, not a fixed month, so the month label follows
 * the backend's data. The rules link is checked only by reading the URL extra of the activity
 * start it raises.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.openMain;
import static com.ixnovik.homehelperm.AppTestSupport.startBackend;
import static com.ixnovik.homehelperm.AppTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Points (J53), opened from the "my" tab after a login. */
@RunWith(RobolectricTestRunner.class)
public class PointDetailFragmentTest {
    private BackendServer server;

    @After
    public void stop() {
        // server is assigned inside the test, not in a @Before hook, so this runs only after
        // startBackend has set it.
        server.stop();
    }

    /** The filter label of the month a stand-in record's time ("yyyy-MM-dd ...") falls in. */
    static String monthOf(Activity activity, String time) {
        // The year is the first four characters, and the month is characters 5–6 parsed as an int
        // so a leading zero is dropped: a month part of "09" goes into point_month as "9".
        return activity.getString(R.string.point_month, time.substring(0, 4), String.valueOf(Integer.parseInt(time.substring(5, 7))));
    }

    /** J53: the points total, a month's records with its sums, and the rules page. */
    @Test
    public void pointsByMonth() throws Exception {
        server = startBackend();
        login(SEEDED_PHONE, SEEDED_PASSWORD);
        MainActivity main = openMain(R.id.tab_home_layout4, "积分奖励");
        clickText(main, "积分奖励");
        Activity points = follow(main);
        waitShown(points, "我的积分");
        waitShown(points, "120");

        // Index 2 is read as is, so the seeded points list needs at least three records, and that
        // record's month must hold the 完成订单 +105 entry checked below.
        String time = server.user(SEEDED_PHONE).getJSONArray("points").getJSONObject(2).getString("time");
        clickText(points, monthOf(points, time));
        waitShown(points, "完成订单");
        waitShown(points, "+105");

        click(points, R.id.tv_rule);
        // The tap only records an activity start, and this reads the page address from its KEY_URL
        // extra.
        assertEquals("http://203.0.113.10:8001/Page/rule", shadowOf(points).getNextStartedActivity().getStringExtra("KEY_URL"));
    }
}
