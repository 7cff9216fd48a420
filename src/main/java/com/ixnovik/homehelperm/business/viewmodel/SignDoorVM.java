package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.business.net.OrderApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.common.viewmodel.BaseStatusViewModel;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import retrofit2.Call;

/**
 * The two photo steps of an order at the customer's door: signing in (上门签到) and submitting the
 * completion (提交完工). Nothing is loaded on start; callers observe the returned LiveData.
 */
public class SignDoorVM extends BaseStatusViewModel<CodeResp> {
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);

    @Override
    protected Call<CodeResp> createNetCall() {
        // Returns null because every request goes through sign or complete. Each of those returns
        // its own LiveData, not the model's status.
        return null;
    }

    /**
     * imageUrls holds the uploaded photo addresses, "|"-joined.
     */
    public LiveData<ApiResponse<CodeResp>> sign(String orderId, double lat, double lon, String imageUrls) {
        // lat and lon go into the body as given, next to the order id and the photos.
        return orderApi.signDoor(PostParam.getParamData(PostParam.getSignDoor(orderId, lat, lon, imageUrls)));
    }

    public LiveData<ApiResponse<CodeResp>> complete(String orderId, String imageUrls) {
        // Completion sends only the order and the photos, with no location.
        return orderApi.complete(PostParam.getParamData(PostParam.getComplete(orderId, imageUrls)));
    }
}
