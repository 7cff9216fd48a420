/*
 * List fragment for order notifications with pull-to-refresh turned on, built on RefreshFragment2.
 * Its adapter binds each row of mData through the subclass's getItemLayoutId and convertItem, then
 * lets setDividerVisible decide the divider for that row.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import com.ixnovik.homehelperm.business.response.CodeResp;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public abstract class NotificationListBaseFragment<T, I extends CodeResp> extends RefreshFragment2<T, I> {

    @Override
    protected void initData() {
        super.initData();
        // Replaces any TAG set by the superclass's initData.
        TAG = NotificationListBaseFragment.class.getSimpleName();
        setRefreshingEnable(true);
    }

    @Override
    protected MultiItemTypeAdapter<T> getAdapter() {

        // The adapter wraps the shared mData list, so changes to mData show up once the adapter is
        // notified.
        return new CommonAdapter<T>(mContext, getItemLayoutId(), mData) {
            @Override
            protected void convert(ViewHolder holder, T t, int position) {
                convertItem(holder, t, position);
                // Runs after convertItem, so the divider setting overrides anything the subclass
                // set on the divider.
                setDividerVisible(mData, holder, position);
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("订单通知");
    }

    protected abstract void convertItem(ViewHolder holder, T t, int position);

    protected abstract int getItemLayoutId();


}
