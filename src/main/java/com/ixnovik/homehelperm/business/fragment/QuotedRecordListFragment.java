/*
 * Lists the worker's past quotes in a list that supports pull-to-refresh and loading more, with
 * data coming from QuoteRecordVM through the RefreshFragment2 base. Each row is bound from a
 * QuoteBean in convert, which also sets the status label and the row spacing, and shows a button
 * to the order detail only for status 18. Tapping a row opens the quote detail with the order id
 * and status. The fragment registers on EventBus in initData and unregisters in onDestroy, and
 * reloads when an ActivityFragmentReceiverEvent names this class.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.QuoteBean;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.fragment.base.RefreshFragment2;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.QuoteRecordVM;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelperm.common.util.ScreenUtil;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 报价记录
 */
public class QuotedRecordListFragment extends RefreshFragment2<Object, DataResp<List<QuoteBean>>> {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("报价记录");
        setRefreshingEnable(true);
        setLoadingMoreEnabled(true);
        // Spacing unit in pixels: 18dp, halved between rows by alterMargin; at density 3 that
        // gives 54px at the edges and 27px between rows.
        top = ScreenUtil.dpToPx(mContext, 18);
        int p = ScreenUtil.dpToPx(mContext, 10);
        mRv.setPadding(p, 0, p, 0);
    }

    /**
     * Set in initView, before any row is bound.
     */
    int top;

    @Override
    protected MultiItemTypeAdapter<Object> getAdapter() {
        return new CommonAdapter<Object>(mContext, R.layout.item_quoted_record, mData) {
            @Override
            protected void convert(ViewHolder holder, Object object, int position) {
                // mData is typed Object, so each item is cast; the list is expected to hold only
                // QuoteBean items.
                final QuoteBean bean = (QuoteBean) object;
                holder.setText(R.id.tv_title2, bean.getO_project_three_name());
                holder.setText(R.id.tv_id, bean.getO_order_id());
                // The amount is passed as text into the rmb_value_ch string resource.
                holder.setText(R.id.tv_price, getResources().getString(R.string.rmb_value_ch, bean.getOw_amount() + ""));
                holder.setText(R.id.tv_address, bean.getPc_location());
                holder.setText(R.id.tv_time, getTimeYMDHM(bean.getOw_time()));
                // Status 18 is the only one that shows the detail button, and it matches the hired
                // label in setStatus.
                holder.setVisible(R.id.bt_right, bean.getO_status() == 18);
                setStatus(holder, bean.getO_status());
                alterMargin(holder, position);
                holder.getView(R.id.bt_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(GetFragmentActivity.getIntent(mContext, OrderDetailFragment.class)
                                .putExtra("KEY_ID", bean.getO_id()));
                    }
                });
            }

            private void setStatus(ViewHolder holder, int status) {
                String s = "";
                // An unmatched code leaves s empty, which also clears any text left over from a
                // recycled row.
                switch (status) {
                    case 2:
                        s = "待雇佣";
                        break;
                    case 18:
                        s = "我已被雇佣";
                        break;
                    case 19:
                        s = "已被其他师傅接单";
                        break;
                    case 8:
                        s = "客户已取消";
                        break;
                    case 9:
                        s = "订单已过期";
                }
                holder.setText(R.id.tv_title_sub, s);
            }
        };
    }

    private String getTimeYMDHM(String s) {
        try {
            // Parses the server time string and reformats it with stampToDateHM; on a parse error
            // it logs and returns null, which then goes to setText.
            return DateTypeChangeUtil.stampToDateHM(DateTypeChangeUtil.timeStrToNumberAll(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void alterMargin(ViewHolder holder, int position) {
        // Rows are recycled, so margins are recomputed on every bind: the first row gets 18dp top
        // and 9dp bottom, the last row 9dp and 18dp, and the others 9dp on all sides. A single row
        // takes the first-row branch.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.getView(R.id.item_root).getLayoutParams();
        if (position == 0) {
            lp.topMargin = top;
            lp.bottomMargin = top / 2;
            holder.getView(R.id.item_root).setLayoutParams(lp);
        } else if (position == mData.size() - 1) {
            lp.topMargin = top / 2;
            lp.bottomMargin = top;
            holder.getView(R.id.item_root).setLayoutParams(lp);
        } else {
            // Middle rows only get new layout params when an earlier bind left them different,
            // which avoids an extra layout request.
            if (lp.topMargin != top / 2 || lp.bottomMargin != top / 2) {
                lp.leftMargin = top / 2;
                lp.rightMargin = top / 2;
                lp.topMargin = top / 2;
                lp.bottomMargin = top / 2;
                holder.getView(R.id.item_root).setLayoutParams(lp);
            }
        }
    }

    @Override

    protected void initViewModel() {
        statusViewModel = BaseVM.getViewModel(this, QuoteRecordVM.class);
    }

    @Override
    protected void getData() {
        super.getData();
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The row click sends the order id and the status code to the quote detail screen.
        QuoteBean bean = (QuoteBean) mData.get(position);
        startActivity(GetFragmentActivity.getIntent(mContext, QuoteDetailFragment.class)
                .putExtra("KEY_ID", bean.getO_id())
                .putExtra("KEY_TYPE", bean.getO_status()));
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered here and unregistered in onDestroy; EventBus registration relies on the
        // Subscribe method onRefresh.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(ActivityFragmentReceiverEvent event) {
        // Events carry a simple class name, and only those naming this fragment reload it; the one
        // QuoteFragment posts naming WorkFragment is ignored here.
        if (!event.getActivitySimpleName().equals(QuotedRecordListFragment.class.getSimpleName())) {
            return;
        }
        // Reloads the list through the view model's initial load.
        statusViewModel.loadDataInitial(false);
    }
}
