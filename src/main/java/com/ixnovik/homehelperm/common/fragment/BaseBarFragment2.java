package com.ixnovik.homehelperm.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.ViewUtil;

/**
 * 含有头部的fragment。根据 return view显示loading.empty,并添加TooToolBar高度padding。
 *
 */
public abstract class BaseBarFragment2 extends BaseNoNetFragment {
	/**
	 * Read in addToolBarPadding, which runs before initData, so it must be set before
	 * onActivityCreated. Setting it inside initData has no effect.
	 */
	protected boolean showToolbar = true;
	protected Toolbar toolbar;

	protected abstract void getData();

	protected abstract void initView();

	protected abstract void bindListener();

	protected abstract void initData();

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		int res = getLayoutResId();
		if (res <= 0) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		// The parent is passed only for layout parameters (attachToRoot is false). The fragment
		// framework attaches the returned root.
		View root = inflater.inflate(R.layout.fragment_basebar, container, false);
		mRoot = root.findViewById(R.id.container);
		mContentView = inflater.inflate(res, container, false);
		mRoot.addView(mContentView);
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		addToolBarPadding();
		initData();
		initView();
		bindListener();
		getData();
	}

	/**
	 * 将id为toolbar的toolbar退回增加状态背景（不会影响toolbar的高度） 与toolbar高度一致的padding。
	 * 要在内部显示loading，empty时应重写该方法。 如果需要显示loading时toolbar被加为容器的子节点的，除了本方法还要
	 * 重写{@link #showLoadingView(boolean)}
	 */
	public void addToolBarPadding() {
		// getView() is the wrapper root, so the toolbar may sit in the wrapper layout or in the
		// content layout.
		toolbar = getView().findViewById(R.id.toolbar);
		if (toolbar != null) {
			ViewUtil.setHeightAndPadding(mContext, toolbar);
			// The toolbar is padded first, then hidden with GONE through showView when showToolbar
			// is false.
			if (!showToolbar) {
				showView(toolbar, false);
			}
		}
	}

	protected void initTitle(int titleRes) {
		initTitle(getResources().getString(titleRes), true);
	}

	protected void initTitle(int titleRes, boolean isShowBack) {
		initTitle(getResources().getString(titleRes), isShowBack);
	}

	protected void initTitle(String title) {
		initTitle(title, true);
	}

	protected void initTitle(String title, boolean isShowBack) {
		if (toolbar == null) {
			return;
		}

		TextView tvToolTitle = toolbar.findViewById(R.id.tv_toolTitle);
		if (tvToolTitle == null) {
			toolbar.setTitle(title);
			toolbar.setTitleTextColor(Color.WHITE);
		} else {
			tvToolTitle.setText(title);
		}

		if (isShowBack) {
			ImageView iv_toolLeft = F(R.id.iv_toolLeft);
			if (iv_toolLeft != null) {
				iv_toolLeft.setImageResource(R.drawable.ic_back);
				iv_toolLeft.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finishActivity();
					}
				});
			} else {
				toolbar.setNavigationIcon(R.drawable.ic_back);
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishActivity();
					}
				});
			}
		}
	}

	protected void showEmptyView(boolean show, String content) {
		if (mRoot == null) {
			return;
		}

		if (show) {
			if (mEmptyView == null) {
				// Unlike BaseBarFragment, the empty layout's toolbar is not set up here. The
				// inflated view is added to mRoot once, on first use.
				mEmptyView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_empty, null);
				mRoot.addView(mEmptyView);
			} else if (mEmptyView.isShown()) {
				// A repeat call while the empty view is on screen returns here, so new content
				// text is not applied.
				return;
			}

			if (!TextUtils.isEmpty(content)) {
				TextView tv_content = mEmptyView.findViewById(R.id.tv_content);
				tv_content.setText(content);
			}

			mEmptyView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
			hideView(mNoNetView);
			hideView(mLoadingView);
		} else {
			mContentView.setVisibility(View.VISIBLE);
			hideView(mEmptyView);
			hideView(mNoNetView);
			hideView(mLoadingView);
		}
	}

	protected void showEmptyView(boolean show) {
		showEmptyView(show, null);
	}

	/**
	 * 跳转到不含本框架的fragment
	 */
	protected void toFragment(Class<? extends Fragment> cls) {
		GetFragmentActivity.toFragmentActivity(mContext, cls);
	}

	protected void showLoadingView(boolean show) {
		if (mRoot == null) {
			return;
		}

		if (show) {
			if (mLoadingView == null) {
				mLoadingView = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_loading, null);
			} else if (mLoadingView.isShown()) {
				return;
			}

			if (mLoadingView.getParent() != null) {
				// A loading view held under another parent is moved into mRoot. If it is already
				// there, nothing changes.
				if (!mLoadingView.getParent().equals(mRoot)) {
					((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
					mRoot.addView(mLoadingView);
				}
			} else {
				mRoot.addView(mLoadingView);
			}
			mLoadingView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
			hideView(mNoNetView);
			hideView(mEmptyView);
		} else {
			mContentView.setVisibility(View.VISIBLE);
			hideView(mNoNetView);
			hideView(mEmptyView);
			hideView(mLoadingView);
		}
	}

	private void hideView(View view) {
		// Hidden even while an ancestor is hidden (the fragment hidden or its window not shown or
		// not attached yet), so it does not reappear over the content when the fragment shows.
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
}
