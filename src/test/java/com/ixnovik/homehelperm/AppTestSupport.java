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
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.activity.SlashActivity;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.dialog.VersionDialog;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.singleton.LocationManager;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;
import com.ixnovik.homehelperm.core.sharedprefs.SharedPrefsHelper;
import com.ixnovik.homehelperm.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import stubs.backend.BackendServer;

/**
 * Test helpers: the backend stand-in, the main looper, moving between the app's screens the way
 * the system would start them, and reading what a screen shows.
 */
public final class AppTestSupport {
    /**
     * The account seeded in the test backend; login and loginToMain use it.
     */
    public static final String SEEDED_PHONE = "13800138000";
    public static final String SEEDED_PASSWORD = "abc12345";

    private AppTestSupport() {
    }

    /** A fresh backend stand-in on a free loopback port, with the JVM pointed at it. */
    public static BackendServer startBackend() throws IOException {
        // Singletons are dropped before the server starts, so nothing from an earlier test talks
        // to it.
        freshProcess();
        // Port 0 lets the OS pick a free port.
        BackendServer server = BackendServer.start(0);
        // Sets the JVM proxy properties, which OkHttp honours, so requests to base_url reach this
        // server.
        server.useAsProxy();
        return server;
    }

    /**
     * What a new app process starts with: the tests share one JVM, so the process-wide singletons
     * that an earlier test filled (the event bus with its subscribers, the preferences of an earlier
     * Application, the FileProvider's folders, the user in memory, the location client) are
     * dropped.
     */
    public static void freshProcess() {
        try {
            freshEventBus();
            // The next getInstance() builds the preferences from this test's Application.
            Field prefs = SharedPrefsHelper.class.getDeclaredField("instance");
            prefs.setAccessible(true);
            prefs.set(null, null);
            // the FileProvider's roots, worked out from an earlier test's folders
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The user in memory and the location client go too, as in a new process.
        UserInfoManager.getInstance().clear();
        LocationManager.destroy();
    }

    /** Runs the main looper (and lets the network threads work) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        // Gives up after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // idle() runs everything posted to the main looper, including LiveData postValue
                // deliveries.
                shadowOf(Looper.getMainLooper()).idle();
                // A null result counts as false.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // Checked after the condition, so a condition that holds on the last pass still
                // passes.
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached; last toast: " + ShadowToast.getTextOfLatestToast());
                }
                // The pause lets OkHttp's threads make progress between passes.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets posted delays of the main looper run, as time passing would. */
    public static void advance(long millis) {
        // idleFor moves the looper clock forward, so postDelayed work due within millis runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity an intent names, as the system would, and brings it to the front. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch(Intent intent) {
        assertNotNull("no intent", intent);
        try {
            // The intent must name an explicit component; an implicit intent has none.
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible.
            A activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the given one started, started in turn (waits for it). */
    public static <A extends Activity> A follow(final Activity from) {
        // One-element array, so the anonymous class can write the result.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity() removes what it returns, so each pass takes one
                // recorded start.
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
        // Array so the observer can hand the result out; Java allows only a raw generic array.
        final ApiResponse<DataResp<User>>[] result = new ApiResponse[1];
        // observeForever needs no lifecycle owner and makes the LiveData active at once, which
        // enqueues the call; the observer is never removed.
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
        // An HTTP or network error fails here; a refused login arrives as a success with null
        // data, checked next.
        assertTrue("login failed", result[0] instanceof ApiSuccessResponse);
        DataResp<User> resp = ((ApiSuccessResponse<DataResp<User>>) result[0]).data;
        User user = resp.getData();
        assertNotNull("login refused: " + resp.getMsg(), user);
        UserInfoManager.getInstance().setUser(user);
        // Any earlier login is cleared before the new token is saved.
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
        // A hidden view hides all its children too, so its whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            // An empty EditText shows as its hint in brackets, e.g. hint "Phone" gives "[Phone]".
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
        // performClick runs the listener at once; idle() then runs what it posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result a finished activity set back to the activity that started it for a result. */
    public static void returnResult(Activity child, Activity parent) {
        assertTrue("not finished", child.isFinishing());
        ShadowActivity.IntentForResult request;
        // Earlier starts for a result are taken and skipped until the one whose intent is the
        // child's own, compared by identity; the assertion fails if none matches.
        do {
            request = shadowOf(parent).getNextStartedActivityForResult();
            assertNotNull("not started for a result", request);
        } while (request.intent != child.getIntent());
        // The parent gets the child's result code and intent under the request code of its own
        // start.
        shadowOf(parent).callOnActivityResult(request.requestCode, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After login(...): keeps the user in the local database as LoginFragment does, grants what the
     * app's start asks for, starts MainActivity and lets its delayed start-up run (the user from the
     * database and the push alias, then the version check and its dialog).
     */
    public static MainActivity startMain(final User user) {
        UserRepo.getInstance().saveUserToDb(user);
        // Granted before launch, so MainActivity starts as it would after the start screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SlashActivity.PERMISSIONS);
        final MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Moves the clock 1100 ms, past the delayed start-up MainActivity posts.
        advance(1100);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the push alias is set to the user's guid and the version dialog
                // is the newest dialog.
                return JPushInterface.getAlias(main).equals(user.getGuid())
                        && ShadowDialog.getLatestDialog() instanceof VersionDialog;
            }
        });
        return main;
    }

    /** The row at this adapter position of a list, once the list has laid it out. */
    public static View row(final RecyclerView rv, final int position) {
        // Asks for the position; the row exists only once a layout pass has run.
        rv.scrollToPosition(position);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                advance(20);
                // Only a list that has no height yet is measured and laid out here, at a fixed
                // 1080 x 1920 px.
                if (rv.findViewHolderForAdapterPosition(position) == null && rv.getHeight() == 0) {
                    // a list no frame has drawn yet
                    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    rv.layout(0, 0, 1080, 1920);
                }
                return rv.findViewHolderForAdapterPosition(position) != null;
            }
        });
        // Non-null, since waitFor only returns once the holder exists.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at this adapter position of a list. */
    public static void clickRow(RecyclerView rv, int position) {
        row(rv, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a dialog shows, as screen(activity) does. */
    public static String screen(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * The main screen after a login (with the user saved in the local database, as LoginFragment
     * does), for a user who granted the start screen's permissions and put off the update it
     * offers a second later, on a tab once it shows the text.
     */
    public static MainActivity openMain(int tabId, String shows) {
        // New bus before the screen starts, so screens of earlier tests don't hear this test's
        // events.
        freshEventBus();
        MainActivity main = startMain(UserInfoManager.getInstance().getUser());
        // tv_left on the version dialog puts off the update.
        dialogClick(R.id.tv_left);
        click(main, tabId);
        waitShown(main, shows);
        return main;
    }

    /**
     * Robolectric keeps the app's singletons from test to test but never destroys the screens of
     * earlier tests: a new default EventBus keeps those screens from hearing this test's events.
     */
    public static void freshEventBus() {
        try {
            java.lang.reflect.Field instance = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass (main looper and network threads) until the activity shows the text. */
    public static void waitShown(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                advance(100);
                return screen(activity).contains(text);
            }
        });
    }

    /** Clicks the visible view showing this text, or the nearest clickable view holding it. */
    public static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no text " + text + " on\n" + screen(activity), view);
        // Climbs to the nearest clickable ancestor; if there is none, the root gets the click.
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
        // Whole-text match, unlike the contains check of waitShown.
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

    /** What the newest dialog shows, as screen(activity) reads an activity. */
    public static String dialogScreen() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return screen(dialog);
    }

    /**
     * Answers the album and crop screens that the app's photo picker starts, as the device's
     * gallery and crop apps would: the photo is chosen, and its crop is written to the file of the
     * media-store entry that the app made for it.
     */
    public static void pickPhoto(Activity screen, byte[] photo) throws IOException {
        // The media store must be in place before the album result, since the app inserts a row
        // for the crop there.
        mediaStore();
        File chosen = File.createTempFile("photo", ".jpg");
        Files.write(chosen.toPath(), photo);
        // The first start is the album; it is answered with the photo as a file Uri.
        Intent album = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        shadowOf(Looper.getMainLooper()).idle();
        // The album result makes the app start the crop, which carries its media-store output Uri.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop is written to the path of that media-store row, where the app will read it.
        Files.write(new File(mediaPath(out)).toPath(), photo);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the newest dialog. */
    public static void dialogClick(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity's newest startActivityForResult with OK and data, as the other app would; gives the intent answered. */
    public static Intent reply(Activity activity, Intent data) {
        // Takes the newest recorded start for a result; an earlier one stays recorded.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    /** A small JPEG file for the picker. */
    public static File imageFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40 x 30 px blue image, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** WeChat's answer to a payment, sent the way WeChat sends it to the app's WXPayEntryActivity. */
    public static Activity wxPayResult(int errCode) {
        return launch(weChatPayResult(errCode));
    }

    /** Puts the device's media store in place (Robolectric has none): the rows of file paths the pickers register. */
    public static void mediaStore() {
        // Registers MediaStoreRows under the media store's authority, so the app's inserts and
        // queries reach it.
        Robolectric.setupContentProvider(MediaStoreRows.class, android.provider.MediaStore.AUTHORITY);
    }

    /** The path a media store Uri stands for, as a camera or crop app finds where to write. */
    public static String mediaPath(android.net.Uri uri) {
        android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        try {
            assertTrue("not in the media store: " + uri, cursor != null && cursor.moveToFirst());
            // Column 0 is DATA, the only column query returns.
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    public static class MediaStoreRows extends android.content.ContentProvider {
        /**
         * Index i holds the path of the row with id i + 1.
         */
        private final java.util.List<String> paths = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // The first insert returns uri/1, the second uri/2.
            paths.add(values.getAsString(android.provider.MediaStore.MediaColumns.DATA));
            return android.content.ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.MediaColumns.DATA});
            // Id n reads paths[n - 1]; an id never inserted throws.
            cursor.addRow(new Object[]{paths.get((int) android.content.ContentUris.parseId(uri) - 1)});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every row is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
    /**
     * The intent that WeChat sends back to the app's WXPayEntryActivity after a payment, built by
     * the WeChat SDK's own sender: errCode 0 paid, -1 failed, -2 cancelled.
     */
    public static Intent weChatPayResult(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        // The code the app reads back in onResp.
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addressed to this app's WXPayEntryActivity.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The response is stored in the bundle the SDK sends.
        resp.toBundle(args.bundle);
        // send() must report that it started the activity.
        assertTrue(MMessageActV2.send(app, args));
        // Robolectric records the start rather than running it; launch() runs it.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Drags a view's content by dp, as a finger would: on a refresh layout down (> 0) refreshes and up (< 0) loads more, on a wheel picker each 36 dp moves one item. */
    public static void pull(View layout, int dp) {
        // dp to px: 100 dp at density 2 is 200 px.
        float dy = dp * layout.getResources().getDisplayMetrics().density;
        // Starts 1 px below the top for a downward drag and 1 px above the bottom for an upward
        // one, e.g. y 799 on an 800 px view.
        float y = dy > 0 ? 1 : layout.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // A move halfway at 50 ms, then the release at the full distance at 100 ms.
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
                // Cleared on each pass, so only dialogs still showing count; the last match in the
                // list wins.
                found[0] = null;
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    Context context = shown.getContext();
                    // Unwraps context wrappers down to the Activity, so the owner can be compared
                    // by identity.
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
        // Taking this start here keeps a later follow(...) from picking it up.
        shadow.getNextStartedActivity(); // the same start, listed among the plain ones too
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in the seeded master and opens the main screen on the home tab (openMain). */
    public static MainActivity loginToMain() {
        login(SEEDED_PHONE, SEEDED_PASSWORD);
        // Waits for the home tab's text.
        return openMain(R.id.tab_home_layout1, "待报价订单");
    }

    /**
     * Adds a photo on a screen with the app's photo grid (R.id.rv_pic) as a user does: the add
     * tile, "相册" (the album), then the platform's picker answering with the file.
     */
    public static void addPhoto(Activity screen, File image) {
        RecyclerView grid = screen.findViewById(R.id.rv_pic);
        // The last grid item is the add tile.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ((AlertDialog) dialog(screen)).getListView();
        // Item 0 of the menu is the album.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        pickImage(screen, image);
    }

    /**
     * Static, so it lasts across tests; tearDown empties it.
     */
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
        // Iterates over a copy, since onActivityDestroyed removes from alive during the loop.
        for (Activity activity : new ArrayList<>(alive)) {
            // Runs onDestroy directly, so the activities' event-bus listeners are removed.
            instrumentation.callActivityOnDestroy(activity);
        }
        alive.clear();
        // Lets work posted by onDestroy run before the session is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        UserRepo.getInstance().clearLogin();
        UserInfoManager.getInstance().clear();
        server.stop();
    }

    /** The stand-in's own state, not a copy: for a test that needs what the seed does not hold. */
    public static JSONObject liveState(BackendServer server) {
        try {
            // Reads the private api field, then its state; the returned object is live, so a
            // change to it alters later answers.
            Field api = BackendServer.class.getDeclaredField("api");
            api.setAccessible(true);
            Object backend = api.get(server);
            Field state = backend.getClass().getDeclaredField("state");
            state.setAccessible(true);
            return (JSONObject) state.get(backend);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stops the stand-in (which closes the app's kept connections to it) and points the JVM's HTTP
     * proxy at a loopback server that gives every request this status and body instead; the caller
     * stops it.
     */
    public static HttpServer answerAll(BackendServer server, final int status, String body) throws IOException {
        server.stop();
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Port 0 picks a free port; a backlog of 0 uses the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // bytes.length gives the Content-Length; with an empty body it is 0, which HttpServer
            // sends as a chunked response.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        http.start();
        // Only the port changes; the proxy host set by useAsProxy stays.
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        return http;
    }

    /** A test class whose tests each run against a fresh backend stand-in, stopped after the test. */
    public abstract static class WithBackend {
        protected BackendServer server;

        @Before
        public void startServer() throws IOException {
            server = startBackend();
        }

        @After
        public void stopServer() {
            // Only stops the server; activities and the session are left as they are.
            server.stop();
        }
    }

    /**
     * A test class whose tests each start on the seeded master's work tab, its workbench loaded,
     * and end with tearDown.
     */
    public abstract static class OnWorkTab {
        protected BackendServer server;
        protected MainActivity main;

        @Before
        public void openWorkTab() throws IOException {
            server = startBackend();
            trackActivities();
            login(SEEDED_PHONE, SEEDED_PASSWORD);
            // Waits for the amount the seeded workbench shows.
            main = openMain(R.id.tab_home_layout2, "¥308.00");
        }

        @After
        public void closeWorkTab() {
            tearDown(server);
        }
    }
}
