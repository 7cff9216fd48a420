/*
 * Converts dp to pixels and reads the display's pixel width and height.
 */
package com.ixnovik.homehelperm.common.util;

import android.content.Context;

public class ScreenUtil {

    public static int dpToPx(Context context, int dp) {
        // Rounded: 16dp at density 3 gives 48 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
