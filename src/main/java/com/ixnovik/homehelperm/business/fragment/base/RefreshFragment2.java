/*
 * Adds empty-view handling, a DONE status and end-of-data detection to the paged list, replacing
 * the base observer entirely. SUCCESS is treated as a fresh first page that replaces the list,
 * DONE as a further page appended to it, and FAIL shows a message and turns load-more off.
 * Load-more is switched off after a short first page or an empty DONE page, and otherwise reset to
 * the stored flag. Unlike the base, pull-to-refresh does not empty the list itself; the next
 * SUCCESS does.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public abstract class RefreshFragment2<T, I extends CodeResp> extends RefreshFragment<T, I>
        implements MultiItemTypeAdapter.OnItemClickListener {

    /**
     * A first page with fewer than this many items means no further pages exist.
     */
    public static final int PAGE_SIZE = 10;

    @Override
    protected void getData() {
        // Hides any empty view before the base class starts the delayed first load.
        showEmptyView(false);
        super.getData();
    }

    @Override
    protected void bindListener() {
        if (statusViewModel != null) {
            statusViewModel.getResourceLiveData().observe(this, new Observer<Resource<List<T>>>() {
                @Override
                public void onChanged(@Nullable Resource<List<T>> listResource) {
                    updateProgressStatus(listResource.status);

                    if (listResource.status == Status.LOADING) showEmptyView(false);
                    // DONE ends the spinner too, as a later page arrives under that status.
                    if (listResource.status == Status.SUCCESS
                            || listResource.status == Status.DONE
                            || listResource.status == Status.FAIL) {
                        if (mRefreshLayout.isRefreshing()) mRefreshLayout.finishRefresh();
                        if (mRefreshLayout.isLoading()) mRefreshLayout.finishLoadmore(0);
                    }

                    if (listResource.status == Status.FAIL) {
                        showToast(listResource.message);
                        // Load-more stays off after a failure until a later SUCCESS or DONE page
                        // resets it through setLoadingMoreEnabled.
                        mRefreshLayout.setEnableLoadmore(false);
                        // The empty view appears only when nothing is on screen, so a failed later
                        // page keeps the rows already shown.
                        if (mData.isEmpty()) showEmptyView(true);
                    } else if (listResource.status == Status.SUCCESS || listResource.status == Status.DONE){
                        // An empty SUCCESS shows the empty view without touching mData; an empty
                        // DONE means the last page was reached, so load-more is turned off.
                        if (ViewUtil.isListEmpty(listResource.data)) {
                            if (listResource.status == Status.SUCCESS) showEmptyView(true);
                            else mRefreshLayout.setEnableLoadmore(false); //no_more_data at last!
                            return;
                        }

                        // A SUCCESS page replaces the list, and reAddDatas lets a subclass put
                        // fixed rows back in before the page is appended.
                        if (listResource.status == Status.SUCCESS) {
                            mData.clear();
                            reAddDatas();
                        }
                        showEmptyView(false);

                        int size = mData.size();
                        mData.addAll(listResource.data);
                        mAdapter.notifyDataSetChanged();
                        // Passes 0 when the list was empty before this page and 1 otherwise; for
                        // example, two fixed rows added by reAddDatas make size 2 and the hook
                        // gets 1.
                        onDataAdd(size == 0 ? 0 : 1);

                        // A SUCCESS page of 7 items is below 10, so load-more is turned off; a
                        // page of 10, or any DONE page, restores the stored flag.
                        if (listResource.status == Status.SUCCESS && listResource.data.size() < PAGE_SIZE)
                            mRefreshLayout.setEnableLoadmore(false);
                        else setLoadingMoreEnabled(loadingMoreEnabled);
                    }
                }
            });
        }


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (statusViewModel == null) return;
                // The list is not cleared here; the SUCCESS result replaces it when it arrives.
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

        mRefreshLayout.setEnableLoadmore(loadingMoreEnabled);
        mRefreshLayout.setEnableRefresh(refreshingEnable);
    }

    /**
     * Hook for subclasses to add rows that must precede each fresh first page; empty by default.
     */
    protected void reAddDatas() {
    }
}
