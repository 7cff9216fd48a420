/*
 * Keeps the signed-in account in three places. The uid and record go in a private
 * SharedPreferences file, and the full profile goes in a one-table SQLite database keyed by guid.
 * Account requests go through UserInfoApi. init must run before getInstance, which otherwise
 * returns null, and it builds all three from the given context. The request methods build their
 * JSON body through PostParam and return what the API returns; nothing here saves their results.
 */
package com.ixnovik.homehelperm.business.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.net.UserInfoApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 用户仓库：登录凭证（uid、record）存在 SharedPreferences，用户资料存在本地数据库，账号相关的接口也从这里发出。
 * The database calls run on the caller's thread, so callers use the disk executor.
 */
public class UserRepo {
    private static final String PREFS_NAME = "login";
    private static final String KEY_UID = "uid";
    private static final String KEY_RECORD = "record";
    private static UserRepo instance;

    private final SharedPreferences sp;
    private final UserDbHelper dbHelper;
    private final UserInfoApi userInfoApi;

    /**
     * Private, so the only instance is the one init makes; a second init replaces it, while
     * earlier holders keep the old one.
     */
    private UserRepo(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        dbHelper = new UserDbHelper(context);
        userInfoApi = RetrofitManager.getInstance().getServiceClass(UserInfoApi.class);
    }

    /**
     * Made by HomeHelperApp when the app starts, on the application context.
     */
    public static synchronized void init(Context context) {
        instance = new UserRepo(context);
    }

    public static synchronized UserRepo getInstance() {
        return instance;
    }

    /*******************************************登录凭证****************************************************************/
    public String getUid() {
        // Returns "" rather than null when nothing is stored, such as after clearLogin.
        return sp.getString(KEY_UID, "");
    }

    public String getRecord() {
        return sp.getString(KEY_RECORD, "");
    }

    public void saveLoginToken(String guid, String record) {
        // apply updates memory at once and writes to disk in the background, so a following getUid
        // already sees the new values.
        sp.edit().putString(KEY_UID, guid).putString(KEY_RECORD, record).apply();
    }

    public void clearLogin() {
        sp.edit().remove(KEY_UID).remove(KEY_RECORD).apply();
    }

    /*******************************************本地数据库****************************************************************/

    /**
     * Reads the user now and posts it (null when not stored), so observers get it on the main thread.
     */
    public LiveData<User> getUserInfoFromDb(String guid) {
        MutableLiveData<User> liveData = new MutableLiveData<>();
        User user = null;
        // The query runs on the calling thread; because guid is the primary key, at most one row
        // matches.
        Cursor cursor = dbHelper.getReadableDatabase().query(UserDbHelper.TABLE, null, "guid = ?",
                new String[]{guid}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                user = new User();
                user.setGuid(cursor.getString(cursor.getColumnIndexOrThrow("guid")));
                user.setRecord(cursor.getString(cursor.getColumnIndexOrThrow("record")));
                user.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                user.setNick(cursor.getString(cursor.getColumnIndexOrThrow("nick")));
                user.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
                user.setPhoto(cursor.getString(cursor.getColumnIndexOrThrow("photo")));
                user.setPhoto_state(cursor.getString(cursor.getColumnIndexOrThrow("photo_state")));
                user.setReal(cursor.getString(cursor.getColumnIndexOrThrow("real")));
                user.setSex(cursor.getString(cursor.getColumnIndexOrThrow("sex")));
                // Booleans are stored as INTEGER 1 or 0, the same mapping saveUserToDb writes.
                user.setIsvip88(cursor.getInt(cursor.getColumnIndexOrThrow("isvip88")) == 1);
                user.setSign(cursor.getInt(cursor.getColumnIndexOrThrow("sign")) == 1);
            }
        } finally {
            cursor.close();
        }
        // postValue rather than setValue, so this may run off the main thread; observers receive
        // the value later on the main thread.
        liveData.postValue(user);
        return liveData;
    }

    /**
     * Inserts the user, or replaces the row with the same guid.
     */
    public void saveUserToDb(User user) {
        ContentValues values = new ContentValues();
        values.put("guid", user.getGuid());
        values.put("record", user.getRecord());
        values.put("name", user.getName());
        values.put("nick", user.getNick());
        values.put("phone", user.getPhone());
        values.put("photo", user.getPhoto());
        values.put("photo_state", user.getPhoto_state());
        values.put("real", user.getReal());
        values.put("sex", user.getSex());
        values.put("isvip88", user.isIsvip88() ? 1 : 0);
        values.put("sign", user.isSign() ? 1 : 0);
        // CONFLICT_REPLACE deletes the row with the same guid and inserts the new one, so every
        // column is overwritten, null fields included.
        dbHelper.getWritableDatabase().insertWithOnConflict(UserDbHelper.TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /*******************************************账号接口****************************************************************/
    public UserInfoApi getUserInfoApi() {
        return userInfoApi;
    }

    public Call<String> login(String phone, String password) {
        // login returns the body as a raw String, while login2 returns the parsed DataResp<User>
        // wrapped in ApiResponse LiveData; both send the same login JSON.
        return userInfoApi.login(PostParam.getParamData(PostParam.getLoginJson(phone, password)));
    }

    public LiveData<ApiResponse<DataResp<User>>> login2(String phone, String password) {
        return userInfoApi.login2(PostParam.getParamData(PostParam.getLoginJson(phone, password)));
    }

    /**
     * 注册前检查手机号
     */
    public Call<CodeResp> checkPhone(String phone) {
        // checkPhone and sendCode send the same phone-only JSON to different endpoints.
        return userInfoApi.checkPhone(PostParam.getParamData(PostParam.getPhoneJson(phone)));
    }

    /**
     * 发注册验证码
     */
    public Call<CodeResp> sendCode(String phone) {
        return userInfoApi.sendCode(PostParam.getParamData(PostParam.getPhoneJson(phone)));
    }

    /**
     * The one password goes in as both pwd_one and pwd_two; the invite code rides along as invitecode.
     */
    public Call<DataResp<User>> register(String phone, String password, String verifycode, String invitecode) {
        JSONObject obj = PostParam.getRegJson(phone, verifycode, password, password);
        try {
            // If the put fails, the error is only printed and the request is still sent, without
            // invitecode.
            obj.put("invitecode", invitecode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfoApi.register(PostParam.getParamData(obj));
    }

    private static class UserDbHelper extends SQLiteOpenHelper {
        static final String TABLE = "user";

        UserDbHelper(Context context) {
            super(context, "user.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column names must match the strings used in getUserInfoFromDb and saveUserToDb;
            // getColumnIndexOrThrow throws if one is missing.
            db.execSQL("CREATE TABLE user (guid TEXT PRIMARY KEY, record TEXT, name TEXT, nick TEXT, phone TEXT,"
                    + " photo TEXT, photo_state TEXT, real TEXT, sex TEXT, isvip88 INTEGER, sign INTEGER)");
        }

        /**
         * Empty: if the version is raised, the existing table is left as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
