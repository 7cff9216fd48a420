/*
 * Fragment base that drives a screen from the resource LiveData of a BaseStatusViewModel. getData
 * marks loading and asks the view model to fetch. The observer registered in bindListener reacts
 * to each emitted status by toggling progress, reporting failures and passing successful data to
 * updateData. Subclasses create viewModel in initViewModel; while it is null, both the observer
 * and the fetch are skipped.
 */
package com.ixnovik.homehelperm.common.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import com.ixnovik.homehelperm.common.viewmodel.BaseStatusViewModel;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.response.Status;

public abstract class BaseStatusFragment<T> extends BaseBarFragment0 {

    protected BaseStatusViewModel<T> viewModel;
    @CallSuper
    @Override
    protected void bindListener() {
       initViewModel();
        if (viewModel != null)
            viewModel.getResourceLiveData().observe(this, new Observer<Resource<T>>() {
                @Override
                public void onChanged(@Nullable Resource<T> data) {
                    updateProgressStatus(data.status);
                    if (data.status == Status.FAIL) {
                        // On failure the loading view stays visible; only success hides it.
                        // Offline, the no-network view takes its place.
                        showToast(data.message);
                        showFail();
                    } else if (data.status == Status.SUCCESS) {
                        showLoadingView(false);
                        updateData(data.data);
                    }
                }
            });
    }
    @Override
    protected void getData() {
        if (viewModel != null) {
            updateProgressStatus(Status.LOADING);
            showLoadingView(true);
            viewModel.getData();
        }
    }

    protected abstract void updateData(T data);

    protected abstract void initViewModel();
}
