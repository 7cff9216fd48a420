/*
 * Inflates a title-and-message layout into a Toast shown in the middle of the screen, short or
 * long as asked.
 */
package com.ixnovik.homehelperm.common.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.homehelperm.R;

/**
 * A toast with a title line above the message, shown in the middle of the screen.
 */
public class CustomToast {

    public static void showToast(Context context, String title, String message, boolean isLong) {
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(message);
        // Built on the application context; the view itself was inflated with the caller's
        // context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        // Centered with zero offsets.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
