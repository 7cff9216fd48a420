/*
 * Lists link rows fetched from the server and opens a tapped row's link in WebFragment. A
 * right-hand button opens an answer page whose URL carries the current user's guid and record and
 * the device UUID as token. Each time the screen resumes, it re-reads judge info and shows the
 * exam layout only when the examine flag is unset and the caller passed KEY_HAS as true.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.JudgeInfoBean;
import com.ixnovik.homehelperm.business.bean.LinkBean;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.fragment.base.WebFragment;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.adapter.ItemSettingDelegate;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.ixnovik.homehelperm.common.util.DeviceUuidFactory;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class ContractsFragment extends SingleRVFragment<LinkBean> {


    ConfigViewModel viewModel;
    /**
     * Read from the KEY_HAS argument and false when absent; it gates whether the exam layout may
     * appear.
     */
    boolean hasAuth;
    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        hasAuth = bundle.getBoolean("KEY_HAS",false);
    }
    @Override
    protected void setAdapter() {
        mAdapter = new MultiItemTypeAdapter<LinkBean>(mContext, mData);
        ItemSettingDelegate delegate = new ItemSettingDelegate(mContext);
        mAdapter.addItemViewDelegate(delegate);
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = BaseVM.getViewModel(this, ConfigViewModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("接单必看");

    }

    @Override
    protected void bindListener() {
        super.bindListener();
        FC(R.id.bt_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored user the click does nothing.
                User user = UserInfoManager.getInstance().getUser();
                if (user==null)return;
                // Query parameters are master (user guid), record (user record) and token (device
                // UUID string).
                String url = "https://h5.app.example/home/answer?master="+user.getGuid()
                    +"&record="+user.getRecord()+"&token="
                    + DeviceUuidFactory.getDeviceUuid().toString();
                startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class).putExtra("KEY_URL",url));
            }
        });
    }

    @Override
    protected void getData() {
        setLoading();
        // Fetched rows are appended to mData, not swapped in. On failure the list is left as it
        // was.
        viewModel.getContracts().observe(this, new Observer<ApiResponse<DataResp<List<LinkBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<LinkBean>>> apiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<DataResp<List<LinkBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LinkBean>> dataResp) {
                        List<LinkBean> data = dataResp.getData();
                        mData.addAll(data);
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
        // Runs on every resume, so the exam layout reflects the latest judge info after coming
        // back from the web page.
        viewModel.judgeInfo().observe(this, new Observer<ApiResponse<DataResp<JudgeInfoBean>>>() {
            @Override
            public void onChanged(@android.support.annotation.Nullable ApiResponse<DataResp<JudgeInfoBean>> response) {
                ApiResponse.doResult(mContext, response, false,new ApiResponse.onResult<DataResp<JudgeInfoBean>>() {
                    @Override
                    public void onSuccess(DataResp<JudgeInfoBean> judgeDataResp) {
                        JudgeInfoBean judge = judgeDataResp.getData();
                        // Outcomes: no judge data or not examined, with hasAuth true, shows the
                        // layout. Not examined with hasAuth false hides it. Examined always hides
                        // it.
                        if (judge==null || !judge.isExamine()){
                            if (hasAuth){
                                showView(FC(R.id.layout_exam),true);
                            }else{
                                showView(FC(R.id.layout_exam),false);
                            }

                        }else{
                            showView(FC(R.id.layout_exam),false);
                        }
                    }
                    @Override
                    public void onFail() {
                    }
                });
            }
        });

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The position indexes mData directly, so it relies on the adapter showing mData in the
        // same order.
        LinkBean data = mData.get(position);
        startActivity(GetFragmentActivity.getIntent(mContext,WebFragment.class).putExtra("KEY_URL",data.getLink()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_contracts;
    }
}
