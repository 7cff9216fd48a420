/*
 * Shows a looping image carousel: a ViewPager fed by ImgRollAdapter plus a row of dot indicators,
 * advanced every five seconds by a Handler. The URL list is expected to carry one wrap-around page
 * at each end, so for n URLs there are n - 2 dots and page p maps to dot p - 1; when a swipe
 * settles on page 0 or n - 1 the pager jumps without animation to page n - 2 or 1. updateData
 * resets the position, refills the list shared with the adapter and rebuilds the dots. Dragging,
 * detaching and stopScroll cancel the timer; settling, attaching and restartScroll re-arm it.
 */
package com.ixnovik.homehelperm.business.customview.imgrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;

import java.util.ArrayList;
import java.util.List;

public class ImgRollView extends RelativeLayout {

	private final long ROLL_DELAY = 5 * 1000;
	private LinearLayout mIndicatorView;// 点的指示器
	private ViewPager mViewPager;
	ImageLoader imageLoader;
	private List<String> mData;
	private ImgRollAdapter mAdapter;
	private OnItemClickListener mListener;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!isAutoRoll) {
				return;
			}
			int index;
			index = currentIndex < (mData.size() - 1) ? currentIndex + 1 : 0;
			// Anything outside 1..n-2 becomes 1, shown without animation: with 5 pages,
			// currentIndex 3 gives 4, an end page, so the roll goes back to page 1. An empty list
			// also lands here, since size - 1 is -1 and index is 0.
			if (index <= 0 || index >= mData.size() - 1) {
				index = 1;
			}
			if (index == 1) {
				mViewPager.setCurrentItem(index, false);
			} else {
				mViewPager.setCurrentItem(index, true);
			}
			currentIndex = index;
			mHandler.sendEmptyMessageDelayed(0, ROLL_DELAY);
		};
	};
	private int padding;
	private List<View> indicators;
	/**
	 * Last selected page, end pages included, read when scrolling settles to decide on a jump.
	 */
	int pos;
	private int preIndex;
	private int currentIndex;
	/**
	 * Sizes in px: wh is the side of an unselected dot, wh_b the width of a selected one; at 480
	 * dpi padding is 9, wh 15 and wh_b 36.
	 */
	private int wh;
	private int wh_b;
	private int selectRes = R.drawable.img_select_icon;
	private int unSelectRes = R.drawable.img_unselect_icon;
	private boolean isAutoRoll = true;
	/**
	 * Number of wrap-around pages at the start and end of mData; dots are made only for the pages
	 * between them.
	 */
	private int preoffset = 1;
	private int tailoffset = 1;
	boolean showIndicator = true;

	public ImgRollView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.imgrollview, this, true);
		init();
	}

	public ImgRollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.imgrollview, this, true);
		init();
	}

	public ImgRollView(Context context, AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.imgrollview, this, true);
		init();
	}

	private void init() {
		indicators = new ArrayList<>();
		padding = dpToPx(getContext(), 3);
		wh = dpToPx(getContext(), 5);
		wh_b = padding * 4;
		initViews();
		initData();
	}

	private void initViews() {
		mIndicatorView = findViewById(R.id.container);
		mViewPager = findViewById(R.id.viewpager);
		mData = new ArrayList<String>();
		mAdapter = new ImgRollAdapter(this, getContext(), mData);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pos = position;
				// End pages leave currentIndex and the dots untouched; the idle branch below jumps
				// away from them.
				if (position == 0) {// 第一页
					return;
				}
				if (position == (mData.size() - 1)) {// 最后一页
					return;
				}
				currentIndex = position;
				// Keeps currentIndex within 1..n-2, the range setIndicatorSelected can map to a
				// dot.
				if (currentIndex <= 0) {
					currentIndex = 1;
				} else if (currentIndex >= mData.size() - 1) {
					currentIndex = mData.size() - 1 - 1;
				}
				if (showIndicator) {
					setIndicatorSelected(preIndex, false);
					setIndicatorSelected(currentIndex, true);
				}
				preIndex = currentIndex;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {// 开始拖动
					mHandler.removeMessages(0);
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {// 停止拖动
					// With 5 pages, settling on page 0 shows page 3 and settling on page 4 shows
					// page 1.
					if (pos == 0) {
						mViewPager.setCurrentItem(mData.size() - 1 - 1, false);
					} else if (pos == (mData.size() - 1)) {
						mViewPager.setCurrentItem(1, false);
					}
					// Removing first keeps a single pending roll message.
					mHandler.removeMessages(0);
					setRollAnim();
				}
			}
		});
	}

	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	/**
	 * The flag is read here and on each page change, so it should be set before updateData.
	 */
	private void initIndicators() {
		if (!showIndicator)
			return;
		mIndicatorView.removeAllViews();
		indicators.clear();
		int count = mData.size();
		// For 5 URLs this makes 3 dots; fewer than 3 URLs makes none.
		for (int i = 0; i < count - preoffset - tailoffset; i++) {
			View v = createIndicator();
			indicators.add(v);
			mIndicatorView.addView(v);
			v.setBackgroundResource(unSelectRes);
		}
		// updateData has just reset currentIndex to 1, so this shows the first real page and
		// lights the first dot.
		mViewPager.setCurrentItem(currentIndex);
		if (indicators.size() > 0)
			setIndicatorSelected(currentIndex, true);
	}

	private void setIndicatorSelected(int position, boolean isSelected) {
		// Dot index is the page minus the leading wrap-around page; callers keep position within
		// 1..n-2.
		View view = indicators.get(position - 1);
		if (view == null) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		// A selected dot is stretched to wh_b wide while its height stays wh.
		lp.width = isSelected ? wh_b : wh;
		view.setLayoutParams(lp);
		view.setBackgroundResource(isSelected ? selectRes : unSelectRes);
	}

	public void setSelectRes(int selectRes) {
		this.selectRes = selectRes;
	}

	public void setUnSelectRes(int unSelectRes) {
		this.unSelectRes = unSelectRes;
	}

	/**
	 * Turning this off ends the chain at the next message; turning it back on does not restart it
	 * until restartScroll, attaching, or a swipe settling.
	 */
	public void setAutoRoll(boolean isAutoRoll) {
		this.isAutoRoll = isAutoRoll;
	}

	private View createIndicator() {
		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
		lp.leftMargin = padding;
		lp.rightMargin = padding;
		textView.setLayoutParams(lp);
		return textView;
	}

	private void initData() {
		setRollAnim();
	}

	private void setRollAnim() {
		mHandler.sendEmptyMessageDelayed(0, ROLL_DELAY);
	}

	public void updateData(List<String> data) {
		// The list is refilled in place because the adapter holds this same instance.
		preIndex = currentIndex = preoffset;
		mData.clear();
		mData.addAll(data);
		mAdapter.notifyDataSetChanged();
		initIndicators();
	}

	public void stopScroll() {
		mHandler.removeMessages(0);
	}

	// Leaving the window stops the roll, so its message loop does not keep a closed screen alive;
	// coming back to a window starts it again.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopScroll();
	}

	public void restartScroll() {
		mHandler.removeMessages(0);
		setRollAnim();
	}

	public List<String> getmData() {
		return mData;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public OnItemClickListener getOnItemClickListener() {
		return mListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader loader) {
		this.imageLoader = loader;
	}

	public interface ImageLoader {
		void loadImage(Context context, ImageView imageView, String url);
	}

	public static int dpToPx(Context context, int dp) {
		// Integer math against the 160 dpi baseline, truncating: 3 dp at 480 dpi is 3 * 480 / 160
		// = 9 px.
		return dp * context.getResources().getDisplayMetrics().densityDpi / 160;
	}
}
