/*
 * Covers the screens behind rows 0 to 4 of My → 服务管理: regions, categories, vehicles, promises and
 * certificates. A backend starts before each test; afterwards it is stopped and UserInfoManager
 * cleared, so the next login starts empty. The open helper logs in, switches to the fourth tab,
 * taps row 5 of the my list and then the given management row, following each started activity.
 * tap and enter click row views or fill and confirm the latest dialog, then idle the main looper
 * so the next assertion sees the result. Most tests end by reading the saved data back from the
 * backend's user record.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PHONE;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickRow;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.pickPhoto;
import static com.ixnovik.homehelperm.AppTestSupport.row;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.startMain;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.sun.net.httpserver.HttpServer;
import com.zhy.view.flowlayout.TagView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubs.backend.BackendServer;

/** J60–J64: the screens of My → 服务管理, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManageTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        server.stop();
        // Clears what the login stored, so one test's user does not carry into the next.
        UserInfoManager.getInstance().clear();
    }

    /** Logs in, opens My → 服务管理 and the given row of it, as the master taps them. */
    private Activity open(String phone, int row) {
        // Every master here logs in with the seeded password, whatever the phone.
        MainActivity main = startMain(login(phone, SEEDED_PASSWORD));
        click(main, R.id.tab_home_layout4);
        // The my fragment is found by its MY tag to reach its list. Row 5 of that list is the 服务管理
        // entry.
        Fragment my = main.getSupportFragmentManager().findFragmentByTag("MY");
        clickRow((RecyclerView) my.getView().findViewById(R.id.rv), 5);
        Activity manage = follow(main);
        clickRow((RecyclerView) manage.findViewById(R.id.rv), row);
        // Returns the screen of the chosen row: 0 regions, 1 categories, 2 vehicles, 3 promises, 4
        // certificates, as the tests below use them.
        return follow(manage);
    }

    /** Taps a view of a list's row. */
    private static void tap(RecyclerView rv, int position, int id) {
        row(rv, position).findViewById(id).performClick();
        // Idling runs what the click posted to the main looper, so the next read sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the fields of the dialog shown last and confirms it. */
    private static void enter(int[] ids, String... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ids and values pair by index, so values must have at least as many entries as ids.
        for (int i = 0; i < ids.length; i++) {
            ((TextView) dialog.findViewById(ids[i])).setText(values[i]);
        }
        // Confirming with an empty field gets the 请输入数据！ toast instead, as
        // incompleteVehicleIsRefused checks.
        dialog.findViewById(R.id.bt_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J60: the saved regions are listed, one is added through the three-column picker, one deleted. */
    @Test
    public void serviceRegions() throws Exception {
        Activity screen = open(SEEDED_PHONE, 0);
        waitFor(() -> screen(screen).contains("北京市北京市朝阳区"));
        // The tap is retried inside waitFor until the latest dialog has tv_1, so the test works
        // however long the picker data takes to load.
        waitFor(() -> {
            click(screen, R.id.tv_next);
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_1) != null;
        });
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // One tap per column, province, city then county (rows 1, 0, 1), picks the region the list
        // then shows as 河北省石家庄市桥西区.
        clickRow(picker, 1);
        clickRow(picker, 0);
        clickRow(picker, 1);
        waitFor(() -> screen(screen).contains("河北省石家庄市桥西区"));

        // Row 0 is the saved 朝阳区 region; tapping its tv_right deletes it on the backend.
        tap(screen.findViewById(R.id.rv), 0, R.id.tv_right);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !screen(screen).contains("朝阳区"));
        JSONArray regions = server.user(SEEDED_PHONE).getJSONArray("regions");
        // Only the added region remains, checked by its county code.
        assertEquals(1, regions.length());
        assertEquals("130104", regions.getJSONObject(0).getString("county"));
        assertFalse(screen(screen).contains("朝阳区"));
    }
    /** The tags of the right-hand list's row (a category's third level), laid out. */
    private static TagFlowLayout tags(Activity screen, int row) {
        // Row indexes here are of the right-hand list rv1, whose rows each hold a flow layout of
        // tags.
        return row(screen.findViewById(R.id.rv1), row).findViewById(R.id.layout_flow);
    }

    /** J61: the saved categories are preselected; a second top-level category is added and saved. */
    @Test
    public void serviceCategories() throws Exception {
        Activity screen = open(SEEDED_PHONE, 1);
        // The first tag of right-hand row 1 being checked shows the saved categories have been
        // applied.
        waitFor(() -> ((TagView) tags(screen, 1).getChildAt(0)).isChecked());
        // Row 1 of the left list is the second top-level category; the first of its tags is then
        // chosen.
        clickRow(screen.findViewById(R.id.rv), 1);
        tags(screen, 1).getChildAt(0).performClick();
        click(screen, R.id.tv_next);
        assertTrue(screen(ShadowDialog.getLatestDialog()).contains("您的服务类目是家电维修、水电安装"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "服务类目保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray saved = server.user(SEEDED_PHONE).getJSONArray("categories");
        assertEquals(2, saved.length());
        // The new category is saved after the one already there, at index 1.
        assertEquals("CAT2", saved.getJSONObject(1).getString("operat"));
        assertEquals("CAT211", saved.getJSONObject(1).getString("operat_three"));
    }

    /** J61: a fourth top-level category is refused; the three chosen ones stay. */
    @Test
    public void atMostThreeTopLevelCategories() throws Exception {
        Activity screen = open(SEEDED_PHONE, 1);
        waitFor(() -> ((TagView) tags(screen, 1).getChildAt(0)).isChecked());
        // With the saved category at top 0, tops 1 and 2 bring the count to three. The tag of top
        // 3 would then be a fourth.
        for (int top = 1; top <= 3; top++) {
            clickRow(screen.findViewById(R.id.rv), top);
            tags(screen, 1).getChildAt(0).performClick();
        }
        // This toast uses a custom view, so its text is read from tv_msg rather than through
        // getTextOfLatestToast.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("最多只能选择3大类哦～", ((TextView) toast.findViewById(R.id.tv_msg)).getText().toString());
        // After the loop the right list shows top 3, whose tag must stay unchecked.
        assertFalse(((TagView) tags(screen, 1).getChildAt(0)).isChecked());
        click(screen, R.id.tv_next);
        assertTrue(screen(ShadowDialog.getLatestDialog()).contains("家电维修、水电安装、家具安装"));
    }
    /**
     * J62: the saved car is deleted; in the "有车" mode a new row gets its type from the wheel, its
     * load, volume and box size from the dialogs, and is saved.
     */
    @Test
    public void vehicles() throws Exception {
        Activity screen = open(SEEDED_PHONE, 2);
        RecyclerView cars = screen.findViewById(R.id.rv);
        waitFor(() -> screen(screen).contains("小型面包车"));
        // Deleting the only saved car leaves the backend's list empty before a new car is added.
        tap(cars, 0, R.id.tv_del);
        waitFor(() -> "车辆已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.user(SEEDED_PHONE).getJSONArray("cars").length());

        // layout_1 is the 有车 mode, which gives row 0 a car to fill.
        click(screen, R.id.layout_1);
        tap(cars, 0, R.id.layout_car_cate);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelPicker wheel = picker.findViewById(R.id.wheel1);
        // One wheel item is taken as 36 dp, turned into pixels with the screen density.
        float item = 36 * screen.getResources().getDisplayMetrics().density;
        // Pressing at 3 items and releasing at 1 item drags the wheel up by two items. That
        // selects the type shown as 三轮车 and saved as VT03.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 3 * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, item, 0));
        picker.findViewById(R.id.tv_ok).performClick();
        tap(cars, 0, R.id.layout_car_weight);
        enter(new int[]{R.id.et}, "2");
        tap(cars, 0, R.id.layout_car_capacity);
        enter(new int[]{R.id.et}, "5");
        tap(cars, 0, R.id.layout_car_wh);
        enter(new int[]{R.id.et, R.id.et_width, R.id.et_height}, "3", "2", "2");
        // The › arrow lines are stripped so the row's labels and values read as one block.
        assertTrue(screen(screen).replace("›\n", "").contains("三轮车\n载重\n2吨\n长*宽*高\n3*2*2方\n载货体积\n5方"));
        // The save button sits in row 1, after the single car row.
        tap(cars, 1, R.id.tv_next);
        waitFor(() -> "车辆信息保存成功".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing());
        JSONObject car = server.user(SEEDED_PHONE).getJSONArray("cars").getJSONObject(0);
        // The six saved fields are joined so that one assertion compares them all.
        assertEquals("VT03 2 5 3 2 2", car.getString("launch_id") + " " + car.getInt("capacity") + " "
                + car.getInt("volume") + " " + car.getInt("length") + " " + car.getInt("width") + " " + car.getInt("height"));
    }

    /** J62: a car list answered without data counts as no cars: the "无车" mode can be chosen again. */
    @Test
    public void carListWithoutDataCountsAsNoCars() throws Exception {
        login(SEEDED_PHONE, SEEDED_PASSWORD);
        // Every request gets status 200 and a body with code and msg but no data.
        HttpServer http = AppTestSupport.answerAll(server, 200, "{\"code\":\"c4s7p0t\",\"msg\":\"成功\"}");
        try {
            // The fragment is opened directly after login, so its car list request goes to the
            // server set up above.
            CarManageFragment cars = AppTestSupport.open(CarManageFragment.class, null);
            RecyclerView rows = cars.getActivity().findViewById(R.id.rv);
            // Waits on the field that holds the loaded car list, which must be null for an answer
            // without data.
            waitFor(() -> cars.originalData == null);
            click(cars.getActivity(), R.id.layout_1);
            // The 有车 mode shows two rows and 无车 none, so 无车 can still be chosen with no cars.
            assertEquals(2, rows.getAdapter().getItemCount());
            click(cars.getActivity(), R.id.layout_2);
            assertEquals(0, rows.getAdapter().getItemCount());
        } finally {
            http.stop(0);
        }
    }

    /** J62: an empty dialog input is refused, and a row left incomplete is not saved. */
    @Test
    public void incompleteVehicleIsRefused() throws Exception {
        Activity screen = open(SEEDED_PHONE, 2);
        RecyclerView cars = screen.findViewById(R.id.rv);
        waitFor(() -> screen(screen).contains("小型面包车"));
        // tv_add on row 0 inserts a new row, so the new car is row 1 and the save button moves to
        // row 2.
        tap(cars, 0, R.id.tv_add);
        tap(cars, 1, R.id.layout_car_weight);
        // The empty load is refused with a toast. The second enter then retries the same dialog
        // with a value.
        enter(new int[]{R.id.et}, "");
        assertEquals("请输入数据！", ShadowToast.getTextOfLatestToast());
        enter(new int[]{R.id.et}, "2");
        tap(cars, 1, R.id.layout_car_wh);
        // An empty width among the three box sizes is refused the same way.
        enter(new int[]{R.id.et, R.id.et_width, R.id.et_height}, "3", "", "2");
        assertEquals("请输入数据！", ShadowToast.getTextOfLatestToast());
        // The new row still lacks its volume and box size, so saving is refused and the screen
        // stays open.
        tap(cars, 2, R.id.tv_next);
        assertEquals("请完善信息！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The backend still holds only the car it started with.
        assertEquals(1, server.user(SEEDED_PHONE).getJSONArray("cars").length());
    }
    /** The option of a promise group's row. */
    private static View option(RecyclerView groups, int group, int option) {
        // Each group row holds its own list rv_sub, whose rows are the options.
        return row((RecyclerView) row(groups, group).findViewById(R.id.rv_sub), option);
    }

    /**
     * J63: the saved promises are preselected, one group's choice is changed and saved; the promise
     * notice link opens in the web page screen.
     */
    @Test
    public void servicePromises() throws Exception {
        Activity screen = open(SEEDED_PHONE, 3);
        RecyclerView groups = screen.findViewById(R.id.rv);
        // Option 0 of group 1 being selected shows the saved promises have been applied.
        waitFor(() -> option(groups, 1, 0).isSelected());
        option(groups, 1, 1).performClick();
        option(groups, 2, 1).performClick();
        // After the taps, group 1 has option 1 selected while group 2's option 1 stays unselected.
        // The saved codes below are one per group.
        assertTrue(option(groups, 1, 1).isSelected());
        assertFalse(option(groups, 2, 1).isSelected());
        click(screen, R.id.tv_next);
        waitFor(() -> "服务承诺保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray saved = server.user(SEEDED_PHONE).getJSONArray("promises");
        assertEquals("P11 P22", saved.getJSONObject(0).getString("promise_two") + " "
                + saved.getJSONObject(1).getString("promise_two"));

        // The clock moves on 2 s, then the link is tapped until it starts an activity, so the test
        // works whenever the link arrives.
        AppTestSupport.advance(2000);
        waitFor(() -> {
            click(screen, R.id.tv_forget);
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        assertEquals("http://203.0.113.10:8001/Page/promise",
                shadowOf(screen).getNextStartedActivity().getStringExtra("KEY_URL"));
    }

    /** J63: a promise list that cannot be loaded does not leave the screen loading. */
    @Test
    public void failedPromiseLoadIsNotLeftLoading() {
        login(SEEDED_PHONE, SEEDED_PASSWORD);
        // With the backend stopped before the screen opens, the promise load fails.
        server.stop();
        Activity screen = AppTestSupport.open(CustomPromiseFragment.class, new Intent().putExtra("KEY_TYPE", 1)).getActivity();
        // Passes only once the loading text is gone, which shows that the failure ends the loading
        // state.
        waitFor(() -> !screen(screen).contains("加载中…"));
    }

    /** J63: a master with no promise chosen cannot save. */
    @Test
    public void noPromiseChosenIsRefused() throws Exception {
        // A seeded master with no saved promises; 服务保障 appears once the screen has loaded.
        Activity screen = open("13800138001", 3);
        waitFor(() -> screen(screen).contains("服务保障"));
        click(screen, R.id.tv_next);
        assertEquals("请选择服务承诺！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.user("13800138001").getJSONArray("promises").length());
    }
    /**
     * J64: a photo for a certificate not yet uploaded is cropped, stored in the object store and
     * registered; a rejected one is replaced; a passed one cannot be tapped.
     */
    @Test
    public void certificates() throws Exception {
        Activity screen = open(SEEDED_PHONE, 4);
        RecyclerView grid = screen.findViewById(R.id.rv);
        // Row 1 holds the rejected 制冷证, row 0 a passed certificate and row 2 one not yet uploaded.
        waitFor(() -> screen(screen).contains("制冷证\n审核失败重新上传"));
        // A tap on the passed certificate must open no dialog, so the latest dialog stays the same
        // object.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(grid, 0, R.id.tv_cert);
        assertSame(before, ShadowDialog.getLatestDialog());

        byte[] photo = "photo of a certificate".getBytes(StandardCharsets.UTF_8);
        // layout_no on row 2 starts an upload, and tv_album picks the photo from the album.
        tap(grid, 2, R.id.layout_no);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        pickPhoto(screen, photo);
        waitFor(() -> "证件已提交审核".equals(ShadowToast.getTextOfLatestToast())
                && screen(screen).contains("高空作业证\n审核中"));
        tap(grid, 1, R.id.tv_cert);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        pickPhoto(screen, photo);
        waitFor(() -> screen(screen).contains("制冷证\n审核中"));

        JSONArray certs = server.user(SEEDED_PHONE).getJSONArray("certs");
        // The replaced certificate at index 1 keeps its guid.
        assertEquals("MCT02", certs.getJSONObject(1).getString("guid"));
        // Entries 1 and 2 are the two uploads. Each must be Auditing, and its image, fetched from
        // the object store by the last path segment of imgsrc, must match the picked bytes.
        for (int i = 1; i < 3; i++) {
            String url = certs.getJSONObject(i).getString("imgsrc");
            assertEquals("Auditing", certs.getJSONObject(i).getString("state"));
            assertArrayEquals(photo, server.object(url.substring(url.lastIndexOf('/') + 1)));
        }
    }
}
