/*
 * Declares the HTTP endpoints for configuration lookups, Trade deposits, uniform payments and
 * records, points, and the Master group's vehicles, service categories, regions, promises and
 * certificates. Retrofit builds the implementation from these annotations. Each method except
 * getTime sends a POST whose PostParam body is serialized by the registered converter to a path
 * resolved against the base URL. LiveData of ApiResponse results need a LiveData call adapter on
 * the Retrofit instance, while Call results are run by the caller with execute or enqueue. Several
 * paths are declared twice, once typed and once as raw String or another wrapper, so callers
 * choose the reply shape by picking the method.
 */
package com.ixnovik.homehelperm.business.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.business.bean.AdBean;
import com.ixnovik.homehelperm.business.bean.CarBean;
import com.ixnovik.homehelperm.business.bean.CarType;
import com.ixnovik.homehelperm.business.bean.CateWrapBean;
import com.ixnovik.homehelperm.business.bean.CategoryBean;
import com.ixnovik.homehelperm.business.bean.CertBean;
import com.ixnovik.homehelperm.business.bean.CertBeanM;
import com.ixnovik.homehelperm.business.bean.DepositStatusBean;
import com.ixnovik.homehelperm.business.bean.FrockBean;
import com.ixnovik.homehelperm.business.bean.JudgeInfoBean;
import com.ixnovik.homehelperm.business.bean.LinkBean;
import com.ixnovik.homehelperm.business.bean.MyAccountBean;
import com.ixnovik.homehelperm.business.bean.PayData;
import com.ixnovik.homehelperm.business.bean.PointTotalBean;
import com.ixnovik.homehelperm.business.bean.PointWrapBean;
import com.ixnovik.homehelperm.business.bean.PromiseAdd;
import com.ixnovik.homehelperm.business.bean.PromiseWrap;
import com.ixnovik.homehelperm.business.bean.PublicBean;
import com.ixnovik.homehelperm.business.bean.RegionBean;
import com.ixnovik.homehelperm.business.bean.ServiceRegionBean;
import com.ixnovik.homehelperm.business.bean.ShareBean;
import com.ixnovik.homehelperm.business.bean.SharePointBean;
import com.ixnovik.homehelperm.business.bean.SimpleBean;
import com.ixnovik.homehelperm.business.bean.TaskBean;
import com.ixnovik.homehelperm.business.bean.UpdateBean;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataCountResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.viewmodel.WithdrawRecordVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Holds no state: Retrofit.create returns a proxy, and each call builds a fresh request from the
 * method's annotations and argument, so one instance can serve many callers.
 */
public interface ConfigApi
{

    @POST("http://externalapi.service.example/sys/gettime")
    LiveData<ApiResponse<String>> getTime();

    //根据请求标记获取系统配置
    @POST("Config/GetRotation")
    Call<String> getImgRollst(@Body PostParam postParam);  //首页滚动图片

    /**
     * Same path as getImgRollst, but the converter parses the reply into a DataResp of AdBean
     * items instead of handing back the raw text.
     */
    @POST("Config/GetRotation")
    Call<DataResp<List<AdBean>>> getImgRolls(@Body PostParam postParam);  //首页滚动图片

    /**
     * The result is wrapped twice, ApiResponse around DataResp, so observers unwrap both layers to
     * reach the DepositStatusBean.
     */
    @POST("Trade/GetDeposit")
    LiveData<ApiResponse<DataResp<DepositStatusBean>>> getDepositStatus(@Body PostParam postParam);

    @POST("config/GetReceipt")
    LiveData<ApiResponse<DataResp<List<LinkBean>>>> getContracts(@Body PostParam postParam);  //查看协议

    @POST("config/GetReceipt")
    Call<String> getContractsT(@Body PostParam postParam);  //查看协议

    @POST("Config/GetPNotice")
    LiveData<ApiResponse<DataResp<List<LinkBean>>>> getProNotes(@Body PostParam postParam);  //公告列表

    @POST("Config/GetAnenst")
    LiveData<ApiResponse<DataResp<List<LinkBean>>>> getAbout(@Body PostParam postParam);  //关于我们

    @POST("Config/GetCategory")
    LiveData<ApiResponse<DataResp<CateWrapBean>>> getCategories(@Body PostParam postParam);  //服务类别

    @POST("Config/GetCategory")
    Call<String> getCategoriest(@Body PostParam postParam);  //服务类别

    @POST("Config/GetRegion")
    Call<String> getRegiont(@Body PostParam postParam);  //服务区域

    @POST("Config/GetRegion")
    LiveData<ApiResponse<DataResp<List<RegionBean>>>> getRegion(@Body PostParam postParam);  //服务区域

    @POST("Config/GetPromise")
    LiveData<ApiResponse<DataResp<PromiseWrap>>> getPromise(@Body PostParam postParam);  //服务承诺

