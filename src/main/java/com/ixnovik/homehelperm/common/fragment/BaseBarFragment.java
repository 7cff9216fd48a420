/*
 * Base for fragments whose layout holds a toolbar. It switches among content, empty, loading and
 * no-network views inside the inherited container mRoot. Once the activity is created, it finds
 * and pads the toolbar, then runs the subclass hooks in a fixed order: initData, initView,
 * bindListener, getData. The empty and loading layouts are inflated on first use and added to
 * mRoot. Showing one state hides the others, so only one is visible at a time. The initTitle
 * overloads set the title text and a back control that finishes the activity.
 */
package com.ixnovik.homehelperm.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.ViewUtil;

/**
 * 含有头部的fragment,包括了加载视图的三种状态,布局不必多加一层FrameLayout容器.
 *
 */

public abstract class BaseBarFragment extends BaseNoNetFragment {
    /**
     * Set by addToolBarPadding from the content layout. It stays null when that layout has no view
     * with id toolbar, and then initTitle does nothing.
     */
    protected Toolbar toolbar;

    protected abstract void getData();

    protected abstract void initView();

    protected abstract void bindListener();

    protected abstract void initData();

    /**
     * The toolbar is looked up before the hooks run, so initTitle works inside initData and
     * initView. getData runs last, after the listeners are bound.
     */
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
     * 将id为toolbar的toolbar退回增加状态背景（不会影响toolbar的高度）
     * 与toolbar高度一致的padding。
     * 要在内部显示loading，empty时应重写该方法。
     * 如果需要显示loading时toolbar被加为容器的子节点的，除了本方法还要
     * 重写{@link #showLoadingView(boolean)}
     */
    public void addToolBarPadding() {
        // The search covers only mContentView, so the toolbar must sit in the content layout. An
        // override must still assign toolbar, or initTitle will do nothing.
        toolbar = mContentView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ViewUtil.setHeightAndPadding(mContext, toolbar);
        }
    }

    /**
     * All overloads end in initTitle(String, boolean). Those without the flag show the back
     * control.
     */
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
        // Without a custom title TextView, the toolbar's own title is used and its text colour is
        // set to white.
        if (tvToolTitle == null) {
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(Color.WHITE);
        } else {
            tvToolTitle.setText(title);
        }

        if (isShowBack) {
            // F searches the whole fragment view, not only the toolbar. A custom left image is
            // preferred over the toolbar's navigation icon. Either one finishes the activity when
            // clicked.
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
        // mRoot is null when no container was set up, for example before the view exists. The call
        // is then ignored.
        if (mRoot == null) {
            return;
        }

        if (show) {
            if (mEmptyView == null) {
                // Inflated with no parent and added to mRoot once, on the first show. Later calls
                // reuse the same view.
                mEmptyView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_empty, null);
                TextView tvtoolTitle = mEmptyView.findViewById(R.id.tv_toolTitle);
                // The empty layout's toolbar is set up only when the page has a toolbar and the
                // empty layout has a title view, and it copies the page's current title text (from
                // its custom title view, else the toolbar's own title).
                if (tvtoolTitle != null && toolbar != null) {
                    // 如果布局中有toolbar布局，才在empty布局中设置toolbar
                    Toolbar toolbar = mEmptyView.findViewById(R.id.toolbar);
                    // The local toolbar shadows the field, so from here this.toolbar means the
                    // page's toolbar.
                    ViewUtil.setHeightAndPadding(mContext, toolbar);
                    toolbar.setNavigationIcon(R.drawable.ic_back);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivity();
                        }
                    });
                    TextView pageTitle = this.toolbar.findViewById(R.id.tv_toolTitle);
                    tvtoolTitle.setText(pageTitle != null ? pageTitle.getText() : this.toolbar.getTitle());
                }
                mRoot.addView(mEmptyView);
            } else if (mEmptyView.isShown()) {
                return;
            }

            // A null or empty content keeps whatever text the view already shows.
            if (!TextUtils.isEmpty(content)) {
                TextView tv_content = mEmptyView.findViewById(R.id.tv_content);
                tv_content.setText(content);
            }

            mEmptyView.setVisibility(View.VISIBLE);
            // The content and the other state views are hidden, so the empty view appears alone.
            mContentView.setVisibility(View.GONE);
            hideView(mNoNetView);
            hideView(mLoadingView);
        } else {
            // Hiding the empty view restores the content and hides all three state views.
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
                // The loading view is inflated once and attached just below.
                mLoadingView = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_loading, null);
            } else if (mLoadingView.isShown()) {
                return;
            }

            // If the loading view has been moved under another parent, it is detached and re-added
            // to mRoot. If it is already in mRoot, nothing changes.
            if (mLoadingView.getParent() != null) {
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

    /**
     * Checks for null because the empty, loading and no-network views may not have been created
     * yet.
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
