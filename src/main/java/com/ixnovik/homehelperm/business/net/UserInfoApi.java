/*
 * Declares the Retrofit endpoints for registration, login, login and payment passwords, phone
 * changes, profile, addresses, signing and withdrawals. Each path is resolved against the base URL
 * of the Retrofit instance that creates this interface. All methods except the form-field login
 * and loginOut send a PostParam as the request body. Call methods are run by the caller with
 * execute or enqueue. The LiveData<ApiResponse<...>> methods need a matching call adapter
 * registered on that Retrofit instance. Some paths are declared more than once with different
 * return types, so one server response can be read as a typed bean, a String or a raw body.
 */
package com.ixnovik.homehelperm.business.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.business.bean.LoginOutBean;
import com.ixnovik.homehelperm.business.bean.LoginResponseBean;
import com.ixnovik.homehelperm.business.bean.MasterInfo;
import com.ixnovik.homehelperm.business.bean.SharePointBean;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.POST;

public interface UserInfoApi {

    /**
     * Returns a Call, so nothing is sent until the caller executes or enqueues it; the created
     * User comes back wrapped in DataResp.
     */
    @POST("Business/RegistBusiness")
    Call<DataResp<User>> register(@Body PostParam param);

    /**
     * updateHead and updateHead2 post the same body type to two different paths, RegistPhoto and
     * UpdatePhoto.
     */
    @POST("Business/RegistPhoto")
    LiveData<ApiResponse<CodeResp>> updateHead(@Body PostParam param);

    @POST("Business/UpdatePhoto")
    LiveData<ApiResponse<CodeResp>> updateHead2(@Body PostParam param);

    @POST("Business/RegistPerfect")
    LiveData<ApiResponse<CodeResp>> completeInfo(@Body PostParam param);

    @POST("Business/RegistCode")
    Call<CodeResp> sendCode(@Body PostParam param);

    @POST("Business/RegistPhone")
    Call<CodeResp> checkPhone(@Body PostParam param);

    /**
     * login2 and login post to the same JudgeLogin path; login2 decodes a DataResp<User>.
     */
    @POST("Business/JudgeLogin")
    LiveData<ApiResponse<DataResp<User>>> login2(@Body PostParam param);

    /**
     * The String return type only works if the Retrofit instance has a converter that can produce
     * a String.
     */
    @POST("Business/JudgeLogin")
    Call<String> login(@Body PostParam param);

    @POST("Business/UpdateLogin")
    LiveData<ApiResponse<CodeResp>> changePW(@Body PostParam param);

    /**
     * This method and the next two form the RetrievePhone, RetrieveCode and RetrievePwd group for
     * the login password; the payment-password and phone-change groups below follow the same
     * three-step shape.
     */
    @POST("Business/RetrievePhone")
    Call<CodeResp> findPWDPhoneCheck(@Body PostParam param);

    @POST("Business/RetrieveCode")
    Call<CodeResp> findPWDPhoneCode(@Body PostParam param);

    @POST("Business/RetrievePwd")
    LiveData<ApiResponse<CodeResp>> alterPWD(@Body PostParam param);

    @POST("Business/RetrievePayPhone")
    Call<CodeResp> findPayPWDPhoneCheck(@Body PostParam param);

    @POST("Business/RetrievePayCode")
    Call<CodeResp> findPayPWDPhoneCode(@Body PostParam param);

    @POST("Business/RetrievePay")
    LiveData<ApiResponse<CodeResp>> alterPWDPay(@Body PostParam param);

    @POST("Business/ReplacePhone")
    Call<CodeResp> alterPhoneCheck(@Body PostParam param);

    @POST("Business/ReplaceCode")
    Call<CodeResp> alterPhoneCode(@Body PostParam param);

    @POST("Business/UpdatePhone")
    LiveData<ApiResponse<CodeResp>> alterPhone(@Body PostParam param);

    @POST("Business/MobilePhone")
    Call<CodeResp> loginPhoneCheck(@Body PostParam param);

    @POST("Business/MobileCode")
    Call<CodeResp> loginPhoneCode(@Body PostParam param);

    /**
     * setPPW posts to RegistPay and changePPW posts to UpdatePay; judgePayPass below posts to
     * JudgePay.
     */
    @POST("Business/RegistPay")
    LiveData<ApiResponse<CodeResp>> setPPW(@Body PostParam param);

    @POST("Business/UpdatePay")
    LiveData<ApiResponse<CodeResp>> changePPW(@Body PostParam param);

    @POST("Business/MobileLogin")
    LiveData<ApiResponse<DataResp<User>>> loginCode(@Body PostParam param);

    @POST("Business/VerifyLogin")
    Call<CodeResp> loginVerify(@Body PostParam param);

    @POST("Business/JudgePay")
    LiveData<ApiResponse<CodeResp>> judgePayPass(@Body PostParam param);

    /**
     * GetBusinessInfo is declared three times: decoded as User here, as a String in getUserInfo2,
     * and as MasterInfo in getMasterInfo.
     */
    @POST("Business/GetBusinessInfo")
    LiveData<ApiResponse<DataResp<User>>> getUserInfo(@Body PostParam param);

    @POST("Business/GetBusinessInfo")
    Call<String> getUserInfo2(@Body PostParam param);

    /**
     * addSign decodes the RegistSign response as a SharePointBean; addSign2 returns the same
     * response as a String.
     */
    @POST("Master/RegistSign")
    LiveData<ApiResponse<DataResp<SharePointBean>>> addSign(@Body PostParam param);

    @POST("Master/RegistSign")
    Call<String> addSign2(@Body PostParam param);

    @POST("Master/JudgeSign")
    LiveData<ApiResponse<CodeResp>> judgeSign(@Body PostParam param);

    @POST("Business/GetBusinessInfo")
    LiveData<ApiResponse<DataResp<MasterInfo>>> getMasterInfo(@Body PostParam param);

    @POST("Business/UpdateAddress")
    LiveData<ApiResponse<CodeResp>> alterAddress(@Body PostParam param);

    /**
     * The three contact-address methods use Consumer paths, while alterAddress above uses a
     * Business path.
     */
    @POST("Consumer/RegistContact")
    LiveData<ApiResponse<CodeResp>> addAddress(@Body PostParam param);

    @POST("Consumer/UpdateContact")
    LiveData<ApiResponse<CodeResp>> updateAddress(@Body PostParam param);

    @POST("Consumer/DeleteContact")
    LiveData<ApiResponse<CodeResp>> deleteAddress(@Body PostParam param);

    @POST("Business/UpdateLocation")
    Call<CodeResp> updateLocation(@Body PostParam param);

    @POST("Personal/UpdateNick")
    LiveData<ApiResponse<CodeResp>> updateNick(@Body PostParam param);

    @POST("Personal/UpdateSex")
    LiveData<ApiResponse<CodeResp>> updateSex(@Body PostParam param);

    @POST("Trade/WithDrawWallet")
    LiveData<ApiResponse<CodeResp>> withdraw(@Body PostParam param);

    @POST("Trade/WithDrawDeposit")
    LiveData<ApiResponse<CodeResp>> withdrawInsurance(@Body PostParam param);

    @POST
    Call<LoginResponseBean> login(@Field("") String consumerName, @Field("") String passWord);
    @POST
    Call<LoginOutBean> loginOut(@Field("") String token);

    /**
     * Posts to the same path as loginVerify but returns the undecoded ResponseBody, so the caller
     * can read the raw bytes.
     */
    @POST("Business/VerifyLogin")
    Call<ResponseBody> test(@Body PostParam param);
}
