/*
 * Shows the system notifications as a paged list built on RefreshFragment2, with loading more
 * turned on. Each row shows a title, a time and an unread dot taken from a NotificationBean in the
 * shared mData list. Tapping a row opens NotifiSystemDetailFragment through GetFragmentActivity
 * with the item's guid as KEY_ID. If the item was unread, a delayed task marks it read, redraws
 * that row and reports the read to NotificationViewModel.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.NotificationBean;
import com.ixnovik.homehelperm.business.fragment.base.RefreshFragment2;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.NotificationViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 通知 -> 系统通知
 */
public class NotificationListFragment extends RefreshFragment2<NotificationBean, DataResp<NotificationViewModel.NotiSystem>> {

    @Override
    protected MultiItemTypeAdapter<NotificationBean> getAdapter() {
        // The adapter binds straight to mData, so the rows follow whatever the base class loads
        // into that list.
        return new CommonAdapter<NotificationBean>(mContext, R.layout.item_notification2, mData) {
            @Override
            protected void convert(ViewHolder viewHolder, NotificationBean item, int position) {
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_time, item.getTime());
                // The dot shows only while the item is unread, so setting isread to true and
                // redrawing the row hides it.
                viewHolder.setVisible(R.id.iv_read_tag, !item.isIsread());
            }
        };
    }


    @Override
    protected void getData() {
        super.getData();

    }

    @Override
    protected void initData() {
        super.initData();
        TAG = NotificationListFragment.class.getSimpleName();
        // This turns on paging, so later pages add to mData instead of replacing it.
        setLoadingMoreEnabled(true);
    }

    void read(String id) {
        ((NotificationViewModel) statusViewModel).updateSysRead(id);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.notify_system);
    }

    @Override
    protected void initViewModel() {
        // read() casts statusViewModel to NotificationViewModel, so this must stay that type.
        statusViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
        final NotificationBean bean = mData.get(pos);
        // Both the position and the bean are copied into finals so the delayed Runnable can use
        // the values from the tap.
        final int position = pos;
        startActivity(GetFragmentActivity
                .getIntent(mContext, NotifiSystemDetailFragment.class)
                .putExtra("KEY_ID", bean.getGuid()));
        if (!bean.isIsread()) {
            // The row is redrawn and the server is told only when the task runs, 1000 ms later,
            // after the detail screen has been started.
            postRootRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    bean.setIsread(true);
                    mAdapter.notifyItemChanged(position);
                    read(bean.getGuid());
                }
            }, 1000);
        }
    }
}
