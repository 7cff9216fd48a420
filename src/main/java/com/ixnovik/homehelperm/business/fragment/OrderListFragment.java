/*
 * Shows a paged, pull-to-refresh list of service orders of one kind, chosen by the type passed to
 * newInstance, and turns each order's status or type into a subtitle, a deadline line and an
 * action button. One item delegate binds every row, and while binding it records on each OrderBean
 * which action its main button stands for. The click listener built in getAdapter reads that index
 * back to open a follow-up screen or start a request through OrderListViewModel. Once the server
 * clock from getTime arrives, it replaces the device clock in deadline checks. Requests that
 * change an order end by reloading the list, either directly or through a RefreshOrderEvent
 * received over EventBus, which the fragment joins in initData and leaves in onDestroy.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.OrderDetailActivity;
import com.ixnovik.homehelperm.business.bean.OrderBean;
import com.ixnovik.homehelperm.business.dialog.ConfirmDialog;
import com.ixnovik.homehelperm.business.dialog.HandleAfterDialog;
import com.ixnovik.homehelperm.business.event.RefreshOrderEvent;
import com.ixnovik.homehelperm.business.fragment.base.RefreshFragment2;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.business.viewmodel.OrderListViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.adapter.ItemDelegateWithListener;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelperm.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelperm.common.util.ScreenUtil;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are OrderBean items; the second type argument is the response shape the refresh base class
 * loads pages from, a DataResp wrapping a list of orders.
 */
