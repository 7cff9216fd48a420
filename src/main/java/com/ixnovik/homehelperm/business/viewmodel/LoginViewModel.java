/*
 * Backs the phone login, registration, verification-code and password-reset screens. Methods that
 * return LiveData hand the API or repository result straight to the caller, who observes it. The
 * void methods enqueue Retrofit calls and post the outcome into one of the MutableLiveData fields.
 * Code sending runs as a chain: a check call goes first, and only if its reply is accepted is the
 * matching send call enqueued. Results and network failures from both steps all land in
 * codeLiveData, so one observer sees whichever step ended the chain. A successful registration
 * also stores the returned user through saveLogin.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelperm.business.bean.LinkBean;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.net.UserInfoApi;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginViewModel extends BaseViewModel2 {
    /**
     * Exposed through getLoginStatusLiveData, but no method in this class posts to it; loginTest
     * passes its result to the inherited callback keyed "login" instead.
     */
    MutableLiveData<Resource<DataResp<User>>> statusLiveData = new MutableLiveData<Resource<DataResp<User>>>();
    UserRepo userRepo=UserRepo.getInstance();
    /**
     * Shared by checkPhone, sendCode, both checkPhoneSendCode overloads, sendCall and postFail, so
     * an observer sees only the latest value posted by any of them.
     */
    MutableLiveData<Resource<CodeResp>> codeLiveData = new MutableLiveData<Resource<CodeResp>>();
    /**
     * Carries the loading, success and error states of register only.
     */
    MutableLiveData<Resource<DataResp<User>>> regLiveData = new MutableLiveData<>();
    ConfigApi configApi= RetrofitManager.getInstance().getServiceClass(ConfigApi.class);

    public LiveData<ApiResponse<DataResp<List<LinkBean>>>> getAgree(){
         return configApi.getAgree(PostParam.getParamData(PostParam.getSourceJson()));
    }

    /**
     * Unlike loginTest, the result comes back as returned LiveData rather than through
     * statusLiveData.
     */
    public LiveData<ApiResponse<DataResp<User>>> login(String phone, String password) {
        return userRepo.login2(phone,password);
    }
    public LiveData<Resource<DataResp<User>>> getLoginStatusLiveData() {
        return statusLiveData;
    }

    public void loginTest(String phone, String password) {
        userRepo.login(phone, password).enqueue(getTCallBackStr("login"));
    }

    /*******************************************验证码登录****************************************************************/

    public LiveData<Resource<CodeResp>> getCodeLiveData() {
        return codeLiveData;
    }

    /**
     * 检查手机号，通过后发送验证码
     */
    public void checkPhone(final String phone) {
        // On success or code "y8v3k4p" the chain moves on to sendCode with the same phone, so
        // codeLiveData receives only the send step's result. Any other code posts the check's own
        // message with the reply attached.
        userRepo.checkPhone(phone).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                CodeResp resp = response.body();
                // A null body gets a fixed error message with no data, and the return keeps
                // getCode from being called on null.
                if (resp == null) {
                    codeLiveData.postValue(Resource.error("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef\uff01", null));
                    return;
                }
                // getCode is tested before isSuccess, so a reply with a null code would throw
                // here.
                if (resp.getCode().equals("y8v3k4p") || resp.isSuccess()) {
                    sendCode(phone);
                } else
                    codeLiveData.postValue(Resource.error(resp.getMsg(), resp));
            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {
                postFail();
            }
        });
    }

    /**
     * 手机号+验证码登录
     */
    public LiveData<ApiResponse<DataResp<User>>> loginCode(String phone, String code){
        // The phone and code are packed into one JSON body; no state in this view model changes.
        return userRepo.getUserInfoApi().loginCode(PostParam.getParamData(PostParam.getPhoneCode2(phone,code)));
    }

    /**
     * 发验证码
     */
    public void sendCode(final String phone) {
        userRepo.sendCode(phone).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                CodeResp resp = response.body();
                if (resp == null) {
                    codeLiveData.postValue(Resource.error("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef\uff01", null));
                    return;
                }
                // Success, or code "y8t8c6j" even when isSuccess is false, is posted as success
                // with the whole reply.
                if (resp.isSuccess() || resp.getCode().equals("y8t8c6j")) {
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

    /**
     * Overrides the base handler so that network failures from every code-sending chain here reach
     * codeLiveData with a fixed message; register does not use it.
     */
    @Override
    protected void postFail() {
        codeLiveData.postValue(Resource.error("\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", null));
    }

    /*******************************************注册****************************************************************/
    public void register(String phone, String password, String verifycode, String invitecode) {
        // Loading is posted before the call is enqueued, so an observer can show progress while
        // the request runs.
        regLiveData.postValue(Resource.loading(null));
        userRepo.register(phone, password, verifycode, invitecode).enqueue(new Callback<DataResp<User>>() {
            @Override
            public void onResponse(Call<DataResp<User>> call, Response<DataResp<User>> response) {
                DataResp<User> resp = response.body();
                // The inherited hasData decides whether the reply counts as a success; anything
                // else, including a null body, takes the error branch.
                if (hasData(resp)) {
                    regLiveData.postValue(Resource.success(resp));
                    // The phone the user typed replaces the server's value on the User before it
                    // is saved.
                    resp.getData().setPhone(phone);//以输入为准；
                    saveLogin(resp.getData());
                } else
                    // A null body, such as from a non-2xx reply, is reported as a server error.
                    regLiveData.postValue(Resource.error(resp == null ? "\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef\uff01" : resp.getMsg(), resp));

            }

            @Override
            public void onFailure(Call<DataResp<User>> call, Throwable t) {
                // A network failure posts an empty message and null data to regLiveData;
                // codeLiveData is not touched.
                regLiveData.postValue(Resource.error("",null));
            }
        });
    }

    public LiveData<Resource<DataResp<User>>> getRegLiveData() {
        return regLiveData;
    }


    /**
     * Sets the in-memory user first, then clears the stored login before writing the new token
     * from guid and record. Because of this order, whatever clearLogin removes cannot include the
     * token just written.
     */
    public void saveLogin(User user) {
        UserInfoManager.getInstance().setUser(user);
        userRepo.clearLogin();
        userRepo.saveLoginToken(user.getGuid(), user.getRecord());
    }

    /*****************************************验证短信 和  发送手机号验证码******************************************/
    public void checkAndSendCodeLogin(String phone) {
        // Both calls are built at once, but the send call is only enqueued if the check reply is
        // accepted; building a Retrofit Call does not run it.
        UserInfoApi api = userRepo.getUserInfoApi();
        checkPhoneSendCode(api.loginPhoneCheck(PostParam.getParamData(PostParam.getPhoneJson(phone))),
                api.loginPhoneCode(PostParam.getParamData(PostParam.getPhoneJson(phone))));
    }

    public void checkAndSendCodePWD(String phone) {
        UserInfoApi api = userRepo.getUserInfoApi();
        // Same chain as the login variant, using the find-password endpoints and the fixed
        // accepted codes of the two-argument overload.
        checkPhoneSendCode(api.findPWDPhoneCheck(PostParam.getParamData(PostParam.getPhoneJson(phone))),
                api.findPWDPhoneCode(PostParam.getParamData(PostParam.getPhoneJson(phone))));
    }

    public void checkAndSendCodePayPWD(String phone) {
        UserInfoApi api = userRepo.getUserInfoApi();
        // Uses getPhoneJson2 and the three-argument overload. For example, a check reply with code
        // "l7w4c3h" and isSuccess false still enqueues the send call, and a send reply of
        // "y8t8c6j" then posts success.
        checkPhoneSendCode(api.findPayPWDPhoneCheck(PostParam.getParamData(PostParam.getPhoneJson2(phone))),
                api.findPayPWDPhoneCode(PostParam.getParamData(PostParam.getPhoneJson2(phone))),"l7w4c3h");
    }
    /********************************************修改密码***********************************************************************/
    public LiveData<ApiResponse<CodeResp>> alterPWD(String phoneNumber, String code, String newPassword, String confirmPassword) {
        UserInfoApi api = userRepo.getUserInfoApi();
        // Returns the API LiveData directly; the code and both passwords go to the server
        // unchecked here.
        return api.alterPWD(PostParam.getParamData(PostParam.getPhoneCodePWD(phoneNumber, code, newPassword, confirmPassword)));
    }

    public LiveData<ApiResponse<CodeResp>> alterPWDPay(String phoneNumber, String code, String newPassword, String confirmPassword) {
        UserInfoApi api = userRepo.getUserInfoApi();
        return api.alterPWDPay(PostParam.getParamData(PostParam.getPhoneCodePWDPay(phoneNumber, code, newPassword, confirmPassword)));
    }

    /************************************************************************************************************************/
    public void checkPhoneSendCode(Call<CodeResp> call, final Call<CodeResp> sendCall) {
        // Accepts the check reply on success or on any of "g7d4d5u", "c4s7p0t" or "h3r7g2j". Any
        // other code posts the check's message to codeLiveData and the send call is never run.
        call.enqueue(
                new Callback<CodeResp>() {
                    @Override
                    public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                        CodeResp resp = response.body();
                        if (resp == null) {
                            // response.body() is null on this branch, so the error carries no
                            // data.
                            codeLiveData.postValue(Resource.error("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef\uff01", response.body()));
                            return;
                        }
                        String code = resp.getCode();
                        if (code.equals("g7d4d5u") || code.equals("c4s7p0t") || code.equals("h3r7g2j") || resp.isSuccess()) {
                            sendCall(sendCall);
                        } else codeLiveData.postValue(Resource.error(resp.getMsg(), resp));
                    }

                    @Override
                    public void onFailure(Call<CodeResp> call, Throwable t) {
                        postFail();
                    }
                }
        );
    }
    /**
     * Same as the overload above, except that success or the single code the caller passes is the
     * only thing accepted.
     */
    public void checkPhoneSendCode(Call<CodeResp> call, final Call<CodeResp> sendCall,String code) {
        call.enqueue(
                new Callback<CodeResp>() {
                    @Override
                    public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                        CodeResp resp = response.body();
                        if (resp == null) {
                            codeLiveData.postValue(Resource.error("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef\uff01", response.body()));
                            return;
                        }
                        if ( resp.isSuccess() ||resp.getCode().equals(code)) {
                            sendCall(sendCall);
                        }else{
                         codeLiveData.postValue(Resource.error(resp.getMsg(),resp));
                        }
                    }
                    @Override
                    public void onFailure(Call<CodeResp> call, Throwable t) {
                        postFail();
                    }
                }
        );
    }

    /**
     * Final step of every chain. Success, "c4s7p0t" or "y8t8c6j" posts success with the reply, and
     * any other code posts the server's message.
     */
    public void sendCall(Call<CodeResp> call) {
        call.enqueue(
                new Callback<CodeResp>() {
                    @Override
                    public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                        CodeResp resp = response.body();
                        if (resp == null) {
                            codeLiveData.postValue(Resource.error("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef\uff01", response.body()));
                            return;
                        }
                        if (resp.getCode().equals("c4s7p0t") || resp.getCode().equals("y8t8c6j") || resp.isSuccess()) {
                            codeLiveData.postValue(Resource.success(response.body()));
                        } else codeLiveData.postValue(Resource.error(resp.getMsg(), response.body()));
                    }

                    @Override
                    public void onFailure(Call<CodeResp> call, Throwable t) {
                        postFail();
                    }
                }
        );
    }

    public void saveToDb(User user) {
        // Delegates to the repository; no LiveData is updated.
        userRepo.saveUserToDb(user);
    }

}
