/*
 * Serves the account settings screens: login and pay passwords, phone change, identity details,
 * avatar, daily sign-in, withdrawal and address. Most methods build a JSON body with PostParam and
 * return the UserInfoApi LiveData for the caller to observe. Changing the phone is the exception.
 * It checks the phone first and then sends a code, posting both steps' results into codeLiveData.
 * saveToken writes the in-memory user's token back through the repository.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelperm.business.bean.MasterInfo;
import com.ixnovik.homehelperm.business.bean.SharePointBean;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.net.UserInfoApi;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyViewModel extends BaseViewModel2 {
    UserRepo userRepo = UserRepo.getInstance();
    /**
     * A service instance obtained here from RetrofitManager; the methods below use it rather than
     * going through userRepo.
     */
    UserInfoApi api = RetrofitManager.getInstance().getServiceClass(UserInfoApi.class);

    /**
     * Written by checkPhoneAlter and sendCode; the LiveData-returning methods never touch it.
     */
    MutableLiveData<Resource<CodeResp>> codeLiveData = new MutableLiveData<Resource<CodeResp>>();

    public LiveData<Resource<CodeResp>> getCodeLiveData() {
        return codeLiveData;
    }

    public LiveData<ApiResponse<CodeResp>> updatePW(String oldPW, String newPW, String qr) {
        // updatePW, setPPW and alterPPW all build the same three-field body and differ only in the
        // endpoint called.
        return api.changePW(PostParam.getParamData(PostParam.getChangePWJson(oldPW, newPW, qr)));
    }

    public LiveData<ApiResponse<CodeResp>> checkPayPass() {
        // Sends only the current uid body; the reply's code tells the caller whether a pay
        // password exists.
        return api.judgePayPass(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<CodeResp>> setPPW(String oldPW, String newPW, String qr) {
        return api.setPPW(PostParam.getParamData(PostParam.getChangePWJson(oldPW, newPW, qr)));
    }

    public LiveData<ApiResponse<CodeResp>> alterPPW(String oldPW, String newPW, String qr) {
        return api.changePPW(PostParam.getParamData(PostParam.getChangePWJson(oldPW, newPW, qr)));
    }

    public void checkPhoneAlter(final String phone) {
        // The check uses getPhoneJson2. Success, "y8v3k4p" or "g7d4d5u" moves on to sendCode, and
        // anything else posts the check's message.
        api.alterPhoneCheck(PostParam.getParamData(PostParam.getPhoneJson2(phone))).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                CodeResp resp = response.body();
                if (resp == null) {
                    // A null body posts a fixed error with no data and stops, so getCode is never
                    // called on null.
                    codeLiveData.postValue(Resource.error("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef\uff01", response.body()));
                    return;
                }
                if (resp.isSuccess() || resp.getCode().equals("y8v3k4p") || resp.getCode().equals("g7d4d5u")) {
                    sendCode(phone);
                } else
                    codeLiveData.postValue(Resource.error(resp.getMsg(), resp));
            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {
                // This class does not override postFail, so network failures go to the base
                // class's handler.
                postFail();
            }
        });
    }

    public void sendCode(final String phone) {
        api.alterPhoneCode(PostParam.getParamData(PostParam.getPhoneJson2(phone))).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                CodeResp resp = response.body();
                if (resp == null) {
                    codeLiveData.postValue(Resource.error("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef\uff01", response.body()));
                    return;
                }
                // Success or "y8t8c6j" posts success with the reply; any other code posts the
                // server's message.
                if (resp.isSuccess() ||resp.getCode().equals("y8t8c6j")) {
                    codeLiveData.postValue(Resource.success(response.body()));
                } else
                    codeLiveData.postValue(Resource.error(resp.getMsg(), response.body()));
            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {
                postFail();
            }
        });
    }


    public LiveData<ApiResponse<CodeResp>> alterPhone(String phone, String code) {
        // Submits the new phone and code directly; codeLiveData is not involved.
        return api.alterPhone(PostParam.getParamData(PostParam.getPhoneCode(phone, code)));
    }

    /*********************************身份认证****************************************/
    public LiveData<ApiResponse<CodeResp>> completeInfo(JSONObject map) {
        // The caller's JSON is passed on as is, so the caller must supply every field the server
        // needs.
        return api.completeInfo(PostParam.getParamData(map));
    }

    /************************************头像上传*************************************/
    public LiveData<ApiResponse<CodeResp>> updateHead(String head) {
        return api.updateHead(PostParam.getParamData(PostParam.getPhoto(head)));
    }

    public LiveData<ApiResponse<DataResp<SharePointBean>>> sign() {
        return api.addSign(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<CodeResp>> judgeSign() {
        return api.judgeSign(PostParam.getParamData(PostParam.getUidJson()));
    }

    /********************************提现********************************/
    public LiveData<ApiResponse<CodeResp>> withdrawInsurance(String deposit, String name, String phone, String alipay) {
        return api.withdrawInsurance(PostParam.getParamData(PostParam.getWithdraw(deposit, name, phone, alipay)));
    }

    /********************************提现********************************/
    public LiveData<ApiResponse<CodeResp>> withdraw(String deposit, String name, String phone, String alipay, String amount) {
        // Same as withdrawInsurance, plus an amount field in the body.
        return api.withdraw(PostParam.getParamData(PostParam.getWithdraw2(deposit, name, phone, alipay, amount)));
    }

    public LiveData<ApiResponse<DataResp<MasterInfo>>> getMasterInfo() {
        return api.getMasterInfo(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<CodeResp>> alterAddress(String location, String address, String adcode, double lat, double lng) {
        // lat and lng go in as doubles next to the text fields; no validation is done here.
        return api.alterAddress(PostParam.getParamData(PostParam.getAlterAddress(location, address, adcode, lat, lng)));
    }

    public void saveToken(){
        User user =UserInfoManager.getInstance().getUser();
        // Does nothing when no user is held in memory.
        if(user!=null)
            userRepo.saveLoginToken(user.getGuid(), user.getRecord());
    }
}
