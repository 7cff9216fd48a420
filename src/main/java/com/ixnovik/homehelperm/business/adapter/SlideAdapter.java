/*
 * Pages through a fixed list of ready-made views in a ViewPager, using each view itself as the key
 * for its page.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SlideAdapter extends PagerAdapter {

    private List<View> mViews;

    public SlideAdapter(List<View> mViews) {
        this.mViews = mViews;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // destroyItem leaves pages attached, so a view can still be in the container when its page
        // is requested again; adding it a second time would throw because it already has a parent.
        View view = mViews.get(position);

        if (container.indexOfChild(view) == -1){
            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
