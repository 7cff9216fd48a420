/*
 * Base fragment that places a subclass layout in a frame root and can lay a no-network view and a
 * blocking progress spinner over it. onCreateView returns the frame itself as the fragment view,
 * with the content as its first child. The overlay and post methods all go through mRoot and
 * return early or return false when it is null. getProgressBar builds the spinner layer on first
 * demand, and updateProgressStatus, setLoading and setSuccess show or hide it.
 */
package com.ixnovik.homehelperm.common.fragment;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

/**
 * Variant without toolbar handling and the setup hooks run from onActivityCreated; here mRoot is
 * itself the view returned from onCreateView.
 */
public abstract class BaseNoNetFragment extends BaseFragment {

    protected View mContentView;//内容部分
    protected FrameLayout mRoot;
    /**
     * Only mNoNetView is inflated in this class; mEmptyView is hidden when it is present, and all
     * three are cleared in onDestroyView.
     */
    protected ViewGroup mNoNetView, mEmptyView, mLoadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutResId();
        if (layoutId <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // The root of activity_base_frame is cast to FrameLayout, so that layout must have a
            // FrameLayout at its top level.
            mRoot = (FrameLayout) inflater.inflate(R.layout.activity_base_frame, container, false);
            mContentView = inflater.inflate(layoutId, container, false);
            mRoot.addView(mContentView);
            return mRoot;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The overlays belong to the view being destroyed; a recreated view builds its own.
        mNoNetView = mEmptyView = mLoadingView = null;
        progressBar = null;
    }

    protected void showNoNetView(boolean showNoNet) {
        if (mRoot == null)
            return;

        // On repeat calls the no-network view is reused and not added again. A repeat call while
        // it is on screen returns early.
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
            // An overlay is hidden here only when isShown reports it as on screen.
            if (mEmptyView != null && mEmptyView.isShown())
                mEmptyView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            if (mNoNetView != null && mNoNetView.isShown())
                mNoNetView.setVisibility(View.GONE);
            if (mEmptyView != null && mEmptyView.isShown())
                mEmptyView.setVisibility(View.GONE);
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
        if (mRoot == null) return false;
        return ViewUtil.postRunnableDelayed(mRoot, runnable, time);
    }

    protected boolean postRootRunnable(Runnable runnable) {
        if (mRoot == null) return false;
        // Posts with no delay to the root's message queue; returns false when there is no root.
        return mRoot.post(runnable);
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
     * Searches only the content layout and throws when there is none.
     */
    protected <T extends View> T FC(int id) {
        if (mContentView == null)
            throw new NullPointerException("fragment has no ContentView");
        return mContentView.findViewById(id);
    }

    protected abstract int getLayoutResId();

    ImageView progressBar;
    View layout_progress;

    protected ImageView getProgressBar() {
        return getProgressBar(0);
    }

    /**
     * bias only takes effect on the first call for a view, because the overlay is built once per
     * view. It is divided by 10, so 5 gives a vertical bias of 0.5 (centred); zero or less keeps
     * the layout's own bias.
     */
    protected ImageView getProgressBar(float bias) {
        if (progressBar == null) {
            // Inflating with mRoot and attachToRoot true returns mRoot, so the spinner layer
            // becomes its last child and is drawn above everything else.
            View layout_progress_parent = getLayoutInflater().inflate(R.layout.view_loading, mRoot, true);
            layout_progress = layout_progress_parent.findViewById(R.id.layout_progress);
            // An empty listener makes the layer clickable, so it swallows taps while loading.
            layout_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            progressBar = layout_progress_parent.findViewById(R.id.progressBar);
            if (bias > 0) {
                // The bias applies only when the spinner sits in a ConstraintLayout and is ignored
                // otherwise.
                if (progressBar.getLayoutParams() instanceof android.support.constraint.ConstraintLayout.LayoutParams) {
                    android.support.constraint.ConstraintLayout.LayoutParams params = (android.support.constraint.ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
                    params.verticalBias = bias / 10;
                    progressBar.setLayoutParams(params);
                }
            }
            ProgressDrawable progressDrawable = new ProgressDrawable();
            progressDrawable.setColor(0xff666666);
            progressBar.setImageDrawable(progressDrawable);
            Drawable drawable = progressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                // Fallback rotation of 36000 degrees over 100000 ms, which is 100 turns at one
                // second each.
                progressBar.animate().rotation(36000).setDuration(100000);
            }
        }
        return progressBar;
    }

    protected void updateProgressStatus(Status status) {
        // Stores no status. Any non-LOADING value hides the layer, but only after it has been
        // built.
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

    protected int getLoadingLayoutId() {
        return 0;
    }

}
