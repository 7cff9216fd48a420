/*
 * Fetches a list of link entries from ConfigViewModel and shows them as rows, each drawn by the
 * one ItemSettingDelegate. Tapping a row opens WebFragment in a host activity, with the row's link
 * passed as "KEY_URL". initData must run before getData, because getData reads the view model that
 * initData creates.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.LinkBean;
import com.ixnovik.homehelperm.business.fragment.base.WebFragment;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.adapter.ItemSettingDelegate;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 师傅学堂
 */
public class LearningFragment extends SingleRVFragment<LinkBean> {
    /**
     * Assigned in initData; getData uses it without a null check, so initData has to run first.
     */
    ConfigViewModel viewModel;

    @Override
    protected void setAdapter() {
        // The adapter holds the same mData list that getData appends to, so appending and then
        // calling notifyDataSet is enough to show the new rows.
        mAdapter = new MultiItemTypeAdapter<LinkBean>(mContext, mData);
        ItemSettingDelegate itemSettingDelegate=new ItemSettingDelegate(mContext);
        mAdapter.addItemViewDelegate(itemSettingDelegate);
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel= BaseVM.getViewModel(this,ConfigViewModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("师傅学堂");
    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    @Override
    protected void getData() {
        setLoading();
        // On each emission the loading state is cleared first, then the result is handed to
        // doResult; on success the returned list is appended to mData without clearing it first.
        viewModel.getLearning().observe(this, new Observer<ApiResponse<DataResp<List<LinkBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<LinkBean>>> dataRespApiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, dataRespApiResponse, new ApiResponse.onResult<DataResp<List<LinkBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LinkBean>> data) {
                        List<LinkBean> list=data.getData();
                        mData.addAll(list);
                        notifyDataSet();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_learning;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position indexes mData directly, which matches the adapter's rows because the adapter
        // was built on that same list.
        LinkBean linkBean=mData.get(position);

        startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class)
                .putExtra("KEY_URL",linkBean.getLink()));
    }
}
