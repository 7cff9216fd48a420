/*
 * Builds the JSON request bodies the app posts to its server, with one static factory per call,
 * and can wrap a finished body as a string in a PostParam. The bodies are layered. getTokenJson
 * sets token, pushreg and channel, and getDefaultTokenJson fills these from the device UUID, the
 * stored push registration id and "default". getSourceJson adds source and version, getUidJson
 * adds the logged-in user's business and record, and getOrderId adds o_id. Most builders start
 * from one of these layers and put their own keys on top, so lower-layer keys reach the server
 * unless a later put replaces them. A JSONException is caught and printed, and the object built so
 * far is still returned.
 */
package com.ixnovik.homehelperm.business.response;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.ixnovik.homehelperm.business.bean.TimeBean;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.singleton.LocationManager;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.fragment.BaseFragment;
import com.ixnovik.homehelperm.common.util.DeviceUuidFactory;
import com.ixnovik.homehelperm.common.util.NumberUtils;
import com.ixnovik.homehelperm.core.sharedprefs.SharedPrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one request body as serialized JSON text; instances come from getDefault or getParamData
 * rather than being filled key by key.
 */
public class PostParam {
    private static final String TAG = "PostParam";
    /**
     * Serialized JSON body; null until setData is called, which both factories do before
     * returning.
     */
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Body with only token, pushreg and channel: it starts from getDefaultTokenJson directly, so
     * it has no source, version or user fields.
     */
    public static PostParam getDefault() {

        PostParam postParam = new PostParam();
        JSONObject obj = getDefaultTokenJson();
        postParam.setData(obj.toString());
        return postParam;
    }

    /**
     * Wraps a body already built by one of the builders below; obj.toString() fixes the text at
     * this moment, so later puts on obj do not reach the returned PostParam.
     */
    public static PostParam getParamData(JSONObject obj) {

        PostParam postParam = new PostParam();
        postParam.setData(obj.toString());
        return postParam;
    }

