/*
 * Shows a points page as a list that begins with three header rows (points total, month filter,
 * monthly summary), followed by that month's detail rows. getData builds the month filter, selects
 * its last entry and fills the header rows. It then starts three loads: the total and the rule
 * links through ConfigViewModel, and the month's detail through PointDetailPageModel, whose
 * summary LiveData updates the summary row. Picking another month trims the list back to the three
 * header rows, puts placeholder totals in the summary and reloads for that month. Because the
 * header rows sit at fixed positions 0, 1 and 2, updates refresh them by position instead of
 * rebuilding the list.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.ItemPointDele;
import com.ixnovik.homehelperm.business.adapter.ItemPointFilterDele;
import com.ixnovik.homehelperm.business.adapter.ItemPointHeaderDele;
import com.ixnovik.homehelperm.business.adapter.ItemPointMonthSumDele;
import com.ixnovik.homehelperm.business.bean.LinkBean;
import com.ixnovik.homehelperm.business.bean.PointMonthSum;
import com.ixnovik.homehelperm.business.bean.PointTotalBean;
import com.ixnovik.homehelperm.business.bean.PointWrapBean;
import com.ixnovik.homehelperm.business.bean.TimeBean;
import com.ixnovik.homehelperm.business.fragment.base.RefreshFragment2;
import com.ixnovik.homehelperm.business.fragment.base.WebFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.business.viewmodel.PointDetailPageModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelperm.common.util.CalendarUtil;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Calendar;
import java.util.List;

public class PointDetailFragment extends RefreshFragment2<Object, DataResp<PointWrapBean>> {

    /**
     * Loads the points total and the rule links; it is separate from statusViewModel, which holds
     * the selected month and loads the detail list.
     */
    ConfigViewModel viewModel;
    /**
     * Stays null until getRule succeeds, which is why toWeb checks for null before reading it.
     */
    List<LinkBean> linkList;
    /**
     * Summary row at position 2; the same instance stays in mData across reAddDatas, so its
     * setters followed by notifyItemChanged(2) are enough to redraw it.
     */
    PointMonthSum pointMonthSum;
    /**
     * Total row at position 0; getPointTotal fills this same instance in place.
     */
    PointTotalBean pointTotalBean;
    /**
     * Filter row at position 1 holding the month choices; it is built in getData, so the filter
     * click handler needs getData to have run first.
     */
    ItemPointFilterDele.TimeListBean timeListBean;

    @Override
    protected void initData() {
        super.initData();
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
        // Both row objects are created once here, before getData places them in mData.
        pointMonthSum = new PointMonthSum();
        pointTotalBean = new PointTotalBean();

        setLoadingMoreEnabled(true);
    }

    @Override
    protected MultiItemTypeAdapter<Object> getAdapter() {
        final MultiItemTypeAdapter<Object> mAdapter = new MultiItemTypeAdapter<>(mContext, mData);

        ItemPointHeaderDele headerDele = new ItemPointHeaderDele();
        // Maps header view ids to linkList indices: rule opens 0, usage opens 1 and method opens
        // 2, so the order of linkList decides which page each button opens.
        headerDele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object data, int position, int viewId) {
                if (viewId == R.id.tv_rule) {
                    toWeb(0);
                } else if (viewId == R.id.tv_method) {
                    toWeb(2);
                } else if (viewId == R.id.tv_use) {
                    toWeb(1);
                }
            }
        });
        mAdapter.addItemViewDelegate(headerDele);

        ItemPointFilterDele filterDele = new ItemPointFilterDele(mContext);
        filterDele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object data, int position, int index) {
                // Radio-style selection: every month is cleared, then the clicked one is marked;
                // index is the month's position in the filter, while position is the filter row's
                // adapter position.
                for (TimeBean timeBean : timeListBean.getmData()) {
                    timeBean.setSelected(false);
                }
                timeListBean.getmData().get(index).setSelected(true);
                mAdapter.notifyItemChanged(position);
                // More than three rows means detail rows of the previous month are still listed;
                // reAddDatas drops them so they are not shown while the new month loads.
                if (mData.size() > 3) {
                    reAddDatas();
                    mAdapter.notifyDataSetChanged();
                }
                // The summary shows placeholder totals until the new month's values arrive through
                // the LiveData observed in bindListener.
                resetSum(timeListBean.getmData().get(index));
                mAdapter.notifyItemChanged(2);
                ((PointDetailPageModel) statusViewModel).setTimeBean(timeListBean.getmData().get(index));
                statusViewModel.loadDataInitial(true);//刷新
            }
        });
        mAdapter.addItemViewDelegate(filterDele);

        mAdapter.addItemViewDelegate(new ItemPointDele());

        mAdapter.addItemViewDelegate(new ItemPointMonthSumDele());
        return mAdapter;
    }

    private void toWeb(int i) {
        // An index past the end, or links not loaded yet, makes the click do nothing instead of
        // throwing.
        if (linkList != null && linkList.size() > i) {
            LinkBean linkBean = linkList.get(i);
            startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class)
                    .putExtra("KEY_URL", linkBean.getLink()));
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void initViewModel() {
        // Must be a PointDetailPageModel because several methods cast statusViewModel to that
        // type.
        this.statusViewModel = ViewModelProviders.of(this).get(PointDetailPageModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(getString(R.string.point_bonus));

        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);//解决局部更新，闪动问题
        // Pull-to-refresh is off; reloads come from choosing a month in the filter.
        setRefreshingEnable(false);
    }

    @Override
    protected void bindListener() {
        super.bindListener();

        ((PointDetailPageModel) statusViewModel).getPointWrapBeanLiveData().observe(this, new Observer<PointWrapBean>() {
            @Override
            public void onChanged(@Nullable PointWrapBean bean) {
                // A null value leaves the previous summary on screen.
                if (bean != null) {
                    pointMonthSum.setTitle(bean.getTitle());
                    pointMonthSum.setDefray(bean.getDefray());
                    pointMonthSum.setRevenue(bean.getRevenue());
                    mAdapter.notifyItemChanged(2);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    protected void getData() {

        timeListBean = new ItemPointFilterDele.TimeListBean();
        // Adds five entries in the order i = 4, 3, 2, 1, 0, so the entry built with i = 0 ends up
        // last and becomes the default selection below.
        for (int i = 4; i >= 0; i--) {
            Calendar calendar = CalendarUtil.getLastMonth2(i);
            TimeBean timeBean = new TimeBean();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; for example MONTH 0 becomes
            // "1".
            int month = calendar.get(Calendar.MONTH) + 1;
            timeBean.setYear(year + "");
            timeBean.setMonth(month + "");

            timeListBean.add(timeBean);
        }

        int size = timeListBean.getmData().size();
        TimeBean timeBean = timeListBean.getmData().get(size - 1);
        timeBean.setSelected(true);

        // Order matters: the header rows must be in mData before the adapter is refreshed, and the
        // selected month must be set on the page model before super.getData runs.
        addHeadData();
        resetSum(timeBean);
        mAdapter.notifyDataSetChanged();
        getPointTotal();

        ((PointDetailPageModel) statusViewModel).setTimeBean(timeBean);
        super.getData();
        getRule();
    }

    @Override
    protected void reAddDatas() {
        super.reAddDatas();
        // After the base reset, the list is cleared and the same three header instances are
        // re-added at positions 0 to 2.
        mData.clear();
        addHeadData();
    }

    private void addHeadData() {
        mData.add(pointTotalBean);
        mData.add(timeListBean);
        mData.add(pointMonthSum);
    }

    private void getPointTotal() {
        viewModel.getPointTotal().observe(this, new Observer<ApiResponse<DataResp<PointTotalBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<PointTotalBean>> apiResponse) {
                ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<DataResp<PointTotalBean>>() {
                    @Override
                    public void onSuccess(DataResp<PointTotalBean> resp) {

                        // Values are copied into the existing pointTotalBean rather than replacing
                        // it, because mData holds that instance at position 0.
                        PointTotalBean pointTotalBean1 = resp.getData();
                        pointTotalBean.setIntegral(pointTotalBean1.getIntegral());
                        pointTotalBean.setTitle(pointTotalBean1.getTitle());
                        mAdapter.notifyItemChanged(0);
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    private void getMonthPoint(final TimeBean timeBean) {
        setLoading();
        viewModel.getPointMonth(timeBean).observe(this, new Observer<ApiResponse<DataResp<PointWrapBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<PointWrapBean>> apiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<DataResp<PointWrapBean>>() {
                    @Override
                    public void onSuccess(DataResp<PointWrapBean> resp) {
                        PointWrapBean pointWrapBean = resp.getData();
                        reAddDatas();
                        if (pointWrapBean != null) {
                            pointMonthSum.setTitle(pointWrapBean.getTitle());
                            pointMonthSum.setDefray(pointWrapBean.getDefray());
                            pointMonthSum.setRevenue(pointWrapBean.getRevenue());
                            mData.addAll(pointWrapBean.getDetailed());
                        } else {
                            resetSum(timeBean);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                        resetSum(timeBean);
                        reAddDatas();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void resetSum(TimeBean timeBean) {
        // The month is not zero-padded; month "3" gives a title ending "-3月积分明细", and the "--"
        // totals mark values not loaded yet.
        pointMonthSum.setTitle(timeBean.getYear() + "-" + timeBean.getMonth() + "月积分明细");
        pointMonthSum.setDefray("总支出：--");
        pointMonthSum.setRevenue("总收入：--");
    }

    //规则，协议
    private void getRule() {
        // The links arrive asynchronously; until onSuccess stores them, the header buttons do
        // nothing.
        viewModel.getPointRule().observe(this, new Observer<ApiResponse<DataResp<List<LinkBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<LinkBean>>> apiResponse) {
                CodeResp.doResult(mContext, apiResponse, false, new ApiResponse
                        .onResult<DataResp<List<LinkBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LinkBean>> resp) {
                        linkList = resp.getData();
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }
}
