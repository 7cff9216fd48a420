/*
 * DataSource.Factory for the Paging library that builds a subclass's PagedDataSource. It publishes
 * each new source through a LiveData, so observers can reach the current one, for example its
 * status.
 */
package com.ixnovik.homehelperm.common.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.paging.DataSource;
import android.support.annotation.NonNull;
import android.util.Log;

public abstract class PagedDataFactory<D extends PagedDataSource> extends DataSource.Factory {
    private D feedDataSource;
    private MutableLiveData<D> mutableLiveData = new MutableLiveData<>();

    @Override
    public DataSource create() {
        feedDataSource = createDatasource();

        Log.i("PagedDataFactory", "create "+feedDataSource.toString());
        // Uses postValue because create may run off the main thread.
        mutableLiveData.postValue(feedDataSource);
        return feedDataSource;
    }

    public MutableLiveData<D> getMutableLiveData() {
        return mutableLiveData;
    }

    @NonNull
    protected abstract D createDatasource();
}
