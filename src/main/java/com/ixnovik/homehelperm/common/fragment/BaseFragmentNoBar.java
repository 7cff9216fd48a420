/*
 * Base fragment that wraps a subclass layout in a frame root and manages what is drawn over it: an
 * empty view, a loading view, a no-network view and a blocking progress spinner. onCreateView
 * inflates the frame and adds the subclass content. onActivityCreated then finds and pads the
 * toolbar and calls initData, initView, bindListener and getData in that order, so data is set up
 * before views and views before listeners. The three show*View methods share mRoot and
 * mContentView: showing one overlay hides the content and the other overlays, and hiding it brings
 * the content back. updateProgressStatus records the status and shows or hides the spinner layer,
 * which is built on first use.
 */
package com.ixnovik.homehelperm.common.fragment;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.NetWorkChangeReceiver;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

public abstract class BaseFragmentNoBar extends BaseFragment {

    /**
     * Null when getLayoutResId returns zero or less; FC then throws.
     */
    protected View mContentView;//内容部分
    protected Toolbar toolbar;
    /**
     * Frame inside activity_base_frame that holds the content and every overlay. It stays null
     * when no layout id is given, and then the show*View methods and postRootRunnableDelayed do
     * nothing.
     */
    protected FrameLayout mRoot;
    /**
     * Each overlay is inflated on its first request and reused after that, so its text and state
     * carry over between calls.
     */
    protected ViewGroup mNoNetView, mEmptyView, mLoadingView;
    /**
     * Last status passed to updateProgressStatus; read by isLoading.
     */
    protected Status status;
    /**
     * Checked only after initView, so a subclass can clear it in initData or initView and the
     * toolbar is then hidden.
     */
    protected boolean showToolBar = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // addToolBarPadding runs before the subclass hooks so that initView and initTitle see the
        // toolbar field already set.
        addToolBarPadding();
        initData();
        initView();
        if (!showToolBar) {
            if (toolbar != null)
                showView(toolbar, false);
        }

        bindListener();
        getData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutResId();
        // A non-positive id falls back to the superclass view and leaves mRoot and mContentView
        // null.
        if (layoutId <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            View root = inflater.inflate(R.layout.activity_base_frame, container, false);
            mRoot = root.findViewById(R.id.fl_root);
            // The content is the first child of the FrameLayout, so overlays added later are drawn
            // on top of it.
            mContentView = inflater.inflate(layoutId, container, false);
            mRoot.addView(mContentView);
            return root;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The overlays belong to the view being destroyed; a recreated view builds its own.
        mNoNetView = mEmptyView = mLoadingView = null;
        progressBar = null;
    }

    public void addToolBarPadding() {
        // Searches the whole fragment view. A layout without R.id.toolbar leaves toolbar null, and
        // every initTitle overload then returns at once.
        toolbar = getView().findViewById(R.id.toolbar);
        if (toolbar != null)
            ViewUtil.setHeightAndPadding(mContext, toolbar);
    }

    /**
     * 给toolBar设置返回键监听
     */
    protected void initTitle(int title) {
        // The overloads resolve a string resource and default showBackButton to true.
        initTitle(getResources().getString(title), true);
    }
    protected void initTitle(int title, boolean showBackButton) {
        initTitle(getResources().getString(title), showBackButton);
    }
    protected void initTitle(String title) {
        initTitle(title, true);
    }

