/*
 * Base ViewModel holding a paging factory and its data source for subclasses.
 */
package com.ixnovik.homehelperm.common.viewmodel;

import android.arch.lifecycle.ViewModel;

public class PagedDataViewModel<D extends PagedDataSource, T extends PagedDataFactory<D>> extends ViewModel{
    protected T pagedFactory;
    protected D pagedDataSource;
}
