/*
 * Exposes the configuration, points, deposit, certificate, car, feedback and payment endpoints of
 * ConfigApi as ViewModel methods that each return the LiveData the matching ConfigApi call
 * returns. Every method builds its body the same way: it makes a JSON source with a PostParam
 * helper, or takes a JSONObject from the caller, and wraps it with PostParam.getParamData before
 * handing it to ConfigApi. The methods keep no state between calls; the only field is the API
 * proxy set in the constructor. Callers observe the returned LiveData for the ApiResponse, which
 * wraps either a DataResp with a payload or a CodeResp with only a result code.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelperm.business.bean.CarBean;
import com.ixnovik.homehelperm.business.bean.CarType;
import com.ixnovik.homehelperm.business.bean.CateWrapBean;
import com.ixnovik.homehelperm.business.bean.CategoryBean;
import com.ixnovik.homehelperm.business.bean.CertBean;
import com.ixnovik.homehelperm.business.bean.CertBeanM;
import com.ixnovik.homehelperm.business.bean.DepositStatusBean;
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
import com.ixnovik.homehelperm.business.bean.SharePointBean;
import com.ixnovik.homehelperm.business.bean.SimpleBean;
import com.ixnovik.homehelperm.business.bean.TimeBean;
import com.ixnovik.homehelperm.business.bean.UpdateBean;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.util.List;

import org.json.JSONObject;

public class ConfigViewModel extends BaseViewModel2 {

    /**
     * Shared by every method. It is package-private and not final, so assigning it elsewhere
     * redirects all later requests.
     */
    ConfigApi configApi;

    public ConfigViewModel() {
        // The proxy is fetched once per ViewModel from the RetrofitManager singleton. Setting it
        // here guarantees it exists before any request method runs.
        configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    }

    public LiveData<ApiResponse<DataResp<List<RegionBean>>>> getRegions() {
        // Read-only lists such as regions, categories, cert types, feed types and car types send
        // only the body from getSourceJson. Per-user data such as master categories, service
        // regions, points and certs send getUidJson or getUidVJson instead.
        return configApi.getRegion(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<DataResp<CateWrapBean>>> getCates() {
        return configApi.getCategories(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<DataResp<List<CategoryBean>>>> getMasterCates() {
        return configApi.getMasterCategories(PostParam.getParamData(PostParam.getUidVJson()));
    }

    public LiveData<ApiResponse<CodeResp>> addMasterCates(JSONObject json) {
        // The caller builds the whole JSONObject, so its field names and values must already match
        // what the endpoint expects. The ViewModel only wraps it with getParamData. The same holds
        // for addServiceRegion, updateCar, delCar and addPromise.
        return configApi.addMasterCategories(PostParam.getParamData(json));
    }

    public LiveData<ApiResponse<DataResp<List<ServiceRegionBean>>>> getServiceRegions() {
        return configApi.getServiceRegions(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<CodeResp>> deleteServiceRegion(String regionId) {
        // Only the region id is passed; PostParam.getServiceRegion builds the rest of the body.
        return configApi.deleteServiceRegion(PostParam.getParamData(PostParam.getServiceRegion(regionId)));
    }

    public LiveData<ApiResponse<CodeResp>> addServiceRegion(JSONObject json) {
        return configApi.addServiceRegion(PostParam.getParamData(json));
    }

    public LiveData<ApiResponse<DataResp<PointWrapBean>>> getPointMonth(TimeBean time) {
        // getPointMonth and getValueMonth pass the same TimeBean and the same constant 1 to
        // getTimeJson. They therefore send identical bodies and differ only in the ConfigApi
        // endpoint they call.
        return configApi.getPointMonth(PostParam.getParamData(PostParam.getTimeJson(time, 1)));
    }

    public LiveData<ApiResponse<DataResp<PointWrapBean>>> getValueMonth(TimeBean time) {
        return configApi.getValueMonth(PostParam.getParamData(PostParam.getTimeJson(time, 1)));
    }

    public LiveData<ApiResponse<DataResp<PointTotalBean>>> getPointTotal() {
        return configApi.getPointTotal(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<DataResp<DepositStatusBean>>> getDepositStatus() {
        return configApi.getDepositStatus(PostParam.getParamData(PostParam.getUidJson()));
    }

    /**
     * The share type goes through PostParam.getSharePoint, and the response carries a SharePointBean
     * rather than a plain code.
     */
    public LiveData<ApiResponse<DataResp<SharePointBean>>> addSharePoint(String type) {
        return configApi.addSharePoint(PostParam.getParamData(PostParam.getSharePoint(type)));
    }

    public LiveData<ApiResponse<DataResp<PointWrapBean>>> getDepositRecord() {
        // The type is fixed to the literal "Deposit", so this call takes no arguments. The
        // response shares the PointWrapBean shape with the monthly point queries.
        return configApi.getDepositRecord(PostParam.getParamData(PostParam.getType("Deposit")));
    }

    public LiveData<ApiResponse<DataResp<List<CertBean>>>> getCertTypes() {
        return configApi.getCertTypes(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<DataResp<List<CertBeanM>>>> getMasterCerts() {
        return configApi.getMasterCerts(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<CodeResp>> addMasterCert(String genre, String imgUrl) {
        // Adding a cert sends the genre and image URL. updateMasterCert sends the same two values
        // plus the id of the cert to replace.
        return configApi.addMasterCert(PostParam.getParamData(PostParam.getAddCert(genre, imgUrl)));
    }

    public LiveData<ApiResponse<CodeResp>> updateMasterCert(String genre, String imgUrl, String certId) {
        return configApi.updateMasterCert(PostParam.getParamData(PostParam.getUpdateCert(genre, imgUrl, certId)));
    }

    public LiveData<ApiResponse<DataResp<List<SimpleBean>>>> getFeedTypes() {
        return configApi.getFeedTypes(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<CodeResp>> addFeedback(String typeId, String detail, String imgUrl, String typeName) {
        // All four values go to PostParam.getAddFeed in this order. The type id and type name are
        // both sent, so callers pass the pair from the same SimpleBean returned by getFeedTypes.
        return configApi.addFeedback(PostParam.getParamData(PostParam.getAddFeed(typeId, detail, imgUrl, typeName)));
    }

    public LiveData<ApiResponse<DataResp<List<CarType>>>> getCarTypes() {
        return configApi.getCarTypes(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<CodeResp>> updateCar(JSONObject json) {
        return configApi.updateCar(PostParam.getParamData(json));
    }

    public LiveData<ApiResponse<DataResp<List<CarBean>>>> getCar() {
        return configApi.getCar(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<CodeResp>> delCar(JSONObject json) {
        return configApi.delCar(PostParam.getParamData(json));
    }

    public LiveData<ApiResponse<DataResp<PromiseWrap>>> getPromise() {
        return configApi.getPromise(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<CodeResp>> addPromise(JSONObject json) {
        return configApi.addPromise(PostParam.getParamData(json));
    }

    public LiveData<ApiResponse<DataResp<List<PromiseAdd>>>> getPromiseMaster() {
        return configApi.getPromiseMaster(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<DataResp<UpdateBean>>> getVersion(String version) {
        // The caller supplies the version string, which PostParam.getVersion places in the body.
        // The response is an UpdateBean inside a DataResp.
        return configApi.getVersion(PostParam.getParamData(PostParam.getVersion(version)));
    }

    public LiveData<ApiResponse<DataResp<List<LinkBean>>>> getAbout() {
        return configApi.getAbout(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<CodeResp>> getPhone() {
        // Unlike the other getters, this returns a CodeResp with no data payload.
        return configApi.getPhone(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<DataResp<MyAccountBean>>> getAccountTotal() {
        return configApi.getAccountTotal(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<DataResp<PublicBean>>> getPublicWX() {
        return configApi.getPublicWX(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<DataResp<List<LinkBean>>>> getContracts() {
        return configApi.getContracts(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<DataResp<List<LinkBean>>>> getLearning() {
        return configApi.getLearning(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public void test1(){
        // Nothing is returned to the caller. The ConfigApi call and the label "quotelist" go to
        // the inherited testCall, and the handling of the response is left to that method.
        testCall(configApi.getQuoteListt(PostParam.getParamData(PostParam.getBusinessId())),"quotelist");
    }
    public LiveData<ApiResponse<DataResp<PayData>>> getDepositPay(String place) {
        // The place argument is the only caller input; PostParam.getDeposit builds the body from
        // it. The result is a PayData payload, the same type getFrockPay returns.
        return configApi.getDepositPay(PostParam.getParamData(PostParam.getDeposit(place)));
    }
    public LiveData<ApiResponse<DataResp<List<LinkBean>>>> getCateNotes() {
        return configApi.getCateNotes(PostParam.getParamData(PostParam.getSourceJson()));
    }
    public LiveData<ApiResponse<DataResp<List<LinkBean>>>> getPointRule() {
        // Unlike the other LinkBean lists here, the point rules request uses the uid body rather
        // than the source body.
        return configApi.getPointRule(PostParam.getParamData(PostParam.getUidJson()));
    }
    public LiveData<ApiResponse<DataResp<List<LinkBean>>>> getProNotes() {
        return configApi.getProNotes(PostParam.getParamData(PostParam.getSourceJson()));
    }

    public LiveData<ApiResponse<DataResp<JudgeInfoBean>>> judgeInfo() {
        // HomeViewModel has the same request as a LiveData-returning method, so either ViewModel
        // can be used for it.
        return configApi.judgeInfo(PostParam.getParamData(PostParam.getUidJson()));
    }
    /**
     * The eight arguments are passed to PostParam.getFrock in the order shown; the callee decides
     * the field names, so swapping two Strings compiles but sends wrong data.
     */
    public LiveData<ApiResponse<DataResp<PayData>>> getFrockPay(String ip, String frock, String size
            , int number, String contact, String phone, String address, String detailed) {
        return configApi.getFrockPay(PostParam.getParamData(PostParam.getFrock(ip, frock, size, number, contact, phone, address, detailed)));
    }
}
