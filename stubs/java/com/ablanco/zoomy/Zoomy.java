// Stand-in for the Zoomy library: a registered target view can be pinch-zoomed, and springs back to
// its own size when the fingers lift.
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Zoomy {

    public static class Builder {
        private final Activity mActivity;
        private View mTarget;
        private boolean mImmersive = true;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder target(View target) {
            mTarget = target;
            return this;
        }

        /** Whether the system bars are hidden while zooming. */
        public Builder enableImmersiveMode(boolean enable) {
            mImmersive = enable;
            return this;
        }

        public void register() {
            final View target = mTarget;
            final View decor = mActivity.getWindow().getDecorView();
            final ScaleGestureDetector detector = new ScaleGestureDetector(mActivity,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScaleBegin(ScaleGestureDetector d) {
                            if (mImmersive) decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                            return true;
                        }

                        @Override
                        public boolean onScale(ScaleGestureDetector d) {
                            // This stub scales the target view itself, clamped between 1x and 5x;
                            // the Zoomy library instead zooms a copy of the view drawn over the
                            // activity's window and leaves the target as it was.
                            float scale = Math.max(1f, Math.min(target.getScaleX() * d.getScaleFactor(), 5f));
                            target.setScaleX(scale);
                            target.setScaleY(scale);
                            return true;
                        }
                    });
            target.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        v.animate().scaleX(1f).scaleY(1f).start();
                        if (mImmersive) decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    // the first finger is taken so that a second one can follow
                    return action == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1 || detector.isInProgress();
                }
            });
        }
    }
}
