/*
 * Shows one system notification's title, time and content, fetched by the id passed in the
 * arguments. newInstance puts KEY_ID into the arguments, resolveBundle reads it into the id field,
 * and getData loads the detail through NotificationModel2 and fills the three views. refresh
 * repeats the read and the load, so the same fragment can show another notification. updateReadS
 * sends a read flag for a notification by its guid and ignores the result.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.NotificationBean;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.NotificationModel2;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment2;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

/**
 * 通知Fragment
 */

public class NotifiSystemDetailFragment extends BaseBarFragment2 {

    protected TextView tv_title;
    protected TextView tv_time;
    protected TextView tv_content;

    /**
     * Filled from KEY_ID by resolveBundle; it is null if the arguments lack that key, and it is
     * passed as it is to getNoticeDetail.
     */
    String id;

    NotificationModel2 viewModel;

    @Override
    protected void initData() {
        viewModel = BaseVM.getViewModel(this, NotificationModel2.class);
    }

    @Override
    protected void initView() {
        initTitle("系统通知");
        tv_title = FC(R.id.tv_title);
        tv_time = FC(R.id.tv_time);
        tv_content = FC(R.id.tv_content);
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // Only KEY_ID is read; the KEY_TYPE that newInstance also stores is not read here.
        id = bundle.getString("KEY_ID");
    }

    @Override
    protected void getData() {
        // setSuccess below runs for every response, and showLoadingView(false) on success and on
        // failure.
        setLoading();
        showLoadingView(true);
        viewModel.getNoticeDetail(id)
                .observe(this, new Observer<ApiResponse<DataResp<NotificationBean>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<NotificationBean>> response) {
                        setSuccess();
                        CodeResp.doResult(mContext, response, new ApiResponse.onResult<DataResp<NotificationBean>>() {
                            @Override
                            public void onFail() {
                                showLoadingView(false);
                            }

                            @Override
                            public void onSuccess(DataResp<NotificationBean> noti) {
                                showLoadingView(false);
                                NotificationBean bean = noti.getData();
                                tv_title.setText(bean.getTitle());
                                // The time is formatted through TaskDetailFragment.getTime only
                                // when present; otherwise tv_time keeps its earlier text.
                                if (bean.getTime()!=null)
                                tv_time.setText(TaskDetailFragment.getTime(bean.getTime()));
                                tv_content.setText(bean.getContent());
                            }
                        });
                    }
                });
    }

    private void updateReadS(NotificationBean bean) {
        // Both callbacks are empty, so the outcome of this call changes nothing on screen.
        viewModel.updateSysRead(bean.getGuid())
                .observe(this, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                        CodeResp.doResult(mContext, response, false, new ApiResponse.onResult<CodeResp>() {
                            @Override
                            public void onFail() {
                            }

                            @Override
                            public void onSuccess(CodeResp codeResp) {

                            }
                        });
                    }
                });
    }

    /**
     * Stores the id under KEY_ID and the type as a boxed Integer under KEY_TYPE, which
     * resolveBundle later reads through setArguments.
     */
    public static NotifiSystemDetailFragment newInstance(String id, int type) {
        NotifiSystemDetailFragment fragment =new NotifiSystemDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ID",id);
        bundle.putSerializable("KEY_TYPE",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the id again from the arguments, which a new intent may have replaced, and reloads the
     * detail.
     */
    public void refresh() {
        // The arguments check keeps resolveBundle from being handed null; without arguments,
        // getData reuses the id it already has.
        if (getArguments() != null) {
            resolveBundle(getArguments());
        }
        getData();
    }

    @Override
    protected void bindListener() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_noti_detail_sys;
    }
}