public class OrderListFragment
        extends RefreshFragment2<OrderBean, DataResp<List<OrderBean>>> {
    /**
     * Argument key under which newInstance stores the list type and resolveBundle reads it back.
     */
    private static final String ORDER_TYPE = "ORDER_TYPE";

    /**
     * Button labels, indexed by the action index that setBtBottom writes onto each order. The
     * click handler in getAdapter switches on the same numbers, so an entry here and its case
     * there must stay in step.
     */
    private static final int[] ITEM_BUTTONS = {
            R.string.order_time_bt, R.string.order_sign_bt,
            R.string.order_complete_bt, R.string.order_code_bt,
            R.string.order_check_income, R.string.order_check_refund,
            R.string.order_cancel_hang, R.string.order_check_after,
            R.string.order_check, R.string.order_agree_refund,
            R.string.order_check_refund_step
    };

    /**
     * Deadline line formats, each filled with the formatted time; setTimeBottom picks one by
     * index, e.g. 4 for refund and after-sale rows, 5 for orders with status 1 and 6 for closed
     * ones.
     */
    private static final int[] ITEM_TIMES = {
            R.string.make_time_last_txt, R.string.sign_time_last_txt,
            R.string.complete_time_last_txt, R.string.income_time_last_txt,
            R.string.request_time_last_txt, R.string.hang_time_last_txt,
            R.string.close_time_last_txt
    };

    /**
     * Subtitles for the service window: setTitle picks index 3 before the window opens, 2 after it
     * has ended and 1 while it runs.
     */
    private static final int[] ITEM_MAKE_TIME_HINT = {
            R.string.order_time_left, R.string.order_time_up,
            R.string.order_time_over, R.string.order_time_right
    };

    private static final int[] TYPES_TEST_1 = {0};

    private static final int[] TYPES_TEST_2 = {1};

    private static final int[] TYPES_TEST_3 = {2, 3};

    private static final int[] TYPES_TEST_4 = {4};

    private static final int[] TYPES_TEST_5 = {4, 0, 1, 2};

    private static final int[] TYPES_TEST = {0, 1, 2, 3, 4};

    /**
     * List kind read from the fragment arguments; it selects the screen title and the view model's
     * query, while each row's own branch uses the order's getType.
     */
    int type;
    /**
     * Row spacing in pixels, 16dp converted in initData; first and last rows use it on their outer
     * edge and half of it elsewhere.
     */
    int top;

    /**
     * Builds an adapter over mData with one delegate for all rows and wires its button taps. The
     * delegate is kept in a field so getTime can hand it the server clock later.
     */
    @Override
    protected MultiItemTypeAdapter<OrderBean> getAdapter() {
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter<>(
                mContext, mData);
        itemOrderDele = new ItemOrderDele();
        itemOrderDele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int position, int viewId) {
                final OrderBean bean = (OrderBean) o;
                bean.getType();
                // convert shows the second button only for refund requests still awaiting a
                // decision, where it refuses the refund.
                if (viewId == R.id.bt_bottom2) {
                    refuseRefund(bean.getO_id());
                } else if (viewId == R.id.bt_bottom) {
                    // The index was stored on the bean when the row was bound, so the action
                    // follows the label the row shows; e.g. a pending refund row bound with 9 asks
                    // to agree to the refund.
                    int buttonIndex = bean.getButtonIndex();
                    switch (buttonIndex) {
                        case 0:
                            // Opens the appointment screen, passing the values of getO_id,
                            // getW_id, getPc_name and getPc_phone and a fixed type 0 under generic
                            // keys.
                            startActivity(GetFragmentActivity.getIntent(mContext, MakeTimeFragment.class)
                                    .putExtra("KEY_ID", bean.getO_id())
                                    .putExtra("KEY_ID_2", bean.getW_id())
                                    .putExtra("KEY_TITLE", bean.getPc_name())
                                    .putExtra("KEY_DATA", bean.getPc_phone())
                                    .putExtra("KEY_TYPE", 0));
                            break;
                        case 1:
                            startActivity(GetFragmentActivity.getIntent(mContext, SignFragment.class)
                                    .putExtra("KEY_ID", bean.getO_id()));
                            break;
                        case 2:
                            startActivity(GetFragmentActivity.getIntent(mContext, CompleteFragment.class)
                                    .putExtra("KEY_ID", bean.getO_id()));
                            break;
                        case 3:
                            startActivity(GetFragmentActivity.getIntent(mContext, SubmitCodeFragment.class)
                                    .putExtra("KEY_ID", bean.getO_id()));
                            break;
                        case 4:
                            startActivity(GetFragmentActivity.getIntent(mContext, OrderIncomeFragment.class)
                                    .putExtra("KEY_ID", bean.getO_id()));
                            break;
                        // Indices 5 and 10 both open the order detail screen with the id as a
                        // string plus the order itself.
                        case 5:
                            startActivity(new Intent(mContext, OrderDetailActivity.class)
                                    .putExtra("KEY_ID", bean.getO_id() + "")
                                    .putExtra("KEY_BEAN", bean));
                            break;
                        // Indices 6, 7 and 9 act on the order in place through the dialogs and
                        // requests defined below.
                        case 6:
                            unhangOrder(bean.getO_id());
                            break;
                        case 7:
                            handle(bean.getO_id());
                            break;
                        case 9:
                            agreeRefund(bean.getO_id());
                            break;
                        case 10:
                            // Sends the list entry at the tapped position as the bean extra, while
                            // the id still comes from the listener's object.
                            OrderBean listBean = mData.get(position);
                            startActivity(new Intent(mContext, OrderDetailActivity.class)
                                    .putExtra("KEY_ID", bean.getO_id() + "")
                                    .putExtra("KEY_BEAN", listBean));
                            break;
                    }
                }
            }
        });
        adapter.addItemViewDelegate(itemOrderDele);
        return adapter;
    }

    /**
     * Set by getAdapter and null until the adapter is first built, which onResume checks before
     * fetching the server time.
     */
    ItemOrderDele itemOrderDele;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so a destroyed fragment receives no further
        // refresh events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the server time and applies it to every row. The response data is a JSON string
     * whose time field holds a number; it becomes the delegate's clock, on the same millisecond
     * scale as System.currentTimeMillis, before all rows are rebound. Non-success responses and
     * malformed JSON leave the previous clock in place.
     */
    public void getTime() {
        RetrofitManager.getInstance().getServiceClass(ConfigApi.class).getTime()
                .observe(this, new Observer<ApiResponse<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<String> resp) {
                        if (resp instanceof ApiSuccessResponse) {
                            ApiSuccessResponse response = (ApiSuccessResponse) resp;
                            try {
                                JSONObject jsonObject = new JSONObject((String) response.data);
                                String time = jsonObject.getString("time");
                                logD("net time " + time);
                                long serverTime = Long.valueOf(time);
                                itemOrderDele.setCurrent(serverTime);
                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Binds one order row. Orders with a positive status take their texts and button from the
     * status alone, and others from their type. Binding writes the chosen button index back onto
     * the OrderBean, and the click handler depends on that state.
     */
    class ItemOrderDele extends ItemDelegateWithListener<OrderBean> {

        public ItemOrderDele() {
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_order;
        }

        @Override
        public boolean isForViewType(OrderBean item, int position) {
            // Every item uses this single layout.
            return true;
        }

        @Override
        public void convert(ViewHolder holder, OrderBean orderBean, int pos) {
            alterMargin(holder, pos);
            int type = orderBean.getType();
            int status = orderBean.getStatus();
            // Status overrides type: an order of type 2 with status 1 shows the hang hint and the
            // unhang button, not the completion deadline.
            if (status > 0) {
                switch (status) {
                    // Status 7 shows the refund time with format 4 and a detail button with index
                    // 10, and no second button.
                    case 7:
                        // A missing time becomes an empty string, so the format still fills in.
                        String refundTime = orderBean.getRefund_time() != null ?
                                TaskDetailFragment.getTime(orderBean.getRefund_time()) : "";
                        setTimeBottom(holder, 4, refundTime);
                        holder.
                                setText(R.id.tv_title_sub,
                                        getResourceS(R.string.order_refund_agree_hint));
                        setBtBottom(holder, 10, orderBean);
                        hideBt2(holder);
                        break;
                    // Status 1 uses the hang hint, the unhang action 6 and format 5 with the pause
                    // time.
                    case 1:
                        String pauseTime = orderBean.getPause_time() != null ?
                                TaskDetailFragment.getTime(orderBean.getPause_time()) : "";
                        holder.setText(R.id.tv_title_sub,
                                getResourceS(R.string.order_hang_hint));
                        hideBt2(holder);
                        setBtBottom(holder, 6, orderBean);
                        setTimeBottom(holder, 5, pauseTime);
                        break;
                    // Status 2 splits on the refund step. Step 3 looks like status 7; any other
                    // step offers agree (9) on the main button and refuse on the second button,
                    // which is made visible here.
                    case 2:
                        String refundTime2 = orderBean.getRefund_time() != null ?
                                TaskDetailFragment.getTime(orderBean.getRefund_time()) : "";
                        setTimeBottom(holder, 4, refundTime2);
                        if (orderBean.getRefundStep() == 3) {
                            holder.setText(R.id.tv_title_sub,
                                    getResourceS(R.string.order_refund_inter_hint));
                            hideBt2(holder);
                            setBtBottom(holder, 10, orderBean);
                        } else {
                            holder.setText(R.id.tv_title_sub,
                                    getResourceS(R.string.order_refund_hint));
                            setBtBottom(holder, 9, orderBean);
                            holder.setVisible(R.id.bt_bottom2, true);
                        }
                        break;
                    // Status 3 uses the closed hint, the detail button 5 and format 6 with the
                    // close time.
                    case 3:
                        String closeTime = orderBean.getO_close_time() != null ?
                                TaskDetailFragment.getTime(orderBean.getO_close_time()) : "";
                        holder.
                                setText(R.id.tv_title_sub,
                                        getResourceS(R.string.order_closed_hint));
                        hideBt2(holder);
                        setBtBottom(holder, 5, orderBean);
                        setTimeBottom(holder, 6, closeTime);
                        break;
                    // Status 4 uses the after-sale hint, the handle action 7 and format 4 with the
                    // after-sale time.
                    case 4:
                        String after = orderBean.getAftersale_time() != null ?
                                TaskDetailFragment.getTime(orderBean.getAftersale_time()) : "";
                        holder.
                                setText(R.id.tv_title_sub,
                                        getResourceS(R.string.order_after_hint));
                        hideBt2(holder);
                        setBtBottom(holder, 7, orderBean);
                        setTimeBottom(holder, 4, after);
                        break;
                }


            } else {
                // With no positive status, the subtitle compares deadlines against the clock, and
                // the button and deadline line follow the order type.
                setTitle(type, orderBean, holder);
                setButton(type, holder, orderBean);
            }
            // Set for every order, with or without an order time, so a recycled row never keeps
            // the previous order's number, amount, address or title.
            holder.setText(R.id.tv_order, orderBean.getO_order_id());
            holder.setText(R.id.tv_value, mContext.getResources().getString(R.string.rmb_value, orderBean.getO_amount() + ""));
            holder.setText(R.id.tv_log, orderBean.getPc_address());
            holder.setText(R.id.tv_address, orderBean.getPc_location() + orderBean.getPc_address());
            holder.setText(R.id.tv_title, orderBean.getO_project_three_name());
            holder.getView(R.id.bt_bottom).setOnClickListener(getOnclickListener(holder, orderBean, pos));
            holder.getView(R.id.bt_bottom2).setOnClickListener(getOnclickListener(holder, orderBean, pos));
        }


        /**
         * Picks the button index and the deadline text by type. Button and deadline format number
         * differently: types 0 to 2 use the same number for both, type 3 shows button 3 with
         * format 2, and type 4 shows button 4 with format 3. An unknown type sets no button and
         * shows format 0 with an empty time.
         */
        private void setButton(int type, ViewHolder holder, OrderBean orderBean) {
            // Only refund rows use the second button, so it is hidden before any type branch.
            hideBt2(holder);
            int index;
            String str = "";
            switch (type) {
                case 0:
                    index = 0;
                    if (orderBean.getAppoint_time() != null) {
                        str = TaskDetailFragment.getTime(orderBean.getAppoint_time());
                    }
                    setBtBottom(holder, index, orderBean);
                    index = 0;
                    break;
                case 1:
                    index = 1;
                    // Only the end time is checked before formatting; the window shows as the
                    // start date and time, a dash, then the end's hours and minutes.
                    if (orderBean.getOw_service_end_time() != null) {
                        str = TaskDetailFragment.getTime(orderBean.getOw_service_start_time()) + "-"
                                + TaskDetailFragment.getTimeHM(orderBean.getOw_service_end_time());
                    }
                    setBtBottom(holder, index, orderBean);
                    index = 1;
                    break;
                case 2:
                    index = 2;
                    if (orderBean.getPromise_completion_time() != null) {
                        str = TaskDetailFragment.getTime(orderBean.getPromise_completion_time());
                    }
                    setBtBottom(holder, index, orderBean);
                    break;
                case 3:
                    index = 3;
                    if (orderBean.getPromise_completion_time() != null) {
                        str = TaskDetailFragment.getTime(orderBean.getPromise_completion_time());
                    }
                    setBtBottom(holder, index, orderBean);
                    index = 2;
                    break;
                case 4:
                    index = 4;
                    if (orderBean.getO_completion_time() != null) {
                        str = TaskDetailFragment.getTime(orderBean.getO_completion_time());
                    }
                    setBtBottom(holder, index, orderBean);
                    index = 3;
                    break;
                default:
                    index = 0;
            }
            setTimeBottom(holder, index, str);
        }

        /**
         * Chooses the subtitle by comparing a deadline with now. Now is the server clock from
         * getTime once it has arrived, and the device clock before that. l starts from the order's
         * own time value and is replaced by a parsed date where one exists.
         */
        private void setTitle(int type, OrderBean orderBean, ViewHolder holder) {
            long l = orderBean.getTime(); //默认数值
            long local = current > 0 ? current : System.currentTimeMillis();
            switch (type) {
                case 0:
                    if (orderBean.getAppoint_time() != null) {
                        l = getTimeLong(orderBean.getAppoint_time());
                    }
                    // An appointment one hour ahead gives a positive difference and the normal
                    // hint. One a minute ago gives a negative one and the overdue hint, as does
                    // unparseable text, which getTimeLong turns into 0.
                    if (l - local < 0) {
                        setSubtitle(holder, R.string.order_make_time_over_hint);
                    } else {
                        setSubtitle(holder, R.string.order_make_time_hint);
                    }
                    break;
                case 1:
                    if (orderBean.getOw_service_end_time() != null) {
                        l = getTimeLong(orderBean.getOw_service_end_time());
                    }
                    long start = 0;
                    if (orderBean.getOw_service_start_time() != null) {
                        start = getTimeLong(orderBean.getOw_service_start_time());
                    }
                    // Differences under a second count as inside the window. A missing start stays
                    // 0, so the start check fails and only the end decides; e.g. an end 5 s past
                    // gives -5000 and the over hint.
                    if (start - local >= 1000) {
                        setSubtitle(holder, ITEM_MAKE_TIME_HINT[3]);
                    } else {
                        if (l - local <= -1000) {
                            setSubtitle(holder, ITEM_MAKE_TIME_HINT[2]);
                        } else {
                            setSubtitle(holder, ITEM_MAKE_TIME_HINT[1]);
                        }
                    }
                    break;
                case 2:
                    // The deadline is the sign time plus the estimate; with no sign time or a
                    // parse failure, l keeps the order's own time value.
                    if (orderBean.getSign_time() != null)
                        try {
                            l = getCompTime(orderBean);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    if (l - local >= 0) {
                        setSubtitle(holder, R.string.order_complete_hint);
                    } else {
                        setSubtitle(holder, R.string.order_complete_over_hint);
                    }
                    break;

                case 3:
                    setSubtitle(holder, R.string.order_complete_code_hint);
                    break;
                case 4:
                    setSubtitle(holder, R.string.order_completed_hint);
                    break;
            }

        }

        /**
         * Adds the estimate to the parsed sign time: values under 24 count as hours, larger ones
         * are multiplied by a day in milliseconds. E.g. 3 adds 3 × 3,600,000 = 10,800,000 ms,
         * while 24 adds 24 × 86,400,000 ms. The long literal keeps the second product out of int
         * overflow; the first is at most 23 × 3,600,000 = 82,800,000, within int range.
         */
        private long getCompTime(OrderBean orderBean) throws ParseException {
            long l = DateTypeChangeUtil.timeStrToNumberAll(orderBean.getSign_time());
            int ow_estimate = orderBean.getOw_estimate();
            if (ow_estimate < 24) {
                l = l + ow_estimate * 60 * 60 * 1000;
            } else {
                l = l + ow_estimate * 24L * 60 * 60 * 1000;
            }
            return l;
        }

        public void setCurrent(long current2) {
            current = current2;
        }

        /**
         * Server time in milliseconds from getTime; it stays 0 until that arrives, which makes
         * setTitle use the device clock.
         */
        long current;

        /**
         * Records the index on the bean as well as setting the label, because the click handler
         * reads it from there; index must lie within ITEM_BUTTONS.
         */
        private void setBtBottom(ViewHolder holder, int index, OrderBean orderBean) {
            orderBean.setButtonIndex(index);
            holder.setText(R.id.bt_bottom, getString(ITEM_BUTTONS[index]));
        }

        /**
         * Fills the chosen format with the time text; index_bt must lie within ITEM_TIMES.
         */
        private void setTimeBottom(ViewHolder holder, int index_bt, String time) {
            holder.setText(R.id.tv_time_limit,
                    getString(ITEM_TIMES[index_bt], time));
        }

        private void setSubtitle(ViewHolder holder, int resId) {
            holder.setText(R.id.tv_title_sub, getString(resId));
        }

        /**
         * Gives the first row a full top margin and a half bottom margin, and the last row the
         * reverse; a one-row list takes the first-row branch. The first and last branches leave
         * left and right margins as they were. Middle rows reassign layout params only when their
         * vertical margins differ from half, which also resets a recycled first or last row.
         */
        private void alterMargin(ViewHolder holder, int pos) {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) holder.getView(R.id.item_root).getLayoutParams();
            if (pos == 0) {
                layoutParams.topMargin = top;
                layoutParams.bottomMargin = top / 2;
                holder.getView(R.id.item_root).setLayoutParams(layoutParams);
            } else if (pos == mData.size() - 1) {
                layoutParams.bottomMargin = top;
                layoutParams.topMargin = top / 2;
                holder.getView(R.id.item_root).setLayoutParams(layoutParams);
            } else {
                int target = top / 2;
                if (layoutParams.topMargin != target || layoutParams.bottomMargin != target) {
                    layoutParams.leftMargin = target;
                    layoutParams.rightMargin = target;
                    layoutParams.topMargin = target;
                    layoutParams.bottomMargin = target;
                    holder.getView(R.id.item_root).setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Returns 0 when the text cannot be parsed, so callers treat such times as long past.
     */
    private long getTimeLong(String time) {
        try {
            return DateTypeChangeUtil.timeStrToNumberAll(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the holder so calls can be chained.
     */
    private ViewHolder hideBt2(ViewHolder holder) {
        return holder.setVisible(R.id.bt_bottom2, false);
    }

    /**
     * Asks for confirmation first; the request starts only on the positive button, and the dialog
     * is dismissed after it.
     */
    void agreeRefund(String id) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
        confirmDialog.setTv_title(getResourceS(R.string.reminder_nice));
        confirmDialog.setStatusText("您确认要同意退款吗？");
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                refund(id, true);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    void refuseRefund(String id) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
        confirmDialog.setTv_title(getResourceS(R.string.reminder_nice));
        confirmDialog.setStatusText("您确认要拒绝退款吗？");
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                refund(id, false);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Sends the agree or refuse decision and shows loading until the response arrives. On success
     * a refusal shows its toast and reloads at once, while an agreement waits 1000 ms before doing
     * the same. The failure callback adds nothing beyond the ended loading state.
     */
    private void refund(String id, boolean refund) {
        // The local typed copy shadows the field so the inner callbacks can call refund-specific
        // and reload methods.
        OrderListViewModel statusViewModel = (OrderListViewModel) this.statusViewModel;
        setLoading();
        statusViewModel.refund(id, refund).observe(this,
                new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                        setSuccess();
                        ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp data) {
                                if (!refund) {
                                    setSuccess();
                                    showToast(refund ? "已同意退款！" : "已拒绝退款请求！");
                                    statusViewModel.loadDataInitial(false);
                                } else {
                                    postRootRunnableDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setSuccess();
                                            showToast(refund ? "已同意退款！" : "已拒绝退款请求！");
                                            statusViewModel.loadDataInitial(false);
                                        }
                                    }, 1000);
                                }
                            }

                            @Override
                            public void onFail() {
                            }
                        });

                    }
                });
    }

    /**
     * Opened only from the success callback of the after-sale request in handle.
     */
    void handleAfter() {
        new HandleAfterDialog().show(getFragmentManager(), "handle");
    }

    /**
     * Confirms first, then sends the unhang request and posts a RefreshOrderEvent so list
     * fragments registered on EventBus can reload. The event is posted for every response without
     * checking its result. Observing with the hosting context as lifecycle owner means mContext
     * must be a LifecycleOwner, or the cast fails.
     */
    void unhangOrder(String id) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
        confirmDialog.setTv_title(getResourceS(R.string.reminder_nice));
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                confirmDialog.dismiss();
                setLoading();
                ((OrderListViewModel) statusViewModel).unhang(id)
                        .observe((LifecycleOwner) mContext, new Observer<ApiResponse<CodeResp>>() {
                            @Override
                            public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                                setSuccess();
                                EventBus.getDefault().post(new RefreshOrderEvent());
                            }
                        });

            }
        });
        confirmDialog.setStatusText("您确认取消挂起订单吗？取消挂起后，将进入正常的任务流程，请及时上门服务。");
        confirmDialog.show();
    }

    /**
     * Sends the after-sale handling request; only a successful result opens HandleAfterDialog.
     */
    void handle(String id) {
        OrderListViewModel statusViewModel = (OrderListViewModel) this.statusViewModel;
        setLoading();
        statusViewModel.handleAfter(id).observe(this,
                new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                        setSuccess();
                        ApiResponse.doResult(mContext, apiResponse, new ApiResponse.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp data) {
                                handleAfter();
                            }

                            @Override
                            public void onFail() {
                            }
                        });

                    }
                });
    }

    /**
     * Converts 16dp to pixels for row margins and sets the title from the list type, which must
     * index Constants.ITEM_ORDER. Type 5 sets the title a second time with every slash removed.
     * The EventBus registration here is undone in onDestroy.
     */
    @Override
    protected void initData() {
        super.initData();
        TAG = OrderListFragment.class.getSimpleName();
        top = ScreenUtil.dpToPx(mContext, 16);
        initTitle(getResourceS(Constants.ITEM_ORDER[type]));
        if (type == 5) {
            initTitle(getResourceS(Constants.ITEM_ORDER[type]).replace("/", ""));
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setRefreshingEnable(true);
        setLoadingMoreEnabled(true);
        int padding = ScreenUtil.dpToPx(mContext, 8);
        mRv.setPadding(padding, 0, padding, 0);
    }

    /**
     * Handing the type to the view model is what makes this instance load one kind of order, so
     * type must already be read from the arguments.
     */
    @Override
    protected void initViewModel() {
        statusViewModel = BaseVM.getViewModel(this, OrderListViewModel.class);
        ((OrderListViewModel) statusViewModel).setType(type);
    }

    /**
     * Tapping a row outside its buttons opens the detail screen with the id as a string plus the
     * order.
     */
    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        OrderBean bean = mData.get(position);
        startActivity(new Intent(mContext, OrderDetailActivity.class)
                .putExtra("KEY_ID", bean.getO_id() + "")
                .putExtra("KEY_BEAN", bean));
    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    @Override
    protected void getData() {
        super.getData();
    }

    public OrderListFragment() {
    }

    /**
     * Refreshes the server clock each time the fragment resumes, once the adapter and its delegate
     * exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (itemOrderDele != null) {
            getTime();
        }
    }

    /**
     * Stores the type in the arguments bundle, so it survives the fragment being re-created by the
     * system, which calls the empty constructor.
     */
    public static OrderListFragment newInstance(int type) {
        OrderListFragment orderList = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ORDER_TYPE, type);
        orderList.setArguments(bundle);
        return orderList;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // A missing key gives 0 from Bundle.getInt.
        type = bundle.getInt(ORDER_TYPE);
        logD("type " + type);
    }


    /**
     * Runs on the main thread. Only events of type 0, 1 or 2 reload the list from its first page;
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshOrderEvent event) {
        logD("PublishSuccessEvent" + event.getClass());
        if (event.getType() == 0 || event.getType() == 1 || event.getType() == 2) {
            statusViewModel.loadDataInitial(false);
        }
    }


}
