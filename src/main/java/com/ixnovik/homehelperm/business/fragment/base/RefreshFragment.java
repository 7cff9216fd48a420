/*
 * Shows a list in a RecyclerView inside a SmartRefreshLayout and fills it from the LiveData of a
 * page view model. initData creates the backing list and asks the subclass for the view model.
 * initView sets the layout manager and the subclass adapter. bindListener observes the resource
 * stream and appends each successful page, while pull-to-refresh empties the list and reloads the
 * first page and load-more asks for the next one. statusViewModel must be assigned in
 * initViewModel before bindListener runs, or no observer or load ever happens.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment2;
import com.ixnovik.homehelperm.common.viewmodel.BasePageViewModel;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A single recyclerview with refreshlayout Fragment;
 */

public abstract class RefreshFragment<T, I> extends BaseBarFragment2
        implements MultiItemTypeAdapter.OnItemClickListener{

    /**
     * Built by getAdapter; it must show mData, because the observer appends to mData and reports
     * the new positions to this adapter.
     */
    protected MultiItemTypeAdapter<T> mAdapter;
    protected List<T> mData;
    protected RecyclerView mRv;
    protected SmartRefreshLayout mRefreshLayout;
    /**
     * Assigned by the subclass in initViewModel; while it is null, no observer is registered and
     * the refresh and load-more listeners return at once.
     */
    protected BasePageViewModel<T, I> statusViewModel;
    /**
     * Kept as a field so a value set before the layout exists can still be applied at the end of
     * bindListener.
     */
    protected boolean refreshingEnable = false;
    protected boolean loadingMoreEnabled = false;

    /**
     * Updates the flag and applies it now if the layout exists; otherwise bindListener applies it
     * later.
     */
    public void setRefreshingEnable(boolean refreshingEnable) {
        this.refreshingEnable = refreshingEnable;
        if (mRefreshLayout != null) mRefreshLayout.setEnableRefresh(refreshingEnable);
    }

    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
        if (mRefreshLayout != null) mRefreshLayout.setEnableLoadmore(loadingMoreEnabled);
    }

    @Override
    protected void initView() {
        mRefreshLayout = FC(R.id.smartLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        mRv = FC(R.id.rv);

        RecyclerView.LayoutManager manager = getLayoutManager();
        mRv.setLayoutManager(manager);

        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(this);
        mRv.setAdapter(mAdapter);

        // The cast requires the RecyclerView's default item animator; turning off change
        // animations keeps rows from cross-fading when they are notified as changed.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) mRv.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);
    }

    @Override
    protected void bindListener() {
        if (statusViewModel != null) {
            statusViewModel.getResourceLiveData().observe(this, new Observer<Resource<List<T>>>() {
                @Override
                public void onChanged(@Nullable Resource<List<T>> listResource) {
                    updateProgressStatus(listResource.status);

                    // Success and failure both stop any running pull or load-more spinner;
                    // finishLoadmore(0) closes it with no delay.
                    if (listResource.status == Status.SUCCESS || listResource.status == Status.FAIL) {
                        if (mRefreshLayout.isRefreshing()) mRefreshLayout.finishRefresh();
                        if (mRefreshLayout.isLoading()) mRefreshLayout.finishLoadmore(0);
                    }

                    if (listResource.status == Status.FAIL) {
                        showToast(listResource.message);
                    } else if (listResource.status == Status.SUCCESS) {
                        // A null or empty page adds nothing and leaves the list and adapter as
                        // they were.
                        if (listResource.data == null || listResource.data.isEmpty()) return;

                        // Records the old size so only the new rows are announced: with 10 rows
                        // and a page of 5, the rows land at 10..14 and the call is
                        // notifyItemRangeInserted(10, 5).
                        int size = mData.size();
                        mData.addAll(listResource.data);
                        mAdapter.notifyItemRangeInserted(size, listResource.data.size());
                    }
                }
            });
        }


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (statusViewModel == null) return;
                // The list is cleared and redrawn before reloading, so the next page is appended
                // to an empty list instead of after the old rows.
                mData.clear();
                notifyDataSet();
                statusViewModel.loadDataInitial(false);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (statusViewModel == null) return;
                statusViewModel.loadDataAfter();
            }
        });

        // Applied after the listeners are set so flags changed before the view existed take
        // effect.
        mRefreshLayout.setEnableLoadmore(loadingMoreEnabled);
        mRefreshLayout.setEnableRefresh(refreshingEnable);
    }

    @Override
    protected void initData() {
        // A new list on each initData; the observer and the refresh listener both assume it is
        // non-null.
        mData = new ArrayList<>();
        initViewModel();
    }

    //设置布局管理器
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Default is a vertical linear list; subclasses override this for other layouts.
        return new LinearLayoutManager(mContext);
    }

    protected abstract MultiItemTypeAdapter<T> getAdapter();

    protected abstract void initViewModel();

    @Override
    protected void getData() {
        // With no view model nothing is requested; otherwise setLoading is called and the first
        // page (loadDataInitial(false)) is requested 1000 ms later.
        if (statusViewModel != null) {
            setLoading();
            postRootRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    statusViewModel.loadDataInitial(false);
                }
            }, 1000);
        }
    }

    /**
     * Hook called by RefreshFragment2 after rows are appended; empty here.
     */
    protected void onDataAdd(int count) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    /**
     * Makes count objects through the class's no-argument constructor by reflection and swallows
     * the checked reflection exceptions after printing them.
     */
    protected List getBeanListForTest(int count, Class clazz) {

        List list = new ArrayList();
        try {
            // This first call happens outside the loop, so a class that cannot be created fails
            // before anything is added and an empty list is returned.
            clazz.newInstance();
            for (int i = 0; i < count; i++) {
                list.add(clazz.newInstance());
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Hides the divider of the last row with INVISIBLE, which keeps its space, and shows it on
     * every other row; a row without that view is left alone.
     */
    protected void setDividerVisible(List list, ViewHolder holder, int position) {
        View lineView = holder.getView(R.id.divider2);
        if (lineView == null) return;
        if (position == list.size() - 1) holder.getView(R.id.divider2).setVisibility(View.INVISIBLE);
        else holder.setVisible(R.id.divider2, true);

    }

    /**
     * The null check allows calls before initView has built the adapter.
     */
    protected void notifyDataSet() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }


}
