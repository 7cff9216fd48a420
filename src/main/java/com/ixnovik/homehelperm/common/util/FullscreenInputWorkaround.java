/*
 * Watches layout passes of the given view, compares the visible window height with the root height
 * to decide whether the soft keyboard is up, sets the view's height to the visible area while it
 * is, restores the first-seen height after, and tells the listener.
 */
package com.ixnovik.homehelperm.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * With a fullscreen / translucent window, adjustResize does not shrink the content when the soft
 * keyboard shows; this resizes the given view to the visible part of the window instead.
 */
public class FullscreenInputWorkaround {

    public interface OnKeyboardListener {
        void onKeyboardChanged(boolean shown, int keyboardHeight);
    }

    private final View child;
    private final OnKeyboardListener listener;
    /**
     * 0 before the first measurement, which marks the first call.
     */
    private int usableHeightPrevious;
    /**
     * The layout height seen on the first call, possibly MATCH_PARENT, restored when the keyboard
     * hides.
     */
    private int originalHeight;

    public static void assistActivity(Activity activity, View view, OnKeyboardListener listener) {
        // The instance stays reachable through the layout listener registered on the view's tree
        // observer.
        new FullscreenInputWorkaround(view, listener);
    }

    private FullscreenInputWorkaround(View view, OnKeyboardListener listener) {
        this.child = view;
        this.listener = listener;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // An unchanged height ends here, so the requestLayout below does not repeat on every pass.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (usableHeightPrevious == 0) {
            originalHeight = lp.height;
        }
        int sansKeyboard = child.getRootView().getHeight();
        int keyboardHeight = sansKeyboard - usableHeightNow;
        // Shown when the gap exceeds a quarter of the root: root 2000, visible 1200 gives 800 over
        // 500, so the view is set to 1200.
        boolean shown = keyboardHeight > sansKeyboard / 4;
        lp.height = shown ? usableHeightNow : originalHeight;
        child.requestLayout();
        usableHeightPrevious = usableHeightNow;
        if (listener != null) {
            // The keyboard height is reported as 0 when hidden.
            listener.onKeyboardChanged(shown, shown ? keyboardHeight : 0);
        }
    }
}
