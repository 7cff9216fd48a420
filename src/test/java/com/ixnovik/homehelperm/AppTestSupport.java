package com.ixnovik.homehelperm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

/**
 * Test helpers: the backend stand-in, the main looper, moving between the app's screens the way
 * the system would start them, and reading what a screen shows.
 */
public final class AppTestSupport {
    public static final String SEEDED_PHONE = "13800138000";
    public static final String SEEDED_PASSWORD = "abc12345";

    private AppTestSupport() {
    }

    /** A fresh backend stand-in on a free loopback port, with the JVM pointed at it. */
    public static BackendServer startBackend() throws IOException {
        BackendServer server = BackendServer.start(0);
        server.useAsProxy();
        return server;
    }

    /** Runs the main looper (and lets the network threads work) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached; last toast: " + ShadowToast.getTextOfLatestToast());
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets posted delays of the main looper run, as time passing would. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity an intent names, as the system would, and brings it to the front. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch(Intent intent) {
        assertNotNull("no intent", intent);
        try {
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            A activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the given one started, started in turn (waits for it). */
    public static <A extends Activity> A follow(final Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return launch(next[0]);
    }

    /** Opens a fragment in GetFragmentActivity with the given extras, as the app's screens do. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F open(Class<F> fragment, Intent extras) {
        Intent intent = GetFragmentActivity.getIntent(RuntimeEnvironment.getApplication(), fragment);
        if (extras != null) {
            intent.putExtras(extras);
        }
        FragmentActivity activity = launch(intent);
        return (F) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Logs in through the app's own API and session classes, as LoginFragment does on success. */
    @SuppressWarnings("unchecked")
    public static User login(String phone, String password) {
        final ApiResponse<DataResp<User>>[] result = new ApiResponse[1];
        UserRepo.getInstance().login2(phone, password).observeForever(new Observer<ApiResponse<DataResp<User>>>() {
            @Override
            public void onChanged(ApiResponse<DataResp<User>> response) {
                result[0] = response;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertTrue("login failed", result[0] instanceof ApiSuccessResponse);
        DataResp<User> resp = ((ApiSuccessResponse<DataResp<User>>) result[0]).data;
        User user = resp.getData();
        assertNotNull("login refused: " + resp.getMsg(), user);
        UserInfoManager.getInstance().setUser(user);
        UserRepo.getInstance().clearLogin();
        UserRepo.getInstance().saveLoginToken(user.getGuid(), user.getRecord());
        return user;
    }

    /** What a screen shows: the text (or hint) of every visible text view, one per line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result a finished activity set back to the activity that started it for a result. */
    public static void returnResult(Activity child, Activity parent) {
        assertTrue("not finished", child.isFinishing());
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(parent).getNextStartedActivityForResult();
            assertNotNull("not started for a result", request);
        } while (request.intent != child.getIntent());
        shadowOf(parent).callOnActivityResult(request.requestCode, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at this adapter position of a list (laid out first where no frame has drawn it). */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Taps the row at this adapter position of a list. */
    public static void clickItem(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
