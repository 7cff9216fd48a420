/*
 * Stand-in for the platform's backend (not the product's server): the 112 paths of
 * business/net/*.java, answered from in-memory state seeded by stubs/backend/seed.json. Every
 * request body is {"data":"<json string>"}; user paths are authenticated by business + record.
 * Keys starting with "_" are the stand-in's own bookkeeping and never leave it.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    static final String OK = "c4s7p0t";
    static final String FAIL = "c4s7p11";
    static final String LOGIN_ERROR = "q7r7a9k";
    static final String LOGIN_EXPIRED = "y1d7t2f";
    static final String PHONE_CHECK_SUCCESS = "y8v3k4p";
    static final String PHONE_REGISTERED = "h3r7g2j";
    static final String CODE_SENT = "y8t8c6j";
    static final String PHONE_SAME = "l7w4c3h";
    static final String PAY_PASS_OK = "l2p0z2y";
    private static final Pattern RELATIVE_TIME = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");
    private static final String[] USER_FIELDS = {"guid", "record", "phone", "name", "nick", "real", "sex", "sex_name",
            "photo", "photo_state", "photo_state_name", "idcard", "idcard_state", "isvip88", "operat", "actual",
            "location", "address", "adcode", "lat", "lon", "contact"};
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;

    final JSONObject state;
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Api(JSONObject seed) {
        state = seed;
    }

    /** The seed: -Dstubs.backend.seed=<file>, else /stubs/backend/seed.json on the (test) class path, else that file under the working folder. */
    static JSONObject loadSeed() throws java.io.IOException {
        String path = System.getProperty("stubs.backend.seed");
        InputStream in = path != null ? new FileInputStream(path) : Api.class.getResourceAsStream("/stubs/backend/seed.json");
        if (in == null) in = new FileInputStream(new File("stubs/backend/seed.json"));
        try (InputStream s = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return (JSONObject) resolveTimes(new JSONObject(bytes.toString("UTF-8")), System.currentTimeMillis());
        } catch (JSONException e) {
            throw new java.io.IOException("bad seed file", e);
        }
    }

    /** Turns "now", "now+2d", "now-3h", "now-30m" anywhere in the seed into times. */
    private static Object resolveTimes(Object value, long now) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                o.put(k, resolveTimes(o.get(k), now));
            }
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) a.put(i, resolveTimes(a.get(i), now));
        } else if (value instanceof String) {
            Matcher m = RELATIVE_TIME.matcher((String) value);
            if (m.matches()) {
                long unit = m.group(2) == null ? 0 : m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
                return format(now + (m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * unit));
            }
        }
        return value;
    }

    // ---------------------------------------------------------------- dispatch

    /** The answer to one backend path, or null for a path the backend does not have. */
    synchronized JSONObject handle(String path, String body) throws Exception {
        if (!path.matches("(Business|Order|Master|Config|config|Trade|Auxiliary|Consumer|Personal|Aliyun)/\\w+")) return null;
        JSONObject in = new JSONObject();
        if (!body.trim().isEmpty()) {
            JSONObject outer = new JSONObject(body);
            in = outer.opt("data") instanceof String ? new JSONObject(outer.getString("data")) : outer;
        }
        switch (path.toLowerCase(Locale.ROOT)) {
            case "config/getagreement": return ok("成功", links("agreement"));
            case "config/getreceipt": return ok("成功", links("receipt"));
            case "config/getanenst": return ok("成功", links("about"));
            case "config/getpnotice": return ok("成功", links("pnotice"));
            case "config/getsnotice": return ok("成功", links("snotice"));
            case "config/getspecification": return ok("成功", links("learning"));
            case "config/getcategory": return ok("成功", copy(state.getJSONObject("categoryNotes")).put("operat", state.get("categories")));
            case "config/getregion": return ok("成功", state.get("regions"));
            case "config/getpromise": return ok("成功", copy(state.getJSONObject("promiseNotes")).put("promise", state.get("promises")));
            case "config/getcertificate": return ok("成功", state.get("certificateTypes"));
            case "config/getfreight": return ok("成功", state.get("vehicleTypes"));
            case "config/getfeedtype": return ok("成功", state.get("feedTypes"));
            case "config/getrotation": return ok("成功", state.get("rotation"));
            case "config/getwechat": return ok("成功", state.get("wechat"));
            case "business/getservicephone": return ok(state.getString("servicePhone"));
            case "auxiliary/getedition": return edition(in.optString("version"));
            case "business/registphone": return userByPhone(in.optString("phone")) == null
                    ? code(PHONE_CHECK_SUCCESS, "该手机号可以注册") : code(PHONE_REGISTERED, "该手机号已被注册");
            case "business/mobilephone":
            case "business/retrievephone": return userByPhone(in.optString("phone")) != null
                    ? code(PHONE_REGISTERED, "该手机号已注册") : fail("该手机号未注册");
            case "business/registcode": return userByPhone(in.optString("phone")) == null
                    ? sendCode(in.optString("phone")) : fail("该手机号已被注册");
            case "business/mobilecode":
            case "business/retrievecode": return userByPhone(in.optString("phone")) != null
                    ? sendCode(in.optString("phone")) : fail("该手机号未注册");
            case "business/judgelogin": return login(in);
            case "business/mobilelogin": return loginByCode(in);
            case "business/registbusiness": return register(in);
            case "business/retrievepwd": return retrievePassword(in);
            case "business/verifylogin": return authenticate(in) != null ? ok("登录状态有效") : loginError(in);
            case "aliyun/getverifytoken": return verifyToken();
        }
        JSONObject user = authenticate(in);
        return user == null ? loginError(in) : userPath(path.toLowerCase(Locale.ROOT), in, user);
    }

    private JSONObject userPath(String path, JSONObject in, JSONObject user) throws Exception {
        switch (path) {
            // ---- account
            case "business/getbusinessinfo": return ok("成功", userView(user));
            case "business/judgeperfect": return ok("成功", judgeInfo(user));
            case "business/judgepay": return user.optString("pay_pwd").isEmpty() ? fail("尚未设置支付密码") : code(PAY_PASS_OK, "支付密码已设置");
            case "business/registpay": return setPayPassword(user, in, false);
            case "business/updatepay": return setPayPassword(user, in, true);
            case "business/updatelogin": return changePassword(user, in);
            case "business/registphoto":
            case "business/updatephoto": return updatePhoto(user, in.optString("photo"));
            case "business/registperfect": return completeInfo(user, in);
            case "business/registactual": return registActual(user, in.optString("ticketId"));
            case "business/updateaddress": return update(user, in, "lat", "lon", "location", "address", "adcode");
            case "business/updatelocation": return updateLocation(user, in);
            case "personal/updatenick": return update(user, new JSONObject().put("nick", in.optString("nickname")), "nick");
            case "personal/updatesex":
                return update(user, new JSONObject().put("sex", in.optString("sex")).put("sex_name", "1".equals(in.optString("sex")) ? "男" : "女"), "sex", "sex_name");
            case "business/replacephone": return userByPhone(in.optString("phone")) == null
                    ? code(PHONE_CHECK_SUCCESS, "该手机号可以使用") : fail("该手机号已被注册");
            case "business/replacecode": return userByPhone(in.optString("phone")) == null ? sendCode(in.optString("phone")) : fail("该手机号已被注册");
            case "business/updatephone": return changePhone(user, in);
            case "business/retrievepayphone": return user.optString("phone").equals(in.optString("phone"))
                    ? code(PHONE_SAME, "手机号验证通过") : fail("与绑定的手机号不一致");
            case "business/retrievepaycode": return user.optString("phone").equals(in.optString("phone"))
                    ? sendCode(in.optString("phone")) : fail("与绑定的手机号不一致");
            case "business/retrievepay": return retrievePayPassword(user, in);
            case "consumer/registcontact": return contact(user, in, "add");
            case "consumer/updatecontact": return contact(user, in, "update");
            case "consumer/deletecontact": return contact(user, in, "delete");
            // ---- configuration read by a user
            case "config/getfrocktype": return ok("成功", state.get("frocks"));
            case "config/getintegral": return ok("成功", links("integral"));
            case "config/getteilen": return ok("成功", copy(state.getJSONObject("share"))
                    .put("link", state.getJSONObject("share").getString("link") + "?invite=" + user.optString("guid")));
            // ---- master's service settings
            case "master/getcategory": return ok("成功", strip(user.getJSONArray("categories")));
            case "master/registcategory": return setCategories(user, in.optJSONArray("operat"));
            case "master/getregion": return serviceRegions(user);
            case "master/registregion": return addRegion(user, in);
            case "master/deleteregion": return removeBy(user.getJSONArray("regions"), "id", in.optString("region"), "服务区域");
            case "master/getpromise": return masterPromises(user);
            case "master/registpromise": return setPromises(user, in.optJSONArray("promise"));
            case "master/getfreight": return ok("成功", user.getJSONArray("cars"));
            case "master/registfreight": return setCars(user, in.optJSONArray("freight"));
            case "master/deletefreight": return deleteCars(user, in.optJSONArray("freight"));
            case "master/getcertificate": return ok("成功", user.getJSONArray("certs"));
            case "master/registcertificate": return putCert(user, in.optString("genre"), in.optString("imgsrc"), null);
            case "master/updatecertificate": return putCert(user, in.optString("genre"), in.optString("imgsrc"), in.optString("certificate"));
            // ---- points
            case "master/judgesign": return ok(signedToday(user) ? "今日已签到" : "今日未签到");
            case "master/registsign": return sign(user);
            case "master/registteilen": return share(user);
            case "master/getintegral": return ok("成功", new JSONObject().put("integral", String.valueOf(user.getInt("integral"))).put("title", "我的积分"));
            case "master/getintegrald": return monthly(user.getJSONArray("points"), in, "积分");
            // ---- wallet
            case "trade/getcapital": return ok("成功", new JSONObject().put("usable", user.getDouble("usable")).put("frozen", user.getDouble("frozen")));
            case "trade/getdeposit": return ok("成功", user.getJSONObject("deposit"));
            case "trade/gettrade": return monthly(trades(user, false), in, "消费");
            case "trade/gettradem": return ok("成功", new JSONObject().put("title", "保证金记录").put("isPage", false)
                    .put("detailed", "Deposit".equals(in.optString("type")) ? trades(user, true) : new JSONArray()));
            case "trade/getwithdraw": return ok("成功", page(user.getJSONArray("withdrawals"), in));
            case "trade/withdrawwallet": return withdraw(user, in);
            case "trade/withdrawdeposit": return withdrawDeposit(user, in);
            case "trade/registdepositwechat": return pay(user, "deposit", state.getDouble("depositAmount"), in);
            case "trade/registfrockwechat": return payFrock(user, in);
            case "trade/verifyfrock": return user.optBoolean("frock") ? ok("工服已发放") : fail("尚未购买工服");
            case "trade/getworkbenchinfo": return workbench(user);
            // ---- notices
            case "auxiliary/getbusinessnotice": return noticeOverview(user);
            case "auxiliary/getnotice": return ok("成功", new JSONObject().put("detailed", readable(page(state.getJSONArray("notices"), in), user, "isread", "content")));
            case "auxiliary/getnoticed": return noticeDetail(user, in.optString("notice"));
            case "auxiliary/updatenotice": return markRead(state.getJSONArray("notices"), in.optString("notice"), user);
            case "auxiliary/getcampaign": {
                JSONArray all = state.getJSONArray("campaigns");
                return ok("成功", new JSONObject().put("isPage", pageIndex(in) * pageSize(in) < all.length())
                        .put("detailed", readable(page(all, in), user, "isRead")));
            }
            case "auxiliary/updatecampaign": return markRead(state.getJSONArray("campaigns"), in.optString("campaign", in.optString("notice")), user);
            case "auxiliary/registfeedback": return feedback(user, in);
            case "order/getordernoticetypelist": return orderNoticeTypes(user);
            case "order/getordernoticelist": return orderNotices(user, in);
            case "order/ordernoticeread": return orderNoticeRead(user, in.optString("on_id"));
            // ---- tasks and quotes
            case "order/getwaitorderlist": return waitingTasks(user, in);
            case "order/getorderdetails": return taskDetail(in.optString("o_id"));
            case "order/gooffer": return quote(user, in);
            case "order/getquotationrecordorderlist": return quotes(user, in);
            case "order/getquotationrecordorderdetails": return quoteDetail(user, in.optString("o_id"));
            // ---- orders
            case "order/getorderlist": return orders(user, in);
            case "order/getorderinfo": return orderInfo(user, in.optString("o_id"));
            case "order/getorderflowrecord": return flow(user, in.optString("o_id"));
            case "order/getorderprogresslog": return refundProgress(user, in.optString("o_id"));
            case "order/orderreceivables": return income(user, in.optString("o_id"));
            case "order/appointcustomer":
            case "order/editappointcustomer":
            case "order/ordersignin":
            case "order/orderpauser":
            case "order/cancelpauser":
            case "order/submitcompletion":
            case "order/getorderservicecode":
            case "order/confirmorderservice":
            case "order/orderrefund":
            case "order/orderhandleaftersale": return orderAction(user, path.substring(6), in);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private String newId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static JSONObject code(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    static JSONObject ok(String msg) throws JSONException {
        return code(OK, msg);
    }

    static JSONObject ok(String msg, Object data) throws JSONException {
        return ok(msg).put("data", data);
    }

    static JSONObject fail(String msg) throws JSONException {
        return code(FAIL, msg);
    }

    /** y1d7t2f when the user is known but the record is no longer the current one, else q7r7a9k. */
    private JSONObject loginError(JSONObject in) throws JSONException {
        JSONObject user = find(state.getJSONArray("users"), "guid", in.optString("business"));
        return user != null && !in.optString("record").isEmpty() ? code(LOGIN_EXPIRED, "登录已过期，请重新登录")
                : code(LOGIN_ERROR, "登录信息无效，请重新登录");
    }

    JSONObject copy(JSONObject o) {
        try {
            return o == null ? null : new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy without the stand-in's own "_" keys. */
    private static JSONObject strip(JSONObject o) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.startsWith("_")) out.put(k, o.get(k));
        }
        return out;
    }

    private static JSONArray strip(JSONArray a) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < a.length(); i++) out.put(strip(a.getJSONObject(i)));
        return out;
    }

    private static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.getJSONObject(i).optString(key).equals(value)) return a.getJSONObject(i);
        }
        return null;
    }

    private JSONArray links(String name) throws JSONException {
        return state.getJSONObject("links").getJSONArray(name);
    }

    private static int pageIndex(JSONObject in) {
        return Math.max(1, in.has("pageIndex") ? in.optInt("pageIndex", 1) : in.optInt("page", 1));
    }

    private static int pageSize(JSONObject in) {
        return Math.max(1, in.optInt("pageSize", 20));
    }

    /** One page (pageIndex or page, from 1; pageSize, default 20) of the list, newest first as stored. */
    private static JSONArray page(JSONArray all, JSONObject in) throws JSONException {
        JSONArray out = new JSONArray();
        int from = (pageIndex(in) - 1) * pageSize(in);
        for (int i = from; i < all.length() && i < from + pageSize(in); i++) out.put(all.get(i));
        return out;
    }

    private static void add(JSONArray list, JSONObject item) throws JSONException {
        JSONArray copy = new JSONArray();
        for (int i = 0; i < list.length(); i++) copy.put(list.get(i));
        list.put(0, item);
        for (int i = 0; i < copy.length(); i++) list.put(i + 1, copy.get(i));
    }

    private static void remove(JSONArray list, JSONObject item) {
        for (int i = 0; i < list.length(); i++) {
            if (list.opt(i) == item) {
                list.remove(i);
                return;
            }
        }
    }

    // ---------------------------------------------------------------- users and sessions

    JSONObject userByPhone(String phone) {
        try {
            return find(state.getJSONArray("users"), "phone", phone);
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject authenticate(JSONObject in) throws JSONException {
        JSONObject user = find(state.getJSONArray("users"), "guid", in.optString("business"));
        String record = in.optString("record");
        return user != null && !record.isEmpty() && record.equals(user.optString("record")) ? user : null;
    }

    private JSONObject userView(JSONObject user) throws JSONException {
        JSONObject view = new JSONObject();
        for (String k : USER_FIELDS) view.put(k, user.opt(k));
        return view.put("sign", signedToday(user));
    }

    /** A login starts a new session: the new record replaces the one of any earlier login. */
    private JSONObject startSession(JSONObject user, JSONObject in) throws JSONException {
        user.put("record", UUID.randomUUID().toString().replace("-", ""));
        if (!in.optString("lat").isEmpty() && !"0".equals(in.optString("lat"))) updateLocation(user, in);
        return ok("登录成功", userView(user));
    }

    private JSONObject login(JSONObject in) throws JSONException {
        JSONObject user = userByPhone(in.optString("phone"));
        if (user == null) return fail("该手机号未注册");
        if (!user.optString("pwd").equals(in.optString("pwd"))) return fail("密码错误，请重新输入");
        return startSession(user, in);
    }

    private JSONObject loginByCode(JSONObject in) throws JSONException {
        JSONObject user = userByPhone(in.optString("phone"));
        if (user == null) return fail("该手机号未注册");
        String error = useCode(in.optString("phone"), in.optString("code"));
        return error != null ? fail(error) : startSession(user, in);
    }

    private JSONObject sendCode(String phone) throws JSONException {
        if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
        String code = digits(7);
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
        return code(CODE_SENT, "验证码已发送");
    }

    /** Null when the code is the one last sent to the phone and still valid (it is then used up), else the error. */
    private String useCode(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis()) return "验证码已失效，请重新获取";
        if (!sent[0].equals(code)) return "验证码错误";
        smsCodes.remove(phone);
        return null;
    }

    synchronized String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    private static String passwordError(JSONObject in, boolean pay) {
        String one = in.optString("pwd_one");
        if (!one.equals(in.optString("pwd_two"))) return "两次输入的密码不一致";
        if (pay ? !one.matches("\\d{6}") : one.length() < 6) return pay ? "支付密码为6位数字" : "密码不能少于6位";
        return null;
    }

    private JSONObject register(JSONObject in) throws JSONException {
        String phone = in.optString("phone");
        if (userByPhone(phone) != null) return fail("该手机号已被注册");
        String error = passwordError(in, false);
        if (error == null) error = useCode(phone, in.optString("code"));
        if (error != null) return fail(error);
        JSONObject user = new JSONObject().put("guid", newId("M")).put("phone", phone).put("pwd", in.optString("pwd_one"))
                .put("pay_pwd", "").put("name", "").put("nick", "").put("real", "").put("sex", "").put("sex_name", "")
                .put("photo", "").put("photo_state", "").put("photo_state_name", "未上传").put("idcard", "")
                .put("idcard_state", 0).put("isvip88", false).put("operat", false).put("actual", false)
                .put("examine", false).put("frock", false).put("contract", false).put("location", "").put("address", "")
                .put("adcode", "").put("lat", 0).put("lon", 0).put("contact", "").put("usable", 0).put("frozen", 0)
                .put("integral", 0).put("deposit", new JSONObject().put("guid", newId("D")).put("money", 0)
                        .put("state", "NoDeposit").put("state_name", "未缴纳"));
        for (String list : new String[]{"regions", "categories", "promises", "certs", "cars", "trades", "points",
                "withdrawals", "signDays", "shareDays", "contacts", "feedback"}) {
            user.put(list, new JSONArray());
        }
        state.getJSONArray("users").put(user);
        JSONObject answer = startSession(user, in);
        answer.put("msg", "注册成功");
        return answer;
    }

    private JSONObject retrievePassword(JSONObject in) throws JSONException {
        JSONObject user = userByPhone(in.optString("phone"));
        if (user == null) return fail("该手机号未注册");
        String error = passwordError(in, false);
        if (error == null) error = useCode(in.optString("phone"), in.optString("code"));
        if (error != null) return fail(error);
        user.put("pwd", in.optString("pwd_one")).put("record", "");
        return ok("密码重置成功");
    }

    private JSONObject changePassword(JSONObject user, JSONObject in) throws JSONException {
        if (!user.optString("pwd").equals(in.optString("pwd"))) return fail("原密码错误");
        String error = passwordError(in, false);
        if (error != null) return fail(error);
        user.put("pwd", in.optString("pwd_one")).put("record", "");
        return ok("密码修改成功");
    }

    /** RegistPay checks the login password and sets a first pay password; UpdatePay checks the old pay password. */
    private JSONObject setPayPassword(JSONObject user, JSONObject in, boolean change) throws JSONException {
        if (!change && !user.optString("pay_pwd").isEmpty()) return fail("支付密码已设置");
        if (change && user.optString("pay_pwd").isEmpty()) return fail("尚未设置支付密码");
        if (!in.optString("pwd").equals(user.optString(change ? "pay_pwd" : "pwd"))) {
            return fail(change ? "原支付密码错误" : "登录密码错误");
        }
        String error = passwordError(in, true);
        if (error != null) return fail(error);
        user.put("pay_pwd", in.optString("pwd_one"));
        return ok(change ? "支付密码修改成功" : "支付密码设置成功");
    }

    private JSONObject retrievePayPassword(JSONObject user, JSONObject in) throws JSONException {
        if (!user.optString("phone").equals(in.optString("phone"))) return fail("与绑定的手机号不一致");
        String error = passwordError(in, true);
        if (error == null) error = useCode(in.optString("phone"), in.optString("code"));
        if (error != null) return fail(error);
        user.put("pay_pwd", in.optString("pwd_one"));
        return ok("支付密码重置成功");
    }

    private JSONObject changePhone(JSONObject user, JSONObject in) throws JSONException {
        String phone = in.optString("phone");
        if (userByPhone(phone) != null) return fail("该手机号已被注册");
        String error = useCode(phone, in.optString("code"));
        if (error != null) return fail(error);
        user.put("phone", phone).put("record", "");
        return ok("手机号修改成功");
    }

    private static JSONObject update(JSONObject user, JSONObject in, String... keys) throws JSONException {
        for (String k : keys) {
            if (in.has(k)) user.put(k, in.get(k));
        }
        return ok("修改成功");
    }

    private static JSONObject updateLocation(JSONObject user, JSONObject in) throws JSONException {
        for (String k : new String[]{"lat", "lon", "location", "adcode"}) user.put("_now_" + k, in.opt(k));
        return ok("位置已更新");
    }

    private static JSONObject updatePhoto(JSONObject user, String photo) throws JSONException {
        if (photo.isEmpty()) return fail("请上传头像");
        user.put("photo", photo).put("photo_state", "Auditing").put("photo_state_name", "审核中");
        return ok("头像上传成功");
    }

    private JSONObject judgeInfo(JSONObject user) throws JSONException {
        return new JSONObject().put("isRegion", user.getJSONArray("regions").length() > 0)
                .put("isOperat", user.getJSONArray("categories").length() > 0)
                .put("isPromise", user.getJSONArray("promises").length() > 0)
                .put("isActual", user.optBoolean("actual")).put("isSign", user.optBoolean("contract"))
                .put("isExamine", user.optBoolean("examine")).put("isFrock", user.optBoolean("frock"))
                .put("guid", user.optString("guid")).put("record", user.optString("record"));
    }

    private JSONObject completeInfo(JSONObject user, JSONObject in) throws JSONException {
        JSONObject region = in.optJSONObject("region");
        JSONObject info = in.optJSONObject("information");
        JSONArray operat = in.optJSONArray("operat");
        if (region == null || info == null || operat == null || operat.length() == 0) return fail("请完善资料");
        JSONObject answer = setCategories(user, operat);
        if (!OK.equals(answer.getString("code"))) return answer;
        addRegion(user, region);
        update(user, info, "address", "adcode", "lat", "lon", "location", "contact");
        user.put("operat", true);
        return ok("资料提交成功");
    }

    private JSONObject registActual(JSONObject user, String ticketId) throws JSONException {
        JSONArray tickets = state.optJSONArray("_tickets");
        for (int i = 0; tickets != null && i < tickets.length(); i++) {
            if (tickets.getString(i).equals(ticketId)) {
                tickets.remove(i);
                user.put("actual", true).put("idcard_state", 1);
                return ok("实人认证成功");
            }
        }
        return fail("认证信息无效");
    }

    /** Aliyun/GetVerifyToken: a token for the identity check and the ticket that Business/RegistActual redeems. */
    synchronized JSONObject verifyToken() throws JSONException {
        String ticket = UUID.randomUUID().toString();
        if (!state.has("_tickets")) state.put("_tickets", new JSONArray());
        state.getJSONArray("_tickets").put(ticket);
        return ok("成功").put("token", UUID.randomUUID().toString().replace("-", "")).put("ticketId", ticket);
    }

    private JSONObject contact(JSONObject user, JSONObject in, String action) throws JSONException {
        JSONArray contacts = user.getJSONArray("contacts");
        String id = in.optString("contact", in.optString("guid"));
        JSONObject item = find(contacts, "guid", id);
        if (action.equals("add")) {
            item = new JSONObject().put("guid", newId("CT"));
            contacts.put(item);
        } else if (item == null) {
            return fail("地址不存在");
        } else if (action.equals("delete")) {
            remove(contacts, item);
            return ok("删除成功");
        }
        for (Iterator<String> it = in.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.matches("token|pushreg|channel|source|version|business|record|contact|guid")) item.put(k, in.get(k));
        }
        return ok("保存成功");
    }

    // ---------------------------------------------------------------- service settings

    /** One entry per first-level category, at most three, each known to the category tree. */
    private JSONObject setCategories(JSONObject user, JSONArray operat) throws JSONException {
        if (operat == null || operat.length() == 0) return fail("请选择服务类目");
        if (operat.length() > 3) return fail("最多只能选择3大类");
        JSONArray list = new JSONArray();
        for (int i = 0; i < operat.length(); i++) {
            JSONObject o = operat.getJSONObject(i);
            if (find(state.getJSONArray("categories"), "guid", o.optString("operat")) == null) return fail("服务类目不存在");
            list.put(copy(o).put("guid", newId("MC")));
        }
        user.put("categories", list);
        return ok("服务类目保存成功");
    }

    private JSONObject serviceRegions(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray regions = user.getJSONArray("regions");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject r = regions.getJSONObject(i);
            out.put(new JSONObject().put("id", r.getString("id")).put("province", r.optString("province_name"))
                    .put("city", r.optString("city_name")).put("county", r.optString("county_name")));
        }
        return ok("成功", out);
    }

    private JSONObject addRegion(JSONObject user, JSONObject in) throws JSONException {
        if (in.optString("city").isEmpty()) return fail("请选择服务区域");
        JSONArray regions = user.getJSONArray("regions");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject r = regions.getJSONObject(i);
            if (r.optString("city").equals(in.optString("city")) && r.optString("county").equals(in.optString("county"))) {
                return fail("该服务区域已添加");
            }
        }
        JSONObject region = new JSONObject().put("id", newId("R"));
        for (String k : new String[]{"province", "province_name", "city", "city_name", "county", "county_name"}) {
            region.put(k, in.optString(k));
        }
        regions.put(region);
        return ok("服务区域添加成功");
    }

    private static JSONObject removeBy(JSONArray list, String key, String value, String what) throws JSONException {
        JSONObject item = find(list, key, value);
        if (item == null) return fail(what + "不存在");
        remove(list, item);
        return ok("删除成功");
    }

    /** The saved choices; guid is the promise group, as the promise screen matches them. */
    private JSONObject masterPromises(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray promises = user.getJSONArray("promises");
        for (int i = 0; i < promises.length(); i++) {
            out.put(copy(promises.getJSONObject(i)).put("guid", promises.getJSONObject(i).optString("promise")));
        }
        return ok("成功", out);
    }

    private JSONObject setPromises(JSONObject user, JSONArray promise) throws JSONException {
        if (promise == null || promise.length() == 0) return fail("请选择服务承诺");
        for (int i = 0; i < promise.length(); i++) {
            if (find(state.getJSONArray("promises"), "guid", promise.getJSONObject(i).optString("promise")) == null) {
                return fail("服务承诺不存在");
            }
        }
        user.put("promises", promise);
        return ok("服务承诺保存成功");
    }

    private JSONObject setCars(JSONObject user, JSONArray freight) throws JSONException {
        if (freight == null) return fail("请完善车辆信息");
        JSONArray cars = new JSONArray();
        for (int i = 0; i < freight.length(); i++) {
            JSONObject car = copy(freight.getJSONObject(i));
            JSONObject type = find(state.getJSONArray("vehicleTypes"), "guid", car.optString("launch_id"));
            if (type == null) return fail("车辆类型不存在");
            cars.put(car.put("guid", newId("V")).put("launch", type.optString("launch")));
        }
        user.put("cars", cars);
        return ok("车辆信息保存成功");
    }

    private JSONObject deleteCars(JSONObject user, JSONArray freight) throws JSONException {
        for (int i = 0; freight != null && i < freight.length(); i++) {
            JSONObject answer = removeBy(user.getJSONArray("cars"), "guid", freight.getJSONObject(i).optString("freight"), "车辆");
            if (!OK.equals(answer.getString("code"))) return answer;
        }
        return ok("车辆已删除");
    }

    /** Adds (certificate null) or replaces an uploaded certificate; either waits for review. */
    private JSONObject putCert(JSONObject user, String genre, String imgsrc, String certificate) throws JSONException {
        JSONObject type = find(state.getJSONArray("certificateTypes"), "guid", genre);
        if (type == null) return fail("证件类型不存在");
        if (imgsrc.isEmpty()) return fail("请上传证件照片");
        JSONArray certs = user.getJSONArray("certs");
        JSONObject cert;
        if (certificate == null) {
            if (find(certs, "launch", genre) != null) return fail("该证件已上传");
            cert = new JSONObject().put("guid", newId("MCT"));
            certs.put(cert);
        } else {
            cert = find(certs, "guid", certificate);
            if (cert == null) return fail("证件不存在");
        }
        cert.put("launch", genre).put("launch_name", type.optString("name")).put("imgsrc", imgsrc)
                .put("state", "Auditing").put("state_name", "审核中");
        return ok("证件已提交审核");
    }

    // ---------------------------------------------------------------- points and wallet

    private static String today() {
        return now().substring(0, 10);
    }

    private static boolean contains(JSONArray list, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (value.equals(list.optString(i))) return true;
        }
        return false;
    }

    private static boolean signedToday(JSONObject user) {
        return contains(user.optJSONArray("signDays"), today());
    }

    private JSONObject addPoints(JSONObject user, int points, String body, String title) throws JSONException {
        user.put("integral", user.getInt("integral") + points);
        add(user.getJSONArray("points"), new JSONObject().put("body", body).put("operation", "+")
                .put("total", String.valueOf(points)).put("time", now()).put("state_name", "已发放"));
        return ok(title, new JSONObject().put("title", title).put("integral", String.valueOf(points)));
    }

    /** Sign-in counts once a day. */
    private JSONObject sign(JSONObject user) throws JSONException {
        if (signedToday(user)) return fail("今日已签到");
        user.getJSONArray("signDays").put(today());
        return addPoints(user, state.getInt("signPoints"), "每日签到", "签到成功");
    }

    /** Sharing earns points once a day; later shares that day earn none. */
    private JSONObject share(JSONObject user) throws JSONException {
        if (contains(user.getJSONArray("shareDays"), today())) {
            return ok("今日分享积分已领取", new JSONObject().put("title", "今日分享积分已领取").put("integral", "0"));
        }
        user.getJSONArray("shareDays").put(today());
        return addPoints(user, state.getInt("sharePoints"), "分享邀请", "分享成功，获得积分");
    }

    private static JSONArray trades(JSONObject user, boolean deposit) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = user.getJSONArray("trades");
        for (int i = 0; i < all.length(); i++) {
            if ("Deposit".equals(all.getJSONObject(i).optString("type")) == deposit) out.put(all.get(i));
        }
        return out;
    }

    /** The records of the month asked for (year, month, page), with its totals. */
    private static JSONObject monthly(JSONArray records, JSONObject in, String what) throws JSONException {
        String month = String.format(Locale.US, "%04d-%02d", in.optInt("year"), in.optInt("month"));
        JSONArray inMonth = new JSONArray();
        double revenue = 0;
        double defray = 0;
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            if (!r.optString("time").startsWith(month)) continue;
            inMonth.put(r);
            if ("-".equals(r.optString("operation"))) defray += r.optDouble("total", 0);
            else revenue += r.optDouble("total", 0);
        }
        return ok("成功", new JSONObject().put("title", in.optInt("year") + "-" + in.optInt("month") + "月" + what + "明细")
                .put("method", "").put("revenue", "总收入：" + amount(revenue, what)).put("defray", "总支出：" + amount(defray, what))
                .put("isPage", pageIndex(in) * pageSize(in) < inMonth.length()).put("detailed", strip(page(inMonth, in))));
    }

    /** Points are whole numbers; money has two decimals. */
    private static String amount(double total, String what) {
        return "积分".equals(what) ? String.valueOf(Math.round(total)) : money(total);
    }

    private static JSONObject record(String body, String operation, double total, String stateName, String type)
            throws JSONException {
        return new JSONObject().put("type", type).put("body", body).put("operation", operation).put("total", money(total))
                .put("time", now()).put("state_name", stateName);
    }

    /** A withdrawal lowers the balance and is refused past it. */
    private JSONObject withdraw(JSONObject user, JSONObject in) throws JSONException {
        double money;
        try {
            money = Double.parseDouble(in.optString("money"));
        } catch (NumberFormatException e) {
            return fail("请输入提现金额");
        }
        if (in.optString("name").isEmpty() || in.optString("alipay").isEmpty() || in.optString("phone").isEmpty()) {
            return fail("请填写完整的提现信息");
        }
        if (money < 10) return fail("最低提现金额10.0");
        if (money > user.getDouble("usable")) return fail("提现金额不能大于账户余额");
        user.put("usable", Math.round((user.getDouble("usable") - money) * 100) / 100.0);
        add(user.getJSONArray("withdrawals"), new JSONObject().put("state_name", "提现中").put("real_name", in.optString("name"))
                .put("time", now()).put("alipay", in.optString("alipay")).put("phone", in.optString("phone")).put("money", money(money)));
        add(user.getJSONArray("trades"), record("提现", "-", money, "提现中", "Expend"));
        return ok("提现申请已提交");
    }

    private JSONObject withdrawDeposit(JSONObject user, JSONObject in) throws JSONException {
        JSONObject deposit = user.getJSONObject("deposit");
        if (!"TakeDeposit".equals(deposit.optString("state"))) return fail("暂无可转出的保证金");
        if (in.optString("name").isEmpty() || in.optString("alipay").isEmpty() || in.optString("phone").isEmpty()) {
            return fail("请填写完整的转出信息");
        }
        deposit.put("state", "TakeDepositing").put("state_name", "转出中");
        add(user.getJSONArray("withdrawals"), new JSONObject().put("state_name", "转出中").put("real_name", in.optString("name"))
                .put("time", now()).put("alipay", in.optString("alipay")).put("phone", in.optString("phone"))
                .put("money", money(deposit.getDouble("money"))));
        add(user.getJSONArray("trades"), record("保证金转出", "-", deposit.getDouble("money"), "转出中", "Deposit"));
        return ok("保证金转出申请已提交");
    }

    /** A WeChat prepay order; it stays unpaid until a test confirms it (BackendServer.confirmPayment). */
    private JSONObject pay(JSONObject user, String kind, double amount, JSONObject in) throws Exception {
        if (kind.equals("deposit") && !"NoDeposit".equals(user.getJSONObject("deposit").optString("state"))) {
            return fail("保证金已缴纳");
        }
        if (!state.has("_payments")) state.put("_payments", new JSONArray());
        String prepay = "wx" + digits(16);
        state.getJSONArray("_payments").put(copy(in).put("prepayid", prepay).put("kind", kind).put("amount", amount)
                .put("user", user.getString("guid")).put("paid", false));
        JSONObject data = new JSONObject().put("appid", "WX_APP_ID_PLACEHOLDER").put("partnerid", "1900000109")
                .put("prepayid", prepay).put("noncestr", digits(16)).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("package", "Sign=WXPay");
        StringBuilder sign = new StringBuilder();
        for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            sign.append(k).append('=').append(data.getString(k)).append('&');
        }
        StringBuilder md5 = new StringBuilder();
        // WeChat Pay signs the app's payment fields as an uppercase MD5 hex digest over them in
        // key order plus the merchant's API key. This stub follows that form but with a fixed key,
        // so the signature would not pass WeChat's own check.
        for (byte b : MessageDigest.getInstance("MD5").digest(sign.append("key=stand-in").toString().getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02X", b));
        }
        return ok("下单成功", data.put("sign", md5.toString()));
    }

    private JSONObject payFrock(JSONObject user, JSONObject in) throws Exception {
        JSONObject frock = find(state.getJSONArray("frocks"), "ft_id", in.optString("frock"));
        if (frock == null) return fail("请选择工服型号");
        int number = in.optInt("number", 0);
        if (number < 1 || number > frock.optInt("ft_sequence")) return fail("暂无库存");
        if (in.optString("contact").isEmpty() || in.optString("phone").isEmpty() || in.optString("detailed").isEmpty()) {
            return fail("请填写完整地址信息");
        }
        return pay(user, "frock", frock.getDouble("ft_amount") * number, in);
    }

    synchronized boolean confirmPayment(String prepayId) {
        try {
            JSONObject payment = find(state.optJSONArray("_payments"), "prepayid", prepayId);
            if (payment == null || payment.getBoolean("paid")) return false;
            payment.put("paid", true);
            JSONObject user = find(state.getJSONArray("users"), "guid", payment.getString("user"));
            double amount = payment.getDouble("amount");
            if (payment.getString("kind").equals("deposit")) {
                user.getJSONObject("deposit").put("money", amount).put("state", "TakeDeposit").put("state_name", "已缴纳");
                add(user.getJSONArray("trades"), record("缴纳诚信保证金", "+", amount, "已缴纳", "Deposit"));
            } else {
                JSONObject frock = find(state.getJSONArray("frocks"), "ft_id", payment.getString("frock"));
                int left = frock.getInt("ft_sequence") - payment.getInt("number");
                frock.put("ft_sequence", left).put("ft_stock", left);
                user.put("frock", true);
                add(user.getJSONArray("trades"), record("购买" + frock.getString("ft_name"), "-", amount, "已支付", "Expend"));
            }
            return true;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double sum(JSONArray trades, String type, String from) throws JSONException {
        double total = 0;
        for (int i = 0; i < trades.length(); i++) {
            JSONObject t = trades.getJSONObject(i);
            if (t.optString("type").equals(type) && t.optString("time").compareTo(from) >= 0) total += t.optDouble("total", 0);
        }
        return total;
    }

    /** Trade/GetWorkbenchInfo answers at the top level, beside code and msg. */
    private JSONObject workbench(JSONObject user) throws JSONException {
        JSONArray trades = user.getJSONArray("trades");
        Calendar c = Calendar.getInstance();
        String today = today();
        c.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = format(c.getTimeInMillis()).substring(0, 10);
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.MONTH, -1);
        String lastMonth = format(c.getTimeInMillis()).substring(0, 7);
        double income = sum(trades, "Income", "");
        JSONObject gross = new JSONObject().put("total", money(income)).put("today", money(sum(trades, "Income", today)))
                .put("yesterday", money(sum(trades, "Income", yesterday) - sum(trades, "Income", today)))
                .put("lastmonth", money(sum(trades, "Income", lastMonth) - sum(trades, "Income", today.substring(0, 7))));
        int pushed = 0;
        int offers = 0;
        int hired = 0;
        String week = format(System.currentTimeMillis() - 7 * 86400000L);
        JSONArray tasks = state.getJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) if (tasks.getJSONObject(i).optString("o_time").compareTo(week) >= 0) pushed++;
        JSONArray quotes = state.getJSONArray("quotes");
        for (int i = 0; i < quotes.length(); i++) {
            JSONObject q = quotes.getJSONObject(i);
            if (!q.optString("business").equals(user.getString("guid"))) continue;
            offers++;
            if (q.optInt("o_status") == 18) hired++;
        }
        int after = 0;
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (o.optString("_master").equals(user.getString("guid")) && (o.optInt("aftersale") == 1 || o.optInt("o_status") == 12)) after++;
        }
        return ok("成功").put("gross", gross)
                .put("ordercount", new JSONObject().put("pushorder", String.valueOf(pushed)).put("offer", String.valueOf(offers)).put("hire", String.valueOf(hired)))
                .put("budget", new JSONObject().put("income", money(income)).put("expenditure", money(sum(trades, "Expend", "")))
                        .put("reward", money(sum(trades, "Reward", ""))))
                .put("after", after);
    }

    // ---------------------------------------------------------------- notices

    private static boolean readBy(JSONObject item, JSONObject user) {
        return contains(item.optJSONArray("_read"), user.optString("guid"));
    }

    /** Copies with the user's read flag under readKey, leaving out the given keys. */
    private static JSONArray readable(JSONArray items, JSONObject user, String readKey, String... without) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = strip(items.getJSONObject(i)).put(readKey, readBy(items.getJSONObject(i), user));
            for (String k : without) o.remove(k);
            out.put(o);
        }
        return out;
    }

    private static JSONObject markRead(JSONArray items, String guid, JSONObject user) throws JSONException {
        JSONObject item = find(items, "guid", guid);
        if (item == null) return fail("通知不存在");
        if (!readBy(item, user)) item.getJSONArray("_read").put(user.getString("guid"));
        return ok("已读");
    }

    private JSONObject noticeDetail(JSONObject user, String guid) throws JSONException {
        JSONObject notice = find(state.getJSONArray("notices"), "guid", guid);
        return notice == null ? fail("通知不存在") : ok("成功", strip(notice).put("isread", readBy(notice, user)));
    }

    private JSONArray myOrderNotices(JSONObject user, int type) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = state.getJSONArray("orderNotices");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.optString("business").equals(user.getString("guid")) && (type < 0 || n.optInt("type") == type)) out.put(n);
        }
        return out;
    }

    /** The rows of the notice tab: system, campaign and order notices, each with its newest item; count is all unread. */
    private JSONObject noticeOverview(JSONObject user) throws JSONException {
        JSONArray rows = new JSONArray();
        int unread = 0;
        Object[][] kinds = {{"系统通知", state.getJSONArray("notices"), "title", "time"},
                {"活动通知", state.getJSONArray("campaigns"), "title", "time"},
                {"订单通知", myOrderNotices(user, -1), "on_content", "on_time"}};
        for (Object[] kind : kinds) {
            JSONArray items = (JSONArray) kind[1];
            int unreadHere = 0;
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                boolean read = item.has("is_read") ? item.optBoolean("is_read") : readBy(item, user);
                if (!read) unreadHere++;
            }
            unread += unreadHere;
            JSONObject newest = items.length() > 0 ? items.getJSONObject(0) : new JSONObject();
            rows.put(new JSONObject().put("launch_name", kind[0]).put("notice", newest.optString((String) kind[2], "暂无通知"))
                    .put("time", newest.optString((String) kind[3], "")).put("isread", unreadHere == 0));
        }
        return ok("成功", rows).put("count", unread);
    }

    private JSONObject orderNoticeTypes(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray types = state.getJSONArray("orderNoticeTypes");
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            JSONArray items = myOrderNotices(user, type.getInt("value"));
            String content = "";
            for (int j = 0; j < items.length(); j++) {
                if (!items.getJSONObject(j).optBoolean("is_read")) {
                    content = items.getJSONObject(j).optString("on_content");
                    break;
                }
            }
            out.put(copy(type).put("content", content));
        }
        return ok("成功", out);
    }

    private JSONObject orderNotices(JSONObject user, JSONObject in) throws JSONException {
        return ok("成功", page(myOrderNotices(user, in.optInt("type")), in));
    }

    private JSONObject orderNoticeRead(JSONObject user, String id) throws JSONException {
        JSONObject notice = find(myOrderNotices(user, -1), "on_id", id);
        if (notice == null) return fail("通知不存在");
        notice.put("is_read", true).put("on_read_time", now());
        return ok("已读");
    }

    private JSONObject feedback(JSONObject user, JSONObject in) throws JSONException {
        if (find(state.getJSONArray("feedTypes"), "guid", in.optString("type")) == null) return fail("请选择反馈类型");
        if (in.optString("content").trim().length() < 10) return fail("反馈内容不能少于10个字");
        user.getJSONArray("feedback").put(new JSONObject().put("type", in.optString("type")).put("name", in.optString("name"))
                .put("content", in.optString("content")).put("imgsrc", in.optString("imgsrc")).put("time", now()));
        return ok("反馈提交成功，感谢您的建议");
    }

    // ---------------------------------------------------------------- tasks and quotes

    private static boolean expired(JSONObject task) {
        return parse(task.optString("task_end_time")) < System.currentTimeMillis();
    }

    private JSONObject quoteOf(JSONObject user, String orderId) throws JSONException {
        JSONArray quotes = state.getJSONArray("quotes");
        for (int i = 0; i < quotes.length(); i++) {
            JSONObject q = quotes.getJSONObject(i);
            if (q.optString("o_id").equals(orderId) && q.optString("business").equals(user.getString("guid"))) return q;
        }
        return null;
    }

    /** Open tasks the master has not quoted yet, with their total count. */
    private JSONObject waitingTasks(JSONObject user, JSONObject in) throws JSONException {
        JSONArray open = new JSONArray();
        JSONArray tasks = state.getJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject t = tasks.getJSONObject(i);
            if (!expired(t) && quoteOf(user, t.getString("o_id")) == null) open.put(strip(t).put("count", 0));
        }
        return ok("成功", page(open, in)).put("count", open.length());
    }

    private JSONObject taskDetail(String orderId) throws JSONException {
        JSONObject task = find(state.getJSONArray("tasks"), "o_id", orderId);
        // An order's requirement (the app's RequirementFragment) is asked for by the order's id,
        // with the media fields a task always has.
        JSONObject order = task == null ? order(orderId) : null;
        if (order != null) {
            task = strip(order);
            for (String k : new String[]{"o_img_src", "o_video_src", "o_audio_src"}) task.put(k, order.optString(k));
        }
        return task == null ? fail("任务不存在") : ok("成功", strip(task));
    }

    private JSONObject quote(JSONObject user, JSONObject in) throws JSONException {
        JSONObject task = find(state.getJSONArray("tasks"), "o_id", in.optString("o_id"));
        if (task == null) return fail("任务不存在");
        if (expired(task)) return fail("任务已过期");
        if (quoteOf(user, task.getString("o_id")) != null) return fail("您已报价，请勿重复报价");
        double amount = in.optDouble("amount", 0);
        if (amount < 20) return fail("报价金额不可少于20元");
        if (in.optInt("estimate", 0) < 1) return fail("请填写预计工期");
        add(state.getJSONArray("quotes"), new JSONObject().put("o_id", task.getString("o_id")).put("business", user.getString("guid"))
                .put("ow_amount", amount).put("ow_estimate", in.optInt("estimate")).put("op_promise_two", in.optString("promise_id"))
                .put("op_promise_two_name", in.optString("promise_name")).put("op_other_msg", in.optString("other_msg"))
                .put("ow_time", now()).put("o_status", 2));
        task.put("whole", task.optInt("whole") + 1);
        return ok("报价成功");
    }

    /** A quote's status: 2 waiting, 18 hired, 19 another master hired, 8 cancelled, 9 expired. */
    private static int quoteStatus(JSONObject quote, JSONObject task) {
        int status = quote.optInt("o_status");
        return status == 2 && expired(task) ? 9 : status;
    }

    private JSONObject quotes(JSONObject user, JSONObject in) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray quotes = state.getJSONArray("quotes");
        for (int i = 0; i < quotes.length(); i++) {
            JSONObject q = quotes.getJSONObject(i);
            JSONObject task = find(state.getJSONArray("tasks"), "o_id", q.optString("o_id"));
            if (!q.optString("business").equals(user.getString("guid")) || task == null) continue;
            out.put(new JSONObject().put("o_id", task.getString("o_id")).put("o_order_id", task.optString("o_order_id"))
                    .put("o_project_three_name", task.optString("o_project_three_name"))
                    .put("o_project_four_name", task.optString("o_project_four_name")).put("pc_location", task.optString("pc_location"))
                    .put("ow_amount", q.optDouble("ow_amount")).put("ow_time", q.optString("ow_time"))
                    .put("o_status", quoteStatus(q, task)).put("o_worker_id", user.getString("guid")));
        }
        return ok("成功", page(out, in));
    }

    private JSONObject quoteDetail(JSONObject user, String orderId) throws JSONException {
        JSONObject q = quoteOf(user, orderId);
        JSONObject task = find(state.getJSONArray("tasks"), "o_id", orderId);
        if (q == null || task == null) return fail("报价记录不存在");
        return ok("成功", strip(task).put("o_amount", money(q.optDouble("ow_amount"))).put("ow_time", q.optString("ow_time"))
                .put("o_status", quoteStatus(q, task)).put("op_other_msg", q.optString("op_other_msg"))
                .put("ow_estimate", q.optInt("ow_estimate")).put("op_promise_two_name", q.optString("op_promise_two_name"))
                .put("o_worker_id", user.getString("guid")));
    }

    // ---------------------------------------------------------------- orders

    JSONObject order(String orderId) {
        try {
            return find(state.getJSONArray("orders"), "o_id", orderId);
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject myOrder(JSONObject user, String orderId) {
        JSONObject order = order(orderId);
        return order != null && order.optString("_master").equals(user.optString("guid")) ? order : null;
    }

    synchronized String serviceCode(String orderId) {
        JSONObject order = order(orderId);
        return order == null || !order.has("_service_code") ? null : order.optString("_service_code");
    }

    /**
     * The work tab of an order: 1 to book (3), 2 to visit (4), 3 in service (5, 6), 4 done (7),
     * 5 refund and after-sale (7 with an open after-sale, 8, 10, 12, 20); a hung order (13) stays
     * under the tab it was hung from.
     */
    private static int tab(JSONObject order) {
        int status = order.optInt("o_status") == 13 ? order.optInt("_pre_status") : order.optInt("o_status");
        if (status == 7) return order.optInt("aftersale") == 1 ? 5 : 4;
        switch (status) {
            case 3: return 1;
            case 4: return 2;
            case 5:
            case 6: return 3;
            default: return 5;
        }
    }

    /**
     * An order as the app reads it: beside o_status, the stage ("type", 0 to book .. 4 done) of a
     * hung order is the one it was hung in, and a refunded order (20) counts as a closed refund
     * ("status" 3), the codes the app takes from the order where o_status alone does not give them.
     */
    private static JSONObject orderView(JSONObject order) throws JSONException {
        JSONObject view = strip(order);
        if (order.optInt("o_status") == 13) view.put("type", order.optInt("_pre_status") - 3);
        if (order.optInt("o_status") == 20) view.put("status", 3);
        return view;
    }

    private JSONObject orders(JSONObject user, JSONObject in) throws JSONException {
        JSONArray mine = new JSONArray();
        JSONArray orders = state.getJSONArray("orders");
        int tab = in.optInt("status", 0);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (o.optString("_master").equals(user.getString("guid")) && (tab == 0 || tab(o) == tab)) mine.put(orderView(o));
        }
        return ok("成功", page(mine, in));
    }

    private JSONObject orderInfo(JSONObject user, String orderId) throws JSONException {
        JSONObject order = myOrder(user, orderId);
        if (order == null) return fail("订单不存在");
        JSONObject answer = ok("成功", orderView(order));
        return order.has("_after") ? answer.put("after", order.getJSONObject("_after")) : answer;
    }

    private JSONObject flow(JSONObject user, String orderId) throws JSONException {
        JSONObject order = myOrder(user, orderId);
        if (order == null) return fail("订单不存在");
        JSONArray out = new JSONArray();
        JSONArray flow = order.getJSONArray("_flow");
        for (int i = 0; i < flow.length(); i++) {
            out.put(copy(flow.getJSONObject(i)).put("ofr_id", orderId + "-" + (i + 1)).put("ofr_o_id", orderId));
        }
        return ok("成功", out);
    }

    /** The refund's steps as they happened: request, the master's answer, the platform stepping in. */
    private JSONObject refundProgress(JSONObject user, String orderId) throws JSONException {
        JSONObject order = myOrder(user, orderId);
        if (order == null || !order.has("_after") || order.optInt("refund") == 0) return fail("该订单没有退款记录");
        JSONObject after = order.getJSONObject("_after");
        JSONArray steps = new JSONArray().put(new JSONObject().put("title", "客户申请退款")
                .put("content", after.optString("refund_msg")).put("time", after.optString("refund_time")));
        int agree = after.optInt("refund_agree");
        if (agree != 0) {
            steps.put(new JSONObject().put("title", agree == 2 ? "师傅同意退款" : "师傅拒绝退款").put("content", "")
                    .put("time", after.optString("answer_time")));
        }
        if (order.optInt("refundStep") == 3) {
            steps.put(new JSONObject().put("title", "平台介入处理").put("content", "平台客服将在24小时内联系双方").put("time", after.optString("answer_time")));
        }
        return ok("成功", steps).put("refund", new JSONObject().put("actual_amount", after.optString("actual_amount"))
                .put("msg", after.optString("refund_msg")).put("is_intervention", order.optInt("refundStep") == 3 ? 1 : 0));
    }

    private boolean bonded(JSONObject user) throws JSONException {
        String deposit = user.getJSONObject("deposit").optString("state");
        return deposit.equals("TakeDeposit") || deposit.equals("TakeDepositing");
    }

    /** Order/OrderReceivables answers at the top level: the fee is the rate of the amount, lower with a deposit. */
    private JSONObject income(JSONObject user, String orderId) throws JSONException {
        JSONObject order = myOrder(user, orderId);
        if (order == null) return fail("订单不存在");
        if (order.optInt("o_status") != 7) return fail("订单尚未完成");
        double rate = bonded(user) ? state.getDouble("serviceRateBond") : state.getDouble("serviceRate");
        double amount = Double.parseDouble(order.optString("o_amount", "0"));
        double fee = Math.round(amount * rate * 100) / 100.0;
        return ok("成功").put("o_order_id", order.optString("o_order_id")).put("o_amount", money(amount))
                .put("service_fee", money(fee)).put("real_income", money(amount - fee))
                .put("o_project_three_name", order.optString("o_project_three_name"))
                .put("o_project_four_name", order.optString("o_project_four_name"))
                .put("o_time", order.optString("o_completion_time", order.optString("o_time")))
                .put("is_bond", bonded(user)).put("service_rate", rate);
    }

    private static void addFlow(JSONObject order, int type, String text) throws JSONException {
        order.getJSONArray("_flow").put(new JSONObject().put("ofr_status", order.getInt("o_status")).put("ofr_type", type)
                .put("ofr_ext", text).put("ofr_time", now()));
    }

    /** The order actions: each is allowed in one status and moves the order on. */
    private JSONObject orderAction(JSONObject user, String action, JSONObject in) throws JSONException {
        JSONObject order = myOrder(user, in.optString("o_id"));
        if (order == null) return fail("订单不存在");
        int status = order.getInt("o_status");
        String time = now();
        switch (action) {
            case "appointcustomer":
            case "editappointcustomer": {
                boolean edit = action.startsWith("edit");
                if (status != (edit ? 4 : 3)) return fail("订单当前状态不能预约");
                if (!edit && "1".equals(in.optString("appoint_status"))) {
                    if (in.optString("reason").trim().length() < 10) return fail("异常原因需不少于10字");
                    addFlow(order, 3, "未能预约：" + in.optString("reason"));
                    return ok("提交成功");
                }
                String start = in.optString("service_start_time");
                String end = in.optString("service_end_time");
                if (parse(start) == 0 || parse(end) <= parse(start)) return fail("请选择正确的上门时间");
                order.put("o_status", 4).put("appoint_time", time).put("ow_service_start_time", start)
                        .put("ow_service_end_time", end).put("remarks", in.optString("remarks"));
                addFlow(order, edit ? 3 : 2, (edit ? "已修改上门时间：" : "已预约上门时间：") + start + " 至 " + end.substring(11));
                return ok(edit ? "改约成功" : "预约成功");
            }
            case "ordersignin":
                if (status != 4) return fail("订单当前状态不能签到");
                order.put("o_status", 5).put("sign_time", time).put("_sign_img", in.optString("img_src"))
                        .put("_sign_lat", in.opt("lat")).put("_sign_lon", in.opt("lon"));
                addFlow(order, 4, "师傅已上门签到");
                return ok("签到成功");
            case "orderpauser":
                if (status != 4 && status != 5) return fail("订单当前状态不能挂起");
                if (in.optString("msg").trim().isEmpty()) return fail("请填写挂起原因");
                order.put("_pre_status", status).put("o_status", 13).put("pause_time", time)
                        .put("o_pause_msg", in.optString("msg")).put("is_pause", true);
                addFlow(order, 5, "订单挂起：" + in.optString("msg"));
                return ok("订单已挂起");
            case "cancelpauser":
                if (status != 13) return fail("订单未挂起");
                order.put("o_status", order.getInt("_pre_status")).put("is_pause", false);
                addFlow(order, 6, "订单已取消挂起");
                return ok("已取消挂起");
            case "submitcompletion":
                if (status != 5) return fail("订单当前状态不能提交完工");
                if (in.optString("img_src").isEmpty()) return fail("请上传完工照片");
                order.put("o_status", 6).put("oe_img_url", in.optString("img_src")).put("complete_time", time);
                addFlow(order, 7, "师傅已提交完工");
                return ok("已提交完工");
            case "getorderservicecode": {
                if (status != 6) return fail("订单当前状态不能发送确认码");
                String code = digits(6);
                order.put("_service_code", code);
                System.out.println("[backend stand-in] service code of order " + order.getString("o_id") + " for "
                        + order.optString("pc_phone") + ": " + code);
                return ok("确认码已发送至客户手机");
            }
            case "confirmorderservice": {
                if (status != 6) return fail("订单当前状态不能确认完工");
                if (!order.has("_service_code") || !order.getString("_service_code").equals(in.optString("msg"))) {
                    return fail("服务确认码错误");
                }
                order.remove("_service_code");
                order.put("o_status", 7).put("o_completion_time", time);
                addFlow(order, 8, "客户已确认完工");
                double rate = bonded(user) ? state.getDouble("serviceRateBond") : state.getDouble("serviceRate");
                double amount = Double.parseDouble(order.optString("o_amount", "0"));
                double income = amount - Math.round(amount * rate * 100) / 100.0;
                user.put("usable", Math.round((user.getDouble("usable") + income) * 100) / 100.0);
                add(user.getJSONArray("trades"), record("订单收入 " + order.optString("o_project_three_name"), "+", income, "已到账", "Income"));
                return ok("服务已完成");
            }
            case "orderrefund": {
                if (status != 12) return fail("订单没有待处理的退款");
                JSONObject after = order.getJSONObject("_after");
                if (after.optInt("refund_agree") != 0) return fail("退款已处理");
                after.put("answer_time", time);
                if ("2".equals(in.optString("status"))) {
                    after.put("refund_agree", 2);
                    order.put("o_status", 20).put("refundStep", 2).put("o_close_time", time);
                    addFlow(order, 10, "师傅同意退款");
                    return ok("已同意退款");
                }
                after.put("refund_agree", 1);
                order.put("refundStep", 3);
                addFlow(order, 10, "师傅拒绝退款，平台介入处理");
                return ok("已拒绝退款");
            }
            case "orderhandleaftersale":
                if (status != 7 || order.optInt("aftersale") != 1) return fail("订单没有待处理的售后");
                order.put("aftersale", 2);
                order.getJSONObject("_after").put("handle_time", time);
                addFlow(order, 9, "师傅已处理售后");
                return ok("售后已处理");
            default:
                return fail("不支持的操作");
        }
    }

    // ---------------------------------------------------------------- version and pages

    /** The newest version above the one asked for, or no data when the app is up to date. */
    private JSONObject edition(String version) throws JSONException {
        JSONObject newest = null;
        JSONArray versions = state.getJSONArray("versions");
        for (int i = 0; i < versions.length(); i++) {
            JSONObject v = versions.getJSONObject(i);
            if (number(v.optString("version")) > number(version) && (newest == null || number(v.optString("version")) > number(newest.optString("version")))) {
                newest = v;
            }
        }
        return newest == null ? ok("已是最新版本") : ok("发现新版本", newest);
    }

    private static long number(String digits) {
        String d = digits.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    synchronized boolean hasApk(String name) {
        JSONArray versions = state.optJSONArray("versions");
        for (int i = 0; versions != null && i < versions.length(); i++) {
            if (versions.optJSONObject(i).optString("launch_link").endsWith("/Apk/" + name)) return true;
        }
        return false;
    }

    synchronized String page(String name) {
        JSONObject pages = state.optJSONObject("pages");
        String text = pages == null ? null : pages.optString(name, null);
        return text == null ? null : "<html><head><meta charset=\"utf-8\"></head><body><p>" + text + "</p></body></html>";
    }
}
