/*
 * Checks the request bodies PostParam builds against UserInfoManager's logged-in state. Without a
 * user, a body holds the device token, push registration id, channel, source and version, but no
 * business or record. Once a user is set, builders such as getOrderId add the user's guid as
 * business and the user's record as record. The phone builder stays without those two fields even
 * while a user is logged in.
 */
package com.ixnovik.homehelperm.business.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.util.DeviceUuidFactory;
import com.ixnovik.homehelperm.core.sharedprefs.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fields every request body shares, and the user's fields only while one is logged in. */
@RunWith(RobolectricTestRunner.class)
public class PostParamTest {

    /**
     * Runs both before and after, so the test starts and ends with no user set.
     */
    @Before
    @After
    public void logOut() {
        UserInfoManager.getInstance().clear();
    }

    @Test
    public void sharedFieldsAndUserFields() throws Exception {
        // The stored registration id comes back as pushreg in each body built here.
        SharedPrefsHelper.getInstance().putRegistrationId("reg-7");
        // getParamData holds the body as a string, read back through getData and parsed here.
        JSONObject anonymous = new JSONObject(PostParam.getParamData(PostParam.getUidJson()).getData());
        assertEquals(DeviceUuidFactory.getDeviceUuid().toString(), anonymous.getString("token"));
        assertEquals("reg-7", anonymous.getString("pushreg"));
        assertEquals("default", anonymous.getString("channel"));
        assertEquals("Android", anonymous.getString("source"));
        assertEquals("100", anonymous.getString("version"));
        assertFalse(anonymous.has("business"));
        assertFalse(anonymous.has("record"));

        User user = new User();
        user.setGuid("M0001");
        user.setRecord("rec-1");
        UserInfoManager.getInstance().setUser(user);
        // getOrderId returns the JSON object directly, carrying both the shared fields and the
        // user's.
        JSONObject order = PostParam.getOrderId("O2001");
        assertEquals("M0001", order.getString("business"));
        assertEquals("rec-1", order.getString("record"));
        assertEquals("O2001", order.getString("o_id"));
        assertEquals("reg-7", order.getString("pushreg"));
        // the phone builders of the login screens stay anonymous
        assertFalse(PostParam.getPhoneJson("13800138000").has("business"));
    }
}
