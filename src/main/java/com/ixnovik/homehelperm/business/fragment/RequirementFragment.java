/*
 * Loads an order's requirement detail and leaves the display to the base class. getData requests
 * the task detail for the id inherited from BaseRequireFragment through OrderApi, observing the
 * returned LiveData on this fragment, then stores the result in mBean and calls showDetail. The
 * loading state ends on every response before doResult decides whether onSuccess runs.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.TaskDetailBean;
import com.ixnovik.homehelperm.business.fragment.base.BaseRequireFragment;
import com.ixnovik.homehelperm.business.net.OrderApi;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

/**
 * 需求详情: the customer's requirement of an order (service, count, wish time, description,
 * images, video and audio).
 */
public class RequirementFragment extends BaseRequireFragment {

    @Override
    protected void initView() {
        super.initView();
        initTitle("需求详情");
    }

    @Override
    protected void getData() {
        setLoading();
        // id is not set in this class; it comes from BaseRequireFragment.
        RetrofitManager.getInstance().getServiceClass(OrderApi.class)
                .getTaskDetail(PostParam.getParamData(PostParam.getOrderId(id)))
                .observe(this, new Observer<ApiResponse<DataResp<TaskDetailBean>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<TaskDetailBean>> response) {
                        setSuccess();
                        ApiResponse.doResult(mContext, response, new ApiResponse.onResult<DataResp<TaskDetailBean>>() {
                            @Override
                            public void onSuccess(DataResp<TaskDetailBean> data) {
                                // On failure nothing is stored here, so mBean and the views stay
                                // as they were.
                                mBean = data.getData();
                                showDetail();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_requirement;
    }
}
