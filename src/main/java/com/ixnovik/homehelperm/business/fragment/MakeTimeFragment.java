/*
 * Records the outcome of contacting a customer for an order: either a time was agreed (type 0) or
 * the appointment failed (type 1). With time_type 1 it reschedules instead. The order ids,
 * customer name and phone come from the bundle. A time range is picked in TimePeriodPickFragment
 * and returned through onActivityResult. The failure-reason field is inflated from a ViewStub the
 * first time "no" is chosen. checkDone keeps tv_next enabled only when the current choice has its
 * input. makeTime submits through OrderPubViewModel; on success it posts RefreshOrderEvent and
 * closes the screen.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.DateWrap;
import com.ixnovik.homehelperm.business.dialog.TimePeriodPickFragment;
import com.ixnovik.homehelperm.business.event.RefreshOrderEvent;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.constant.CommonIntent;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.util.CalendarUtil;
import com.ixnovik.homehelperm.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * 尝试预约
 */
public class MakeTimeFragment extends BaseBarFragment {
    /**
     * Request code given to the time picker as its target request, and matched in
     * onActivityResult.
     */
    public static final int REQ_TIME=1;

    ViewGroup layout_yes, layout_no;
    ViewGroup layout_yes_detail;
    TextView tv_next, tv_time,tv_name,tv_phone;

    //0：已约好时间，1：未能预约
    int type;

    /**
     * Null until "no" is first chosen; after that the same inflated view is only shown or hidden.
     */
    View inflatedView;
    /**
     * et_msg first points at the same view as et_extra. It is rebound to the stub's et_msg once
     * the stub is inflated.
     */
    EditText et_msg, et_extra;
    OrderPubViewModel viewModel;

    int time_type;
    /**
     * Minimum length of the failure reason, checked only on submit. For example, a 9-character
     * reason is rejected with the message "不少于10字".
     */
    int limit = 10;
    String oid;
    String w_id;
    String name;
    String phone;

