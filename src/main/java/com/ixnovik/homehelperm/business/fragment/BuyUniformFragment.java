/*
 * Order form for a uniform package. A dialog returns model, size, count and unit price through
 * onActivityResult with request code 5, and the form checks contact, phone and region before
 * starting PayChoiceFragment with KEY_TYPE 1, the total as a string and an Info bean. tv_select,
 * type and showAddress come from SelectAddressFragment. It registers with EventBus in initData and
 * finishes its activity when an ActivityFragmentReceiverEvent names this class.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.dialog.SelectUniformDialog;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.NumberUtils;
import com.ixnovik.homehelperm.common.util.ViewUtil;

import java.io.Serializable;
import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 购买 工服大礼包
 */
public class BuyUniformFragment extends SelectAddressFragment {

    TextView tv_select_type;

    EditText et_name;
    EditText et_phone;

    EditText et_address;

    /**
     * Holds the dialog's KEY_ID; while it is null or empty the submit step stops with a toast.
     */
    String FROCK;
    String size;
    int count;
    /**
     * Unit price from the dialog's KEY_BEAN extra, 0.0 if absent; count likewise defaults to 0.
     */
    double money;


    @Override
    protected void initView() {
        super.initView();
        initTitle("工服大礼包");


        tv_select_type= FC(R.id.tv_select_type);

        View iv_select_type=FC(R.id.iv_select_type);

        et_name=FC(R.id.tv_right);

        et_phone=FC(R.id.et_phone);

        et_address=FC(R.id.et_address);

        // The fragment itself is the listener, so onClick below handles both the text and the
        // icon.
        tv_select_type.setOnClickListener(this);
        iv_select_type.setOnClickListener(this);
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_buy_uniform;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_select_type:
            case R.id.tv_select_type:
                SelectUniformDialog uniformDialog=new SelectUniformDialog();
                // Request code 5 must match the check in onActivityResult, or the selection is
                // ignored.
                uniformDialog.setTargetFragment(this,5);
                uniformDialog.show(getFragmentManager(),"");
                break;
            case R.id.iv_select:
            case R.id.tv_select:
                // The inherited type decides whether the region picker may open; only 0 allows it.
                if (type==0) {
                    showAddress();
                }
                break;
            case R.id.tv_next:
                String name=ViewUtil.getETText(et_name);
                String phone=ViewUtil.getETText(et_phone);
                String address=ViewUtil.getETText(et_address);
                String add=tv_select.getText().toString();

                if (TextUtils.isEmpty(FROCK)){
                    showToast("请选择工服型号！");
                    return;
                }

                // Region text that still holds the prompt word counts as not chosen, the same as
                // empty text.
                if (TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)||TextUtils.isEmpty(address)||TextUtils.isEmpty(add)||add.contains("选择")){
                    showToast("请填写完整地址信息！");
                    return;
                }
                if (!NumberUtils.isMobileNO(phone)){
                    showToast("请输入正确的手机号！");
                    return;
                }

                Info info=new Info();
                info.setFrock(FROCK);
                info.setSize(size);
                info.setNumber(count);
                info.setAddress(add);
                info.setDetailed(address);
                info.setContact(name);
                info.setPhone(phone);

                // Worked out in decimal, so 3 at 19.9 gives "59.7" and not the double product
                // 59.699999999999996.
                String all=BigDecimal.valueOf(money).multiply(BigDecimal.valueOf(count)).toPlainString();

                // The total travels as a string under KEY_DATA, and Info goes as a Serializable
                // under KEY_BEAN.
                startActivity(GetFragmentActivity.getIntent(mContext,PayChoiceFragment.class)
                .putExtra("KEY_TYPE",1).putExtra("KEY_DATA",all).putExtra("KEY_BEAN",info));
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes data is non-null whenever the result is OK for code 5.
        if (resultCode==Activity.RESULT_OK&&requestCode==5){
            //勾选尺寸
            FROCK=data.getStringExtra("KEY_ID");
            size=data.getStringExtra("KEY_DATA");
            count=data.getIntExtra("KEY_COUNT",0);
            money=data.getDoubleExtra("KEY_BEAN",0.0d);
            // With title A, size L and count 2 this reads "已选 A L 2件".
            tv_select_type.setText("已选 "+data.getStringExtra("KEY_TITLE")+" "+size+" "+count+"件");
        }
    }

    /**
     * Serializable so it can be passed as an Intent extra.
     */
    public static class Info implements Serializable{
        String frock;//工服ID
        String size;//尺寸
        int number;//数量
        String contact;
        String phone;

        String address;
        String detailed;//详细地址

        public String getFrock() {
            return frock;
        }

        public void setFrock(String frock) {
            this.frock = frock;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDetailed() {
            return detailed;
        }

        public void setDetailed(String detailed) {
            this.detailed = detailed;
        }
    }




    @Override
    protected void initData() {
        super.initData();
        // Paired with the unregister in onDestroy; without it the fragment would stay subscribed
        // after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(ActivityFragmentReceiverEvent event){
        // Matches by simple class name, so any sender must use exactly "BuyUniformFragment"; a
        // null name from the event would throw here.
        if (event.getActivitySimpleName().equals(BuyUniformFragment.class.getSimpleName())){
            finishActivity();
        }
    }
}
