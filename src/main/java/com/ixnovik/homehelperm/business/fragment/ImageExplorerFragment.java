/*
 * Shows a swipeable, zoomable gallery of image URLs taken from the arguments bundle, opening at a
 * given index, with a 1-based "current/total" counter. resolveBundle reads the list and start
 * index. initData makes sure the list is non-null and records total. initView builds the adapter
 * and positions the pager, and bindListener keeps the counter in step with page changes. The inner
 * adapter builds one container view per URL up front and reuses it. It loads an image only when
 * the URL differs from the one last loaded into that view.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ablanco.zoomy.Zoomy;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageExplorerFragment extends BaseBarFragment {
    private ViewPager mViewPager;
    private List<String> mData;
    private ImgRollAdapter mAdapter;
    int current, total;
    TextView tv_index;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        mData = bundle.getStringArrayList("KEY_DATA");
        // KEY_TYPE carries the starting page index here. A missing key yields 0.
        current = bundle.getInt("KEY_TYPE");
    }

    @Override
    protected void initData() {
        // A missing list becomes an empty one, so total is 0 and the adapter offers no pages.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        total = mData.size();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_image_explorer;
    }

    @Override
    protected void initView() {
        mViewPager = FC(R.id.viewpager);
        tv_index = FC(R.id.tv_index);
        mAdapter = new ImgRollAdapter(mContext, mData);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(current);
        // The counter is 1-based. Opening at index 2 of 5 URLs shows "3/5".
        tv_index.setText((current + 1) + "/" + total);
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void bindListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only this listener updates current after startup. The counter reuses the total
                // fixed in initData.
                current = position;
                tv_index.setText((current + 1) + "/" + total);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public class ImgRollAdapter extends PagerAdapter {
        /**
         * Holds one prebuilt container per URL, indexed like mData, so position i always maps to
         * the same view.
         */
        private List<View> mViews;
        private Context mContext;
        private static final String IMG = "IMG";
        private List<String> mData;
        /**
         * Each ImageView gets this id so instantiateItem can find it inside its container with
         * findViewById.
         */
        private static final int ID = 1;
        int padding, height;

        public ImgRollAdapter(Context context, List<String> data) {
            mContext = context;
            mData = data;
            mViews = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                mViews.add(getView(i));
            }
            // These are assigned after the constructor's getView calls, so those first views use
            // the field default 0. With 0 dp the padding comes out the same.
            padding = ScreenUtil.dpToPx(mContext, 0);
            height = ScreenUtil.dpToPx(mContext, 400);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged,
            // so it re-instantiates them from the rebuilt view list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // The view is added only when it is not already a child, because destroyItem never
            // removes views from the container.
            if (container.indexOfChild(view) == -1) {
                container.addView(view);
            }
            String url = mData.get(position);
            ImageView imageView = view.findViewById(ID);
            String tag = (String) view.getTag();
            // The tag records the URL last loaded into this view. Revisiting a page with the same
            // URL skips the reload, and a changed URL loads again and updates the tag.
            if (tag == null || !tag.equals(url)) {
                ImageLoader.loadImage(imageView, url);
                view.setTag(url);
                Log.e("imageRollAdapter update", "--" + position);
            }
            Log.e("imageRollAdapter", "--" + position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void notifyDataSetChanged() {
            // Rebuilds every view from mData before calling super, so the view list matches the
            // data's current size. The new views carry no tag, so each image loads again.
            mViews.clear();
            for (int i = 0; i < mData.size(); i++) {
                mViews.add(getView(i));
            }
            super.notifyDataSetChanged();
        }

        private View getView(int position) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            ViewPager.LayoutParams viewPagerParams = new ViewPager.LayoutParams();
            viewPagerParams.width = ViewPager.LayoutParams.WRAP_CONTENT;
            viewPagerParams.height = ViewPager.LayoutParams.WRAP_CONTENT;
            linearLayout.setLayoutParams(viewPagerParams);
            linearLayout.setPadding(padding, 0, padding, 0);
            ImageView imageView = new ImageView(mContext);


            // Pinch zoom is registered per ImageView against the hosting activity, with immersive
            // mode turned off.
            Zoomy.Builder builder = new Zoomy.Builder(getActivity())
                    .target(imageView)
                    .enableImmersiveMode(false);
            builder.register();

            // The image fills its container, and FIT_CENTER scales it to fit while keeping its
            // aspect ratio.
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imgParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(imgParams);
            imageView.setId(ID);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            linearLayout.addView(imageView);
            return linearLayout;
        }
    }
}
