/*
 * Lists the order-notification categories, using the row hooks of NotificationListBaseFragment and
 * NotiOrderVM as the data source. getData does nothing. Instead, onResume calls
 * loadDataInitial(false) each time the screen comes back, so the list is fetched again then.
 * Tapping a category opens NotificationOrderListFragment and passes the category value and name as
 * KEY_TYPE and KEY_TITLE. That fragment reads both in its resolveBundle.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.fragment.base.NotificationListBaseFragment;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.NotiOrderVM;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 通知 -> 订单
 */
public class NotificationOrderFragment extends NotificationListBaseFragment<NotiOrderVM.NotiOrderHome, DataResp<List<NotiOrderVM.NotiOrderHome>>> {

    public NotificationOrderFragment() {
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_notification_order;
    }

    @Override
    protected void convertItem(ViewHolder holder, NotiOrderVM.NotiOrderHome notification, int position) {
        holder.setText(R.id.tv_title, notification.getName());
        // An empty or null content shows the placeholder "暂无新消息" (no new messages).
        holder.setText(R.id.tv_desc, TextUtils.isEmpty(notification.getContent()) ? "暂无新消息" : notification.getContent());
        // The unread tag depends on whether content is present, not on a read flag, so any
        // category with content shows it.
        holder.setVisible(R.id.iv_read_tag, !TextUtils.isEmpty(notification.getContent()));
    }

    @Override
    protected void initViewModel() {
        statusViewModel = BaseVM.getViewModel(this, NotiOrderVM.class);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
        NotiOrderVM.NotiOrderHome order = mData.get(pos);
        startActivity(GetFragmentActivity
                .getIntent(mContext, NotificationOrderListFragment.class)
                .putExtra("KEY_TYPE", order.getValue())
                .putExtra("KEY_TITLE", order.getName()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads every time the fragment resumes, including the first time, so a return from
        // the order list shows up-to-date categories.
        statusViewModel.loadDataInitial(false);
    }
}
