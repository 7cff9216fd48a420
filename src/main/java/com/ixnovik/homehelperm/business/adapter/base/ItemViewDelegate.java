/*
 * Contract for one row type: its layout, whether it handles an item at a given position, and
 * binding with or without partial-update payloads.
 */
package com.ixnovik.homehelperm.business.adapter.base;

import android.support.annotation.NonNull;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
    void convert(ViewHolder holder, T t, int position, @NonNull List<Object> payloads);

}
