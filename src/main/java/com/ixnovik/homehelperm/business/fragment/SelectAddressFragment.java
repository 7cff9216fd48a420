/*
 * Lets the user pick either a region from a province-city-district tree or a point on a map,
 * depending on KEY_TYPE, and returns the pick to the caller as an activity result. Type 0 fetches
 * the region tree at start and opens SelectAddressDialog as a target-fragment dialog; type 1
 * starts MapAddressFragment for a result. Both answers come back through onActivityResult, which
 * stores the Intent to return in result and shows the pick in tv_select. The next button finishes
 * with RESULT_OK only once result is set.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.AddressSearchBean;
import com.ixnovik.homehelperm.business.bean.RegionBean;
import com.ixnovik.homehelperm.business.dialog.SelectAddressDialog;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.util.List;

/**
 * 选择地址。KEY_TYPE 0：省市区（SelectAddressDialog），确定后返回对话框的结果（data、data0~data2）；
 * KEY_TYPE 1：地图选址（MapAddressFragment），确定后返回data = AddressSearchBean。
 */
public class SelectAddressFragment extends BaseBarFragment implements View.OnClickListener {
    /**
     * These request codes tell the dialog's answer from the map screen's answer in
     * onActivityResult.
     */
    private static final int REQ_REGION = 1;
    private static final int REQ_MAP = 2;

    protected TextView tv_select;
    protected int type;
    ConfigViewModel viewModel;
    /**
     * 区域树，获取成功前为null
     */
    List<RegionBean> regions;
    /**
     * True only after the last region request failed; showAddress clears it when it retries, so a
     * request still pending is never started twice.
     */
    boolean notSuccess;
    /**
     * 已选的结果，未选时为null
     */
    Intent result;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        type = bundle.getInt("KEY_TYPE", 0);
    }

    @Override
    protected void initData() {
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
    }

    @Override
    protected void initView() {
        // Type 0 is titled 服务区域; any other type is titled 常住地址.
        initTitle(type == 0 ? "服务区域" : "常住地址");
        tv_select = FC(R.id.tv_select);
        tv_select.setOnClickListener(this);
        FC(R.id.iv_select).setOnClickListener(this);
        FC(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected void bindListener() {
    }

    @Override
    protected void getData() {
        // Only type 0 needs the region tree; other types take their address from the map screen.
        if (type == 0) {
            getRegions();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_select_address;
    }

    private void getRegions() {
        viewModel.getRegions().observe(this, new Observer<ApiResponse<DataResp<List<RegionBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<RegionBean>>> response) {
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<DataResp<List<RegionBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<RegionBean>> data) {
                        regions = data.getData();
                    }

                    @Override
                    public void onFail() {
                        notSuccess = true;
                    }
                });
            }
        });
    }

    /**
     * 打开省市区选择；区域树未获取到时提示，上次获取失败则重新获取。
     */
    protected void showAddress() {
        // For example, a tap before the reply arrives only shows the toast; a tap after a failed
        // reply shows the toast and starts one new request.
        if (regions == null) {
            showToast("区域列表获取失败");
            if (notSuccess) {
                notSuccess = false;
                getRegions();
            }
            return;
        }
        SelectAddressDialog dialog = new SelectAddressDialog();
        // The dialog's answer is expected back in onActivityResult under REQ_REGION.
        dialog.setTargetFragment(this, REQ_REGION);
        dialog.setDatas(regions);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
            case R.id.iv_select:
                if (type == 0) {
                    showAddress();
                } else {
                    startActivityForResult(GetFragmentActivity.getIntent(mContext, MapAddressFragment.class), REQ_MAP);
                }
                break;
            case R.id.tv_next:
                if (result == null) {
                    // With nothing picked, the toast repeats tv_select's current text as the hint.
                    showToast(tv_select.getText().toString());
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK, result);
                finishActivity();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return leaves any earlier pick in place.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQ_REGION) {
            // For a region the dialog's Intent is returned as it came, and its data extra also
            // becomes the label.
            result = data;
            tv_select.setText(data.getStringExtra("data"));
        } else if (requestCode == REQ_MAP) {
            AddressSearchBean bean = (AddressSearchBean) data.getSerializableExtra("data");
            // For the map the bean is put into a fresh Intent under data; the label joins address
            // then name, so address X and name Y show XY.
            result = new Intent().putExtra("data", bean);
            tv_select.setText(bean.getAddress() + bean.getName());
        }
    }
}
