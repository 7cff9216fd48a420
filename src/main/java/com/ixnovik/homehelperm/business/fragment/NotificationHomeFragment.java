/*
 * Shows the notification home list, one row per category, with pull-to-refresh built on
 * RefreshFragment2. Each row shows the sender name, either the latest notice or a placeholder once
 * read, a type icon chosen by position, and an unread dot. When a first page arrives, the first
 * row's count goes to the host activity through ActCallback. EventBus events aimed at this
 * fragment either reload the list or mark a category read through NotiHomeVM, and a tap opens the
 * list screen for that row's position.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.ActCallback;
import com.ixnovik.homehelperm.business.bean.NotiBean;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.fragment.base.RefreshFragment2;
import com.ixnovik.homehelperm.business.response.DataCountResp;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.business.viewmodel.NotiHomeVM;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通知
 */

public class NotificationHomeFragment extends RefreshFragment2<NotiBean, DataCountResp<List<NotiBean>>> {


    /**
     * Set in onAttach from the host context; it is used by onDataAdd.
     */
    ActCallback callback;

    @Override
    protected MultiItemTypeAdapter<NotiBean> getAdapter() {
        return new CommonAdapter<NotiBean>(mContext, R.layout.item_notification, mData) {
            @Override
            protected void convert(ViewHolder holder, NotiBean bean, int position) {
                // The icon is picked by row position, so the list must have no more rows than
                // ITEM_NOTI_IMGS has entries, or the index goes out of bounds.
                int[] imgs = Constants.ITEM_NOTI_IMGS;
                holder.setText(R.id.tv_title, bean.getLaunch_name());
                // A read row shows the fixed no-new-notice text instead of its notice.
                holder.setText(R.id.tv_desc,(bean.isIsread()?"暂无新通知" : bean.getNotice()));
                holder.setImageResource(R.id.iv_type, imgs[position]);
                holder.setVisible(R.id.iv_read_tag,!bean.isIsread());
                setDividerVisible(mData,holder,position);
                if (bean.getTime()!=null)
                    holder.setText(R.id.tv_time,bean.getTime());
            }
        };
    }

    @Override
    protected void initViewModel() {
        statusViewModel = BaseVM.getViewModel(this, NotiHomeVM.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ActCallback, or this cast throws ClassCastException.
        callback = (ActCallback) context;
    }

    @Override
    protected void onDataAdd(int pos) {
        super.onDataAdd(pos);
        // Only data added at index 0 into a non-empty list reports a count, and that count comes
        // from the first row alone.
        if (pos==0 && mData.size()>0){
            NotiBean bean = mData.get(0);
            callback.onNoticeCount(bean.getCount());
        }
    }


    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.tab_home_3,false);

        setRefreshingEnable(true);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, final int pos) {

        // Rows 0 and 3 both open NotificationListFragment; any position past 3 does nothing.
        switch (pos){
            case 0:
            case 3:
                GetFragmentActivity.toFragmentActivity(mContext,NotificationListFragment.class);
                break;
            case 1://活动通知
                GetFragmentActivity.toFragmentActivity(mContext, NotificationActivityFragment.class);
                break;
            case 2://订单信息
                GetFragmentActivity.toFragmentActivity(mContext, NotificationOrderFragment.class);
                break;
        }
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered here and unregistered in onDestroy, so events reach only a live fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(ActivityFragmentReceiverEvent event) {
        // Events are matched by this class's simple name. Control 0 reloads the list; any other
        // value marks a category read using the event's bundle.
        if(event.getActivitySimpleName().equals(NotificationHomeFragment.class.getSimpleName())){
            if (event.getControl()==0){//刷新
                getData();
            }else {//更新已读状态
                Bundle bundle = event.getBundle();
                updateRead(bundle);
            }
        }
    }

    /**
     * Reads KEY_TYPE (default 0) and KEY_ID from the bundle and passes them to NotiHomeVM.update.
     */
    private void updateRead(Bundle bundle) {
        ((NotiHomeVM)statusViewModel).update(bundle.getInt("KEY_TYPE",0),bundle.getString("KEY_ID"));
    }
}
