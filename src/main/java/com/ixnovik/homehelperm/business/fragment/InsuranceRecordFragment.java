/*
 * Lists integrity-deposit records in a refreshable list built on RefreshFragment. The view model
 * from initViewModel serves getData. Each result replaces the inherited mData list, which the
 * adapter from getAdapter renders once notifyDataSet is called. A failed request shows the empty
 * view with a no-record message instead.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.PointBean;
import com.ixnovik.homehelperm.business.bean.PointWrapBean;
import com.ixnovik.homehelperm.business.fragment.base.RefreshFragment;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 诚信保证金 记录
 */

public class InsuranceRecordFragment extends RefreshFragment {
    ConfigViewModel viewModel;

    @Override
    protected void initViewModel() {
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("诚信保证金记录");
    }

    @Override
    protected void initData() {
        super.initData();
        TAG = InsuranceRecordFragment.class.getSimpleName();
        // Loading more is switched on here, yet getData always clears mData before filling it.
        setLoadingMoreEnabled(true);
    }

    @Override
    protected MultiItemTypeAdapter<PointBean> getAdapter() {
        // The adapter is bound to the inherited mData list itself, so changes made in getData
        // appear after notifyDataSet.
        return new CommonAdapter<PointBean>(mContext, R.layout.item_insurance_record, mData) {
            @Override
            protected void convert(ViewHolder holder, PointBean bean, int position) {
                holder.setText(R.id.tv_title, bean.getBody());
                // Operation text and total are joined with no separator into a single value
                // string.
                holder.setText(R.id.tv_value, bean.getOperation() + bean.getTotal());
                holder.setText(R.id.tv_time, bean.getTime());
                holder.setText(R.id.tv_status, bean.getState_name());
            }
        };
    }

    @Override
    protected void getData() {
        viewModel.getDepositRecord().observe(this, new Observer<ApiResponse<DataResp<PointWrapBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<PointWrapBean>> dataRespApiResponse) {
                // Clearing before dispatch means success replaces rows rather than appending, and
                // failure leaves the list empty behind the empty view.
                mData.clear();
                ApiResponse.doResult(mContext, dataRespApiResponse, false, new ApiResponse.onResult<DataResp<PointWrapBean>>() {
                    @Override
                    public void onSuccess(DataResp<PointWrapBean> data) {
                        showEmptyView(false);
                        PointWrapBean bean = data.getData();
                        // A null detail list adds nothing, and no notifyDataSet call is made on
                        // that path.
                        if (bean.getDetailed() != null) {
                            mData.addAll(bean.getDetailed());
                            notifyDataSet();
                        }
                    }

                    @Override
                    public void onFail() {
                        showEmptyView(true, getString(R.string.no_record));
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Item clicks only log the position.
        logD("position_b " + position);
    }
}
