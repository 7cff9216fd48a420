package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.addPhoto;
import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.confirmDialog;
import static com.ixnovik.homehelperm.AppTestSupport.dialog;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.imageFile;
import static com.ixnovik.homehelperm.AppTestSupport.liveState;
import static com.ixnovik.homehelperm.AppTestSupport.pull;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.OrderDetailActivity;
import com.ixnovik.homehelperm.core.net.RetrofitManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import okhttp3.OkHttpClient;

/** An order's detail, reached from its status list, and the actions of its bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragmentTest extends AppTestSupport.OnWorkTab {
    private Activity list;

    /** The detail of an order, from the list of a grid entry, loaded. */
    private Activity detail(String entry, String orderNo) {
        clickText(main, entry);
        list = follow(main);
        advance(1000);
        waitFor(() -> screen(list).contains(orderNo));
        clickText(list, orderNo);
        Activity detail = follow(list);
        advance(1000);
        waitFor(() -> screen(detail).contains(orderNo));
        return detail;
    }

    /**
     * Waits until every call the app made to the backend has been answered, so that its answer is
     * queued on the main looper (the server's state may change before the answer arrives).
     */
    private static void waitForAnswers() throws Exception {
        // Reads RetrofitManager's private "client" by name. Renaming that field makes this throw
        // NoSuchFieldException.
        Field field = RetrofitManager.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(RetrofitManager.getInstance());
        // A running-call count of zero means every call has been answered and its result posted.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
    }

    /** The objects of the "|"-joined object URLs are all in the object store. */
    private void assertStored(String urls, int count) {
        // split takes a regex, so "|" must be escaped. Unescaped, it would split between every
        // character.
        String[] all = urls.split("\\|");
        assertEquals(count, all.length);
        // Each object's key is the text after the last "/" of its URL.
        for (String url : all) assertNotNull(url, server.object(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** J22b: the detail shows the steps with the flow records, the order, and the bar of an order to visit. */
    @Test
    public void orderDetail() {
        Activity detail = detail("待上门", "HH20231002");
        waitFor(() -> screen(detail).contains("已预约上门时间"));
        String shown = screen(detail);
        // 修改预约, 挂起订单 and 上门签到 make up the bar of an order waiting for the visit.
        assertTrue(shown, shown.contains("订单详情") && shown.contains("洗衣机维修") && shown.contains("预约上门：")
                && shown.contains("修改预约") && shown.contains("挂起订单") && shown.contains("上门签到"));
    }

    /** J24: rescheduling the visit (no "could not book" choice there); the detail shows the new time. */
    @Test
    public void rescheduleTheVisit() throws Exception {
        Activity detail = detail("待上门", "HH20231002");
        click(detail, R.id.tv_alter_time);
        Activity booking = follow(detail);
        assertFalse(screen(booking).contains("未能联系上客户或预约失败"));
        click(booking, R.id.tv_time);
        Dialog picker = dialog(booking);
        // Pulls the first wheel to the slot that starts at 08:00, as the server's time checks
        // below.
        pull(picker.findViewById(R.id.wheel1), -72);
        picker.findViewById(R.id.tv_ok).performClick();
        click(booking, R.id.tv_next);
        follow(booking);
        JSONObject order = server.order("O2002");
        assertTrue(order.getString("ow_service_start_time").endsWith(" 08:00:00"));
        // For a "yyyy-MM-dd HH:mm:ss" time, characters 5 to 10 are the "MM-dd" part the detail
        // shows.
        String day = order.getString("ow_service_start_time").substring(5, 10);
        advance(1000);
        waitFor(() -> screen(detail).contains(day + " 08:00-10:00"));
    }

    /** J26: suspending needs a reason; the detail then shows it with the time hung and offers to resume. */
    @Test
    public void suspendTheOrder() throws Exception {
        Activity detail = detail("待上门", "HH20231002");
        click(detail, R.id.tv_hang);
        Dialog form = dialog(detail);
        // An empty reason is refused with a toast before any call is made.
        form.findViewById(R.id.tv_ok).performClick();
        assertEquals("请填写挂起原因！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_msg)).setText("客户临时出差");
        form.findViewById(R.id.tv_ok).performClick();
        advance(1000);
        waitFor(() -> screen(detail).contains("挂起原因：客户临时出差"));
        assertTrue(screen(detail).contains("已挂起 00时00分") && screen(detail).contains("取消挂起"));
        assertEquals(13, server.order("O2002").getInt("o_status"));
        waitFor(() -> screen(list).contains("订单已挂起"));
    }

    /** J25: signing in at the door with a site photo and the current location; the order is then in service. */
    @Test
    public void signInAtTheDoor() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9965);
        here.setLongitude(116.4812);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Set before the detail opens, so the sign-in screen finds this fix. Its latitude comes
        // back as _sign_lat.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity detail = detail("待上门", "HH20231002");
        click(detail, R.id.tv_sign);
        Activity sign = follow(detail);
        waitFor(() -> !screen(sign).contains("正在定位…"));
        // Submitting stays disabled until a site photo is added.
        assertFalse(sign.findViewById(R.id.tv_next).isEnabled());
        addPhoto(sign, imageFile("site.jpg"));
        assertTrue(sign.findViewById(R.id.tv_next).isEnabled());
        click(sign, R.id.tv_next);
        waitFor(sign::isFinishing);
        assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
        JSONObject order = server.order("O2002");
        assertEquals(5, order.getInt("o_status"));
        assertEquals(39.9965, order.getDouble("_sign_lat"), 1e-6);
        assertStored(order.getString("_sign_img"), 1);
        advance(1000);
        waitFor(() -> screen(detail).contains("提交完工"));
        // Once in service, the order leaves the list of orders to visit.
        waitFor(() -> !screen(list).contains("HH20231002"));
    }

    /** J28: completion needs two photos, uploaded to the object store; the order then waits for the customer's code. */
    @Test
    public void submitCompletionWithPhotos() throws Exception {
        Activity detail = detail("待完工", "HH20231003");
        clickText(detail, "提交完工");
        Activity complete = follow(detail);
        addPhoto(complete, imageFile("done1.jpg"));
        // One photo is not enough. Two enable submitting.
        assertFalse(complete.findViewById(R.id.tv_next).isEnabled());
        addPhoto(complete, imageFile("done2.jpg"));
        click(complete, R.id.tv_next);
        waitFor(complete::isFinishing);
        assertEquals("已提交完工！", ShadowToast.getTextOfLatestToast());
        JSONObject order = server.order("O2003");
        assertEquals(6, order.getInt("o_status"));
        assertStored(order.getString("oe_img_url"), 2);
        advance(1000);
        waitFor(() -> screen(detail).contains("提交服务确认码"));
    }

    /** J29: the code sent to the customer completes the order; a wrong code is refused by the server. */
    @Test
    public void completeWithTheCustomersCode() throws Exception {
        Activity detail = detail("待完工", "HH20231004");
        clickText(detail, "提交服务确认码");
        Activity code = follow(detail);
        assertTrue(screen(code).contains("确认码将发送至客户手机：13900008888"));
        click(code, R.id.tv_scode);
        waitFor(() -> server.serviceCode("O2004") != null);
        String sent = server.serviceCode("O2004");
        // Changes only the first digit to get a code that always differs from the sent one: "1234"
        // becomes "2234", and "5678" becomes "1678".
        type(code, R.id.et_code, sent.charAt(0) == '1' ? "2" + sent.substring(1) : "1" + sent.substring(1));
        click(code, R.id.tv_next);
        waitFor(() -> "服务确认码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the order's status unchanged.
        assertEquals(6, server.order("O2004").getInt("o_status"));
        type(code, R.id.et_code, sent);
        click(code, R.id.tv_next);
        waitFor(code::isFinishing);
        assertEquals(7, server.order("O2004").getInt("o_status"));
        advance(1000);
        waitFor(() -> screen(detail).contains("查看收款详情"));
    }

    /** J30: a completed order's income: the amount less the platform's fee at the bonded rate, shown as a plain percent. */
    @Test
    public void orderIncome() throws Exception {
        Activity detail = detail("已完成", "HH20230905");
        clickText(detail, "查看收款详情");
        Activity income = follow(detail);
        waitFor(() -> screen(income).contains("¥154.88"));
        // 154.88 plus 21.12 is 176.00, and 21.12 is 12% of 176.00.
        assertTrue(screen(income).contains("-¥21.12") && screen(income).contains("按订单金额12.0%收取"));
        // Takes effect on the next load, so the income is opened again and 0.15 shows as 15.0%.
        liveState(server).put("serviceRateBond", 0.15);
        clickText(detail, "查看收款详情");
        Activity again = follow(detail);
        waitFor(() -> screen(again).contains("按订单金额15.0%收取"));
    }

    /** J30: an income that cannot be loaded does not leave the screen loading. */
    @Test
    public void failedIncomeLoadIsNotLeftLoading() {
        Activity detail = detail("已完成", "HH20230905");
        server.stop();
        clickText(detail, "查看收款详情");
        Activity income = follow(detail);
        waitFor(() -> !screen(income).contains("加载中…"));
    }

    /** J31: agreeing to a refund from its detail; after the wait the bar is gone and the order is refunded. */
    @Test
    public void agreeToARefund() throws Exception {
        Activity detail = detail("退款/售后", "HH20231007");
        assertTrue(screen(detail).contains("退款详情") && screen(detail).contains("拒绝退款"));
        clickText(detail, "同意退款");
        confirmDialog(detail);
        waitFor(() -> server.order("O2007").getInt("o_status") == 20);
        // The server's status changes before its answer reaches the app. This ensures the answer
        // is queued before the clock moves, so the toast and refresh fall within the advanced
        // time.
        waitForAnswers();
        advance(3000);
        assertEquals("已同意退款！", ShadowToast.getTextOfLatestToast());
        advance(1000);
        waitFor(() -> !screen(detail).contains("同意退款"));
        assertTrue(screen(detail).contains("退款详情"));
        waitFor(() -> screen(list).contains("已同意退款"));
    }

    /** J31: a refund answer that fails does not leave the detail loading. */
    @Test
    public void failedRefundAnswerIsNotLeftLoading() {
        Activity detail = detail("退款/售后", "HH20231007");
        server.stop();
        clickText(detail, "拒绝退款");
        confirmDialog(detail);
        // The progress layout must be hidden again after the call fails.
        View progress = detail.findViewById(R.id.layout_progress);
        waitFor(() -> !progress.isShown());
    }

    /** J33: the refund block leads to the refund's progress and the requirement; after-sale and complaint details show theirs. */
    @Test
    public void requirementRefundAfterSaleAndComplaintDetails() {
        Activity detail = detail("退款/售后", "HH20231007");
        assertTrue(screen(detail).contains("临时有事，不需要了"));
        clickText(detail, "查看退款进度  ›");
        Activity progress = follow(detail);
        waitFor(() -> screen(progress).contains("客户申请退款"));
        assertTrue(screen(progress).contains("¥260.00"));
        clickText(detail, "查看客户需求  ›");
        Activity requirement = follow(detail);
        waitFor(() -> screen(requirement).contains("安装两门衣柜"));
        // This order's requirement has no photos, so the photo list is gone.
        assertEquals("no photos", View.GONE, requirement.findViewById(R.id.rv_1).getVisibility());

        // The refund list from detail() also holds the after-sale order.
        clickText(list, "HH20230906");
        Activity after = follow(list);
        advance(1000);
        waitFor(() -> screen(after).contains("维修后仍有异响"));
        assertTrue(screen(after).contains("售后详情"));

        // Calling detail() again replaces the list field with the completed orders' list.
        Activity done = detail("已完成", "HH20230905");
        clickText(done, "投诉详情  ›");
        Activity complaint = follow(done);
        waitFor(() -> screen(complaint).contains("上门迟到半小时"));
        assertTrue(screen(complaint).contains("服务态度"));
    }

    /** The order's detail with this id, as OrderListFragment and a push open it. */
    private static Intent order(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("KEY_ID", id);
    }

    /** Another order reaching the detail on screen (a push, single top) is shown in it, its row rebound from the last order's. */
    @Test
    public void anotherOrderShownInTheSameDetail() {
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class, order("O2005")).setup();
        // Each row holds an id, an order number, and the blocks that order shows. Revisiting
        // orders in this order makes every block appear and disappear at least once.
        String[][] orders = {
                {"O2005", "HH20230905", "投诉详情  ›", "描述：师傅很专业"},
                {"O2007", "HH20231007", "临时有事，不需要了"},
                {"O2006", "HH20230906", "维修后仍有异响"},
                {"O2007", "HH20231007", "临时有事，不需要了"},
                {"O2008", "HH20231008"},
                {"O2005", "HH20230905", "投诉详情  ›", "描述：师傅很专业"},
                {"T0901", "HH20230901", "2小时内上门"},
                {"O2002", "HH20231002"},
                {"O2006", "HH20230906", "维修后仍有异响"}};
        String[] blocks = {"投诉详情  ›", "描述：师傅很专业", "临时有事，不需要了", "维修后仍有异响", "2小时内上门"};
        for (String[] shown : orders) {
            // The first row is the order the detail was built with, so it gets no new intent.
            if (shown != orders[0]) detail.newIntent(order(shown[0]));
            advance(1000);
            waitFor(() -> screen(detail.get()).contains(shown[1]));
            String screen = screen(detail.get());
            for (String block : blocks) {
                // Each block must show exactly when the row lists it, so text left over from the
                // previous order fails. The message names the order, the block and the screen.
                assertEquals(shown[1] + " " + block + "\n" + screen, Arrays.asList(shown).contains(block), screen.contains(block));
            }
        }
    }
}
