/*
 * Shows the income breakdown of one order, whose id comes from the KEY_ID extra. The screen has
 * nine labelled rows, and initView maps them by index to the layout's row views and their value
 * TextViews. getData asks OrderPubViewModel for the income and observes the LiveData. On success
 * it fills the rows, the header amount, the user's avatar and a hint under the service-fee row
 * that states the fee rate and whether a deposit was paid.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.response.IncomeResp;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment2;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

/**
 * 订单 -> 收支详情
 */

public class OrderIncomeFragment extends BaseBarFragment2 {
    /**
     * Label i goes to row i in mInfoViews, so this order must match the FC calls in initView.
     * "订单金额" (order amount) appears twice, at index 2 and index 7.
     */
    private static final String[] ITEM_NAMES = new String[]{
            "类型",
            "时间",
            "订单金额",
            "信息服务费",
            "师傅奖励",
            "合计收入",
            "订单编号",
            "订单金额",
            "订单内容",
    };

    TextView[] mInfoTvs;
    ViewGroup[] mInfoViews;

    TextView tv_value;
    ImageView iv_head;
    TextView tv_hint_info;
    RequestOptions mRequestOptions;

    OrderPubViewModel viewModel;
    String oid;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        oid = bundle.getString("KEY_ID");
    }

    @Override
    protected void initData() {
        viewModel = BaseVM.getViewModel(this, OrderPubViewModel.class);
        mRequestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }

    @Override
    protected void initView() {
        initTitle("收款详情");
        // Both arrays have the same fixed size of 9 as ITEM_NAMES, and the loop below assumes that
        // each row layout contains tv_name and tv_right.
        mInfoViews = new ViewGroup[9];
        mInfoTvs = new TextView[9];
        mInfoViews[0] = FC(R.id.layout_type);
        mInfoViews[1] = FC(R.id.layout_time);
        mInfoViews[2] = FC(R.id.layout_value);
        mInfoViews[3] = FC(R.id.layout_service_fee);
        mInfoViews[4] = FC(R.id.layout_reward);
        mInfoViews[5] = FC(R.id.layout_total);
        mInfoViews[6] = FC(R.id.layout_order_number);
        mInfoViews[7] = FC(R.id.layout_order_value);
        mInfoViews[8] = FC(R.id.layout_order_content);

        for (int i = 0; i < 9; i++) {
            setTitle(mInfoViews[i], i);
            mInfoTvs[i] = mInfoViews[i].findViewById(R.id.tv_right);
        }

        // divider2 is hidden in the time, total-income and order-content rows.
        invisibleView(mInfoViews[1].findViewById(R.id.divider2));
        invisibleView(mInfoViews[5].findViewById(R.id.divider2));
        invisibleView(mInfoViews[8].findViewById(R.id.divider2));

        // The hint view belongs to the service-fee row, index 3, and stays unfilled until a
        // successful response calls setHint.
        tv_hint_info = mInfoViews[3].findViewById(R.id.tv_hint);
        tv_value = FC(R.id.tv_value);
        iv_head = FC(R.id.iv_head);
    }

    private void setHint(TextView tv_hint, String value) {
        showView(tv_hint, true);
        tv_hint.setText(value);
    }

    private void setTitle(View view, int index) {
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(ITEM_NAMES[index]);
    }

    @Override
    protected void getData() {
        // setLoading marks the request as running. onChanged calls setSuccess before doResult,
        // whether the response succeeded or failed.
        setLoading();
        showLoadingView(true);
        viewModel.getOrderIncome(oid).observe(this, new Observer<ApiResponse<IncomeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<IncomeResp> resp) {
                setSuccess();
                ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<IncomeResp>() {
                    @Override
                    public void onSuccess(IncomeResp body) {
                        showLoadingView(false);
                        // The avatar comes from the logged-in user held by UserInfoManager, not
                        // from the income response.
                        User user = UserInfoManager.getInstance().getUser();
                        if (!TextUtils.isEmpty(user.getPhoto())) {
                            ImageLoader.loadImage(mRequestOptions, iv_head, user.getPhoto());
                        }
                        mInfoTvs[0].setText("订单服务收入");
                        mInfoTvs[1].setText(TaskDetailFragment.getTime(body.getO_time()));
                        // The header amount and the total row, index 5, both show real_income.
                        // Rows 2 and 7 both show o_amount.
                        tv_value.setText(getResources().getString(R.string.rmb_value, "" + body.getReal_income()));
                        mInfoTvs[2].setText(getResources().getString(R.string.rmb_value, "" + body.getO_amount()));
                        // The minus sign is added before the formatted rmb_value string, so the
                        // fee reads as a deduction.
                        mInfoTvs[3].setText("-" + getResources().getString(R.string.rmb_value, "" + body.getService_fee()));
                        mInfoTvs[5].setText(getResources().getString(R.string.rmb_value, "" + body.getReal_income()));
                        mInfoTvs[6].setText(body.getO_order_id());
                        mInfoTvs[7].setText(getResources().getString(R.string.rmb_value, "" + body.getO_amount()));
                        mInfoTvs[8].setText(body.getO_project_three_name());

                        // The rate is a fraction shown as a percent, e.g. 0.05 gives "5.0%"; it is
                        // rounded to hundredths of a percent, so 0.15 gives "15.0%" and not the
                        // double product 15.000000000000002.
                        String hint_text = (body.isIs_bond() ? "已缴纳保证金，按订单金额" : "未缴纳保证金，按订单金额") + Math.round(body.getService_rate() * 10000) / 100.0 + "%收取";
                        // setHint shows the view and then sets the text. The bond flag chooses the
                        // "deposit paid" or the "deposit not paid" wording.
                        setHint(tv_hint_info, hint_text);

                    }

                    @Override
                    public void onFail() {
                        // On failure only the loading view is hidden, and the rows stay as they
                        // were laid out.
                        showLoadingView(false);
                    }
                });
            }
        });
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_income_detail;
    }
}
