// Stand-in for SmartRefreshLayout 1.0.x's ProgressDrawable: a spinner of twelve spokes in one colour
// that turns while started.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class ProgressDrawable extends Drawable implements Animatable, Runnable {
    private static final int SPOKES = 12;
    private static final long STEP_MS = 80;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStep;
    private boolean mRunning;

    public ProgressDrawable() {
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xffaaaaaa);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        if (size <= 0) return;
        mPaint.setStrokeWidth(size / 12);
        int alpha = mPaint.getAlpha();
        canvas.save();
        canvas.translate(b.exactCenterX(), b.exactCenterY());
        canvas.rotate(360f / SPOKES * mStep);
        for (int i = 0; i < SPOKES; i++) {
            mPaint.setAlpha(alpha * (i + 1) / SPOKES);
            canvas.drawLine(0, -size / 4, 0, -size / 2 + size / 12, mPaint);
            canvas.rotate(360f / SPOKES);
        }
        canvas.restore();
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return 48;
    }

    @Override
    public int getIntrinsicHeight() {
        return 48;
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + STEP_MS);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /** Turns only while shown: a hidden spinner schedules nothing. */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        unscheduleSelf(this);
        if (visible && mRunning) {
            scheduleSelf(this, SystemClock.uptimeMillis() + STEP_MS);
        }
        return changed;
    }

    @Override
    public void run() {
        if (!mRunning || !isVisible()) return;
        mStep = (mStep + 1) % SPOKES;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + STEP_MS);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
