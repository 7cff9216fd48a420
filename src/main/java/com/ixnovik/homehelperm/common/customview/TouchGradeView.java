/*
 * Draws MAX circles in equal cells across its width and fills the first round(selectCnt) of them.
 * Measuring asks for 20dp per dot. Touches and drags map the x position to a cell and set the
 * count through setSelectCnt, which clamps and redraws.
 */
package com.ixnovik.homehelperm.common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A five-point rating bar: the first selectCnt dots are filled. A touch sets the count unless the
 * view is made read-only with setNotTouchable(true).
 */
public class TouchGradeView extends View {
    private static final int MAX = 5;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept between 0 and MAX by setSelectCnt.
     */
    private float selectCnt;
    private boolean notTouchable;

    public TouchGradeView(Context context) {
        this(context, null);
    }

    public TouchGradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#FF8F00"));
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public void setNotTouchable(boolean notTouchable) {
        this.notTouchable = notTouchable;
    }

    public void setSelectCnt(float selectCnt) {
        // Clamped: 7 becomes 5, -1 becomes 0.
        this.selectCnt = Math.max(0, Math.min(MAX, selectCnt));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20dp per dot; at density 2 the wanted size is 200 by 40 px, which resolveSize bounds by
        // the parent's specs.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * MAX, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) MAX;
        // 40% of the smaller of cell width and height, so the dots fit whichever side is shorter.
        float radius = Math.min(cell, getHeight()) * 0.4f;
        for (int i = 0; i < MAX; i++) {
            // Math.round rounds half up: 2.5 fills 3 dots, 2.4 fills 2.
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, i < Math.round(selectCnt) ? fillPaint : emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the parents; the width check keeps the division
        // below from using a zero width.
        if (notTouchable || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Cell index plus one: width 500 and x 130 give cell 100, 1.3 truncated to 1, so 2
            // dots; x past either end is clamped.
            setSelectCnt((int) (event.getX() / (getWidth() / (float) MAX)) + 1);
        }
        // Consuming the down event keeps the following move events coming to this view.
        return true;
    }
}
