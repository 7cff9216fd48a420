/*
 * Shows the order messages of one notification type, whose type and title come from the launching
 * bundle. The type is passed to NotiOrderListVM before loading. Rows show the content, the order
 * number, the time, an unread dot and a circular photo. Each row also gets margins that depend on
 * its place in the list. A tap opens OrderDetailActivity for the order. If the message was unread,
 * one second later it is marked read, its row is redrawn and the read is sent through the view
 * model.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.OrderDetailActivity;
import com.ixnovik.homehelperm.business.fragment.base.RefreshFragment2;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.business.viewmodel.NotiOrderListVM;
import com.ixnovik.homehelperm.common.util.ScreenUtil;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 通知 -> 订单消息 -> 列表
 */
public class NotificationOrderListFragment extends RefreshFragment2 {
    int type;
    /**
     * This is the outer item margin in px, 16dp converted in initView and read by alterMargin
     * during binding.
     */
    int top;
    String name;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // Bundle.getInt gives 0 when KEY_TYPE is missing. The title falls back to "订单通知" (order
        // notifications).
        type = bundle.getInt("KEY_TYPE");
        name = bundle.getString("KEY_TITLE", "订单通知");
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<Object>(mContext, R.layout.item_noti_order_2, mData) {
            @Override
            protected void convert(ViewHolder viewHolder, Object o, int position) {
                alterMargin(viewHolder, position);
                // The adapter is raw, so each item is cast. mData must hold only NotiOrderBean
                // objects.
                NotiOrderListVM.NotiOrderBean order = (NotiOrderListVM.NotiOrderBean) o;
                viewHolder.setText(R.id.tv_title, order.getOn_content());
                viewHolder.setText(R.id.tv_desc, "订单号：" + order.getOn_order_id());
                if (order.getOn_time() != null) {
                    // The time is formatted with TaskDetailFragment.getTime and set only when the
                    // raw time is not null.
                    viewHolder.setText(R.id.tv_time, TaskDetailFragment.getTime(order.getOn_time()));
                }
                viewHolder.setVisible(R.id.iv_read_tag, !order.isIs_read());
                ImageView iv_head = viewHolder.getView(R.id.iv);
                if (!TextUtils.isEmpty(order.getOn_photo())) {
                    ImageLoader.loadImage(mRequestOptions, iv_head, order.getOn_photo());
                }
            }
        };
    }

    // First and last items get the full outer margin, items in between half of it on each side
    private void alterMargin(ViewHolder holder, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getView(R.id.item_root).getLayoutParams();
        // For example, with top = 48 px the first row gets 48 above and 24 below, middle rows get
        // 24 and 24, and the last row gets 24 above and 48 below. A list with a single item takes
        // this first branch only, so its bottom margin is 24.
        if (position == 0) {
            layoutParams.topMargin = top;
            layoutParams.bottomMargin = layoutParams.topMargin / 2;
            holder.getView(R.id.item_root).setLayoutParams(layoutParams);
        } else if (position == mData.size() - 1) {
            layoutParams.bottomMargin = top;
            layoutParams.topMargin = layoutParams.bottomMargin / 2;
            holder.getView(R.id.item_root).setLayoutParams(layoutParams);
        } else {
            int margin = top / 2;
            // Holders are recycled, so a middle row may still carry first-row or last-row margins.
            // They are reset here, and the layout params are reapplied only when they differ.
            if (layoutParams.topMargin != margin || layoutParams.bottomMargin != margin) {
                layoutParams.topMargin = margin;
                layoutParams.bottomMargin = layoutParams.topMargin;
                holder.getView(R.id.item_root).setLayoutParams(layoutParams);
            }
        }
    }

    RequestOptions mRequestOptions;

    @Override
    protected void initData() {
        super.initData();
        setLoadingMoreEnabled(true);
        // Photos are cropped to a circle, and both disk and memory caching are off, so every bind
        // loads the image again.
        mRequestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(name);
        top =  ScreenUtil.dpToPx(mContext, 16);

        int margin = ScreenUtil.dpToPx(mContext, 4);
        SmartRefreshLayout.LayoutParams refreshLayoutParams = (SmartRefreshLayout.LayoutParams) mRv.getLayoutParams();
        refreshLayoutParams.leftMargin = margin;
        // The list is inset 4dp on the left and three times that, 12dp, on the right.
        refreshLayoutParams.rightMargin = margin * 3;
        mRv.setLayoutParams(refreshLayoutParams);
    }

    @Override
    protected void initViewModel() {
        statusViewModel = BaseVM.getViewModel(this, NotiOrderListVM.class);
        ((NotiOrderListVM) statusViewModel).setType(type);
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
        final NotiOrderListVM.NotiOrderBean order = (NotiOrderListVM.NotiOrderBean) mData.get(pos);
        final int position = pos;
        // The detail screen receives on_o_id turned into a String. The read call below uses a
        // different field, on_id.
        startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("KEY_ID", "" + order.getOn_o_id()));
        if (!order.isIs_read()) {
            postRootRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    order.setIs_read(true);
                    mAdapter.notifyItemChanged(position);
                    read(order.getOn_id());
                }
            }, 1000);
        }
    }

    /**
     * Sends the read state for the message id through NotiOrderListVM, which must be the type set
     * in initViewModel.
     */
    void read(String id) {
        ((NotiOrderListVM) statusViewModel).updateOrder(id);
    }
}
