/*
 * Fetches the refund progress of one order through Retrofit and shows it in two parts: a summary
 * header (amount, message, intervention flag) filled directly in the layout, and the list of steps
 * bound by a CommonAdapter. getData shows the loading state and enqueues the request. The success
 * and failure callbacks both wrap the outcome in an ApiResponse and pass it to showResult, which
 * ends the loading state and lets ApiResponse.doResult decide whether onSuccess runs.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.net.OrderApi;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.response.RefundStepResp;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 退款进度: the refund summary of an order and its steps, oldest first.
 */
public class RefundStepFragment extends SingleRVFragment<RefundStepFragment.RefundStepBean> {

    /**
     * Order id from KEY_ID, empty string when absent; it is the only parameter of the request.
     */
    String id;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        id = bundle.getString("KEY_ID", "");
    }

    @Override
    protected void setAdapter() {
        mAdapter = new CommonAdapter<RefundStepBean>(mContext, R.layout.item_refund_step, mData) {
            @Override
            protected void convert(ViewHolder holder, RefundStepBean o, int position) {
                holder.setText(R.id.tv_title, o.getTitle());
                holder.setText(R.id.tv_content, o.getContent());
                // The content line is hidden when the note is null or empty, so a step may show
                // only its title and time.
                holder.setVisible(R.id.tv_content, o.getContent() != null && !o.getContent().isEmpty());
                holder.setText(R.id.tv_time, o.getTime());
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("退款进度");
    }

    @Override
    protected void getData() {
        setLoading();
        RetrofitManager.getInstance().getServiceClass(OrderApi.class)
                .getRefundStep(PostParam.getParamData(PostParam.getOrderId(id)))
                .enqueue(new Callback<RefundStepResp>() {
                    // A failed call is routed through the same showResult as a reply, so the
                    // loading state ends either way.
                    @Override
                    public void onResponse(Call<RefundStepResp> call, Response<RefundStepResp> response) {
                        showResult(ApiResponse.create(response));
                    }

                    @Override
                    public void onFailure(Call<RefundStepResp> call, Throwable t) {
                        showResult(ApiResponse.<RefundStepResp>create(t));
                    }
                });
    }

    private void showResult(ApiResponse<RefundStepResp> response) {
        // setSuccess runs before doResult, so the loading state ends on success and failure alike.
        setSuccess();
        ApiResponse.doResult(mContext, response, new ApiResponse.onResult<RefundStepResp>() {
            @Override
            public void onSuccess(RefundStepResp resp) {
                RefundStepResp.RefundResp refund = resp.getRefund();
                // Without a refund object the header views are left as the layout has them; only
                // the step list below is refreshed.
                if (refund != null) {
                    // The amount goes through the rmb_value string resource with actual_amount as
                    // its argument; the message is set as received.
                    showView(FC(R.id.layout_refund), true);
                    ((TextView) FC(R.id.tv_value)).setText(getResources().getString(R.string.rmb_value, refund.getActual_amount()));
                    ((TextView) FC(R.id.tv_msg)).setText(refund.getMsg());
                    // The intervention note is shown only when is_intervention equals 1; any other
                    // value hides it.
                    showView(FC(R.id.tv_intervention), refund.getIs_intervention() == 1);
                }
                // Clearing first makes a repeated result replace the list instead of appending to
                // it; a null step list leaves it empty.
                mData.clear();
                if (resp.getData() != null) {
                    mData.addAll(resp.getData());
                }
                notifyDataSet();
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_refund_step;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * One step of the refund: what happened, an optional note and when.
     */
    public static class RefundStepBean {
        private String title;
        private String content;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
