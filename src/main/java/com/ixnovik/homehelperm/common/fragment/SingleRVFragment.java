/*
 * Base fragment for a screen built around a single RecyclerView with a MultiItemTypeAdapter.
 * initData creates an empty list, initView sets the layout manager and the adapter supplied by
 * setAdapter, and bindListener registers the fragment itself as the item click listener.
 * Subclasses must assign mAdapter inside setAdapter; initView throws otherwise, and bindListener
 * relies on it.
 */
package com.ixnovik.homehelperm.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleRVFragment<T> extends BaseBarFragment2 implements MultiItemTypeAdapter.OnItemClickListener {


    protected RecyclerView rv;
    protected MultiItemTypeAdapter mAdapter;
    protected List<T> mData;

    @Override
    protected void initData() {
        mData = new ArrayList<>();
    }

    @Override
    protected void initView() {
        // Any toolbar inside the content layout is hidden.
        Toolbar toolbar = FC(R.id.toolbar);
        if (toolbar != null) {
            showView(toolbar,false);
        }
        rv = FC(R.id.rv);
        // A null layout manager falls back to a vertical LinearLayoutManager.
        if (getLayoutManager() != null) {
            rv.setLayoutManager(getLayoutManager());
        } else {
            rv.setLayoutManager(new LinearLayoutManager(mContext));
        }
        setAdapter();
        if (mAdapter == null)
            throw new NullPointerException("mAdapter not set yet");
        rv.setAdapter(mAdapter);
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    protected abstract void setAdapter();

    @Override
    protected void bindListener() {
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * 如果是bean 要有无参构造函数
     * @param size
     * @return
     */
    protected List getBeanListForTest(int size, Class clazz) {
        List datas = new ArrayList();
        try {
            // This probe instance fails before anything is added, so a class without an accessible
            // no-argument constructor gives an empty list after the stack trace is printed.
            clazz.newInstance();
            for (int i = 0; i < size; i++) {
                datas.add(clazz.newInstance());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return datas;
    }

    protected void notifyDataSet(){
        if (mAdapter!=null)
            mAdapter.notifyDataSetChanged();
    }
    protected RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long clicks are not consumed by default.
        return false;
    }

}
