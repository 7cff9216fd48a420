package com.ixnovik.homehelperm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.fragment.HomeFragment;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /** Clicks the visible view showing this text, or the nearest clickable view holding it. */
    public static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no text " + text + " on\n" + screen(activity), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags a view's content by dp, as a finger would: on a refresh layout down (> 0) refreshes and up (< 0) loads more, on a wheel picker each 36 dp moves one item. */
    public static void pull(View layout, int dp) {
        float dy = dp * layout.getResources().getDisplayMetrics().density;
        float y = dy > 0 ? 1 : layout.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialog shown last on this activity and still showing (waits for it); dialogs of other
     * screens, such as MainActivity's version dialog, are passed over.
     */
    public static Dialog dialog(final Activity owner) {
        final Dialog[] found = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = null;
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    Context context = shown.getContext();
                    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if (shown.isShowing() && context == owner) {
                        found[0] = shown;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Clicks OK (R.id.tv_ok) on the dialog showing on this activity, as the app's confirmation dialogs have it. */
    public static void confirmDialog(Activity owner) {
        dialog(owner).findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the activity the given one started for a result (the platform's image picker) with
     * the chosen file, as a file:// Uri, the way the system hands back a picked image.
     */
    public static void pickImage(Activity from, File image) {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull("no picker started", started);
        shadow.getNextStartedActivity(); // the same start, listed among the plain ones too
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG file for the picker. */
    public static File imageFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Logs in the seeded master and starts MainActivity as LoginFragment does (the user kept in the
     * local database, MainActivity.toMain), with the location permissions the home tab asks for
     * granted.
     */
    public static MainActivity loginToMain() {
        UserRepo.getInstance().saveUserToDb(login(SEEDED_PHONE, SEEDED_PASSWORD));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HomeFragment.PERMISSIONS);
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Adds a photo on a screen with the app's photo grid (R.id.rv_pic) as a user does: the add
     * tile, "相册" (the album), then the platform's picker answering with the file.
     */
    public static void addPhoto(Activity screen, File image) {
        RecyclerView grid = screen.findViewById(R.id.rv_pic);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ((AlertDialog) dialog(screen)).getListView();
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        pickImage(screen, image);
    }

    private static final List<Activity> alive = new ArrayList<>();

    /** From now on notes each activity the app creates, for tearDown. */
    public static void trackActivities() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                alive.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                alive.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }

    /**
     * Ends a test: destroys the tracked activities still alive (so none of their screens keeps
     * listening for the app's events in later tests), ends the session as the app's logout does
     * (MainActivity.clearLoginInfo) and stops the stand-in.
     */
    public static void tearDown(BackendServer server) {
        Instrumentation instrumentation = new Instrumentation();
        for (Activity activity : new ArrayList<>(alive)) {
            instrumentation.callActivityOnDestroy(activity);
        }
        alive.clear();
        shadowOf(Looper.getMainLooper()).idle();
        UserRepo.getInstance().clearLogin();
        UserInfoManager.getInstance().clear();
        server.stop();
    }
}
