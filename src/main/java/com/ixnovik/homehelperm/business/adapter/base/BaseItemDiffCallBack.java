/*
 * Base DiffUtil callback that holds the old and new lists and reports their sizes, counting a null
 * list as empty. Subclasses supply the item and content comparisons that DiffUtil needs.
 */
package com.ixnovik.homehelperm.business.adapter.base;

import android.support.v7.util.DiffUtil;

import java.util.List;

public abstract class BaseItemDiffCallBack <T> extends DiffUtil.Callback{

    protected List<T> mOldList;
    protected List<T> mNewList;

    public BaseItemDiffCallBack(List<T> mOldList, List<T> mNewList) {
        this.mOldList = mOldList;
        this.mNewList = mNewList;
    }

    @Override
    public int getOldListSize() {
        return mOldList==null ? 0:mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList ==null ? 0:mNewList.size();
    }

}
