package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickText;
import static com.ixnovik.homehelperm.AppTestSupport.confirmDialog;
import static com.ixnovik.homehelperm.AppTestSupport.dialog;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.liveState;
import static com.ixnovik.homehelperm.AppTestSupport.pull;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The order lists of the work tab's status grid and the actions on their rows. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest extends AppTestSupport.OnWorkTab {
    /** The order list of one grid entry, loaded until it shows the given text. */
    private Activity list(String entry, String shows) {
        // Opens the entry's list from the grid; the text is awaited because the list loads its
        // orders asynchronously after one second of scheduled time is advanced.
        clickText(main, entry);
        Activity list = follow(main);
        advance(1000);
        waitFor(() -> screen(list).contains(shows));
        return list;
    }

    /** J22: each status list holds its orders, with the hint and button their status codes give. */
    @Test
    public void ordersByStatus() {
        // The trailing newline makes the hint match only as a whole line, not as the start of a
        // longer text.
        assertTrue(screen(list("待预约", "HH20230901")).contains("请尽快联系客户预约上门时间\n"));
        String coming = screen(list("待上门", "HH20231008"));
        // The screen text is the assertion message, so a failure shows what the list held.
        assertTrue(coming, coming.contains("HH20231002") && coming.contains("等待上门") && coming.contains("上门签到")
                && coming.contains("订单已挂起") && coming.contains("取消挂起"));
        String working = screen(list("待完工", "HH20231004"));
        assertTrue(working, working.contains("提交完工") && working.contains("请向客户索取服务确认码") && working.contains("提交服务确认码"));
        assertTrue(screen(list("已完成", "HH20230905")).contains("查看收款详情"));
        String after = screen(list("退款/售后", "HH20231007"));
        assertTrue(after, after.contains("处理售后") && after.contains("同意退款") && after.contains("拒绝退款"));
    }

    /** J22: an order that carries no order time still shows its number, amount, address and title. */
    @Test
    public void orderWithoutATimeShowsItsDetails() throws Exception {
        JSONArray orders = liveState(server).getJSONArray("orders");
        // Removes the order time from every order in the server's live state before the list is
        // opened, so the first load already lacks it.
        for (int i = 0; i < orders.length(); i++) orders.getJSONObject(i).remove("o_time");
        String toBook = screen(list("待预约", "望京西园三区5号楼"));
        assertTrue(toBook, toBook.contains("HH20230901") && toBook.contains("¥120.00") && toBook.contains("空调清洗"));
    }

    /** J23: booking the visit from the list; the order moves from "to book" to "to visit". */
    @Test
    public void scheduleTheVisit() throws Exception {
        Activity list = list("待预约", "HH20230901");
        // The next button stays disabled until a time has been chosen in the picker.
        clickText(list, "预约客户");
        Activity booking = follow(list);
        assertFalse(booking.findViewById(R.id.tv_next).isEnabled());
        click(booking, R.id.tv_time);
        Dialog picker = dialog(booking);
        // The picker's defaults, with the first wheel moved by -36, give the 8:00-10:00 slot
        // asserted below.
        pull(picker.findViewById(R.id.wheel1), -36);
        picker.findViewById(R.id.tv_ok).performClick();
        assertTrue(booking.findViewById(R.id.tv_next).isEnabled());
        click(booking, R.id.tv_next);
        Activity booked = follow(booking);
        assertTrue(screen(booked), screen(booked).contains(" 8:00-10:00"));
        // The list refreshes after the booking and shows it empty once the order has moved on.
        waitFor(() -> screen(list).contains("暂无数据"));
        JSONObject order = server.order("T0901");
        // 4 is the "to visit" status, the same one a resumed hung order returns to.
        assertEquals(4, order.getInt("o_status"));
        assertTrue(order.getString("ow_service_start_time").endsWith(" 08:00:00"));
        assertTrue(order.getString("ow_service_end_time").endsWith(" 10:00:00"));
    }

    /**
     * J23 checks: no hour is left to book today in its last hour; the end hour must be after the
     * start and at most 2 hours later; a failed booking needs a reason of 10 characters and leaves
     * the order to book, with the attempt recorded.
     */
    @Test
    public void scheduleChecks() throws Exception {
        Activity list = list("待预约", "HH20230901");
        clickText(list, "预约客户");
        Activity booking = follow(list);
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 23:30
        TimeZone.setDefault(new SimpleTimeZone((int) (Math.floorMod(84600000L - System.currentTimeMillis() + 43200000L, 86400000L) - 43200000L), "late"));
        // The picker has to be opened and confirmed while the late zone is set, so it reads the
        // shifted clock.
        try {
            click(booking, R.id.tv_time);
            Dialog late = dialog(booking);
            late.findViewById(R.id.tv_ok).performClick();
            assertEquals("今天已无可预约时间，请选择其他日期！", ShadowToast.getTextOfLatestToast());
            late.dismiss();
        } finally {
            // Restored in finally so a failed assertion does not leave later tests in the shifted
            // zone.
            TimeZone.setDefault(zone);
        }
        click(booking, R.id.tv_time);
        Dialog picker = dialog(booking);
        pull(picker.findViewById(R.id.wheel1), -36);
        // Pulls add up on the same end wheel: 72 here, -36 overall after the next pull, then 144.
        pull(picker.findViewById(R.id.wheel3), 72);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("结束时间需晚于开始时间！", ShadowToast.getTextOfLatestToast());
        pull(picker.findViewById(R.id.wheel3), -108);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("结束时间不能超过开始时间2小时！", ShadowToast.getTextOfLatestToast());
        // A refused time keeps the picker open for another choice.
        assertTrue(picker.isShowing());
        pull(picker.findViewById(R.id.wheel3), 180);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("结束时间需晚于开始时间！", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        picker.dismiss();

        clickText(booking, "未能联系上客户或预约失败");
        // Choosing the failure option disables the next button again until a reason is typed.
        assertFalse(booking.findViewById(R.id.tv_next).isEnabled());
        type(booking, R.id.et_msg, "电话无人接听");
        click(booking, R.id.tv_next);
        // "电话无人接听" has only 6 characters; the next reason has 15.
        assertEquals("异常原因需不少于10字！", ShadowToast.getTextOfLatestToast());
        type(booking, R.id.et_msg, "电话多次无人接听，短信也未回复");
        click(booking, R.id.tv_next);
        waitFor(booking::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject order = server.order("T0901");
        // The order keeps status 3 (to book); only the flow records the attempt, with its "未能预约："
        // prefix.
        assertEquals(3, order.getInt("o_status"));
        assertTrue(order.getJSONArray("_flow").toString().contains("未能预约：电话多次无人接听"));
    }

    /** J27: resuming a hung order from the list after the confirmation; it is to visit again. */
    @Test
    public void resumeAHungOrder() throws Exception {
        Activity list = list("待上门", "HH20231008");
        clickText(list, "取消挂起");
        confirmDialog(list);
        waitFor(() -> !screen(list).contains("订单已挂起"));
        // A resumed order is back at status 4, to visit.
        assertEquals(4, server.order("O2008").getInt("o_status"));
    }

    /** J31, J32: refusing a refund puts it in the platform's hands; handling an after-sale closes it. */
    @Test
    public void refuseARefundAndHandleAnAfterSale() throws Exception {
        Activity list = list("退款/售后", "HH20231007");
        clickText(list, "拒绝退款");
        confirmDialog(list);
        waitFor(() -> screen(list).contains("退款处理中，平台已介入"));
        assertEquals("已拒绝退款请求！", ShadowToast.getTextOfLatestToast());
        // refundStep 3 goes with the "platform has stepped in" text awaited above.
        assertEquals(3, server.order("O2007").getInt("refundStep"));

        clickText(list, "处理售后");
        confirmDialog(list);
        waitFor(() -> !screen(list).contains("HH20230906"));
        // aftersale 2 goes with the order leaving the list.
        assertEquals(2, server.order("O2006").getInt("aftersale"));
    }

    /**
     * N8: the overdue hints and the hang timer go by the server's time: with the server 3 days
     * ahead a visit due tomorrow is late, and an order hung 6 hours ago has been hung 3 days longer.
     */
    @Test
    public void overdueAndHangTimersUseTheServerTime() {
        // 3 days is 259200000 ms. The offset is set before the list opens, so every load uses the
        // shifted server time.
        server.setTimeOffset(3 * 86400000L);
        Activity list = list("待上门", "HH20231002");
        waitFor(() -> screen(list).contains("上门已超时，请尽快签到"));
        clickText(list, "HH20231008");
        Activity detail = follow(list);
        advance(1000);
        // The order was hung 6 hours before the unshifted time, so the 3-day offset adds up to
        // "3天06时".
        waitFor(() -> screen(detail).contains("已挂起 3天06时"));
    }
}
