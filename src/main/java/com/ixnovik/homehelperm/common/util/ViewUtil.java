package com.ixnovik.homehelperm.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {

    /** The trimmed text of an input. */
    public static String getETText(EditText editText) {
        // Only leading and trailing whitespace is removed.
        return editText.getText().toString().trim();
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(List list) {
        return !isListEmpty(list);
    }

    /** Joins with "|", e.g. [a,b,c] gives "a|b|c"; null for a null list. */
    public static String getStrs(List<String> list) {
        // An empty list gives an empty string.
        return list == null ? null : TextUtils.join("|", list);
    }

    /**
     * The permissions of target not yet granted, or null when all are.
     */
    public static String[] getPermissionsNot(Context context, String[] target) {
        List<String> notList = new ArrayList<>();
        for (String p : target) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                notList.add(p);
            }
        }
        // Null rather than an empty array means nothing is missing.
        return notList.isEmpty() ? null : notList.toArray(new String[notList.size()]);
    }

    /**
     * True when every permission is granted; otherwise asks for the missing ones through the
     * fragment with requestCode and returns false.
     */
    public static boolean hasPermissionOrRequest(Fragment fragment, String[] permissions, int requestCode) {
        String[] not = getPermissionsNot(fragment.getContext(), permissions);
        if (not == null) {
            return true;
        }
        // Asked through the fragment so the answer comes to its onRequestPermissionsResult.
        fragment.requestPermissions(not, requestCode);
        return false;
    }

    /**
     * 延迟执行, 如果view已经被销毁(离开窗口)，runnable不被执行
     */
    public static boolean postRunnableDelayed(final View view, final Runnable runnable, long time) {
        // Returns postDelayed's result: true when the runnable was queued.
        return view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when it runs, so a view detached during the delay skips the runnable.
                if (ViewCompat.isAttachedToWindow(view)) {
                    runnable.run();
                }
            }
        }, time);
    }

    /**
     * When the activity's status bar is translucent (drawn over the content), the toolbar grows by
     * the status bar's height and pads its content below it; otherwise it is left as it is.
     */
    public static void setHeightAndPadding(Context context, Toolbar toolbar) {
        // Only an activity has a window whose flags can be read; other contexts leave the toolbar
        // untouched.
        if (!(context instanceof Activity) || (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        int statusHeight = 0;
        // The platform dimen gives the status bar height; when it is not found the height stays 0
        // and nothing grows.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(id);
        }
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // Only a fixed height grows. wrap_content and match_parent are negative and skipped; the
        // padding below still moves the content.
        if (lp != null && lp.height > 0) {
            lp.height += statusHeight;
            toolbar.setLayoutParams(lp);
        }
        // Each call adds the height again, so call it once per toolbar.
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }
}
