package com.ixnovik.homehelperm.business.fragment.base;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickRow;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.liveState;
import static com.ixnovik.homehelperm.AppTestSupport.login;
import static com.ixnovik.homehelperm.AppTestSupport.open;
import static com.ixnovik.homehelperm.AppTestSupport.row;
import static com.ixnovik.homehelperm.AppTestSupport.screen;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static com.ixnovik.homehelperm.AppTestSupport.weChatPayResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.VideoPlayActivity;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.fragment.TaskDetailFragment;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** J65–J67: the web page screen, what its pages start through the JS bridge, and the image and video screens. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    /**
     * The must-read list is expected to link this same page.
     */
    private static final String PAGE = "http://203.0.113.10:8001/Page/standard";
    /** A master who has not bought the uniform nor passed the exam yet. */
    private static final String MASTER = "13800138002";
    private BackendServer server;
    private User user;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startBackend();
        user = login(MASTER, SEEDED_PASSWORD);
    }

    @After
    public void stop() {
        server.stop();
        UserInfoManager.getInstance().clear();
    }

    /** A page in the web page screen, opened as a link row opens it. */
    private static WebFragment page(String url) {
        return open(WebFragment.class, new Intent().putExtra("KEY_URL", url));
    }

    /** The object the screen hands to its pages as "JS". */
    private static WebFragment.WebAppInterface js(WebFragment page) {
        WebView web = page.getActivity().findViewById(R.id.webView);
        // The bridge object registered under "JS" must be a WebAppInterface, or the cast fails.
        return (WebFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("JS");
    }

    /** Opens the region picker of a screen once its regions have loaded, and picks the first of each column. */
    private static void pickFirstRegion(Activity screen) {
        // The click is repeated on each poll because the picker only lists regions once they have
        // loaded.
        waitFor(() -> {
            click(screen, R.id.tv_select);
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_1) != null;
        });
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // The list is reused for each column. Three taps on row 0 pick one entry per level, giving
        // "北京市北京市朝阳区" in the order.
        for (int column = 0; column < 3; column++) {
            clickRow(picker, 0);
        }
    }

    /**
     * J65: the page's button opens the uniform package; type, size, count, region and contact are
     * chosen, the WeChat order is placed and stays unpaid until WeChat reports the payment. The
     * total is the exact decimal product of count and price.
     */
    @Test
    public void uniformPackage() throws Exception {
        // 19.9 makes a binary-float total visible: 3 × 19.9 as a double is 59.699999999999996,
        // while the decimal product is 59.7.
        liveState(server).getJSONArray("frocks").getJSONObject(0).put("ft_amount", 19.9);
        WebFragment page = page(PAGE);
        js(page).buyFrock();
        // The web screen finishes once the bridge call opens the purchase screen.
        assertTrue(page.getActivity().isFinishing());
        Activity buy = follow(page.getActivity());

        click(buy, R.id.tv_select_type);
        Dialog uniform = ShadowDialog.getLatestDialog();
        // The stock text shows that the type and size lists have loaded before rows are tapped.
        waitFor(() -> screen(uniform).contains("库存50"));
        // Size row 1 is the "M" expected below. Each of the two taps on add raises the count by
        // one, from 1 to 3.
        clickRow(uniform.findViewById(R.id.rv_2), 1);
        uniform.findViewById(R.id.iv_add).performClick();
        uniform.findViewById(R.id.iv_add).performClick();
        uniform.findViewById(R.id.tv_next).performClick();
        assertTrue(screen(buy).contains("已选 工服大礼包（夏装） M 3件"));
        pickFirstRegion(buy);
        type(buy, R.id.tv_right, "王建国");
        type(buy, R.id.et_phone, "13800138000");
        type(buy, R.id.et_address, "望京SOHO T1");
        click(buy, R.id.tv_next);

        Activity pay = follow(buy);
        // The trailing newline makes sure the amount is exactly "59.7", with no more digits after
        // it.
        assertTrue(screen(pay).contains("¥59.7\n"));
        click(pay, R.id.tv_next);
        // The first payment record appears only once the order has been placed.
        waitFor(() -> server.state().has("_payments"));
        JSONObject order = server.state().getJSONArray("_payments").getJSONObject(0);
        assertEquals("F01 M 3 北京市北京市朝阳区 望京SOHO T1 false", order.getString("frock") + " " + order.getString("size")
                + " " + order.getInt("number") + " " + order.getString("address") + " " + order.getString("detailed")
                + " " + order.getBoolean("paid"));
        // Placing the order alone does not grant the uniform.
        assertFalse(server.user(MASTER).getBoolean("frock"));

        // The server marks the order paid first; then WeChat's result 0 reaches the app. The 2000
        // ms advance covers the delayed success dialog and the closing of the purchase screen.
        assertTrue(server.confirmPayment(order.getString("prepayid")));
        launch(weChatPayResult(0));
        advance(2000);
        assertTrue(screen(ShadowDialog.getLatestDialog()).contains("购买礼包成功！开始报价接单吧！"));
        assertTrue(buy.isFinishing());
        assertTrue(server.user(MASTER).getBoolean("frock"));
    }

    /**
     * J65: no type chosen, a missing address, a wrong phone number and a type out of stock are
     * refused; a type without sizes, picked after one with sizes, is chosen without a size.
     */
    @Test
    public void uniformPackageChecks() {
        WebFragment page = page(PAGE);
        js(page).buyFrock();
        Activity buy = follow(page.getActivity());
        // Next with no type chosen is refused first.
        click(buy, R.id.tv_next);
        assertEquals("请选择工服型号！", ShadowToast.getTextOfLatestToast());

        click(buy, R.id.tv_select_type);
        Dialog uniform = ShadowDialog.getLatestDialog();
        waitFor(() -> screen(uniform).contains("库存50"));
        // Type row 1 is out of stock, so Next in the dialog is refused.
        clickRow(uniform.findViewById(R.id.rv_1), 1);
        uniform.findViewById(R.id.tv_next).performClick();
        assertEquals("暂无库存！", ShadowToast.getTextOfLatestToast());
        // A type with sizes is chosen first, so the type without sizes below replaces a selection
        // that had a size.
        clickRow(uniform.findViewById(R.id.rv_1), 0);
        uniform.findViewById(R.id.tv_next).performClick();
        click(buy, R.id.tv_select_type);
        Dialog kit = ShadowDialog.getLatestDialog();
        waitFor(() -> screen(kit).contains("库存50"));
        clickRow(kit.findViewById(R.id.rv_1), 2);
        kit.findViewById(R.id.tv_next).performClick();
        // The double space is where the size would stand.
        assertTrue(screen(buy), screen(buy).contains("已选 师傅工具包  1件"));

        type(buy, R.id.tv_right, "王建国");
        // Ten digits, one short of a valid phone number.
        type(buy, R.id.et_phone, "1380013800");
        type(buy, R.id.et_address, "望京SOHO T1");
        click(buy, R.id.tv_next);
        // The address check runs before the phone check: no region has been picked yet.
        assertEquals("请填写完整地址信息！", ShadowToast.getTextOfLatestToast());
        pickFirstRegion(buy);
        click(buy, R.id.tv_next);
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        // No pay screen was started by any of the refused attempts.
        assertTrue(shadowOf(buy).peekNextStartedActivity() == null);
    }

    /**
     * J66: the page's button opens the must-read documents with the exam entry; a document and the
     * exam page open in the web page screen.
     */
    @Test
    public void mustReadAndExam() {
        WebFragment page = page(PAGE);
        js(page).learn();
        Activity contracts = follow(page.getActivity());
        // Waits for both the document list and the exam hint to show.
        waitFor(() -> screen(contracts).contains("服务标准") && screen(contracts).contains("阅读完毕后请完成接单考试"));
        clickRow(contracts.findViewById(R.id.rv), 1);
        assertEquals("http://203.0.113.10:8001/Page/standard",
                shadowOf(contracts).getNextStartedActivity().getStringExtra("KEY_URL"));
        click(contracts, R.id.bt_right);
        String exam = shadowOf(contracts).getNextStartedActivity().getStringExtra("KEY_URL");
        // The exam url carries this master's guid "M0003", the login record and a token.
        assertTrue(exam, exam.startsWith("https://h5.app.example/home/answer?master=M0003&record=" + user.getRecord() + "&token="));
    }

    /**
     * J67: the page loads; a link it follows stays in the screen, another scheme goes to its app.
     * A task's image cell opens the image explorer at that image, its video cell the player.
     */
    @Test
    public void webImageAndVideoScreens() {
        WebFragment page = page(PAGE);
        WebView web = page.getActivity().findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An http link loads in the same WebView.
        client.shouldOverrideUrlLoading(web, "http://203.0.113.10:8001/Page/about");
        assertEquals("http://203.0.113.10:8001/Page/about", shadowOf(web).getLastLoadedUrl());
        // A tel link is handed to another app as ACTION_VIEW.
        client.shouldOverrideUrlLoading(web, "tel:4008006600");
        Intent dial = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + Uri.parse("tel:4008006600"), dial.getAction() + " " + dial.getData());

        Activity task = open(TaskDetailFragment.class, new Intent().putExtra("KEY_ID", "T1001")).getActivity();
        // Row 1 of the two images shows as "2/2", a 1-based position.
        waitFor(() -> ((RecyclerView) task.findViewById(R.id.rv_1)).getAdapter().getItemCount() == 2);
        clickRow(task.findViewById(R.id.rv_1), 1);
        Activity images = follow(task);
        assertTrue(screen(images).contains("2/2"));

        Activity task3 = open(TaskDetailFragment.class, new Intent().putExtra("KEY_ID", "T1003")).getActivity();
        waitFor(() -> ((RecyclerView) task3.findViewById(R.id.rv_2)).getAdapter().getItemCount() == 1);
        ImageView thumbnail = row(task3.findViewById(R.id.rv_2), 0).findViewById(R.id.iv_img);
        // The video cell shows the ic_holder placeholder drawable as its thumbnail.
        waitFor(() -> thumbnail.getDrawable() != null
                && shadowOf(thumbnail.getDrawable()).getCreatedFromResId() == R.drawable.ic_holder);
        clickRow(task3.findViewById(R.id.rv_2), 0);
        Activity video = follow(task3);
        assertTrue(video instanceof VideoPlayActivity);
        assertFalse(video.isFinishing());
    }
}
