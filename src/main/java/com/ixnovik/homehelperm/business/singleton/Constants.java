/*
 * Shared compile-time constants for the app: the location permissions and their request code,
 * request codes for the address pickers, and ordered arrays of string and drawable resource ids.
 * Screens turn these arrays into list rows. Where two arrays are used together, such as names with
 * icons or labels with hints, entries are matched by index, so changing the order or adding an
 * entry in one array also means editing its partner.
 */
package com.ixnovik.homehelperm.business.singleton;

import android.Manifest;

import com.ixnovik.homehelperm.R;

public interface Constants {
    /**
     * Coarse and fine location are asked for together under REQ_PERMISSION.
     */
    String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    int REQ_PERMISSION = 0x01;
    /**
     * Request codes for the address screens; this one has the same value as REQ_PERMISSION, and
     * the live address code is 2.
     */
    int REQ_ADDRESS=0X01;
    int REQ_LIVE_ADDRESS=0X02;
   /**
    * Four labels for the profile-completion steps; index i goes with index i of
    * ITEM_COMPLETE_INFO_HINT.
    */
   int[] ITEM_COMPLETE_INFO=new int[]{
            R.string.complete_zone,
            R.string.complete_cate,
            R.string.complete_cert,
            R.string.complete_address
    };
   int[] ITEM_COMPLETE_INFO_HINT=new int[]{
            R.string.complete_zone_hint,
            R.string.complete_cate_hint,
            R.string.complete_cert_hint,
            R.string.complete_address_hint
    };
    /**
     * Six certificate kinds; the last entry is the catch-all "other".
     */
    int[] ITEM_CERTS=new int[]{
            R.string.cert_lock,
            R.string.cert_high,
            R.string.cert_electric,
            R.string.cert_weld,
            R.string.cert_wood,
            R.string.cert_other
    };
    /**
     * Six order tab titles in display order, paired by index with the icons in ITEM_ORDER_IMGS,
     * for example index 1 with ic_order_timing.
     */
    int[] ITEM_ORDER=new int[]{
            R.string.order_tab_all,
            R.string.order_tab_timing,
            R.string.order_tab_coming,
            R.string.order_tab_completing,
            R.string.order_tab_success,
            R.string.order_tab_aftersale
    };
    int[] ITEM_ORDER_IMGS=new int[]{
            R.drawable.ic_order_all,
            R.drawable.ic_order_timing,
            R.drawable.ic_order_coming,
            R.drawable.ic_order_completing,
            R.drawable.ic_order_success,
            R.drawable.ic_order_after
    };

    /**
     * Four notification categories, paired by index with the four icons in ITEM_NOTI_IMGS.
     */
    int[] ITEM_NOTIFI_NAMES=new int[]{
            R.string.notify_system,
            R.string.notify_activity,
            R.string.notify_order,
            R.string.notify_punishment
    };
    int[] ITEM_NOTI_IMGS=new int[]{
            R.drawable.ic_noti_system,
            R.drawable.ic_noti_order,
            R.drawable.ic_noti_bonus,
            R.drawable.ic_noti_order_msg
    };
    /**
     * Eight kinds of order notification, in display order.
     */
    int[] ITEM_NOTIFI_ORDER=new int[]{
            R.string.noti_order_complete,
            R.string.noti_order_comment,
            R.string.noti_order_refund,
            R.string.noti_order_complaint,
            R.string.noti_order_extra,
            R.string.noti_order_hired,
            R.string.noti_order_sign,
            R.string.noti_order_after
    };

    int[] ITEM_ACCOUNT_NAMES=new int[]{
            R.string.alter_phone,
            R.string.alter_password,
            R.string.set_password_pay
    };
    /**
     * Five service entries, read together with ITEM_SERVICE_IMGS by index.
     */
    int[] ITEM_SERVICE_NAMES=new int[]{
            R.string.service_location,
            R.string.service_category,
            R.string.service_car_auth,
            R.string.service_promise,
            R.string.service_cert
    };

    int[] ITEM_SERVICE_IMGS=new int[]{
            R.drawable.ic_service_location,
            R.drawable.ic_service_cate,
            R.drawable.ic_service_car,
            R.drawable.ic_service_promise,
            R.drawable.ic_service_cert,
            R.drawable.ic_order_after
    };
    /**
     * Four rows of the settings screen, in display order.
     */
    int[] ITEM_SETTING_NAMES=new int[]{
            R.string.my_setting_new,
            R.string.my_setting_clear,
            R.string.my_setting_about,
            R.string.my_setting_service
    };

}
