/*
 * First-launch intro that pages through three full-screen drawable slides above a row of dot
 * indicators. initData builds the slide views and the dot sizes that initViews then uses to fill
 * the pager and the indicator row. Each page change records preIndex and redraws the dots so that
 * only the current one is highlighted. Tapping the third slide cancels the pending login task if
 * hasPost is set, then opens LoginActivity and finishes.
 */
package com.ixnovik.homehelperm.business.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.SlideAdapter;
import com.ixnovik.homehelperm.common.activity.BaseBarActivity;
import com.ixnovik.homehelperm.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SlideActivity extends BaseBarActivity {
    private ViewPager mViewPager;
    private List<View> mData = new ArrayList<>();
    private SlideAdapter mAdapter;
    private LinearLayout mIndicatorView;
    private List<View> indicators;
    /**
     * Pixel sizes from dpToPx: padding is 1 dp and wh is 5 dp, so each dot is a 5 dp square with 4
     * dp margins on each side.
     */
    private int padding, wh;
    private int selectRes = R.drawable.img_select_icon;
    private int unSelectRes = R.drawable.img_unselect_icon;
    /**
     * Index of the page to highlight; it starts at 0, so the first dot is selected before any
     * swipe.
     */
    private int preIndex;
    /**
     * Guards the removeCallbacks calls for the run task that opens login.
     */
    boolean hasPost;

    @Override
    protected void initData() {
        indicators = new ArrayList<>();
        padding = ScreenUtil.dpToPx(context, 1);
        wh = ScreenUtil.dpToPx(context, 5);
        mData.add(getView(R.drawable.slide1));
        mData.add(getView(R.drawable.slide2));
        mData.add(getView(R.drawable.slide3));
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void bindListener() {

    }

    /**
     * A slide page is a bare View whose background is the given drawable.
     */
    private View getView(int resId) {
        View view = new View(context);
        view.setBackgroundResource(resId);
        return view;
    }

    @Override
    protected void getDatas() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_slide;
    }


    protected void initViews() {
        mIndicatorView = findViewById(R.id.contanierIndicator);
        mIndicatorView.setVisibility(View.VISIBLE);
        mViewPager = findViewById(R.id.viewpager);
        mAdapter = new SlideAdapter(mData);
        mViewPager.setAdapter(mAdapter);
        initIndicators();

        final Handler handler = new Handler();
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                toLogin();
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                preIndex = position;
                initIndicators();
                // Moving to any page before the last cancels the pending login task, if hasPost is
                // set.
                if (position < mData.size() - 1) {
                    if (hasPost) {
                        handler.removeCallbacks(run);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Index 2 is the third and last slide added in initData; the pending task is removed first
        // so that a tap does not open login twice.
        mData.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasPost) {
                    handler.removeCallbacks(run);
                }
                toLogin();
            }
        });
    }

    private void toLogin() {
        LoginActivity.startLogin(this);
        finish();
    }

    /**
     * Rebuilds every dot on each call instead of updating two of them; preIndex must be below
     * mData.size(), or get throws.
     */
    private void initIndicators() {
        mIndicatorView.removeAllViews();
        indicators.clear();
        for (int i = 0; i < mData.size(); i++) {
            View view = createIndicator();
            indicators.add(view);
            mIndicatorView.addView(view);
            view.setBackgroundResource(unSelectRes);
        }
        if (indicators.size() > 0) {
            indicators.get(preIndex).setBackgroundResource(selectRes);
        }
    }


    private View createIndicator() {
        View view = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh, wh);
        params.leftMargin = padding * 4;
        params.rightMargin = padding * 4;
        view.setLayoutParams(params);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注意一定要执行这句清除掉监听！！！
        mViewPager.clearOnPageChangeListeners();
    }
}
