/*
 * Shows a work dashboard as a refreshable list with two rows: a grid of order categories built
 * from constant arrays, and a BusinessData summary of earnings, order counts and budget figures.
 * getData adds both rows at once with an empty BusinessData, then getWork asks OrderPubViewModel
 * for the figures and copies them into that same object before redrawing its row. Pull-to-refresh
 * and an EventBus event naming this class both rerun getWork. Taps on the summary open record or
 * account fragments, and taps on grid cells open OrderListActivity with the cell id.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.OrderListActivity;
import com.ixnovik.homehelperm.business.adapter.ItemRVGridDelegate;
import com.ixnovik.homehelperm.business.bean.BusinessData;
import com.ixnovik.homehelperm.business.bean.SecondCateBean;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.adapter.ItemDelegateWithListener;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作台
 */
public class WorkFragment extends SingleRVFragment  {

    SmartRefreshLayout smartLayout;

    /**
     * A single instance is kept for the fragment's life; it is placed in mData once and later
     * filled in place, so the adapter row keeps pointing at it.
     */
    BusinessData businessData;

    OrderPubViewModel viewModel;

    @Override
    protected void initData() {
        super.initData();
        businessData = new BusinessData();
        //初始化viewmodel
        viewModel = BaseVM.getViewModel(this, OrderPubViewModel.class);
        // Balanced by the unregister in onDestroy; without this registration the @Subscribe
        // onRefresh method receives no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("工作台",false);
        smartLayout = FC(R.id.smartLayout);
        smartLayout.setRefreshHeader(new ClassicsHeader(mContext));
        smartLayout.setEnableRefresh(true);
        FC(R.id.root).setBackgroundResource(R.color.white);
    }