    /**
     * getCertTypes2 returns the certificate-type reply as undecoded text, and getCertTypes below
     * decodes the same path into CertBean items.
     */
    @POST("Config/GetCertificate")
    Call<String> getCertTypes2(@Body PostParam postParam);  //证件类型

    @POST("Config/GetCertificate")
    LiveData<ApiResponse<DataResp<List<CertBean>>>> getCertTypes(@Body PostParam postParam);  //证件类型

    @POST("Config/GetFrockType")
    LiveData<ApiResponse<DataResp<List<FrockBean>>>> getFrockType(@Body PostParam postParam);  //制服类型

    @POST("Config/GetSNotice")
    LiveData<ApiResponse<DataResp<List<LinkBean>>>> getCateNotes(@Body PostParam postParam);  //接单须知

    @POST("Config/GetIntegral")
    LiveData<ApiResponse<DataResp<List<LinkBean>>>> getPointRule(@Body PostParam postParam);  //积分规则

    @POST("Config/GetFreight")
    LiveData<ApiResponse<DataResp<List<CarType>>>> getCarTypes(@Body PostParam postParam);  //车辆类型

    @POST("Config/GetTeilen")
    LiveData<ApiResponse<DataResp<ShareBean>>> getShare(@Body PostParam postParam);  //分享信息

    /**
     * Same path and same DataResp of ShareBean as getShare; the two differ only in being observed
     * as LiveData or driven as a Call.
     */
    @POST("Config/GetTeilen")
    Call<DataResp<ShareBean>> getShare2(@Body PostParam postParam);  //分享信息

    @POST("Config/GetAgreement")
    LiveData<ApiResponse<DataResp<List<LinkBean>>>> getAgree(@Body PostParam postParam);  //服务合同协议

    @POST("Config/GetFeedType")
    LiveData<ApiResponse<DataResp<List<SimpleBean>>>> getFeedTypes(@Body PostParam postParam);  //投诉类型

    @POST("Config/GetWeChat")
    LiveData<ApiResponse<DataResp<PublicBean>>> getPublicWX(@Body PostParam postParam);  //微信公众号

    @POST("Config/GetSpecification")
    LiveData<ApiResponse<DataResp<List<LinkBean>>>> getLearning(@Body PostParam postParam);  //学习中心

    /**
     * Unlike the list lookups, this returns a CodeResp directly, with no DataResp envelope.
     */
    @POST("Business/GetServicePhone")
    LiveData<ApiResponse<CodeResp>> getPhone(@Body PostParam postParam);  //服务电话

    @POST("Auxiliary/GetEdition")
    LiveData<ApiResponse<DataResp<UpdateBean>>> getVersion(@Body PostParam postParam);  //检查更新

    /**
     * Decoded with DataCountResp rather than DataResp, so callers read the task list through that
     * class instead.
     */
    @POST("Order/GetWaitOrderList")
    Call<DataCountResp<List<TaskBean>>> getWaitQuoteList(@Body PostParam postParam);  //待报价列表


    @POST("Trade/GetCapital")
    LiveData<ApiResponse<DataResp<MyAccountBean>>> getAccountTotal(@Body PostParam postParam); //资产总览

    @POST("Trade/GetTradeM")
    LiveData<ApiResponse<DataResp<PointWrapBean>>> getDepositRecord(@Body PostParam postParam);  //资产中保证金的记录

    @POST("Trade/GetTradeM")
    Call<String> getDepositRecordt(@Body PostParam postParam);  //资产中保证金的记录

    @POST("Trade/RegistDepositWeChat")
    LiveData<ApiResponse<DataResp<PayData>>> getDepositPay(@Body PostParam postParam); //保证金支付

    /**
     * getValueMonth and getValueMonth2 share Trade/GetTrade and the PointWrapBean result. Any
     * period or page selection must travel in the PostParam body, since the methods take no other
     * argument.
     */
    @POST("Trade/GetTrade")
    LiveData<ApiResponse<DataResp<PointWrapBean>>> getValueMonth(@Body PostParam postParam);

    @POST("Trade/GetTrade")
    Call<DataResp<PointWrapBean>> getValueMonth2(@Body PostParam postParam);

    /**
     * The element type is a nested class of WithdrawRecordVM, so this interface depends on that
     * view model as well as on the bean package.
     */
    @POST("Trade/GetWithDraw")
    Call<DataResp<List<WithdrawRecordVM.WithdrawBean>>> getWithdrawRecord(@Body PostParam postParam);

    @POST("Trade/RegistFrockWeChat")
    LiveData<ApiResponse<DataResp<PayData>>> getFrockPay(@Body PostParam postParam); //制服支付

