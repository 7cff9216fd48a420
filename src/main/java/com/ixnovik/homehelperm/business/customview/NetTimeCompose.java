/*
 * Fetches a server time in the background into currentTime, once on construction and again on each
 * getTime call; -1 means no valid time is known.
 */
package com.ixnovik.homehelperm.business.customview;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.ixnovik.homehelperm.common.viewmodel.ExecutorManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetTimeCompose {
    /**
     * 时间
     */
    long currentTime = -1;

    public NetTimeCompose() {
        getTime();

    }

    public void getTime() {
        ExecutorManager.getInstance().net().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    URL url = new URL("http://api.timeservice.example/sys/gettime");
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    // Only the connect timeout is set; the response body is read as UTF-8 and
                    // parsed as JSON.
                    httpURLConnection.setConnectTimeout(10000);
                    String str = IOUtils.readStreamAsString(httpURLConnection.getInputStream(), "utf-8");
                    JSONObject obj = new JSONObject(str);
                    // currentTime changes only when the code field equals this literal; any
                    // exception, including a missing field, resets it to -1.
                    if (obj.getString("code").equals("c4s7p0t")) {
                        currentTime = obj.getLong("time");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    currentTime = -1;
                }
            }
        });
    }


}