    public static JSONObject getUpdateOrder(String id, int type) {
        // Sends the id under on_id, a different key from the o_id that getOrderId uses, together
        // with type on top of the user layer.
        JSONObject obj = getUidJson();
        try {
            obj.put("on_id", id);
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    public static JSONObject getAct(String campaign) {
        JSONObject obj = getUidJson();
        try {
            obj.put("campaign", campaign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    public static JSONObject getNotice(String notice) {
        JSONObject obj = getUidJson();
        try {
            obj.put("notice", notice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    /**
     * 获得订单列表
     */
    public static JSONObject getOrderList(int status, int end) {

        // Page size is fixed at 20 and pageIndex takes end as given. For example, status = 1 and
        // end = 3 yield pageSize 20, pageIndex 3 and status 1 on top of the user fields; no index
        // conversion happens here.
        JSONObject obj = getUidJson();

        try {
            obj.put("pageSize", 20);
            obj.put("pageIndex", end);
            obj.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }
    public static JSONObject getOrderNoti(int type, int end) {

        // Same fixed paging as getOrderList, with type in place of status.
        JSONObject obj = getUidJson();

        try {
            obj.put("pageSize", 20);
            obj.put("pageIndex", end);
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    /**
     * 服务完成
     */
    public static JSONObject getCompleteCode(String oid, String msg) {

        // Adds msg to the o_id body; getComplete below builds on the same base but sends img_src
        // instead.
        JSONObject obj = getOrderId(oid);
        try {
            obj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    /**
     * 服务完成
     */
    public static JSONObject getComplete(String oid, String imgsrc) {
        JSONObject obj = getOrderId(oid);
        try {

            obj.put("img_src", imgsrc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    /** 门口签到
     */
    public static JSONObject getSignDoor(String oid, double latitude, double longitude, String imgsrc) {
        // Coordinates go in as doubles under lat and lon, and the photo reference goes under
        // img_src.
        JSONObject obj = getOrderId(oid);
        try {
            obj.put("lat", latitude);
            obj.put("lon", longitude);
            obj.put("img_src", imgsrc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    public static JSONObject getRefund(String oid, int  refundflag) {
        // refundflag is sent under the key status.
        JSONObject obj = getOrderId(oid);
        try {
            obj.put("status", refundflag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }


    public static JSONObject getHang(String oid, String reason) {
        // The reason is sent under msg, the same key getCompleteCode uses.
        JSONObject obj = getOrderId(oid);
        try {
            obj.put("msg", reason);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    public static JSONObject getAlterTime(String oid, String w_id, String start, String end, String remark) {

        // start and end are put even when empty, unlike getMakeTime. A null value makes
        // JSONObject.put remove the key rather than store a null.
        JSONObject obj = getOrderId(oid);
        try {
            obj.put("w_id", w_id);
            obj.put("service_start_time", start);
            obj.put("service_end_time", end);
            obj.put("remarks", remark);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    /**
     * @param oid 订单id
     * @param reason  拒绝时的原因
     */
    public static JSONObject getMakeTime(String oid, String w_id, int appointStatus, String
            start, String end, String remarks, String reason) {

        JSONObject object = getOrderId(oid);
        try {
            // business_id is read straight from UserInfoManager with no null check, so this needs
            // a logged-in user. getUidJson has already added business from the same user.
            object.put("business_id", UserInfoManager.getInstance().getUser().getGuid());
            object.put("w_id", w_id);
            object.put("appoint_status", appointStatus);

            // Empty or null times are left out. For example, a call with start empty sends no
            // service_start_time key at all, while remarks and reason are always put.
            if(!TextUtils.isEmpty(start))
            object.put("service_start_time", start);
            if(!TextUtils.isEmpty(end))
            object.put("service_end_time", end);
            object.put("remarks", remarks);
            object.put("reason", reason);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(object);

        return object;
    }

    /**订单报价
     *
     */
    public static JSONObject getQuote(String mOid, float amount,int estimate, String promise_id,String other_msg,String promise_name) {
        // Starts from the o_id body. amount goes through NumberUtils.formatFloat2 before being
        // put, while estimate is put as an int.
        JSONObject obj = getOrderId(mOid);
        try {
            //报价
            obj.put("amount", NumberUtils.formatFloat2(amount));
            //预计小时
            obj.put("estimate", estimate);
            //服务包
            obj.put("promise_id", promise_id);
            obj.put("promise_name", promise_name);
            obj.put("other_msg", other_msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    /**
     * Base for every order-level builder in this class: user fields plus o_id. It logs its own
     * result, so callers that log again print the body twice in debug builds, first without their
     * own keys.
     */
    public static JSONObject getOrderId(String orderid) {
        JSONObject obj = getUidJson();
        try {
            obj.put("o_id", orderid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(obj);
        return obj;
    }

    //page json
    public static JSONObject getPageJson(int page) {

        // Sends a single page key, unlike getPage, which sends pageSize and pageIndex.
        JSONObject pageJson = getUidJson();

        try {
            pageJson.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(pageJson);

        return pageJson;
    }

    public static JSONObject getPage(int end) {
        // Same fixed page size of 20 as getOrderList, with no status or type filter.
        JSONObject pageJson = getUidJson();
        try {
            pageJson.put("pageSize", 20);
            pageJson.put("pageIndex", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(pageJson);

        return pageJson;
    }

    public static JSONObject getType(String type) {

        // The overloads differ only in the JSON type of the value. This one sends type as a
        // string, for example "2", while the int version sends the number 2.
        JSONObject pageJson = getUidJson();

        try {
            pageJson.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(pageJson);
        return pageJson;
    }

    public static JSONObject getType(int type) {

        JSONObject pageJson = getUidJson();

        try {
            pageJson.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(pageJson);
        return pageJson;
    }

    //year/month page json
    public static JSONObject getTimeJson(TimeBean time, int page) {


        // year and month are read from time, which must be non-null; page is put as given.
        JSONObject explainJson = getUidJson();
        try {
            explainJson.put("year", time.getYear());
            explainJson.put("month", time.getMonth());
            explainJson.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(explainJson);
        return explainJson;
    }

    //change password

    public static JSONObject getChangePWJson(String pwd, String pwd_one, String pwd_two) {

        // The current password and both new entries are sent as given. pwd_one is not compared
        // with pwd_two here, and the body is not passed to logJson.
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("pwd", pwd);
            jsonObject.put("pwd_one", pwd_one);
            jsonObject.put("pwd_two", pwd_two);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    //search json
    public static JSONObject getSearchJson(String search) {

        // Built on getSourceJson, so it carries no business or record even when a user is logged
        // in.
        JSONObject jsonObject = getSourceJson();

        try {
            jsonObject.put("search", search);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //upload head portrait
    public static JSONObject getHeadJson(String name) {

        // The uploaded image name is sent under logo.
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("logo", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getSexJson(String sex) {

        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);

        return jsonObject;
    }

    public static JSONObject getNickJson(String nick) {

        JSONObject jsonObject = getUidJson();
        try {
            // Sent under nickname.
            jsonObject.put("nickname", nick);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getUpdateCert(String idGenre, String resultImgUrl, String certId) {


        // Same keys as getAddCert below, plus certificate taken from certId.
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("genre", idGenre);
            jsonObject.put("imgsrc", resultImgUrl);
            jsonObject.put("certificate", certId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getAddCert(String idGenre, String resultImgUrl) {


        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("genre", idGenre);
            jsonObject.put("imgsrc", resultImgUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getWithdraw2(String deposit, String name, String phone, String alipay, String amount) {


        // Reuses getWithdraw and adds money. getWithdraw logs its own result too, so debug builds
        // print the body twice, first without money.
        JSONObject jsonObject = getWithdraw( deposit, name,  phone,  alipay);

        try {
            jsonObject.put("money", amount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;

    }
    public static JSONObject getWithdraw(String deposit, String name, String phone, String alipay) {


        JSONObject jsonObject = getUidJson();
        try {
            // "deposit" is sent only when deposit is non-empty. The other three values are put
            // directly.
            if(!TextUtils.isEmpty(deposit))
            jsonObject.put("deposit", deposit);
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("alipay", alipay);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getAddFeed(String type, String content, String imgList, String name) {

        // imgList is a single String put under imgsrc; no list handling happens here.
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("type", type);
            jsonObject.put("content", content);
            jsonObject.put("imgsrc", imgList);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getPhoto(String sharePhoto) {
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("photo", sharePhoto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;


    }

    public static JSONObject getSharePoint(String type) {

        JSONObject jsonObject = getUidJson();
        try {
            // type is sent under the key platform.
            jsonObject.put("platform", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);

        return jsonObject;
    }

    public static JSONObject getVersion(String versionId) {

        // JSONObject.put replaces existing keys, so versionId overwrites the "100" set by
        // getSourceJson. For example, versionId "205" yields version "205". This body has no user
        // fields.
        JSONObject jsonObject = getSourceJson();
        try {
            jsonObject.put("version", versionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;

    }

    public static JSONObject getServiceRegion(String code) {


        JSONObject billJson = getUidJson();

        try {
            // code is sent under region.
            billJson.put("region", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(billJson);
        return billJson;
    }

    public static JSONObject getAlterAddress(String location, String address, String
            adcode, double latitude, double longitude) {

        JSONObject billJson = getUidJson();

        try {
            // lat and lon go in as doubles, and location, address and adcode as strings.
            billJson.put("lat", latitude);
            billJson.put("lon", longitude);
            billJson.put("location", location);
            billJson.put("address", address);
            billJson.put("adcode", adcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(billJson);
        return billJson;
    }

    public static JSONObject getUpLocationJson(AMapLocation mAMapLocation) {

        JSONObject jsonObject = getUidJson();
        try {
            // mAMapLocation must be non-null. Its address goes under location, and unlike
            // getAlterAddress there is no address key.
            jsonObject.put("lat", mAMapLocation.getLatitude());
            jsonObject.put("lon", mAMapLocation.getLongitude());
            jsonObject.put("location", mAMapLocation.getAddress());
            jsonObject.put("adcode", mAMapLocation.getAdCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }
    public static JSONObject getUidVJson() {


        // Alias of getUidJson with no extra keys and no logging.
        return getUidJson();
    }

    public static JSONObject getTicketJson(String id) {

        JSONObject pageJson = getUidJson();

        try {
            // ticketId on top of the user layer; this body is not logged.
            pageJson.put("ticketId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pageJson;


    }

    public static JSONObject getFrock(String ip, String frock, String  size, int number,
                                       String contact, String phone, String address, String detailed) {
        // Starts from getDeposit, so the body also carries spbill_create_ip, and getDeposit prints
        // that partial body first in debug builds.
        JSONObject jsonObject = getDeposit(ip);
        try {
            jsonObject.put("frock", frock);
            jsonObject.put("size", size);
            jsonObject.put("number", number);
            jsonObject.put("contact", contact);
            jsonObject.put("phone", phone);
            jsonObject.put("address", address);
            jsonObject.put("detailed", detailed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }



    public static JSONObject getDeposit(String ip) {
        JSONObject jsonObject = getUidJson();
        try {
            // ip is sent under spbill_create_ip; getFrock builds on this body.
            jsonObject.put("spbill_create_ip", ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    //get uid/token data
    public static JSONObject getUidJson() {

        // Reads the current user on every call, so business and record follow login and logout
        // without any caching here.
        User user = UserInfoManager.getInstance().getUser();

        JSONObject jsonObject = getSourceJson();
        // With no user, the body stops at the source layer: token, pushreg, channel, source and
        // version only.
        if (user == null) {
            return jsonObject;
        }

        try {
            jsonObject.put("business", user.getGuid());
            jsonObject.put("record", user.getRecord());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    public static JSONObject getUidJson(String business, String record) {

        // Same layout as getUidJson(), but business and record come from the arguments rather than
        // UserInfoManager; unlike the no-argument version, it logs.
        JSONObject jsonObject = getSourceJson();

        try {
            jsonObject.put("business", business);
            jsonObject.put("record", record);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;

    }

    public static JSONObject getLoginJson(String phone, String pwd) {

        // Built on getPhoneJson, hence no user fields. The location is whatever
        // LocationManager.sAmapLocation currently holds, which can be null.
        JSONObject jsonObject = getPhoneJson(phone);

        try {
            jsonObject.put("pwd", pwd);


            AMapLocation aMapLocation = LocationManager.sAmapLocation;
            // With a stored fix, lat and lon are doubles. Without one, they go as the string "0",
            // and location and adcode as empty strings, so the JSON types of lat and lon differ
            // between the two cases.
            if (aMapLocation != null) {
                jsonObject.put("lat", aMapLocation.getLatitude());
                jsonObject.put("lon", aMapLocation.getLongitude());
                jsonObject.put("location", aMapLocation.getAddress());
                jsonObject.put("adcode", aMapLocation.getAdCode());
            }else {
                jsonObject.put("lat", "0");
                jsonObject.put("lon", "0");
                jsonObject.put("location", "");
                jsonObject.put("adcode", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    public static void logJson(JSONObject jsonObject) {
        // toString is called only inside this check, so jsonObject must be non-null only when
        // isDebug is true.
        if (BaseFragment.isDebug) {
            Log.d(TAG, jsonObject.toString());
        }
    }


    public static JSONObject getRegJson(String phone, String code, String pwd_one, String
            pwd_two) {


        // Same location handling as getLoginJson, with code and both password entries instead of
        // pwd.
        JSONObject jsonObject = getPhoneJson(phone);

        try {
            jsonObject.put("code", code);
            jsonObject.put("pwd_one", pwd_one);
            jsonObject.put("pwd_two", pwd_two);


            AMapLocation aMapLocation = LocationManager.sAmapLocation;
            if (aMapLocation != null) {
                jsonObject.put("lat", aMapLocation.getLatitude());
                jsonObject.put("lon", aMapLocation.getLongitude());
                jsonObject.put("location", aMapLocation.getAddress());
                jsonObject.put("adcode", aMapLocation.getAdCode());
            }else {
                jsonObject.put("lat", "0");
                jsonObject.put("lon", "0");
                jsonObject.put("location", "");
                jsonObject.put("adcode", "");
            }




        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getPhoneCodePWD(String phone, String code, String pwd_one, String pwd_two) {
        // Source layer only, with no user fields; getPhoneCodePWDPay below sends the same four
        // keys on top of the user layer.
        JSONObject jsonObject = getSourceJson();

        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("pwd_one", pwd_one);
            jsonObject.put("pwd_two", pwd_two);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject getPhoneCodePWDPay(String phone, String code, String pwd_one, String pwd_two) {

        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("pwd_one", pwd_one);
            jsonObject.put("pwd_two", pwd_two);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject getPhoneCode2(String phone, String str_code) {

        // Pairs with getPhoneCode the same way: this one omits the user fields, while getPhoneCode
        // includes them.
        JSONObject jsonObject = getSourceJson();

        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", str_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getPhoneCode(String phone, String str_code) {

        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", str_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getPhoneJson2(String phone) {


        // User-layer variant of getPhoneJson; getPhoneJson is the source-layer base for login and
        // registration.
        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getPhoneJson(String phone) {


        JSONObject jsonObject = getSourceJson();

        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public static JSONObject getSourceJson() {

        // Every body built on this layer carries source "Android" and the string version "100"
        // unless a builder puts its own version.
        JSONObject jsonObject = getDefaultTokenJson();
        try {
            jsonObject.put("source", "Android");
            jsonObject.put("version", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    private static JSONObject getDefaultTokenJson() {
        // token is the device UUID from DeviceUuidFactory, pushreg is the registration id kept in
        // SharedPrefsHelper, and channel is the fixed "default"; both getDefault and getSourceJson
        // start here.
        String registrationId = SharedPrefsHelper.getRegistrationId();
        return getTokenJson(DeviceUuidFactory.getDeviceUuid().toString(), registrationId, "default");
    }

    private static JSONObject getTokenJson(String token, String pushreg, String channel) {
        // The fresh JSONObject that each layered builder ends up extending. A null pushreg makes
        // put drop that key, so the body then has no pushreg.
        JSONObject obj = new JSONObject();

        try {
            obj.put("token", token);
            obj.put("pushreg", pushreg);
            obj.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;

    }

    public static JSONObject getBusinessId() {
        // Standalone body with only business_id and no token, source or user-layer keys; it is an
        // empty object when no user is logged in.
        JSONObject obj = new JSONObject();
        User user = UserInfoManager.getInstance().getUser();
        if (user == null) {
            return obj;
        }
        try {
            obj.put("business_id", user.getGuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


}
