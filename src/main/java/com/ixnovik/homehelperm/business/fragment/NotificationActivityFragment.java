/*
 * Lists activity notifications using the shared notification list base, which supplies the data,
 * adapter and paging. Each row is a NotiActivity.DetailedBean with title, time, unread dot and an
 * optional image. A tap opens the item's web link if it has one, and one second later marks an
 * unread item as read, both on screen and through NotiActivityVM.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.fragment.base.NotificationListBaseFragment;
import com.ixnovik.homehelperm.business.fragment.base.WebFragment;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.business.viewmodel.NotiActivityVM;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 通知 活动通知
 */

public class NotificationActivityFragment extends NotificationListBaseFragment {


    @Override
    protected void convertItem(ViewHolder holder, final Object item, final int position) {
        // Items in mData are cast to DetailedBean, so any other item type would throw
        // ClassCastException here.
        final NotiActivity.DetailedBean bean = (NotiActivity.DetailedBean) item;
        holder.setText(R.id.tv_title, bean.getTitle());
        holder.setText(R.id.tv_time, bean.getTime());
        // The unread dot shows only while isRead is false, and onItemClick clears it after a tap.
        holder.setVisible(R.id.iv_read_tag,!bean.isIsRead());
        ImageView imageView = holder.getView(R.id.iv);
        // The image is loaded only for a non-empty img_src; otherwise the ImageView is left as it
        // is.
        if (!TextUtils.isEmpty(bean.getImg_src())) {
            ImageLoader.loadImageNoHolder(imageView, bean.getImg_src());
        }
    }

    @Override
    protected void initViewModel() {
        // The base class holds this as statusViewModel; read casts it back to NotiActivityVM.
        statusViewModel = BaseVM.getViewModel(this, NotiActivityVM.class);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
        final NotiActivity.DetailedBean bean = (NotiActivity.DetailedBean) mData.get(position);
        // Only links starting with "http" (which also covers "https") open in WebFragment; other
        // values are ignored, but the read update below still runs.
        if (!TextUtils.isEmpty(bean.getTarget_link())
                && bean.getTarget_link().startsWith("http")){
            startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class)
                    .putExtra("KEY_URL", bean.getTarget_link()));
        }
        if (!bean.isIsRead()){//已读不更新
            // After the 1000 ms delay, the position captured at click time picks which row is
            // redrawn.
            postRootRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    // The local flag is set before notifyItemChanged, so the redraw hides the dot;
                    // the server is told afterwards.
                    bean.setIsRead(true);
                    mAdapter.notifyItemChanged(position);
                    read(bean.getGuid());//update server
                }
            }, 1000);
        }
    }

    /**
     * Sends the read flag by guid; the call's result, if any, is not used.
     */
    void read(String id){
        ((NotiActivityVM)statusViewModel).updateActRead(id);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("活动通知");
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_notification_activity;
    }

    /**
     * Page shape for activity notifications: isPage plus the list of items in detailed.
     */
    public static class NotiActivity {

        private boolean isPage;
        private List<DetailedBean> detailed;

        public boolean isIsPage() {
            return isPage;
        }

        public void setIsPage(boolean isPage) {
            this.isPage = isPage;
        }

        public List<DetailedBean> getDetailed() {
            return detailed;
        }

        public void setDetailed(List<DetailedBean> detailed) {
            this.detailed = detailed;
        }

        /**
         * One activity notification row. Of its fields, this fragment reads guid, title, time,
         * isRead, img_src and target_link.
         */
        public static class DetailedBean {

            private String guid;
            private String title;
            private String time;
            private boolean isRead;
            private String target;
            private boolean isTarget;
            private String img_src;
            private String target_name;
            private String target_link;

            public String getImg_src() {
                return img_src;
            }

            public void setImg_src(String img_src) {
                this.img_src = img_src;
            }

            public String getGuid() {
                return guid;
            }

            public void setGuid(String guid) {
                this.guid = guid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public boolean isIsRead() {
                return isRead;
            }

            public void setIsRead(boolean isRead) {
                this.isRead = isRead;
            }

            public boolean isIsTarget() {
                return isTarget;
            }

            public void setIsTarget(boolean isTarget) {
                this.isTarget = isTarget;
            }

            public String getTarget() {
                return target;
            }

            public void setTarget(String target) {
                this.target = target;
            }

            public String getTarget_name() {
                return target_name;
            }

            public void setTarget_name(String target_name) {
                this.target_name = target_name;
            }

            public String getTarget_link() {
                return target_link;
            }

            public void setTarget_link(String target_link) {
                this.target_link = target_link;
            }
        }

    }
}
