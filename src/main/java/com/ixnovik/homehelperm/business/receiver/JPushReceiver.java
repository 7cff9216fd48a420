/*
 * Receives JPush broadcasts and turns them into app events or screen launches. onReceive stores a
 * new registration id. For messages it parses the JSON extras into type, id and o_id, then posts
 * EventBus events so screens refresh. When a notification is tapped, it posts a mark-read event
 * and starts the matching activity. The static oid, set through setOID and cleared through clear,
 * lets a tap on the order already open reuse that screen instead of stacking a copy.
 */
package com.ixnovik.homehelperm.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixnovik.homehelperm.business.activity.NotiSysDetailActivity;
import com.ixnovik.homehelperm.business.activity.OrderDetailActivity;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.event.LoginErrorEvent;
import com.ixnovik.homehelperm.business.event.RefreshOrderEvent;
import com.ixnovik.homehelperm.business.fragment.NotificationHomeFragment;
import com.ixnovik.homehelperm.core.sharedprefs.SharedPrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的接收器（在清单里注册）。注册 id 存进 SharedPrefs；消息的附加字段（EXTRA_EXTRA，JSON）里
 * "type" 说明是什么、"id" 是哪一条，订单消息另带订单号 "o_id"：
 * type 1 系统通知，4 订单通知，5 活动通知（与 NotiHomeVM.update 的类型一致），2 账号在另一台设备登录。
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_LOGIN_ELSEWHERE = 2;
    public static final int TYPE_ORDER = 4;
    private static final int SEQUENCE = 1;
    /**
     * 当前打开的订单详情
     */
    private static String oid;

    public static void setAlias(Context context, String guid) {
        JPushInterface.setAlias(context, SEQUENCE, guid);
    }

    public static void delAlias(Context context) {
        JPushInterface.deleteAlias(context, SEQUENCE);
    }

    public static void setOID(String orderId) {
        oid = orderId;
    }

    public static void clear() {
        oid = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            SharedPrefsHelper.getInstance().putRegistrationId(bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            return;
        }
        JSONObject extra;
        try {
            // A missing extra falls back to "{}", so optInt gives type 0 and optString gives ""
            // for id and o_id; only malformed JSON stops here.
            extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
        } catch (JSONException e) {
            Log.e(TAG, "extra " + e.getMessage());
            return;
        }
        int type = extra.optInt("type");
        String id = extra.optString("id");
        String orderId = extra.optString("o_id");
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // Login elsewhere returns early, so it refreshes neither the orders nor the notice
            // page.
            if (type == TYPE_LOGIN_ELSEWHERE) {
                EventBus.getDefault().post(new LoginErrorEvent(2));
                return;
            }
            // An order message refreshes orders, then falls through to the unread refresh that
            // every type except 2 gets.
            if (type == TYPE_ORDER) {
                EventBus.getDefault().post(new RefreshOrderEvent(2, orderId));
            }
            // 通知页刷新未读
            EventBus.getDefault().post(new ActivityFragmentReceiverEvent(NotificationHomeFragment.class.getSimpleName(), 0));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // 标记已读
            Bundle read = new Bundle();
            read.putInt("KEY_TYPE", type);
            read.putString("KEY_ID", id);
            EventBus.getDefault().post(new ActivityFragmentReceiverEvent(NotificationHomeFragment.class.getSimpleName(), 1, read));
            // The intent always carries FLAG_ACTIVITY_NEW_TASK, which Android requires when an
            // activity is started from a receiver's context.
            context.startActivity(getOpenIntent(context, type, id, orderId));
        }
    }

    /**
     * The order's detail, or the system notice's, else the app's start. An order already on screen
     * gets the intent itself (single top) and reloads.
     */
    private Intent getOpenIntent(Context context, int type, String id, String orderId) {
        String pkg = context.getPackageName();
        Intent intent;
        // Example: type 4 with o_id "88" opens OrderDetailActivity, and if setOID("88") was called
        // and not cleared, SINGLE_TOP lets the open screen take the intent. Type 4 with an empty
        // o_id, or type 1 with an empty id, drops to the app's launch intent.
        if (type == TYPE_ORDER && !TextUtils.isEmpty(orderId)) {
            intent = new Intent(context, OrderDetailActivity.class)
                    .putExtra("KEY_ID", orderId);
            if (orderId.equals(oid)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else if (type == TYPE_NOTICE && !TextUtils.isEmpty(id)) {
            intent = new Intent(context, NotiSysDetailActivity.class)
                    .putExtra("KEY_ID", id).putExtra("KEY_TYPE", type);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
