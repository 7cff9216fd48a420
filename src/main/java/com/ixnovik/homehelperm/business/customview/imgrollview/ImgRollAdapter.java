/*
 * Supplies the pages of the pager inside ImgRollView: one page per URL, each a LinearLayout
 * wrapping a full-size ImageView, built ahead of time in the constructor and rebuilt in
 * notifyDataSetChanged. instantiateItem attaches the prebuilt page for a position and loads its
 * image, while destroyItem only detaches it. The URL list is held by reference, so its owner must
 * call notifyDataSetChanged after changing it, keeping the page list the same size.
 */
package com.ixnovik.homehelperm.business.customview.imgrollview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnovik.homehelperm.business.singleton.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImgRollAdapter extends PagerAdapter {
	/**
	 * Id given to each page's ImageView so instantiateItem can find it again with findViewById.
	 */
	private static final int ID = 1;
	private Context mContext;
	private List<String> mData;
	/**
	 * Prebuilt pages indexed like mData; getCount reads mData, so both lists must keep the same
	 * size.
	 */
	private List<View> mViews;
	private ImgRollView mView;
	private static final String IMG = "IMG";
	int padding;

	public ImgRollAdapter(ImgRollView view, Context context, List<String> data) {
		mView = view;
		mContext = context;
		mData = data;
		mViews = new ArrayList<>();

		for (int i = 0; i < mData.size(); i++) {
			View v = getView(i);
			mViews.add(v);
		}

		padding = ImgRollView.dpToPx(mContext, 0);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mViews.get(position);

		// Each position reuses its one page view, so it may still be attached; adding it again would
		// throw.
		if (container.indexOfChild(view) == -1) {
			container.addView(view);
		}
		String url = mData.get(position);
		ImageView imageView = view.findViewById(ID);
		// The tag holds the URL last loaded into this page; a page swiped away and back finds its
		// own URL and skips a second loadImage call.
		String tag = (String) view.getTag();
		if (tag != null && tag.equals(url)) {
			return view;
		}
		ImageLoader.loadImage(imageView, url);
		view.setTag(url);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager drop and re-request all pages after
		// notifyDataSetChanged, so the rebuilt views replace the old ones.
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {

		// Pages are rebuilt before the super call, so they exist when the notified pager asks for
		// items.
		mViews.clear();
		for (int i = 0; i < mData.size(); i++) {
			View v = getView(i);
			mViews.add(v);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 根据条目需要显示的数据进行对应的view适配。暂时这里只是加载了一个image，也可以自己加载不同的View
	 */
	private View getView(final int position) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setPadding(padding, 0, padding, 0);
		ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setId(ID);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// The listener is read from ImgRollView at click time, so one set after the pages were
		// built still gets clicks; the index passed is the captured page position.
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImgRollView.OnItemClickListener listener = mView.getOnItemClickListener();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});

		layout.addView(iv);
		return layout;
	}
}