    /**
     * Set only from the picker result in onActivityResult. getTime reads its date when building
     * the start and end timestamps.
     */
    DateWrap dateWrap;
    String date;
    String start;
    String end;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // 0 means the first attempt at an appointment, which is the default; 1 means rescheduling,
        // as the branches in makeTime show.
        time_type = bundle.getInt("KEY_TYPE", 0);
        oid = bundle.getString("KEY_ID", "");
        w_id = bundle.getString("KEY_ID_2", "");
        name = bundle.getString("KEY_TITLE", "");
        phone = bundle.getString("KEY_DATA", "");
    }

    @Override
    protected void initData() {
        viewModel= BaseVM.getViewModel(this,OrderPubViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle("预约客户");
        layout_yes = FC(R.id.layout_yes);
        layout_no = FC(R.id.layout_no);

        layout_yes_detail = FC(R.id.layout_yes_detail);
        tv_next = FC(R.id.tv_next);
        tv_time = FC(R.id.tv_time);
        tv_name = FC(R.id.tv_name);
        tv_phone = FC(R.id.tv_phone);

        tv_name.setText(name);
        tv_phone.setText(phone);

        // Both fields are looked up by R.id.et_extra, so until the stub is inflated et_msg reads
        // the extra-note field.
        et_msg = FC(R.id.et_extra);
        et_extra = FC(R.id.et_extra);


        // When rescheduling, the "no" option is hidden, so only a new time can be chosen.
        if (time_type == 1) {
            showView(layout_no, false);
        }

        // Sets the button's initial state; the time label still holds its layout text at this
        // point.
        checkDone();
    }

    @Override
    protected void bindListener() {
        layout_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(0);
            }
        });
        layout_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(1);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });
        FC(R.id.iv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(CommonIntent.makeDialIntent(phone));
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeTime();
            }
        });
    }

    private void makeTime() {
        final Observer<ApiResponse<CodeResp>> o = new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, codeRespApiResponse, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        if (type != 1) {
                            startActivity(GetFragmentActivity.getIntent(mContext, MakeTimeSuccessFragment.class)
                                    .putExtra("KEY_DATA", date + " " + start + "-" + end));
                        } else {
                            showToast("提交成功！");
                        }
                        EventBus.getDefault().post(new RefreshOrderEvent());
                        finishActivity();
                    }

                    @Override
                    public void onFail() {

                    }

                });
            }
        };
        // In attempt mode the request carries either the failure reason or the extra note, never
        // both; the other one stays an empty string.
        if (time_type == 0) {//尝试见面添加时间
            String msg="",error_msg="";
            if (type==1){//预约失败
                error_msg=ViewUtil.getETText(et_msg);
                // Length is measured on the text as returned by ViewUtil.getETText.
                if (error_msg.length()<limit){
                    showToast("异常原因需不少于"+limit+"字！");
                    return;
                }
            }else {
                msg=ViewUtil.getETText(et_extra);
            }
            setLoading();
            // Type 0 is sent as 2 and type 1 as 1. A failure sends empty start and end times;
            // otherwise both are built by getTime from the picked day and hours.
            viewModel.makeTime(oid,w_id,type==0?2:1,type==1?"":getTime(dateWrap, start),
                    type==1?"":getTime(dateWrap, end),msg,error_msg).observe(this,o);
        } else {//改期
            // Rescheduling always sends both picked times, with an empty string as the last
            // argument.
            viewModel.alterTime(oid,w_id,getTime(dateWrap, start),getTime(dateWrap, end),"").observe(this,o);
        }
    }

    private void setSelected(int pos) {
        // type starts at 0, so a first setSelected(0) changes nothing. The initial highlight comes
        // from getData instead.
        if (type != pos) {
            type = pos;
            if (type == 0) {
                layout_yes.setSelected(true);
                layout_no.setSelected(false);
                showView(layout_yes_detail, true);
                if (inflatedView != null) {
                    showView(inflatedView, false);
                }
            } else {
                layout_yes.setSelected(false);
                layout_no.setSelected(true);
                showView(layout_yes_detail, false);
                // A ViewStub can be inflated only once, so inflatedView caches the result and
                // later switches only toggle its visibility.
                if (inflatedView == null) {
                    ViewStub stub = FC(R.id.stub_not);
                    inflatedView = stub.inflate();
                    et_msg = inflatedView.findViewById(R.id.et_msg);
                    // Re-evaluates the button on every edit of the reason text.
                    et_msg.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            checkDone();
                        }
                    });
                } else {
                    showView(inflatedView, true);
                }
            }
            checkDone();
        }
    }

    @Override
    protected void getData() {
        // Matches the default type 0, since setSelected(0) would return early.
        layout_yes.setSelected(true);
    }


    private void showTimePicker() {
        TimePeriodPickFragment fragment = new TimePeriodPickFragment();
        fragment.setLimit(2);
        // Setting the target fragment lets the picker deliver its selection to onActivityResult
        // with REQ_TIME.
        fragment.setTargetFragment(this,REQ_TIME);
        fragment.show(getFragmentManager(),"");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_TIME://选择预约时间
                    logD("REQ_TIME");
                    // The day comes back as a DateWrap, and the hours as start and end strings
                    // shown as "date start-end".
                    dateWrap= (DateWrap) data.getSerializableExtra("data");
                    date=data.getStringExtra("date");
                    start=data.getStringExtra("start");
                    end=data.getStringExtra("end");
                    tv_time.setText(date + " " + start + "-" + end);
                    checkDone();
                    break;
            }
        }
    }

    private void checkDone() {
        // In attempt mode with "no" chosen, the button needs only a non-empty reason; the length
        // limit is enforced in makeTime. Otherwise it stays disabled while the time label still
        // contains "指定", which a picked time replaces.
        if (time_type==0&&type==1){
            if (!TextUtils.isEmpty(ViewUtil.getETText(et_msg))){
                tv_next.setEnabled(true);
            }else {
                tv_next.setEnabled(false);
            }
        }else if (tv_time.getText().toString().contains("指定")){
            tv_next.setEnabled(false);
        }else {
            tv_next.setEnabled(true);
        }
    }

    /**
     * Takes the hour before the first colon and builds a timestamp on dateWrap's day at that hour.
     * For example, "14:00" gives 14:00:00, and "24:00" becomes 23:59:59 of the same day rather
     * than the next midnight. A non-numeric hour makes Integer.valueOf throw.
     */
    String getTime(DateWrap dateWrap,String time){
        String hours=time.split(":")[0];
        int h=Integer.valueOf(hours);
        Date hourDate;
        if (h==24) {//23:59:59
            hourDate= CalendarUtil.getHCalendarDate(dateWrap.getDate(),23,59,59);
        }else{
            hourDate= CalendarUtil.getHCalendarDate(dateWrap.getDate(),h,0,0);
        }
        return DateTypeChangeUtil.stampToDateSecond(hourDate.getTime());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_make_time;
    }
}
