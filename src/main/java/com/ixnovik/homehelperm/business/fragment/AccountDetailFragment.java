/*
 * Shows one month of account records as rows in the inherited mData list: a filter header string,
 * a picker of five months, a monthly summary row, and then that month's detail records. getData
 * builds the three fixed rows, selects the last month in the picker and asks the page model to
 * load it. Tapping another month clears the old selection, resets the summary to placeholders,
 * drops the old detail rows and reloads. reAddDatas always restores the fixed rows at indexes 0, 1
 * and 2, and the adapter notifications depend on those positions.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.ItemPointDele;
import com.ixnovik.homehelperm.business.adapter.ItemPointFilterDele;
import com.ixnovik.homehelperm.business.adapter.ItemPointMonthSumDele;
import com.ixnovik.homehelperm.business.adapter.ItemTextDelegate3;
import com.ixnovik.homehelperm.business.bean.PointWrapBean;
import com.ixnovik.homehelperm.business.bean.TimeBean;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.PointDetailPageModel;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelperm.common.util.CalendarUtil;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Calendar;

public class AccountDetailFragment extends PointDetailFragment {

    @Override
    protected void initViewModel() {
        super.initViewModel();
        ((PointDetailPageModel)statusViewModel).setType(1);
    }

    /**
     * Month choices for the filter row. They are created in getData and read by the click listener
     * and by reAddDatas, so neither may run before getData.
     */
    ItemPointFilterDele.TimeListBean timeListBean;
    protected MultiItemTypeAdapter<Object> getAdapter(){
        final MultiItemTypeAdapter<Object> mAdapter;
        mAdapter = new MultiItemTypeAdapter<>(mContext, mData);
        ItemPointFilterDele dele = new ItemPointFilterDele(mContext);
        dele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int position, int childPosition) {
                // Only one month can be selected: every month is cleared first, then the tapped
                // one, at childPosition inside the filter row, is marked.
                for (TimeBean bean : timeListBean.getmData()) {
                    bean.setSelected(false);
                }
                timeListBean.getmData().get(childPosition).setSelected(true);
                mAdapter.notifyItemChanged(position);
                resetSumm(timeListBean.getmData().get(childPosition));
                // Index 2 is the summary row, because getData and reAddDatas both put
                // pointMonthSum third.
                mAdapter.notifyItemChanged(2);
                // Rebuilding drops the detail rows of the previous month, so only the three fixed
                // rows stay until the new load returns.
                if(mData.size()>2)
                {
                    reAddDatas();
                    mAdapter.notifyDataSetChanged();
                }
                ((PointDetailPageModel) statusViewModel).setTimeBean(timeListBean.getmData().get(childPosition));
                // The chosen month is stored as the request condition before the reload, so the
                // load uses it.
                statusViewModel.loadDataInitial(true);
            }
        });
        // mData mixes a String header, the TimeListBean, the summary and detail records, so the
        // adapter picks one of these four delegates for each item.
        mAdapter.addItemViewDelegate(dele);
        mAdapter.addItemViewDelegate(new ItemTextDelegate3());
        mAdapter.addItemViewDelegate(new ItemPointDele(1));
        mAdapter.addItemViewDelegate(new ItemPointMonthSumDele(1));
        return mAdapter;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(getString(R.string.account_detail));
    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void getData() {
        // The header goes first, so the month list lands at index 1 and the summary at index 2.
        mData.add("筛选");
        timeListBean = new ItemPointFilterDele.TimeListBean();
        //添加近五月日期选择
        for (int i = 4; i >=0; i--) {
            Calendar lastMonth2 = CalendarUtil.getLastMonth2(i);
            TimeBean bean=new TimeBean();
            int year = lastMonth2.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so MONTH 0 is stored as "1" and MONTH 11 as "12".
            int month = lastMonth2.get(Calendar.MONTH) + 1;
            bean.setYear(year + "");
            bean.setMonth(month + "");
            timeListBean.add(bean);
        }
        //最新一月为请求条件
        final int size = timeListBean.getmData().size();
        // The offsets run from 4 down to 0, so the last entry, index 4, comes from
        // getLastMonth2(0).
        TimeBean timeBean = timeListBean.getmData().get(size - 1);
        timeBean.setSelected(true);
        mData.add(timeListBean);
        mData.add(pointMonthSum);
        resetSumm(timeBean);
        mAdapter.notifyDataSetChanged();
        ((PointDetailPageModel)statusViewModel).setTimeBean(timeBean);
        statusViewModel.loadDataInitial(true);
    }

    /**
     * Fetches one month's totals and detail list through viewModel and shows the loading state
     * until a response arrives. On success the list is cut back to its fixed rows; if a payload is
     * present, the summary takes the server's title, expense and income, and the detail rows are
     * appended. A null payload keeps the current summary text. On failure the summary goes back to
     * placeholders for the same month.
     */
    private void getMonthValue(final TimeBean time) {
        setLoading();
        viewModel.getValueMonth(time).observe(this, new Observer<ApiResponse<DataResp<PointWrapBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<PointWrapBean>> response) {
                setSuccess();
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<DataResp<PointWrapBean>>() {
                    @Override
                    public void onSuccess(DataResp<PointWrapBean> data) {
                        PointWrapBean wrapBean = data.getData();
                        reAddDatas();
                        if (wrapBean != null) {
                            pointMonthSum.setTitle(wrapBean.getTitle());
                            pointMonthSum.setDefray(wrapBean.getDefray());
                            pointMonthSum.setRevenue(wrapBean.getRevenue());
                            mData.addAll(wrapBean.getDetailed());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                        resetSumm(time);
                        reAddDatas();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

        });
    }

    /**
     * The title is year, a hyphen, month and the detail suffix; for example, year Y and month "3"
     * give "Y-3" plus the suffix. Both totals show "--" until data arrives.
     */
    private void resetSumm(TimeBean time) {
        pointMonthSum.setTitle(time.getYear() + "-" + time.getMonth() + "月消费明细");
        pointMonthSum.setDefray("总支出：--");
        pointMonthSum.setRevenue("总收入：--");
    }

    @Override
    protected void reAddDatas() {
        // Clearing and re-adding keeps exactly three fixed rows in a fixed order, which the
        // notifyItemChanged(2) call in the click listener relies on.
        mData.clear();
        mData.add("筛选");
        mData.add(timeListBean);
        mData.add(pointMonthSum);
    }
}
