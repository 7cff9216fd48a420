/*
 * Checks the home tab of MainActivity against a backend started for each test and torn down with
 * tearDown. trackActivities is called before loginToMain. The @Before step waits until the
 * waiting-order header shows a count of 3, so every test starts with the tab loaded. The tests
 * cover banner rolling and links, pull-to-refresh of the banners, the paged waiting-task list, the
 * service-region check before a task, and the learning centre. advance moves time forward and pull
 * simulates the pull gestures.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.confirmDialog;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.loginToMain;
import static com.ixnovik.homehelperm.AppTestSupport.pull;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startBackend;
import static com.ixnovik.homehelperm.AppTestSupport.tearDown;
import static com.ixnovik.homehelperm.AppTestSupport.trackActivities;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.customview.imgrollview.ImgRollView;
import com.ixnovik.homehelperm.business.fragment.base.WebFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The home tab after a login: banners, tasks waiting for a quote, the conditions check, learning. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private BackendServer server;
    private MainActivity main;

    @Before
    public void openHome() throws Exception {
        server = startBackend();
        trackActivities();
        main = loginToMain();
        waitFor(() -> screen(main).contains("待报价订单（3）"));
    }

    @After
    public void stop() {
        tearDown(server);
    }

    /** J13: the banners of Config/GetRotation roll every 5 s; a tap opens the banner's link. */
    @Test
    public void bannersRollAndOpenTheirLink() throws Exception {
        ImgRollView roll = main.findViewById(R.id.img_roll);
        // Four entries are expected, with the server's first rotation image at index 1 and the
        // pager starting on item 1.
        waitFor(() -> roll.getmData().size() == 4);
        String first = server.state().getJSONArray("rotation").getJSONObject(0).getString("img_src");
        assertEquals(first, roll.getmData().get(1));
        ViewPager pager = roll.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Moving time forward by 5000 ms turns the pager from item 1 to item 2, which shows the 5
        // s interval.
        advance(5000);
        assertEquals(2, pager.getCurrentItem());
        // The shown page is found by its tag matching item 2's image, not by child index. The view
        // with id 1 inside that page is then clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (roll.getmData().get(2).equals(page.getTag())) page.findViewById(1).performClick();
        }
        // The banner tap starts a web screen carrying WebFragment and the banner's link.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebFragment.class, web.getSerializableExtra("KEY_FRAGMENT"));
        assertEquals("http://203.0.113.10:8001/Page/standard", web.getStringExtra("KEY_URL"));
    }

    /** J13: pulling the home tab down reloads the banners; their new pages take the place of the old ones. */
    @Test
    public void refreshReplacesTheBannerPages() throws Exception {
        ImgRollView roll = main.findViewById(R.id.img_roll);
        waitFor(() -> roll.getmData().size() == 4);
        ViewPager pager = roll.findViewById(R.id.viewpager);
        // The old first page and the page count are kept so that the wait below can tell when the
        // refresh has rebuilt the pages.
        View oldPage = pager.getChildAt(0);
        int pages = pager.getChildCount();
        // A positive distance pulls down to refresh. The wait ends once the old page is detached
        // or the count changes, and the equal count afterwards shows that the new pages replaced
        // the old ones and were not added to them.
        pull(main.findViewById(R.id.smartLayout), 200);
        waitFor(() -> oldPage.getParent() == null || pager.getChildCount() != pages);
        assertEquals(pages, pager.getChildCount());
    }

    /** J14: the waiting tasks of Order/GetWaitOrderList with their total; loading more past the last page says so. */
    @Test
    public void waitingTasksListAndLoadMore() throws Exception {
        String shown = screen(main);
        assertTrue(shown, shown.contains("空调清洗") && shown.contains("全部报价2人") && shown.contains("北京市朝阳区望京街道"));
        RecyclerView rv = main.findViewById(R.id.rv);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> !rv.canScrollVertically(1));
        // A negative distance pulls up to load more past the last page. The NO_DATA toast follows,
        // and the list keeps its 5 items.
        pull(main.findViewById(R.id.smartLayout), -200);
        waitFor(() -> BaseVM.NO_DATA.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, rv.getAdapter().getItemCount());
    }

    /** J15: a master without a service region is told so before a task and sent to set one. */
    @Test
    public void conditionsCheckStopsAMasterWithoutRegion() throws Exception {
        // A one-element array lets the anonymous observer set a flag that the wait lambda can
        // read.
        boolean[] deleted = new boolean[1];
        // observeForever needs no lifecycle owner, so the region can be deleted from the test
        // directly before the task is tapped.
        new ConfigViewModel().deleteServiceRegion("R0001").observeForever(new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(ApiResponse<CodeResp> response) {
                deleted[0] = true;
            }
        });
        waitFor(() -> deleted[0]);
        // With no region left, tapping a task raises a dialog; confirming it starts a screen
        // carrying ServiceLocationsFragment.
        clickText(main, "空调清洗");
        confirmDialog(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceLocationsFragment.class, next.getSerializableExtra("KEY_FRAGMENT"));
    }

    /** J18: the learning centre lists Config/GetSpecification; an item opens its page. */
    @Test
    public void learningCentreOpensItsPages() throws Exception {
        // The learning centre entry opens a list that is waited on before its item is tapped.
        clickText(main, "师傅学堂 ›");
        Activity learning = follow(main);
        waitFor(() -> screen(learning).contains("安全规范"));
        clickText(learning, "安全规范");
        Intent web = shadowOf(learning).getNextStartedActivity();
        assertEquals("http://203.0.113.10:8001/Page/safety", web.getStringExtra("KEY_URL"));
    }
}