    /**
     * Uses a custom tv_toolTitle text view when the toolbar has one, or else the toolbar's own
     * title in white. With a back button, an iv_toolLeft image gets the back icon and listener and
     * the method returns early; only when that image is missing is the toolbar navigation icon
     * used. In both cases a click finishes the activity only when backpress returns false.
     */
    protected void initTitle(String title, boolean showBackButton) {
        if (toolbar == null)
            return;

        TextView tvToolTitle = toolbar.findViewById(R.id.tv_toolTitle);
        if (tvToolTitle == null) {
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(Color.WHITE);
        } else {
            tvToolTitle.setText(title);
        }
        if (showBackButton) {
            ImageView ivLeft = F(R.id.iv_toolLeft);
            if (ivLeft != null) {
                ivLeft.setImageResource(R.drawable.ic_back);
                ivLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!backpress()) {
                            finishActivity();
                        }
                    }
                });
                return;
            }

            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!backpress()) {
                        finishActivity();
                    }
                }
            });
        }
    }

    protected void showEmptyView(boolean showEmpty, String tip) {
        if (mRoot == null)
            return;

        if (showEmpty) {
            if (mEmptyView == null) {
                mEmptyView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_empty, null);
            } else {
                // An empty view already on screen is left alone, so a new tip passed while it is
                // shown is not applied.
                if (mEmptyView.isShown())
                    return;
            }

            // A null or empty tip keeps whatever text the view already has.
            if (!TextUtils.isEmpty(tip)) {
                ((TextView) mEmptyView.findViewById(R.id.tv_content)).setText(tip);
            }
            // The view is moved when another parent holds it and left in place when mRoot already
            // holds it. Calling addView on a child that still has a parent would throw.
            if (mEmptyView.getParent() != null) {
                if (!mEmptyView.getParent().equals(mRoot)) {
                    ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
                    mRoot.addView(mEmptyView);
                }
            } else {
                mRoot.addView(mEmptyView);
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

    protected void showEmptyView(boolean showEmpty) {
        showEmptyView(showEmpty, null);
    }

    /**
     * 打开承载该fragment的Activity
     *
     * @param clazz frag class
     */
    protected void toFragment(Class<? extends Fragment> clazz) {
        GetFragmentActivity.toFragmentActivity(mContext, clazz);
    }

    protected void showLoadingView(boolean showLoading) {
        if (mRoot == null)
            return;

        if (showLoading) {
            if (mLoadingView == null)
                mLoadingView = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_loading, null);
            else {
                // Same reuse and reparent pattern as showEmptyView. A repeat call while the
                // loading view is on screen returns early.
                if (mLoadingView.isShown())
                    return;
            }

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

    protected void showNoNetView(boolean showNoNet) {
        if (mRoot == null)
            return;

        // Unlike the other two overlays, this one is added to mRoot only when it is first
        // inflated, with no parent check on later calls. The false branch hides the no-network and
        // empty views but leaves mLoadingView as it is.
        if (showNoNet) {
            if (mNoNetView == null) {
                mNoNetView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_no_net, null);
                mRoot.addView(mNoNetView);
            } else {
                if (mNoNetView.isShown())
                    return;
            }
            mNoNetView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            hideView(mEmptyView);
            hideView(mLoadingView);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            hideView(mNoNetView);
            hideView(mEmptyView);
        }
    }
    private void hideView(View view) {
        // Hidden even while an ancestor is hidden (the fragment hidden or its window not shown or
        // not attached yet), so it does not reappear over the content when the fragment shows.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * 延迟执行,如果fragment的view已经被销毁，runnable不被执行
     *
     * @param runnable r
     * @param time     t
     * @return
     */
    protected boolean postRootRunnableDelayed(Runnable runnable, long time) {
        // Returns false without posting once there is no root view.
        if (mRoot == null) return false;
        return ViewUtil.postRunnableDelayed(mRoot, runnable, time);
    }

    /**
     * 延迟执行,如果fragment的view已经被销毁，runnable不被执行
     *
     * @param view     v
     * @param runnable r
     * @param time     t
     * @return
     */
    protected boolean postRunnableDelayed(@NonNull View view, Runnable runnable, long time) {
        return ViewUtil.postRunnableDelayed(view, runnable, time);
    }

    /**
     * Searches only the subclass content, not the frame or the overlays, and returns null when the
     * id is not found there.
     */
    protected <T extends View> T FC(int id) {
        if (mContentView == null)
            throw new NullPointerException("fragment has no ContentView");
        return mContentView.findViewById(id);
    }

    /**
     * Zero or less means the fragment uses the superclass view with no frame or overlays.
     */
    protected abstract int getLayoutResId();

    protected abstract void bindListener();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void refetchData() {
    }

    protected abstract void getData();

    /**
     * progressBar also serves as the built-once flag for the spinner layer; onDestroyView resets
     * it so the layer is rebuilt in the next view.
     */
    ImageView progressBar;
    View layout_progress;
    private ImageView getProgressBar() {
        if (progressBar == null) {
            // Inflating with mRoot as parent and attachToRoot true returns mRoot itself, so the
            // lookups below search the whole root.
            View layout_progress_parent = getLayoutInflater().inflate(R.layout.view_loading, mRoot, true);
            layout_progress = layout_progress_parent.findViewById(R.id.layout_progress);
            // Setting an empty click listener makes the layer clickable, so taps during loading
            // are consumed and do not reach the content beneath.
            layout_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            progressBar = layout_progress_parent.findViewById(R.id.progressBar);
            ProgressDrawable progressDrawable = new ProgressDrawable();
            progressDrawable.setColor(0xff666666);
            progressBar.setImageDrawable(progressDrawable);
            Drawable drawable = progressBar.getDrawable();
            // If the drawable cannot animate itself, the view is rotated 36000 degrees over 100000
            // ms instead, which is 100 turns at one second each.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                progressBar.animate().rotation(36000).setDuration(100000);
            }
        }
        return progressBar;
    }

    protected boolean isLoading() {
        // True from a LOADING update until any other status is passed in.
        return status != null && status == Status.LOADING;
    }

    protected void updateProgressStatus(Status status) {
        this.status = status;
        // LOADING builds the layer if needed. Any other status hides it only once it exists, so a
        // SUCCESS before any LOADING only records the status.
        if (status == Status.LOADING) {
            progressBar = getProgressBar();
            if (!progressBar.isShown()) {
                showView(layout_progress, true);
            }
        } else {
            if (progressBar == null) return;
            showView(layout_progress, false);
        }
    }

    protected void setLoading() {
        updateProgressStatus(Status.LOADING);
    }

    protected void setSuccess() {
        updateProgressStatus(Status.SUCCESS);
    }

    protected void showFail() {
        // Reads the connectivity flag on NetWorkChangeReceiver. A failure while online leaves the
        // screen unchanged.
        if (!NetWorkChangeReceiver.isConnected) {
            showNoNetView(true);
        }
    }
}
