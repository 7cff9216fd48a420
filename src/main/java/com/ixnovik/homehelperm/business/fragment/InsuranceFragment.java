/*
 * Shows the user's integrity deposit: its amount, a hint line, and one action button whose meaning
 * follows a status derived from the server state. Every onResume requests the deposit status. The
 * result fills bean and status, and then setNext restyles the button. A click on the button reads
 * the same status: 0 opens the payment choice screen, 1 asks for confirmation and then opens
 * withdrawal with the bean's guid, and 2 does nothing. The title's right-side view opens
 * InsuranceRecordFragment.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.DepositStatusBean;
import com.ixnovik.homehelperm.business.dialog.ConfirmDialog;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

/**
 * 诚信保证金
 */

public class InsuranceFragment extends BaseBarFragment {
    TextView tv_next, tv_hint;
    TextView tv_value;
    ConfigViewModel viewModel;
    /**
     * 0 means not paid or not loaded, 1 means paid and able to withdraw, and 2 means a withdrawal
     * is pending. Only the onResume callbacks set it.
     */
    int status;
    /**
     * showConfirm reads this bean's guid. Status 1 is only ever set after a successful load fills
     * the bean.
     */
    DepositStatusBean bean;

    @Override
    protected void initData() {
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_insurance;
    }

    @Override
    protected void initView() {
        initTitle("诚信保证金");
        tv_next = FC(R.id.tv_next);
        tv_value = FC(R.id.tv_value);
        tv_hint = FC(R.id.tv_hint);

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void bindListener() {
        FC(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetFragmentActivity.toFragmentActivity(mContext, InsuranceRecordFragment.class);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (status) {
                    case 0:
                        //去缴纳保证金
                        startActivity(GetFragmentActivity.getIntent(mContext, PayChoiceFragment.class).putExtra("KEY_TYPE", 0).putExtra("KEY_DATA", "2000"));
                        break;
                    case 1:
                        //已经缴纳保证金 转出
                        showConfirm();
                        break;
                    case 2:
                        //已经缴纳保证金 转出中
                        break;
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting in onResume refreshes the status each time the screen comes back, such as
        // after returning from the payment or withdrawal screens it opens.
        viewModel.getDepositStatus().observe(this, new Observer<ApiResponse<DataResp<DepositStatusBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<DepositStatusBean>> dataRespApiResponse) {
                ApiResponse.doResult(mContext, dataRespApiResponse, false, new ApiResponse.onResult<DataResp<DepositStatusBean>>() {
                    @Override
                    public void onSuccess(DataResp<DepositStatusBean> data) {
                        bean = data.getData();
                        tv_value.setText(getResources().getString(R.string.rmb_value, "" + bean.getMoney()));
                        // Mapping: "TakeDepositing" gives 2, "TakeDeposit" gives 1, and any other
                        // state stays 0. For example, "TakeDeposit" yields an enabled blue
                        // withdraw button.
                        status = 0;
                        if (bean.getState().equals("TakeDepositing")) {
                            status = 2;
                        } else if (bean.getState().equals("TakeDeposit")) {
                            status = 1;
                        }
                        setNext();
                    }

                    @Override
                    public void onFail() {
                        // On failure the amount reads 0.0 and the screen falls back to status 0,
                        // offering payment.
                        tv_value.setText(getResources().getString(R.string.rmb_value, "0.0"));
                        status = 0;
                        setNext();
                    }
                });


            }
        });


    }

    private void setNext() {
        // Only the pending status 2 gets the gray background. Statuses 0 and 1 get blue.
        tv_next.setBackgroundResource(status == 2 ? R.drawable.shape_gray_square_solid : R.drawable.shape_blue_square_solid);
        if (status == 0) {
            tv_hint.setText("您还没有缴纳诚信保证金哦…");
            tv_next.setText("缴纳保证金");
            tv_next.setEnabled(true);
        } else if (status == 2) {
            tv_hint.setText("保证金提现申请中");
            tv_next.setText("转出");
            tv_next.setEnabled(false);
        } else {
            tv_hint.setText("您已经缴纳诚信保证金");
            tv_next.setText("转出");
            // This branch covers status 1 and any other value, and enables the button only for
            // exactly 1.
            tv_next.setEnabled(status == 1);
        }
    }


    //确认取出保证金dialog
    void showConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(mContext, 1);
        dialog.setTv_title(getResourceS(R.string.reminder_nice));
        dialog.setStatusText("您确认取出诚信保证金吗？取出后每笔订单的信息服务费缴纳比例将由原来的12%增至15%");
        dialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int id) {
                // The bean's guid goes to the withdrawal screen as KEY_ID with KEY_TYPE 1, and the
                // dialog is dismissed after the screen is launched.
                startActivity(GetFragmentActivity.getIntent(mContext, WithdrawFragment.class).putExtra("KEY_TYPE", 1).putExtra("KEY_ID", bean.getGuid()));
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