    @POST("Trade/VerifyFrock")
    LiveData<ApiResponse<CodeResp>> checkUniform(@Body PostParam postParam);  //校检是否发放过

    @POST("Master/GetIntegral")
    LiveData<ApiResponse<DataResp<PointTotalBean>>> getPointTotal(@Body PostParam postParam);  //积分总览

    @POST("Master/GetIntegralD")
    LiveData<ApiResponse<DataResp<PointWrapBean>>> getPointMonth(@Body PostParam postParam);

    /**
     * Decodes the same reply as getPointMonth but returns a Call for the caller to execute or
     * enqueue.
     */
    @POST("Master/GetIntegralD")
    Call<DataResp<PointWrapBean>> getPointMonth2(@Body PostParam postParam);

    /**
     * The path is the order quotation record list, which also serves getQuoteList in OrderApi.
     * The body comes back as a raw String.
     */
    @POST("Order/GetQuotationRecordOrderList")
    Call<String> getQuoteListt(@Body PostParam postParam);

    /**
     * Returns a SharePointBean inside DataResp, unlike the Master Regist endpoints below, which
     * reply with a bare CodeResp.
     */
    @POST("Master/RegistTeilen")
    LiveData<ApiResponse<DataResp<SharePointBean>>> addSharePoint(@Body PostParam postParam);  //分享得积分

    @POST("Master/GetFreight")
    LiveData<ApiResponse<DataResp<List<CarBean>>>> getCar(@Body PostParam postParam);  //我的车辆

    @POST("Master/RegistFreight")
    LiveData<ApiResponse<CodeResp>> updateCar(@Body PostParam postParam);   //添加车辆信息

    @POST("Master/DeleteFreight")
    LiveData<ApiResponse<CodeResp>> delCar(@Body PostParam postParam);   //删除车辆信息

    @POST("Master/GetCategory")
    LiveData<ApiResponse<DataResp<List<CategoryBean>>>> getMasterCategories(@Body PostParam postParam); //我的服务类型

    @POST("Master/RegistCategory")
    LiveData<ApiResponse<CodeResp>> addMasterCategories(@Body PostParam postParam); //添加服务类型

    @POST("Master/GetRegion")
    LiveData<ApiResponse<DataResp<List<ServiceRegionBean>>>> getServiceRegions(@Body PostParam postParam); //我的服务区域

    @POST("Master/RegistRegion")
    LiveData<ApiResponse<CodeResp>> addServiceRegion(@Body PostParam postParam); //添加服务区域

    @POST("Master/DeleteRegion")
    LiveData<ApiResponse<CodeResp>> deleteServiceRegion(@Body PostParam postParam); //删除服务区域

    @POST("Master/GetPromise")
    LiveData<ApiResponse<DataResp<List<PromiseAdd>>>> getPromiseMaster(@Body PostParam postParam); //我的服务承诺

    @POST("Master/GetPromise")
    Call<DataResp<List<PromiseAdd>>> getPromiseMaster2(@Body PostParam postParam); //我的服务承诺

    @POST("Master/RegistPromise")
    LiveData<ApiResponse<CodeResp>> addPromise(@Body PostParam postParam); //添加服务承诺

    @POST("Master/GetCertificate")
    LiveData<ApiResponse<DataResp<List<CertBeanM>>>> getMasterCerts(@Body PostParam postParam); //我的证件

    @POST("Master/RegistCertificate")
    LiveData<ApiResponse<CodeResp>> addMasterCert(@Body PostParam postParam); //证件上传

    @POST("Auxiliary/RegistFeedBack")
    LiveData<ApiResponse<CodeResp>> addFeedback(@Body PostParam postParam); //提交反馈

    /**
     * judgeInfo, judgeInfo2 and judgeInfot all post to Business/JudgePerfect, returning the reply
     * as observable LiveData, as a typed Call and as raw text.
     */
    @POST("Business/JudgePerfect")
    LiveData<ApiResponse<DataResp<JudgeInfoBean>>> judgeInfo(@Body PostParam postParam);  //校检个人信息填写

    @POST("Business/JudgePerfect")
    Call<DataResp<JudgeInfoBean>> judgeInfo2(@Body PostParam postParam);  //校检个人信息填写

    @POST("Business/JudgePerfect")
    Call<String> judgeInfot(@Body PostParam postParam);  //校检个人信息填写

    @POST("Business/RegistActual")
    LiveData<ApiResponse<CodeResp>> registActual(@Body PostParam postParam);  //    提交真实信息

    /**
     * Uses a separate path from addMasterCert at Master/RegistCertificate but gets the same
     * CodeResp reply, so callers choose the path by whether the certificate is new.
     */
    @POST("Master/UpdateCertificate")
    LiveData<ApiResponse<CodeResp>> updateMasterCert(@Body PostParam postParam); //证件更新

}
