/*
 * Shows the activity centre screen as a RecyclerView of RefundStepBean rows using
 * item_refund_step. getData fills it with two beans from getBeanListForTest. convert sets nothing
 * on each row, so every row shows the layout as inflated, and item clicks do nothing.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class MyActivityFragment extends SingleRVFragment {
    @Override
    protected void setAdapter() {
        mAdapter = new CommonAdapter<RefundStepBean>(mContext, R.layout.item_refund_step, mData) {
            @Override
            protected void convert(ViewHolder holder, RefundStepBean o, int position) {

            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("活动中心");
    }

    @Override
    protected void getData() {
        mData.addAll(getBeanListForTest(2, RefundStepBean.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_nav;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Has no fields. It only gives the adapter and the test list their element type.
     */
    public static class RefundStepBean{
    }

}
