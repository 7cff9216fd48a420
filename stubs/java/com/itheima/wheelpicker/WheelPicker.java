// Stand-in for the WheelPicker library: a view over a data list that draws the selected item in the
// middle with its neighbours above and below; a vertical drag moves the selection, and the settled
// selection is reported to the listeners.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1;
    /** Items drawn on each side of the selected one. */
    private static final int HALF_VISIBLE = 2;

    private List mData = new ArrayList();
    private int mSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private float mDownY;
    private int mOffset;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnWheelChangeListener mOnWheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Item height and text size are fixed here, and the attributes passed in are not read,
        // unlike the library, which takes its wheel styling from XML attributes.
        mItemHeight = (int) (36 * density);
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        invalidate();
    }

    public List getData() {
        return mData;
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    /** Moves the selection without reporting it, as a program's choice and not the user's. */
    public void setSelectedItemPosition(int position) {
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mItemHeight * (HALF_VISIBLE * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f + mOffset;
        for (int i = -HALF_VISIBLE - 1; i <= HALF_VISIBLE + 1; i++) {
            int position = mSelected + i;
            if (position < 0 || position >= mData.size()) continue;
            mPaint.setColor(i == 0 && mOffset == 0 ? 0xff333333 : 0xff999999);
            float y = centerY + i * mItemHeight - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(String.valueOf(mData.get(position)), centerX, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                if (mOnWheelChangeListener != null) mOnWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = (int) (event.getY() - mDownY);
                if (mOnWheelChangeListener != null) mOnWheelChangeListener.onWheelScrolled(mOffset);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // dragging down brings earlier items to the middle
                int steps = Math.round((event.getY() - mDownY) / mItemHeight);
                mOffset = 0;
                if (mOnWheelChangeListener != null) mOnWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                if (!mData.isEmpty()) select(mSelected - steps);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int position) {
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        if (mOnWheelChangeListener != null) mOnWheelChangeListener.onWheelSelected(mSelected);
        if (mOnItemSelectedListener != null) mOnItemSelectedListener.onItemSelected(this, mData.get(mSelected), mSelected);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
