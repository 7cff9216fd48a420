/*
 * Records an on-site sign-in for an order. The user adds site photos through the base upload
 * fragment, the current location is fetched once through LocationManager, and the next button
 * compresses the photos and uploads them. When the base class reports that the multi-upload
 * finished, handleMsg sends the order id, coordinates and uploaded urls through SignDoorVM, and on
 * success posts RefreshOrderEvent and closes. checkDone enables next only while at least one photo
 * and a successful fix exist; it runs at start and after every location reply.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.event.RefreshOrderEvent;
import com.ixnovik.homehelperm.business.fragment.base.BaseUpPicFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.business.singleton.LocationManager;
import com.ixnovik.homehelperm.business.viewmodel.SignDoorVM;
import com.ixnovik.homehelperm.common.customview.addfile.CompressImageTask;
import com.ixnovik.homehelperm.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 上门签到: photos of the site plus the current location, sent with the order id.
 */
public class SignFragment extends BaseUpPicFragment {

    /**
     * Order id from KEY_ID, empty string when absent.
     */
    String oid;
    TextView tv_next, tv_location;
    /**
     * Set in getData; onDestroy stops it only if it was set.
     */
    LocationManager locationManager;
    /**
     * The fix the sign-in is sent with; null until a location succeeds.
     */
    AMapLocation location;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        oid = bundle.getString("KEY_ID", "");
    }

    @Override
    protected void checkDone() {
        super.checkDone();
        tv_next.setEnabled(imageFileAddCompose.getRealFileSize() >= 1 && location != null);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("上门签到");
        tv_next = FC(R.id.tv_next);
        tv_location = FC(R.id.tv_location);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        // A failed location can be tried again by tapping it.
        tv_location.setOnClickListener(v -> locate());
        tv_next.setOnClickListener(v -> {
            // The same two conditions as checkDone are checked again at tap time, so a tap with no
            // photo or no fix does nothing.
            if (imageFileAddCompose.getRealFiles().length > 0 && location != null) {
                setLoading();
                // Photos are compressed before upload; upImageList hands the compressed files to
                // the base upload.
                ImageGetAndEditComposite.compressImages(mContext, imageFileAddCompose.getRealFiles(), new CompressImageTask.PostImageCallback() {
                    @Override
                    public void getPostImages(File[] files) {
                        upImageList(files);
                    }
                });
            }
        });
    }

    AMapLocationListener listener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only a non-null result with LOCATION_SUCCESS replaces location; a failure keeps any
            // earlier fix, and the button keeps following it.
            if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                location = aMapLocation;
                // The fix is also stored through LocationManager.setLastLocation.
                LocationManager.setLastLocation(aMapLocation);
                // With no address the label falls back to latitude,longitude, for example
                // 30.5,114.3.
                tv_location.setText(aMapLocation.getAddress() != null ? aMapLocation.getAddress()
                        : aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
            } else {
                tv_location.setText("定位失败，点击重新定位");
            }
            checkDone();
        }
    };

    private void locate() {
        // REQ_PERMISSION is checked in onRequestPermissionsResult.
        if (ViewUtil.hasPermissionOrRequest(this, Constants.PERMISSIONS, Constants.REQ_PERMISSION)) {
            tv_location.setText("正在定位…");
            locationManager.searchNearbyOnce(listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQ_PERMISSION) {
            // Only the first grant result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locate();
            } else {
                tv_location.setText("未开启定位权限！");
            }
        }
    }

    @Override
    protected boolean handleMsg(Message msg) {
        // Message 48 (MSG_FINISH_MULTI): every photo is uploaded and urls holds their addresses.
        if (msg.what == MSG_FINISH_MULTI) {
            ((SignDoorVM) viewModel).sign(oid, location.getLatitude(), location.getLongitude(), ViewUtil.getStrs(urls))
                    .observe(this, (ApiResponse<CodeResp> resp) -> {
                        setSuccess();
                        ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp r) {
                                showToast("签到成功！");
                                EventBus.getDefault().post(new RefreshOrderEvent());
                                finishActivity();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    });
            // The flag is reset as soon as the sign request is started, before its reply;
            // returning true keeps this message from the base handler.
            isMultiStarted = false;
            return true;
        }
        return super.handleMsg(msg);
    }

    @Override
    protected void initViewModel() {
        // The base class's viewModel is created as a SignDoorVM, which handleMsg casts back to
        // call sign.
        viewModel = BaseVM.getViewModel(this, SignDoorVM.class);
    }

    @Override
    protected void getData() {
        // checkDone runs first so next starts disabled; locationManager must then be set before
        // locate uses it.
        checkDone();
        locationManager = LocationManager.getInstance();
        locate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.stop();
        }
    }

    @Override
    public boolean backpress() {
        // Returns isLoading(), which is true while a request is running.
        return isLoading();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sign;
    }
}
