/*
 * Runs the real-person verification screen against the stub backend that WithBackend provides: it
 * grants the camera permission, logs in, launches AuthToActivity and follows the tv_next button
 * through its start, retry and finish labels. The first attempt runs with the http proxy port
 * pointed at port 1, and the test expects the retry state with the server's "actual" flag still
 * false. The second attempt primes the RPSDK stub to pass, then waits for the success toast and
 * the flag. The steps must stay in this order because each click acts on the label the previous
 * step left.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.AuthToActivity;
import com.ixnovik.homehelperm.business.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J10: real-person verification after the avatar. */
@RunWith(RobolectricTestRunner.class)
public class AuthToFragmentTest extends AppTestSupport.WithBackend {
    /**
     * The label changes only after asynchronous work returns, so the helper waits on it; an
     * assertEquals right after a click could read the old text.
     */
    private static void buttonShows(final Activity screen, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) screen.findViewById(R.id.tv_next)).getText().toString());
            }
        });
    }

    /**
     * J10: a failed check offers a retry; a passed one is registered with the server's ticket. The
     * check's token comes over https.
     */
    @Test
    public void passedCheckIsRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is granted before launch so that the verification flow is not held
        // up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppTestSupport.login("13800138001", SEEDED_PASSWORD);
        Activity auth = launch(new Intent(app, AuthToActivity.class));
        // Before any attempt the button shows the start label.
        assertEquals("开始认证", ((TextView) auth.findViewById(R.id.tv_next)).getText().toString());

        // the token is fetched over TLS: plain http through the proxy goes nowhere meanwhile
        String httpPort = System.getProperty("http.proxyPort");
        // Port 1 gives plain http through the proxy nowhere to go. The finally block puts the
        // saved port back, so the later steps reach the backend again even if the wait fails.
        System.setProperty("http.proxyPort", "1");
        try {
            click(auth, R.id.tv_next);
            buttonShows(auth, "重新认证");
        } finally {
            System.setProperty("http.proxyPort", httpPort);
        }
        // After the failed check, the items layout is visible and the server has not marked the
        // user as verified.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.layout_items).getVisibility());
        assertFalse(server.user("13800138001").getBoolean("actual"));

        // This primes the stub SDK so that the next click returns a passing audit.
        RPSDK.setNextAudit(RPSDK.AUDIT.AUDIT_PASS);
        click(auth, R.id.tv_next);
        buttonShows(auth, "完成认证");
        // Waiting for the toast makes sure the registration call has returned before the server
        // record is read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "实人认证添加成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(server.user("13800138001").getBoolean("actual"));

        // A third click on the same button, now showing the finish label, leaves for MainActivity.
        click(auth, R.id.tv_next);
        assertTrue(follow(auth) instanceof MainActivity);
    }
}