    @Override
    protected void setAdapter() {

        // The adapter picks a delegate per item by asking each registered delegate's
        // isForViewType, so the BusinessData row goes to ItemWorkDele and the grid bean to the
        // other delegate.
        mAdapter = new MultiItemTypeAdapter<>(mContext, mData);

        ItemWorkDele dele = new ItemWorkDele(mContext);
        mAdapter.addItemViewDelegate(dele);
        dele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(final ViewHolder holder, Object o, final int position, int id) {
                // Hired and quote layouts both open QuotedRecordListFragment; income, outcome and
                // bonus open AccountDetailFragment; any other id does nothing.
                switch (id){
                    case R.id.layout_hired:
                    case R.id.layout_quote:
                        GetFragmentActivity.toFragmentActivity(mContext, QuotedRecordListFragment.class);
                        break;
                    case R.id.layout_income:
                    case R.id.layout_outcome:
                    case R.id.layout_bonus:
                        GetFragmentActivity.toFragmentActivity(mContext, AccountDetailFragment.class);
                        break;
                }
            }
        });

        ItemRVGridDelegate delegate = new ItemRVGridDelegate(mContext);
        // The clicked cell's id is forwarded unchanged as the "KEY_TYPE" extra, leaving
        // OrderListActivity to decide which list it stands for.
        delegate.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(final ViewHolder holder, Object o, final int position, int id) {
                //根据ID
                startActivity(new Intent(mContext,OrderListActivity.class).putExtra("KEY_TYPE",id));
            }
        });
        mAdapter.addItemViewDelegate(delegate);


    }

    @Override
    protected void bindListener() {
        super.bindListener();
        // Each pull reloads the figures; the spinner is stopped in getWork's observer once a
        // response arrives.
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getWork();
            }
        });
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    static class ItemWorkDele extends ItemDelegateWithListener {

        Context context;

        public ItemWorkDele(Context context) {
            this.context = context;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            // Only BusinessData items use this layout; the grid bean falls to the other delegate.
            return item instanceof BusinessData;
        }


        @Override
        public void convert(ViewHolder holder, Object o, int position) {

            BusinessData bean = (BusinessData) o;

            // Each of the three groups is written only when present, so before the first response
            // all three beans are null and the layout keeps its own texts.
            BusinessData.GrossBean grossBean = bean.getGross();
            // Only the total goes through the rmb_value string resource as a format argument;
            // today, yesterday and last month are shown exactly as returned.
            if (grossBean != null) {
                //总收益
                holder.setText(R.id.tv_total, context.getResources().getString(R.string.rmb_value, grossBean.getTotal()));
                //今日收益
                holder.setText(R.id.tv_today, grossBean.getToday());
                //昨日收益
                holder.setText(R.id.tv_yesterday, grossBean.getYesterday());
                //上一月账单
                holder.setText(R.id.tv_lastm, grossBean.getLastmonth());
            }
            BusinessData.OrdercountBean ordercountBean = bean.getOrdercount();

            if (ordercountBean != null) {
                //7日推送次数：
                holder.setText(R.id.tv_week_count, ordercountBean.getPushorder());
                //累计报价次数：
                holder.setText(R.id.tv_quote_count, ordercountBean.getOffer());
                //累计被接单：
                holder.setText(R.id.tv_hire_count, ordercountBean.getHire());
            }

            BusinessData.BudgetBean budgetBean = bean.getBudget();
            if (budgetBean != null) {
                //老板支付
                holder.setText(R.id.tv_income, budgetBean.getIncome());
                //支付平台
                holder.setText(R.id.tv_outcome, budgetBean.getExpenditure());
                //奖励罚款
                holder.setText(R.id.tv_bonus, budgetBean.getReward());
            }

            // Rebound on every convert because RecyclerView reuses holders; these five layout ids
            // are the ones the switch in setAdapter handles.
            holder.getView(R.id.layout_quote).setOnClickListener(getOnclickListener(holder,o,position));
            holder.getView(R.id.layout_hired).setOnClickListener(getOnclickListener(holder,o,position));
            holder.getView(R.id.layout_income).setOnClickListener(getOnclickListener(holder,o,position));
            holder.getView(R.id.layout_outcome).setOnClickListener(getOnclickListener(holder,o,position));
            holder.getView(R.id.layout_bonus).setOnClickListener(getOnclickListener(holder,o,position));

        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_work_data;
        }
    }

    /**
     * 根据事件携带的名称判断是否刷新本fragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(ActivityFragmentReceiverEvent event) {
        // Only an event whose name equals "WorkFragment" triggers a reload, so other screens can
        // share the event type. Delivery on MAIN matters because getWork calls LiveData.observe,
        // which must run on the main thread.
        String shortName = WorkFragment.class.getSimpleName();
        if (event.getActivitySimpleName().equals(shortName)) {

            getWork();
        }
    }

    @Override
    protected void getData() {
        // One grid bean holds a SecondCateBean per ITEM_ORDER string resource, paired by index
        // with ITEM_ORDER_IMGS, so the image array must be at least as long as the text array.
        final ItemRVGridDelegate.SecondCateListBean bean = new ItemRVGridDelegate.SecondCateListBean();

        int[] res = Constants.ITEM_ORDER;
        int[] resIMG = Constants.ITEM_ORDER_IMGS;
        for (int i = 0; i < res.length; i++) {
            SecondCateBean cateBean = new SecondCateBean(getResourceS(res[i]));
            cateBean.setImgRes(resIMG[i]);
            bean.add(cateBean);
        }
        // The grid bean goes in before businessData, which is why getWork refreshes position 1.
        mData.add(bean);
        mData.add(businessData);
        mAdapter.notifyDataSetChanged();

        // Both rows show at once with empty figures; the network call then fills the summary.
        getWork();
    }


    private void getWork() {
        // Observed with this fragment as lifecycle owner, so the callback runs for each response
        // emitted while the fragment is active.
        viewModel.getWork().observe(this, new Observer<ApiResponse<BusinessData>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<BusinessData> response) {
                // Stops the pull spinner on any response, success or failure, so a failed call
                // does not leave it spinning.
                if (smartLayout.isRefreshing()) {
                    smartLayout.finishRefresh();
                }
                CodeResp.doResult(mContext, response, new ApiResponse.onResult<BusinessData>() {
                    @Override
                    public void onSuccess(BusinessData data) {
                        // Fields are copied into the existing object instead of swapping in data,
                        // keeping the instance already stored in mData; after is copied too though
                        // this row's layout does not show it.
                        businessData.setGross(data.getGross());
                        businessData.setBudget(data.getBudget());
                        businessData.setAfter(data.getAfter());
                        businessData.setOrdercount(data.getOrdercount());
                        // Redraws only the summary row, the item that getData placed at index 1.
                        mAdapter.notifyItemChanged(1);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData so the bus stops delivering to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh;
    }
}
