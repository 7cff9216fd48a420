/*
 * Shows the detail of one quote: status, amount, time, customer contact, work estimate, promise
 * tags and a button that opens the order. resolveBundle reads the status the caller saw, and
 * initViewModel sets TaskDetailVM to type 1 with the id. updateData renders each response. Status
 * 18 reveals the full phone number and the order button. When the loaded status differs from the
 * one passed in, an event asks QuotedRecordListFragment to refresh.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.OrderDetailActivity;
import com.ixnovik.homehelperm.business.adapter.PromisedTagAdapter;
import com.ixnovik.homehelperm.business.bean.QuoteDetail;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.fragment.base.BaseRequireFragment;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.TaskDetailVM;
import com.ixnovik.homehelperm.common.util.NumberUtils;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuoteDetailFragment extends BaseRequireFragment {

    TextView tv_address;
    TextView tv_phone;

    /**
     * Status shown by the opening screen, or -1 when none was passed, which turns off the
     * status-change check in updateData.
     */
    int status;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);

        status = bundle.getInt("KEY_TYPE", -1);
    }

    @Override
    protected void initViewModel() {
        // Type 1 and the id from the base class are set right after the view model is obtained.
        viewModel = BaseVM.getViewModel(this, TaskDetailVM.class);

        ((TaskDetailVM) viewModel).setType(1);
        ((TaskDetailVM) viewModel).setId(id);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("报价详情");

        ((TextView) ((ViewGroup) FC(R.id.layout_quote)).findViewById(R.id.tv_name))
                .setText("报价详情");
        ((TextView) ((ViewGroup) FC(R.id.layout_requirement)).findViewById(R.id.tv_name))
                .setText("雇佣优先");
        ((TextView) ((ViewGroup) FC(R.id.layout_address)).findViewById(R.id.tv_name))
                .setText("用户信息");
        ((TextView) ((ViewGroup) FC(R.id.layout_promise)).findViewById(R.id.tv_name))
                .setText("留言承诺");

        // Kept as fields because updateData fills them again on every response.
        tv_phone = FC(R.id.tv_phone);
        tv_address = FC(R.id.tv_address);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_quote_detail;
    }

    @Override
    protected void updateData(Object o) {
        super.updateData(o);

        // Unchecked cast: updateData expects its argument to be a DataResp<QuoteDetail>; mBean is
        // set before showDetail reads it.
        final QuoteDetail bean = ((DataResp<QuoteDetail>) o).getData();
        mBean = bean;
        showDetail();

        TextView tv_status = FC(R.id.tv_status);
        TextView tv_value = FC(R.id.tv_value);
        TextView tv_time = FC(R.id.tv_time);
        tv_value.setText(getResources().getString(R.string.rmb_value, bean.getO_amount() + ""));
        tv_time.setText(TaskDetailFragment.getTime(bean.getOw_time()));
        // The loaded status drives the status text, phone masking and whether the order button or
        // the hint is shown.
        int status_real = bean.getO_status();
        // Status changed since the list was opened: ask the quoted record list to refresh
        if (status != -1 && status != status_real) {
            EventBus.getDefault()
                    .post(new ActivityFragmentReceiverEvent(QuotedRecordListFragment.class.getSimpleName(), 0));
        }
        setStatus(tv_status, status_real);

        // The number is shown in full only at status 18; otherwise it goes through
        // NumberUtils.getPhoneHidden.
        tv_phone.setText(status_real == 18 ? bean.getPc_phone() : NumberUtils.getPhoneHidden(bean.getPc_phone()));
        tv_address.setText(bean.getPc_location());

        final View bt_right = FC(R.id.bt_right);
        // The order button and the info hint are exclusive: exactly one of them is visible.
        showView(bt_right, status_real == 18);
        showView(FC(R.id.tv_info_hint), status_real != 18);

        TextView tv_promise_other = FC(R.id.tv_promise_other);
        TextView tv_msg = FC(R.id.tv_msg);
        // The message view shows only while the detail has a message.
        if (!TextUtils.isEmpty(bean.getOp_other_msg())) {
            showView(tv_promise_other, true);
            tv_promise_other.setText("师傅留言：" + bean.getOp_other_msg());
        } else {
            showView(tv_promise_other, false);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("预计工期：");
        // Integer division: 50 hours gives "2天" and the remaining 2 hours are dropped, while 23
        // gives "23小时".
        if (bean.getOw_estimate() >= 24) {
            builder.append(bean.getOw_estimate() / 24);
            builder.append("天");
        } else {
            builder.append(bean.getOw_estimate());
            builder.append("小时");
        }
        tv_msg.setText(builder.toString());

        RecyclerView rv_sub = FC(R.id.rv_sub);
        if (bean.getOp_promise_two_name() != null) {
            // split takes a regular expression, so the pipe is escaped; "A|B|C" yields three tags
            // laid out three per row.
            String strings[] = bean.getOp_promise_two_name().split("\\|");
            if (strings != null) {
                // The first response creates the grid and adapter; later ones replace the
                // adapter's list in place. A null tag string leaves the earlier tags unchanged.
                if (rv_sub.getAdapter() == null) {
                    List<String> subs = new ArrayList<>();
                    subs.addAll(Arrays.asList(strings));
                    rv_sub.setLayoutManager(new GridLayoutManager(mContext, 3));
                    rv_sub.setAdapter(new PromisedTagAdapter(mContext, subs, 1));
                } else {
                    PromisedTagAdapter adapter = (PromisedTagAdapter) rv_sub.getAdapter();
                    adapter.getDatas().clear();
                    adapter.getDatas().addAll(Arrays.asList(strings));
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // The listener is set again on each update so it uses the latest bean's order id, passed
        // as a string.
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, OrderDetailActivity.class)
                        .putExtra("KEY_ID", bean.getO_id() + ""));
            }
        });
    }

    private void setStatus(TextView tv_status, int status_real) {
        String status = "";
        // Codes not listed here leave the status text empty.
        switch (status_real) {
            case 2:
                status = "待雇佣";
                break;
            case 8:
                status = "客户已取消";
                break;
            case 9:
                status = "订单已过期";
                break;
            case 18:
                status = "我已被雇佣";
                break;
            case 19:
                status = "已被其他师傅接单";
                break;
        }
        tv_status.setText(status);
    }
}
