/*
 * Lists the user's service regions and lets them add or delete regions through ConfigViewModel.
 * getData loads the saved regions into mData, then always calls getRegions to fetch the region
 * tree that SelectAddressDialog needs. The next button opens that dialog only once regions is set.
 * The dialog hands back its picks through onActivityResult with request code 1. addServiceRegion
 * turns them into a JSON body, addRegions posts it, and a successful add or delete reloads the
 * list by calling getData again.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.AddressBean;
import com.ixnovik.homehelperm.business.bean.RegionBean;
import com.ixnovik.homehelperm.business.bean.ServiceRegionBean;
import com.ixnovik.homehelperm.business.dialog.SelectAddressDialog;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLocationsFragment extends SingleRVFragment {

    /**
     * Region tree from getRegions. It stays null until that call succeeds, and showAddress refuses
     * to open the dialog while it is null.
     */
    List<RegionBean> regions;
    /**
     * Set when fetching the region tree failed, so the next tap on the button retries the fetch.
     */
    boolean notSuccess;
    String location;

    /**
     * Result intent from the address dialog, kept so addServiceRegion can read its three levels
     * after onActivityResult has returned.
     */
    Intent regionData;

    ConfigViewModel viewModel;

    @Override
    protected void initView() {
        super.initView();
        initTitle("服务区域");
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddress();
            }
        });
    }

    @Override
    protected void setAdapter() {
        // Each row joins province, city and county into one name; rows without a province leave
        // the name unset. The right-hand view deletes that row's region on the server.
        mAdapter = new CommonAdapter<ServiceRegionBean>(mContext, R.layout.item_address, mData) {
            @Override
            protected void convert(ViewHolder holder, final ServiceRegionBean addressBean, int position) {
                if (!TextUtils.isEmpty(addressBean.getProvince())) {
                    holder.setText(R.id.tv_name, addressBean.getProvince() + addressBean.getCity() + addressBean.getCounty());
                }
                holder.getView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delete(addressBean);
                    }
                });
            }
        };
    }

    void delete(ServiceRegionBean region) {
        // Deletes by region id. On success it shows the server message and reloads the whole list
        // rather than removing the row locally, so the list mirrors the server.
        viewModel.deleteServiceRegion(region.getId()).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        showToast(data.getMsg());
                        getData();
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    @Override
    protected void getData() {
        // Turns on the loading state. setSuccess inside getRegions clears it, and getRegions runs
        // after each list response whether or not that response succeeded.
        setLoading();
        viewModel.getServiceRegions().observe(this, new Observer<ApiResponse<DataResp<List<ServiceRegionBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<ServiceRegionBean>>> response) {
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<DataResp<List<ServiceRegionBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<ServiceRegionBean>> data) {
                        // Replaces the list contents instead of appending, so reloads after an add
                        // or delete don't duplicate rows.
                        mData.clear();
                        List<ServiceRegionBean> list = data.getData();
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                    }
                });
                // Chained here so the region tree is fetched again after every list load,
                // including each reload after an add or delete.
                getRegions();
            }
        });
    }

    private void showAddress() {
        // Without the region tree the dialog can't be filled, so a toast is shown. A new fetch
        // starts only if an earlier attempt reported failure; otherwise no request is made.
        if (regions == null) {
            showToast("区域列表获取失败");
            if (notSuccess)
                getRegions();
            return;
        }
        SelectAddressDialog selectAddressDialog = new SelectAddressDialog();
        // Request code 1 ties the dialog's result to the case 1 branch of onActivityResult.
        selectAddressDialog.setTargetFragment(this, 1);
        selectAddressDialog.setDatas(regions);
        selectAddressDialog.show(getFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so nothing is posted.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    regionData = data;
                    location = data.getStringExtra("data");
                    addRegions();
                    break;
            }
        }
    }

    /**
     * Adds the pick to the base uid JSON. Province and city codes and names come from data0 and
     * data1, which must be present. County fields are added only when data2 exists, so a two-level
     * pick posts without them. A JSONException is printed, and the partly filled object is still
     * returned.
     */
    private JSONObject addServiceRegion() {
        JSONObject param = PostParam.getUidJson();
        RegionBean data0 = (RegionBean) regionData.getSerializableExtra("data0");
        RegionBean data1 = (RegionBean) regionData.getSerializableExtra("data1");
        RegionBean data2 = (RegionBean) regionData.getSerializableExtra("data2");
        try {
            param.put("province", data0.getCode());
            param.put("province_name", data0.getName());
            param.put("city", data1.getCode());
            param.put("city_name", data1.getName());
            if (data2 != null) {
                param.put("county", data2.getCode());
                param.put("county_name", data2.getName());
            }
            param.put("version", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    private void addAddress(String id) {
        mData.add(new AddressBean(id));
        mAdapter.notifyDataSetChanged();
    }

    private void getRegions() {
        viewModel.getRegions().observe(this, new Observer<ApiResponse<DataResp<List<RegionBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<RegionBean>>> response) {
                // Clears the loading state set by getData before the result is handled, so a
                // failed request doesn't leave it showing.
                setSuccess();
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
     * Posts the region built from regionData. That field must already hold the dialog result,
     * which onActivityResult sets just before calling this method. On success the list is reloaded
     * via getData.
     */
    private void addRegions() {
        JSONObject param = addServiceRegion();
        viewModel.addServiceRegion(param).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        getData();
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
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_service_locations;
    }
}
