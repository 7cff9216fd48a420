/*
 * Builds a profile-completion form as a list of setting rows, one per entry in
 * Constants.ITEM_COMPLETE_INFO, with each row's second title starting as a hint. Tapping a row
 * opens a picker screen. onActivityResult stores what comes back in fields, writes a label into
 * that row, and calls checkDone, which enables the next button only while region, category and
 * contact-address results are all held. Pressing next turns those fields and the contact text into
 * a JSON body via getCompleteJson and sends it through the view model. On success it saves the
 * token, opens UpHeadActivity and finishes this screen.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.SelectAddressActivity;
import com.ixnovik.homehelperm.business.activity.UpHeadActivity;
import com.ixnovik.homehelperm.business.bean.AddressSearchBean;
import com.ixnovik.homehelperm.business.bean.RegionBean;
import com.ixnovik.homehelperm.business.bean.SettingBean;
import com.ixnovik.homehelperm.business.bean.ThreeLevelBean;
import com.ixnovik.homehelperm.business.fragment.base.SimpleItemRVFragment;
import com.ixnovik.homehelperm.business.receiver.JPushReceiver;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.MyViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteInfoFragment extends SimpleItemRVFragment<SettingBean> {

    MyViewModel viewModel;
    /**
     * Request code 1 is the region picker, and REQ_ADDRESS + 1 (2) is the contact-address search,
     * so neither may take the value 0x21 used by REQ_CATE.
     */
    public static final int REQ_ADDRESS = 0x01;
    public static final int REQ_CATE = 0x21;

    /**
     * The whole result Intent is kept rather than one bean, because getCompleteJson later reads
     * its "data0", "data1" and "data2" extras.
     */
    Intent regionData;
    AddressSearchBean addressSearchBean;
    TextView tv_next;
    String location;

    /**
     * Stays null until a category result arrives, and each element becomes one entry in the
     * "operat" array.
     */
    ThreeLevelBean[] threeLevelBeans;
    /**
     * Free-text contact field, read only when the JSON is built.
     */
    EditText tv_right;


    @Override
    protected void initData() {
        super.initData();
        TAG = CompleteInfoFragment.class.getSimpleName();
        viewModel = BaseViewModel2.getViewModel(this, MyViewModel.class);
    }

    @Override
    protected void setItemNames() {
        ITEM_NAMES= Constants.ITEM_COMPLETE_INFO;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("",false);
        tv_next = FC(R.id.tv_next);
        tv_right = FC(R.id.tv_right);
    }

    @Override
    protected void setAdapter() {
        mAdapter = getDefaultAdapter();
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComplete();
            }
        });
    }



    /**
     * Reached only from the next button, which checkDone enables just when all three picker
     * results are set, so getCompleteJson has the fields it dereferences. setSuccess runs before
     * the result is inspected, so the loading state ends on failure as well as success; a failure
     * changes nothing else.
     */
    private void doComplete(){
        setLoading();
        viewModel.completeInfo(getCompleteJson()).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp codeResp) {
                        // The token is saved before the next screen starts, and this activity
                        // finishes afterwards so back does not return to the form.
                        viewModel.saveToken();
                        CompleteInfoFragment.this.startActivity(new Intent(mContext, UpHeadActivity.class));
                        finishActivity();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }


    /**
     * Positions follow the row order from getData. Row 2 opens certificate upload without asking
     * for a result, so it never affects checkDone. Row 3 passes KEY_TYPE 1 and gets its result
     * back under REQ_ADDRESS + 1.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        logD("position" + position);
        switch (position) {
            case 0:
                startActivityForResult(new Intent(mContext, SelectAddressActivity.class), REQ_ADDRESS);
                break;
            case 1:
                startActivityForResult(GetFragmentActivity.getIntent(mContext, CategorySelectFragment.class),REQ_CATE);
                break;
            case 2:
                startActivity(GetFragmentActivity.getIntent(mContext, UpCertsFragment.class));
                break;
            case 3:
                startActivityForResult(GetFragmentActivity.getIntent(mContext, SelectAddressFragment.class).putExtra("KEY_TYPE", 1), REQ_ADDRESS + 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void getData() {
        // Index i is used for both ITEM_NAMES and ITEM_COMPLETE_INFO_HINT, so the hint array needs
        // at least as many entries as the names array.
        int length = ITEM_NAMES.length;
        for (int i = 0; i < length; i++) {
            SettingBean bean = new SettingBean(getResources().getString(ITEM_NAMES[i]));
            bean.setTitle2(getResources().getString(Constants.ITEM_COMPLETE_INFO_HINT[i]));
            bean.setShowDivider(false);
            mData.add(bean);
        }
        mAdapter.notifyDataSetChanged();
        // All three result fields are still null here, so the next button starts disabled.
        checkDone();
    }


    /**
     * Replaces the row's hint with the chosen label and refreshes only that row. i must be a valid
     * index into mData, which getData fills.
     */
    private void setText(String text,int i){
        SettingBean bean = mData.get(i);
        if (bean != null) {
            bean.setTitle2(text);
            mAdapter.notifyItemChanged(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker keeps the earlier choice, and because of the early return checkDone
        // is not re-run.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode){
            case REQ_ADDRESS:
                regionData = data;
                location = data.getStringExtra("data");
                setText(location,0);
                break;
            case REQ_CATE:
                String name = data.getStringExtra("name");
                threeLevelBeans = (ThreeLevelBean[]) data.getSerializableExtra("data");
                setText(name,1);
                break;
            // REQ_ADDRESS + 1 is a compile-time constant (2), so it is allowed as a case label.
            case REQ_ADDRESS+1:
                addressSearchBean = (AddressSearchBean) data.getSerializableExtra("data");
                setText(addressSearchBean.getName(),3);
                break;
            default:
                break;
        }
        checkDone();
    }

    /**
     * The contact text is not checked, so the form can be sent with it empty.
     */
    private void checkDone() {
        if (threeLevelBeans != null && regionData != null && addressSearchBean != null) {
            tv_next.setEnabled(true);
        }else{
            tv_next.setEnabled(false);
        }
    }

    /**
     * The body has the fields from PostParam.getUidJson plus version "1", a region object, an
     * "operat" array and an "information" object. A JSONException is only printed, and the partly
     * filled param is still returned and sent.
     */
    public JSONObject getCompleteJson() {
        String contactText = ViewUtil.getETText(tv_right);

        JSONObject param = PostParam.getUidJson();
        JSONObject region = new JSONObject();
        JSONObject contact = new JSONObject();
        JSONArray operat = new JSONArray();

        try {
            for (ThreeLevelBean threeLevelBean : threeLevelBeans) {
                JSONObject o = new JSONObject();
                o.put("operat", threeLevelBean.getLevel1());
                o.put("operat_name", threeLevelBean.getLevelName1());

                o.put("operat_two", threeLevelBean.getLevel2());
                o.put("operat_two_name", threeLevelBean.getLevelName2());

                o.put("operat_three", threeLevelBean.getLevel3());
                o.put("operat_three_name", threeLevelBean.getLevelName3());
                operat.put(o);
            }

            RegionBean regionBean0 = (RegionBean) regionData.getSerializableExtra("data0");
            RegionBean regionBean1 = (RegionBean) regionData.getSerializableExtra("data1");
            RegionBean regionBean2 = (RegionBean) regionData.getSerializableExtra("data2");


            // With three region levels, they map to province, city and county. With only two, the
            // beans shift down: for example, data0 becomes city, data1 becomes county, and
            // province is sent as empty strings.
            if (regionBean2 != null) {
                region.put("province", regionBean0.getCode());
                region.put("province_name", regionBean0.getName());

                region.put("city", regionBean1.getCode());
                region.put("city_name", regionBean1.getName());

                region.put("county", regionBean2.getCode());
                region.put("county_name", regionBean2.getName());
            } else {
                region.put("province", "");
                region.put("province_name", "");

                region.put("city", regionBean0.getCode());
                region.put("city_name", regionBean0.getName());

                region.put("county", regionBean1.getCode());
                region.put("county_name", regionBean1.getName());
            }


            contact.put("address", addressSearchBean.getName());
            contact.put("adcode", addressSearchBean.getAdcode());
            contact.put("lat", addressSearchBean.getLatitude());
            contact.put("lon", addressSearchBean.getLongitude());
            contact.put("location", addressSearchBean.getAddress());
            // An empty or null contact text is sent as "" so the key is always present.
            contact.put("contact", TextUtils.isEmpty(contactText) ? "" : contactText);

            param.put("version", "1");
            param.put("region", region);
            param.put("operat", operat);
            param.put("information", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostParam.logJson(param);
        return param;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Removes the push alias, stops the push service, then clears the stored login and the
     * in-memory user info.
     */
    private void clearLoginInfo() {
        JPushReceiver.delAlias(mContext);//清理别名
        JPushInterface.stopPush(mContext);//关闭极光推送服务
        UserRepo.getInstance().clearLogin();
        UserInfoManager.getInstance().clear();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_complete_info;
    }
}
