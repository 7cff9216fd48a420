/*
 * Binds an order card for OrderDetailBean items whose isNormal() returns true. convert fills the
 * fixed fields and the promise-tag grid, then picks a display status: the value from setStatus, or
 * the order's own status while that value is -1. That status decides which lazily inflated
 * ViewStub sections appear: a summary of after-sale flags and visit time for 0, after-sale details
 * for 4, refund details for 2 or 3, complaint details for 6, and the rating section for any other
 * status when the order has a comment. Holders are recycled, so each status path hides the
 * sections that belong to the others.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.OrderDetailBean;
import com.ixnovik.homehelperm.business.fragment.TaskDetailFragment;
import com.ixnovik.homehelperm.business.response.OrderDetailResp;
import com.ixnovik.homehelperm.common.adapter.ItemDelegateWithListener;
import com.ixnovik.homehelperm.common.customview.TouchGradeView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemOrderDeleNormal extends ItemDelegateWithListener {

    /**
     * Supplies resources, the grid layout managers and the nested adapters' context.
     */
    Context mContext;

    public ItemOrderDeleNormal(Context context) {
        this.mContext = context;
    }

    /**
     * -1 means each card uses its order's own status. Any other value forces that status on every
     * card bound after the call; for example, setStatus(4) renders every card with the after-sale
     * section.
     */
    int status = -1;

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order_making_time;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Items of other types, and orders whose isNormal() is false, are left to other delegates.
        if (item instanceof OrderDetailBean) {
            OrderDetailBean order = (OrderDetailBean) item;
            return order.isNormal();
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object o, final int position) {
        final OrderDetailBean order = (OrderDetailBean) o;
        holder.getView(R.id.layout_requirement).setOnClickListener(getOnclickListener(holder, o, position));
        holder.getView(R.id.bt_contact).setOnClickListener(getOnclickListener(holder, o, position));
        holder.setText(R.id.tv_content, order.getO_project_three_name());
        holder.setText(R.id.tv_order, order.getO_order_id());
        // The amount is turned into text by concatenation and placed into the rmb_value format
        // string, the same template getValue uses.
        holder.setText(R.id.tv_total_value, mContext.getResources().getString(R.string.rmb_value, 
                ""+order.getO_amount()));

        holder.setText(R.id.tv_address, order.getPc_location() + order.getPc_address());
        RecyclerView rv = holder.getView(R.id.rv_sub);
        // A null tag string empties a grid that a previous bind filled.
        if (order.getOp_promise_two_name() != null) {
            // split takes a regex, so the pipe is escaped. For example, "A|B|C" yields three tags
            // laid out in a three-column grid.
            String[] tag = order.getOp_promise_two_name().split("\\|");
            if (tag != null) {
                // The adapter and grid manager are created on the first bind of a RecyclerView
                // only. Later binds of a recycled holder replace the adapter's list in place and
                // notify it, which relies on the adapter set here being a PromisedTagAdapter.
                if (rv.getAdapter() == null) {
                    List<String> list = new ArrayList<>();
                    list.addAll(Arrays.asList(tag));
                    rv.setLayoutManager(new GridLayoutManager(mContext, 3));
                    rv.setAdapter(new PromisedTagAdapter(mContext, list, 1));
                } else {
                    PromisedTagAdapter adapter = (PromisedTagAdapter) rv.getAdapter();
                    adapter.getDatas().clear();
                    adapter.getDatas().addAll(Arrays.asList(tag));
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (rv.getAdapter() != null) {
            ((PromisedTagAdapter) rv.getAdapter()).getDatas().clear();
            rv.getAdapter().notifyDataSetChanged();
        }

        TextView msg = holder.getView(R.id.tv_msg);
        // An empty or null message hides the line, so a recycled card never shows another order's
        // message.
        if (!TextUtils.isEmpty(order.getOp_other_msg())) {
            holder.setVisible(R.id.tv_msg, true);
            msg.setText("师傅留言：" + order.getOp_other_msg());
        } else {
            holder.setVisible(R.id.tv_msg, false);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("预计工期：");
        // The estimate is in hours. At 24 or more it is shown divided by 24 with the day unit,
        // otherwise as is with the hour unit. For example, 48 is shown through 48 / 24 in days,
        // and 12 stays 12 in hours.
        if (order.getOw_estimate() >= 24) {
            sb.append(order.getOw_estimate() / 24);
            sb.append("天");
        } else {
            sb.append(order.getOw_estimate());
            sb.append("小时");
        }
        holder.setText(R.id.tv_long, sb.toString());

        LinearLayout content = holder.getView(R.id.item_root);
        int viewStatus;
        // The forced status wins over the order's own status unless the field still holds -1.
        if (status == -1) {
            viewStatus = order.getStatus();
        } else {
            viewStatus = status;
        }
        if (viewStatus == 0) {

            // 拼装售后信息
            if (order.isRefund() || order.isComplained() || order.isAfter()) {
                // extra2 exists only after stub_extra2 has been inflated, so a null lookup means
                // this holder has not inflated it yet. A ViewStub can be inflated only once, so
                // later binds just toggle visibility.
                if (holder.getView(R.id.extra2) == null) {
                    ViewStub stubExtra2 = holder.getView(R.id.stub_extra2);
                    stubExtra2.inflate();
                }
                holder.setVisible(R.id.extra2, true);
            } else {
                View inflatedView2 = holder.getView(R.id.extra2);
                if (inflatedView2 != null) {
                    inflatedView2.setVisibility(View.GONE);
                }
            }

            if (order.isRefund() || order.isComplained() || order.isAfter()) {
                // The number of set flags decides the dividers: one flag hides both, two shows
                // only the first, three shows both. For example, refund plus after-sale gives
                // count 2, so only extra_divider1 shows.
                int count = 0;
                if (order.isComplained()) {
                    count++;
                }
                if (order.isRefund()) {
                    count++;
                }
                if (order.isAfter()) {
                    count++;
                }
                if (count == 1) {
                    holder.setVisible(R.id.extra_divider1, false);
                    holder.setVisible(R.id.extra_divider2, false);
                } else if (count == 2) {
                    holder.setVisible(R.id.extra_divider1, true);
                    holder.setVisible(R.id.extra_divider2, false);
                } else {
                    holder.setVisible(R.id.extra_divider1, true);
                    holder.setVisible(R.id.extra_divider2, true);
                }

                // Each step row is visible only for its own flag. All three still get the
                // listener, so hidden rows are wired as well.
                holder.setVisible(R.id.layout_step_complaint, order.isComplained());
                holder.setVisible(R.id.layout_step_refund, order.isRefund());
                holder.setVisible(R.id.layout_step_after, order.isAfter());

                holder.getView(R.id.layout_step_complaint).setOnClickListener(getOnclickListener(holder, o, position));
                holder.getView(R.id.layout_step_refund).setOnClickListener(getOnclickListener(holder, o, position));
                holder.getView(R.id.layout_step_after).setOnClickListener(getOnclickListener(holder, o, position));
            }

            // 拼装上门时间
            if (order.getType() == 0) {
                // Type 0 shows the wished window from o_start_time to o_end_time, and type 1 shows
                // the booked service window. In both, the start is formatted by getTime, the end
                // by getTimeHM, and the two are joined by a hyphen. Any other type hides the row.
                holder.setVisible(R.id.layout_wish_time, true);
                holder.setText(R.id.tv_with_hint, "期望上门：");
                holder.setText(R.id.tv_order_wish_time, TaskDetailFragment.getTime(order.getO_start_time()) +
                        "-" + TaskDetailFragment.getTimeHM(order.getO_end_time()));
            } else if (order.getType() == 1) {
                holder.setVisible(R.id.layout_wish_time, true);
                holder.setText(R.id.tv_with_hint, "预约上门：");
                holder.setText(R.id.tv_order_wish_time, TaskDetailFragment.getTime(order.getOw_service_start_time()) +
                        "-" + TaskDetailFragment.getTimeHM(order.getOw_service_end_time()));
            } else {
                holder.setVisible(R.id.layout_wish_time, false);
            }

            // 隐藏售后信息
            View extra_refund = holder.getView(R.id.extra_refund);
            // Status 0 never shows a detail section, so sections inflated by an earlier bind of
            // this holder are hidden here.
            View extra_complaint = holder.getView(R.id.extra_complaint);
            if (extra_refund != null) {
                extra_refund.setVisibility(View.GONE);
            }
            if (extra_complaint != null) {
                extra_complaint.setVisibility(View.GONE);
            }
            View extra_after = holder.getView(R.id.extra_after);
            if (extra_after != null) {
                extra_after.setVisibility(View.GONE);
            }
        } else {
            // Any status other than 0 drops the visit-time row and the flag summary, which only
            // status 0 uses.
            holder.setVisible(R.id.layout_wish_time, false);
            View inflatedView2 = holder.getView(R.id.extra2);
            if (inflatedView2 != null) {
                inflatedView2.setVisibility(View.GONE);
            }
            // The status blocks below show again only for their own status.
            View extra_refund = holder.getView(R.id.extra_refund);
            View extra_complaint = holder.getView(R.id.extra_complaint);
            View extra_after = holder.getView(R.id.extra_after);
            if (extra_refund != null) {
                extra_refund.setVisibility(View.GONE);
            }
            if (extra_complaint != null) {
                extra_complaint.setVisibility(View.GONE);
            }
            if (extra_after != null) {
                extra_after.setVisibility(View.GONE);
            }
        }

        // The after-sale section is inflated from stub_after on first use. Its children are found
        // inside the inflated view rather than through the holder.
        if (viewStatus == 4) {// 售后
            View after = holder.getView(R.id.extra_after);
            if (after == null) {
                ViewStub stub = holder.getView(R.id.stub_after);
                after = stub.inflate();
            }
            after.setVisibility(View.VISIBLE);
            OrderDetailResp.AfterBean afterBean = order.getAfterBean();
            // The reason, time and media fields are filled only when after-sale data is present.
            if (afterBean != null) {
                TextView tvReason = after.findViewById(R.id.tv_reason);
                TextView tvTime = after.findViewById(R.id.tv_time);
                tvReason.setText(afterBean.getAfter_msg());

                // The completion-time row appears only when aftersale equals 3 and a completion
                // time is set. Otherwise it is hidden, so a recycled holder drops an earlier time.
                if (order.getAftersale() == 3) {
                    if (!TextUtils.isEmpty(afterBean.getAfter_completion_time())) {
                        holder.setVisible(R.id.layout_time, true);
                        tvTime.setText(TaskDetailFragment.getTime(afterBean.getAfter_completion_time()));
                    } else {
                        holder.setVisible(R.id.layout_time, false);
                    }
                } else {
                    holder.setVisible(R.id.layout_time, false);
                }

                RecyclerView rv1 = after.findViewById(R.id.rv_1);
                List<String> list = new ArrayList<>();
                // A path with no pipe becomes one cell; otherwise it is split on the pipe, so
                // "a|b" gives two images in a five-column grid. A null path hides the grid. A new
                // adapter is created on every bind.
                String src = afterBean.getImg_src();
                if (src != null) {
                    rv1.setVisibility(View.VISIBLE);
                    rv1.setLayoutManager(new GridLayoutManager(mContext, 5));
                    if (!src.contains("|")) {
                        list.add(src);
                    } else {
                        String[] ss = src.split("\\|");
                        if (ss == null) {
                            ss = new String[]{src};
                        }
                        list.addAll(Arrays.asList(ss));
                    }
                    rv1.setAdapter(new ImageUrlAdapter(mContext, list));
                } else {
                    rv1.setVisibility(View.GONE);
                }

                RecyclerView rv2 = after.findViewById(R.id.rv_2);
                // The single video URL is wrapped in a one-element list for a five-column grid. An
                // empty or null URL hides the grid.
                if (!TextUtils.isEmpty(afterBean.getVideoUrl())) {
                    rv2.setLayoutManager(new GridLayoutManager(mContext, 5));
                    rv2.setVisibility(View.VISIBLE);

                    List<String> videos = new ArrayList<>();
                    videos.add(afterBean.getVideoUrl());
                    rv2.setAdapter(new VideoUrlAdapter(mContext, videos));
                } else {
                    rv2.setVisibility(View.GONE);
                }
            }

            // Only the after-sale section stays visible for status 4; the refund, complaint and
            // rating sections are hidden.
            View extra_refund = holder.getView(R.id.extra_refund);
            View extra_complaint = holder.getView(R.id.extra_complaint);
            View extra_comment = holder.getView(R.id.extra_comment);
            if (extra_refund != null) {
                extra_refund.setVisibility(View.GONE);
            }
            if (extra_complaint != null) {
                extra_complaint.setVisibility(View.GONE);
            }
            if (extra_comment != null) {
                extra_comment.setVisibility(View.GONE);
            }
        }

        // Statuses 2 and 3 share the refund section. Like the other sections, it is inflated once
        // per holder from its stub.
        if (viewStatus == 2 || viewStatus == 3) {// 退款

            View refund = holder.getView(R.id.extra_refund);
            if (refund == null) {
                ViewStub stub = holder.getView(R.id.stub_refund);
                refund = stub.inflate();
            }
            refund.setVisibility(View.VISIBLE);

            OrderDetailResp.AfterBean afterBean = order.getAfterBean();
            if (afterBean != null) {
                TextView tvValue = refund.findViewById(R.id.tv_value);
                TextView tvReason = refund.findViewById(R.id.tv_reason);

                TextView tvType = refund.findViewById(R.id.tv_type);
                TextView tvTime = refund.findViewById(R.id.tv_time);

                // The refund amount passes through getValue into the currency template, and the
                // refund time is formatted by getTime.
                tvValue.setText(getValue(afterBean.getActual_amount()));
                tvReason.setText(afterBean.getRefund_msg());
                tvType.setText(afterBean.getRefund_type());
                tvTime.setText(TaskDetailFragment.getTime(afterBean.getRefund_time()));
            }

            // The refund-step listener is attached on every bind, even when there is no after-sale
            // data.
            refund.findViewById(R.id.layout_refund_step).setOnClickListener(getOnclickListener(holder, o, position));


            View extra_complaint = holder.getView(R.id.extra_complaint);
            View extra_after = holder.getView(R.id.extra_after);
            View extra_comment = holder.getView(R.id.extra_comment);
            if (extra_after != null) {
                extra_after.setVisibility(View.GONE);
            }
            if (extra_complaint != null) {
                extra_complaint.setVisibility(View.GONE);
            }
            if (extra_comment != null) {
                extra_comment.setVisibility(View.GONE);
            }
        }

        /**
         * 拼装投诉
         */
        if (viewStatus == 6) {// 投诉

            // The complaint section follows the same inflate-once pattern, using stub_complaint.
            View complaint = holder.getView(R.id.extra_complaint);
            if (complaint == null) {
                ViewStub stub = holder.getView(R.id.stub_complaint);
                complaint = stub.inflate();
            }
            complaint.setVisibility(View.VISIBLE);

            OrderDetailResp.AfterBean afterBean = order.getAfterBean();
            if (afterBean != null) {

                TextView tvType = complaint.findViewById(R.id.tv_type);
                TextView tvTime = complaint.findViewById(R.id.tv_time);

                TextView tvReason = complaint.findViewById(R.id.tv_reason);

                tvReason.setText(afterBean.getComplaint_msg());
                tvType.setText(afterBean.getComplaint_type());
                tvTime.setText(TaskDetailFragment.getTime(afterBean.getComplaint_time()));

                // rv is reassigned to the complaint's image grid. The promise-tag grid was bound
                // earlier, so it is unaffected.
                rv = complaint.findViewById(R.id.rv_1);
                List<String> list = new ArrayList<>();
                // Complaint images are parsed like the after-sale images: one path, or a
                // pipe-separated list, in a five-column grid. A null value hides the grid.
                String src = afterBean.getComplaint_src();
                if (src != null) {
                    rv.setVisibility(View.VISIBLE);
                    rv.setLayoutManager(new GridLayoutManager(mContext, 5));
                    if (!src.contains("|")) {
                        list.add(src);
                    } else {
                        String[] ss = src.split("\\|");
                        if (ss == null) {
                            ss = new String[]{src};
                        }
                        list.addAll(Arrays.asList(ss));
                    }

                    rv.setAdapter(new ImageUrlAdapter(mContext, list));
                } else {
                    rv.setVisibility(View.GONE);
                }
            }

            // Only the complaint section stays visible for status 6; the after-sale, refund and
            // rating sections are hidden.
            View extra_after = holder.getView(R.id.extra_after);
            View extra_refund = holder.getView(R.id.extra_refund);
            View extra_comment = holder.getView(R.id.extra_comment);
            if (extra_after != null) {
                extra_after.setVisibility(View.GONE);
            }
            if (extra_refund != null) {
                extra_refund.setVisibility(View.GONE);
            }
            if (extra_comment != null) {
                extra_comment.setVisibility(View.GONE);
            }
        }

        /**
         * 拼装评价
         */
        if (order.isComment() && (viewStatus != 2) && (viewStatus != 3) && (viewStatus != 4) && (viewStatus != 6)) {
            // This block runs only when the order has a comment and the display status is not 2,
            // 3, 4 or 6, the statuses that have their own detail section. The rating section is
            // inflated once per holder from stub_comment.
            View comment = holder.getView(R.id.extra_comment);
            if (comment == null) {
                ViewStub stub = holder.getView(R.id.stub_comment);
                comment = stub.inflate();
            }
            comment.setVisibility(View.VISIBLE);

            TextView tvComment = comment.findViewById(R.id.tv_comment);
            tvComment.setText("描述：" + order.getOe_content());
            TouchGradeView grade1 = comment.findViewById(R.id.grade1);
            TouchGradeView grade2 = comment.findViewById(R.id.grade2);
            TouchGradeView grade3 = comment.findViewById(R.id.grade3);
            // The three grade views are display only: touch is disabled, and each shows the
            // order's problem, timely or attitude score.
            grade1.setNotTouchable(true);
            grade2.setNotTouchable(true);
            grade3.setNotTouchable(true);
            grade1.setSelectCnt(order.getOe_problem());
            grade2.setSelectCnt(order.getOe_timely());
            grade3.setSelectCnt(order.getOe_attitude());

            rv = comment.findViewById(R.id.rv_1);
            // An empty or null URL string hides the grid. Otherwise the pipe-separated URLs fill a
            // five-column grid that uses the 45dp image item layout.
            if (TextUtils.isEmpty(order.getOe_img_url())) {
                rv.setVisibility(View.GONE);
            } else {
                rv.setVisibility(View.VISIBLE);
                rv.setLayoutManager(new GridLayoutManager(mContext, 5));
                List<String> list = new ArrayList<>();
                String[] ss = order.getOe_img_url().split("\\|");
                list.addAll(Arrays.asList(ss));
                rv.setAdapter(new ImageUrlAdapter(mContext, list,R.layout.item_img_45dp));
            }
        } else {
            // When there is no comment, or the status has its own section, any rating section
            // inflated earlier on this holder is hidden.
            View extra_comment = holder.getView(R.id.extra_comment);
            if (extra_comment != null) {
                extra_comment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Places an amount string into the rmb_value resource template, the same one used for the
     * order total.
     */
    private String getValue(String actual_amount) {
        return mContext.getResources().getString(R.string.rmb_value, actual_amount);
    }
}
