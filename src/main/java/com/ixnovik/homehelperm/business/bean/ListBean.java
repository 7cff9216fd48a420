/*
 * Wraps a mutable list behind add, addAll, clear and replace operations that act on the same mData
 * instance.
 */
package com.ixnovik.homehelperm.business.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 存放列表数据
 * </pre>
 */
public class ListBean<T> {

    List<T> mData = new ArrayList<>();

    public List<T> getmData() {
        return mData;
    }

    public void setmData(List<T> mData) {
        this.mData = mData;
    }

    public void addAll(List<T> data){
        mData.addAll(data);
    }

    public void clear(){
        mData.clear();
    }

    /**
     * Clears before copying, so passing this bean's own list from getmData empties it instead of
     * keeping its items.
     */
    public void replaceBefore(List<T> list){
        mData.clear();
        mData.addAll(list);
    }

    public void  add(T item){
        mData.add(item);
    }
}
