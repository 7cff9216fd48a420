/*
 * Shows one order's details in a refreshable list and offers the actions that fit the order's
 * state. When the view model delivers a result, the observer in bindListener rebuilds mData from
 * an optional hang row, an optional step row and the OrderDetailBean. showBottom then inflates a
 * bottom bar whose labels come from Button_Txts, and the chosen label indices go into type_1,
 * type_21 and type_22. onClick dispatches on those indices to dialogs, other screens or view model
 * calls such as hang, unhang, handleAfter and refund. After an action succeeds a RefreshOrderEvent
 * is posted, and onRefresh reloads for type 0, or for type 2 when the id matches.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.ItemOrderDeleNormal;
import com.ixnovik.homehelperm.business.adapter.ItemOrderDeleSteps;
import com.ixnovik.homehelperm.business.adapter.ItemOrderHangDele;
import com.ixnovik.homehelperm.business.adapter.ItemTopNoticeDele2;
import com.ixnovik.homehelperm.business.bean.OrderBean;
import com.ixnovik.homehelperm.business.bean.OrderDetailBean;
import com.ixnovik.homehelperm.business.bean.OrderStepBean;
import com.ixnovik.homehelperm.business.bean.OrderTimeBean;
import com.ixnovik.homehelperm.business.dialog.ConfirmDialog;
import com.ixnovik.homehelperm.business.dialog.HandleAfterDialog;
import com.ixnovik.homehelperm.business.dialog.HangOrderDialog;
import com.ixnovik.homehelperm.business.event.RefreshOrderEvent;
import com.ixnovik.homehelperm.business.fragment.base.RefreshFragment2;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.receiver.JPushReceiver;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.OrderDetailResp;
import com.ixnovik.homehelperm.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelperm.common.constant.CommonIntent;
import com.ixnovik.homehelperm.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
 * List items are plain Objects because the list mixes OrderStepBean, OrderDetailBean and
 * ItemOrderHangDele.HangDetail rows.
 */
public class OrderDetailFragment extends RefreshFragment2<Object, OrderDetailResp> implements View.OnClickListener {

    /**
     * Request code passed to setTargetFragment in hangOrder and matched in onActivityResult;
     * results that carry any other code only reach super.
     */
    public static final int KEY_HANG = 16;
    /**
     * Screen titles chosen on each successful load: status 2 or 3 gives index 1, status 4 or 5
     * gives index 2, and any other status gives index 0.
     */
    private static final String[] ITEM_NAMES = {"订单详情", "退款详情", "售后详情"};

    /**
     * Order id read from KEY_ID. It is given to the view model, sent as KEY_ID to most screens
     * opened from here, and compared with the id of a type 2 RefreshOrderEvent.
     */
    String id;
    int step;
    View bottomView;
    /**
     * Set on each successful non-empty load; onClick, showBottom and the row click listener read
     * it, so they rely on a load having succeeded first.
     */
    OrderDetailBean mBean;
    /**
     * Optional summary from KEY_BEAN. When it is present, a load whose o_status differs from it
     * posts RefreshOrderEvent(1).
     */
    OrderBean orderBean;

    /**
     * Repeats itself: each run rebinds row 0 and reposts itself after 60 000 ms. It is only
     * scheduled for status 1, where row 0 is the hang row, and the next successful load removes
     * it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyItemChanged(0);
            postRootRunnableDelayed(this, 60 * 1000);
        }
    };
    /**
     * Bottom-bar labels, indexed by what onClick does with them: 0 unhangOrder, 1
     * MakeTimeFragment, 2 hangOrder, 3 CompleteFragment, 4 SubmitCodeFragment, 5
     * OrderIncomeFragment, 6 handle, 7 refuseRefund, 8 agreeRefund.
     */
    final String[] Button_Txts = {"取消挂起", "预约客户", "挂起订单", "提交完工", "提交服务确认码", "查看收款详情", "处理售后", "拒绝退款", "同意退款", "查看退款"};

    /**
     * Each holds the Button_Txts index shown on one button (tv_contact, tv_21 and tv_22 in that
     * order). Each stays -1 until setButtonText1 or setButtonText2 sets it.
     */
    int type_1 = -1;
    int type_21 = -1;
    int type_22 = -1;

    @Override
    protected MultiItemTypeAdapter<Object> getAdapter() {
        // Built over the shared mData, so the click listener's get(position) and the success
        // handler's edits see the same list.
        MultiItemTypeAdapter<Object> adapter = new MultiItemTypeAdapter<>(mContext, mData);

        OnMultiClickListener listener = new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int position, int viewId) {
                switch (viewId) {
                    case R.id.bt_contact:
                        // The cast assumes the clicked row is the OrderDetailBean row, the one
                        // that carries a contact button.
                        OrderDetailBean bean = (OrderDetailBean) mData.get(position);
                        startActivity(CommonIntent.makeDialIntent(bean.getPc_phone()));
                        break;
                    case R.id.layout_requirement:
                        startActivity(GetFragmentActivity.getIntent(mContext, RequirementFragment.class).putExtra("KEY_ID", mBean.getO_id()));
                        break;
                    case R.id.layout_step_refund:
                        // The refund, after-sale and complaint step rows all open
                        // RefundCADetailFragment and differ only in KEY_TYPE (2, 4 or 6). Adding +
                        // "" sends the order id as a String.
                        startActivity(GetFragmentActivity.getIntent(mContext, RefundCADetailFragment.class)
                                .putExtra("KEY_ID", mBean.getO_id() + "")
                                .putExtra("KEY_BEAN", mBean)
                                .putExtra("KEY_TYPE", 2)
                        );
                        break;
                    case R.id.layout_refund_step:
                        // Uses the fragment's id from the arguments rather than mBean's order id.
                        startActivity(GetFragmentActivity.getIntent(mContext, RefundStepFragment.class).putExtra("KEY_ID", id));
                        break;
                    case R.id.layout_step_after:
                        startActivity(GetFragmentActivity.getIntent(mContext, RefundCADetailFragment.class)
                                .putExtra("KEY_ID", mBean.getO_id() + "")
                                .putExtra("KEY_BEAN", mBean)
                                .putExtra("KEY_TYPE", 4)
                        );
                        break;
                    case R.id.layout_step_complaint:
                        startActivity(GetFragmentActivity.getIntent(mContext, RefundCADetailFragment.class)
                                .putExtra("KEY_ID", mBean.getO_id() + "")
                                .putExtra("KEY_BEAN", mBean)
                                .putExtra("KEY_TYPE", 6)
                        );
                        break;
                }
            }
        };

        // Kept in a field because getTime pushes the clock offset into this delegate after the
        // adapter already exists.
        itemOrderHangDele = new ItemOrderHangDele();
        adapter.addItemViewDelegate(itemOrderHangDele);
        // The steps and normal delegates share one listener, so clicks on their inner views all
        // reach the switch above.
        ItemOrderDeleSteps itemOrderDeleSteps = new ItemOrderDeleSteps(mContext);
        itemOrderDeleSteps.setOnMultiClickListener(listener);
        adapter.addItemViewDelegate(itemOrderDeleSteps);
        ItemOrderDeleNormal itemOrderDeleNormal = new ItemOrderDeleNormal(mContext);
        itemOrderDeleNormal.setOnMultiClickListener(listener);
        adapter.addItemViewDelegate(itemOrderDeleNormal);
        adapter.addItemViewDelegate(new ItemTopNoticeDele2(mContext));
        return adapter;
    }

    @Override
    protected void bindListener() {
        // Skipped when no view model was made. The observer follows this fragment's lifecycle and
        // reads response.status without a null check.
        if (statusViewModel != null)
            statusViewModel.getResourceLiveData().observe(this, new Observer<Resource<List<Object>>>() {
                @Override
                public void onChanged(@Nullable Resource<List<Object>> response) {
                    updateProgressStatus(response.status);
                    // Refresh and load-more indicators stop on both success and failure; a loading
                    // status leaves them running.
                    if (response.status == Status.SUCCESS || response.status == Status.FAIL) {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                        if (mRefreshLayout.isLoading()) {
                            mRefreshLayout.finishLoadmore(0);
                        }
                    }
                    if (response.status == Status.FAIL)
                        showToast(response.message);
                    else if (response.status == Status.SUCCESS && response.data != null) {
                        // The list is rebuilt from scratch on each success, so rows from the
                        // previous state, such as an old hang row, disappear.
                        mData.clear();
                        showEmptyView(false);
                        if (!response.data.isEmpty()) {
                            mBean = (OrderDetailBean) response.data.get(0);
                            // Only checked when a summary bean was passed in. onRefresh here
                            // reloads only for types 0 and 2, so this type 1 post does not reload
                            // this fragment.
                            if (orderBean != null && (mBean.getO_status() != orderBean.getO_status())) {
                                EventBus.getDefault().post(new RefreshOrderEvent(1));
                            }
                            if (mBean.getStatus() == 2 || mBean.getStatus() == 3) {
                                initTitle(ITEM_NAMES[1]);
                            } else if (mBean.getStatus() == 4 || mBean.getStatus() == 5) {
                                initTitle(ITEM_NAMES[2]);
                            } else {
                                initTitle(ITEM_NAMES[0]);
                            }
                            boolean isSteps;
                            int type = mBean.getType();
                            // Always built but only added to the list when isSteps is true.
                            OrderStepBean orderStepBean = new OrderStepBean(mBean.getType());
                            orderStepBean.setName(mBean.getO_project_three_name());
                            orderStepBean.setStatus(mBean.getStatus());
                            // 退款、售后等状态不显示步骤
                            if (mBean.getStatus() == 2 || mBean.getStatus() == 3 || mBean.getStatus() == 4 || mBean.getStatus() == 6 ||
                                    (type >= 4 && !(type == 4 && mBean.getStatus() == 0))) {
                                // Worked cases: type 2 with status 0 shows steps; type 4 with
                                // status 0 shows steps; type 4 with status 1 hides them because
                                // type is at least 4 and not the type 4 with status 0 pair; type 5
                                // always hides; status 3 hides for any type.
                                isSteps = false;
                            } else {
                                isSteps = true;
                                mData.add(orderStepBean);
                            }
                            // The detail row follows the step row when there is one, so it sits at
                            // index 0 or 1, and one further down once a hang row is inserted.
                            mData.add(mBean);
                            // Removes a pending tick so repeated loads do not start several minute
                            // timers; a new one is posted below only if the order is still hung.
                            mRoot.removeCallbacks(runnable);
                            if (mBean.getStatus() == 1) {
                                ItemOrderHangDele.HangDetail hangDetail = new ItemOrderHangDele.HangDetail();
                                hangDetail.setMsg(mBean.getO_pause_msg());
                                // If pause_time is null or fails to parse, hangTime is left unset
                                // and the parse error is only printed.
                                if (mBean.getPause_time() != null)
                                    try {
                                        hangDetail.setHangTime(DateTypeChangeUtil.timeStrToNumberAll(mBean.getPause_time()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                // Inserted at index 0 so the runnable's notifyItemChanged(0)
                                // rebinds this row; the first tick comes after 61 000 ms and later
                                // ones every 60 000 ms.
                                mData.add(0, hangDetail);
                                postRootRunnableDelayed(runnable, 61 * 1000);
                            }
                            mAdapter.notifyDataSetChanged();
                            // The type goes in as a String, and showBottom's switch parses it back
                            // with Integer.valueOf.
                            showBottom(mBean.getType() + "");
                            if (isSteps)
                                getTimes();
                            // Paired with JPushReceiver.clear() in onDestroy.
                            JPushReceiver.setOID(mBean.getO_id());
                        }
                    }
                }
            });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh does nothing without a view model; otherwise it asks for the
                // first page again.
                if (statusViewModel == null) {
                    return;
                }
                statusViewModel.loadDataInitial(false);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("订单详情");
        // A single detail page: load-more is off, and whole-row clicks are cleared so only clicks
        // on views inside rows act.
        setLoadingMoreEnabled(false);
        mAdapter.setOnItemClickListener(null);
    }

    @Override
    protected void initViewModel() {
        // Needs id to be already read by resolveBundle; refresh() repeats setId after reading the
        // arguments again.
        statusViewModel = BaseVM.getViewModel(this, OrderPubViewModel.class);
        ((OrderPubViewModel) statusViewModel).setId(id);
    }

    ItemOrderHangDele itemOrderHangDele;

    /**
     * Reads the server time as a long from the time field of the JSON body and gives the hang
     * delegate local time minus server time. For example, local 10 500 and server 10 000 give 500.
     * The whole list is then redrawn. Non-success responses are ignored and JSON errors are only
     * printed.
     */
    public void getTime() {
        RetrofitManager.getInstance().getServiceClass(ConfigApi.class).getTime()
                .observe(this, new Observer<ApiResponse<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<String> response) {
                        if (response instanceof ApiSuccessResponse) {
                            ApiSuccessResponse<String> rs = ((ApiSuccessResponse<String>) response);
                            try {
                                String time = new JSONObject(rs.data).getString("time");
                                logD("net time " + time);
                                long serverTime = Long.valueOf(time);
                                itemOrderHangDele.setCurrent((System.currentTimeMillis() - serverTime));
                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on every resume so the offset follows the device clock.
        getTime();
    }

    @Override
    protected void getData() {
        // Adds nothing to the base loading.
        super.getData();
    }

    /**
     * Loads the step times for this order and hands them to the step row. It is only called after
     * a load that added an OrderStepBean.
     */
    private void getTimes() {
        ((OrderPubViewModel) statusViewModel).getTimes(id).observe(this, new Observer<ApiResponse<DataResp<List<OrderTimeBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<OrderTimeBean>>> response) {
                ApiResponse.doResult(mContext, response, false, new ApiResponse.onResult<DataResp<List<OrderTimeBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<OrderTimeBean>> data) {
                        // Scans the whole list because the step row moves from index 0 to 1 when a
                        // hang row is inserted before it.
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i) instanceof OrderStepBean) {
                                ((OrderStepBean) mData.get(i)).setTimes(data.getData());
                                mAdapter.notifyItemChanged(i);
                            }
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
     * The type argument holds the order type as a string. Status 3, 1, 2 and 4 are checked
     * first, then type 4 with status 0, and only then the type switch.
     */
    private void showBottom(String type) {

        // Worked cases: status 0 with type 1 reaches the switch and gets the three-button bar;
        // status 2 with refundStep 3 gets no bar; status 2 whose after bean has refund_agree 2
        // gets no bar; any other status 2 gets labels 7 and 8.
        if (mBean.getStatus() == 3) {
            showBottom(false, 0);
        } else if (mBean.getStatus() == 1) {
            showBottom(true, R.layout.view_bottom_button_1);
            setButtonText1(0);
        } else if (mBean.getStatus() == 2) {
            // The early returns skip the two-button bar; showBottom(false, 0) has already taken
            // the old bar away.
            if (mBean.getRefundStep() == 3) {
                showBottom(false, 0);
                return;
            }
            OrderDetailResp.AfterBean after = mBean.getAfterBean();
            if (after != null) {
                int n = after.getRefund_agree();
                if (n == 2) {
                    showBottom(false, 0);
                    return;
                }
            }
            showBottom(true, R.layout.view_bottom_button_2);
            setButtonText2(7, 8);
        } else if (mBean.getStatus() == 4) {
            showBottom(true, R.layout.view_bottom_button_1);
            setButtonText1(6);
        } else if (mBean.getType() == 4 && mBean.getStatus() == 0) {
            showBottom(true, R.layout.view_bottom_button_1);
            setButtonText1(5);
        } else {
            // Parses back the type that was turned into a String by the caller.
            switch (Integer.valueOf(type)) {
                case 0:
                    showBottom(true, R.layout.view_bottom_button_1);
                    setButtonText1(1);
                    break;
                case 1:
                    showBottom(true, R.layout.view_bottom_button_3);
                    // The three-button bar wires its own views straight to onClick and sets no
                    // type_ field, so these clicks are told apart by view id alone.
                    bottomView.findViewById(R.id.tv_alter_time).setOnClickListener(this);
                    bottomView.findViewById(R.id.tv_hang).setOnClickListener(this);
                    bottomView.findViewById(R.id.tv_sign).setOnClickListener(this);
                    break;
                case 2:
                    showBottom(true, R.layout.view_bottom_button_2);
                    setButtonText2(2, 3);
                    break;
                case 3:
                    showBottom(true, R.layout.view_bottom_button_1);
                    setButtonText1(4);
                    break;
                default:
                    showBottom(false, 0);
                    break;
            }
        }
    }

    /**
     * Must run after showBottom(true, a layout holding tv_contact), because it looks up the button
     * in the current bottomView. The index stored in type_1 is what onClick later dispatches on.
     */
    private void setButtonText1(int position) {
        TextView bt_contact = bottomView.findViewById(R.id.tv_contact);
        bt_contact.setText(Button_Txts[position]);
        type_1 = position;
        bt_contact.setOnClickListener(this);
    }

    /**
     * Same order rule as setButtonText1 for the two-button layout. For example, setButtonText2(7,
     * 8) makes tv_21 refuse a refund and tv_22 agree to it.
     */
    private void setButtonText2(int position1, int position2) {
        TextView tv_21 = bottomView.findViewById(R.id.tv_21);
        tv_21.setText(Button_Txts[position1]);
        type_21 = position1;
        tv_21.setOnClickListener(this);
        TextView tv_22 = bottomView.findViewById(R.id.tv_22);
        tv_22.setText(Button_Txts[position2]);
        type_22 = position2;
        tv_22.setOnClickListener(this);
    }

    private void showBottom(boolean show, int res) {
        // Does nothing unless the content view is a FrameLayout. The previous bar is detached
        // first so a state change leaves one bar at most. When hidden, bottomView still refers to
        // the detached view.
        if (mContentView instanceof FrameLayout) {
            if (bottomView != null && bottomView.getParent() != null) {
                ((ViewGroup) bottomView.getParent()).removeView(bottomView);
            }
            if (!show) return;
            // Inflated against the content view so its layout params resolve, but attached by hand
            // at the bottom, full width and wrap-content height.
            bottomView = getLayoutInflater().inflate(res, (ViewGroup) mContentView, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            ((FrameLayout) mContentView).addView(bottomView, lp);
        }
    }

    /**
     * Of the argument keys set by these factories, resolveBundle here reads only KEY_ID, step and
     * KEY_BEAN.
     */
    public static Fragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("KEY_ID", id);
        Fragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstance(String id, boolean canAlter) {

        Bundle args = new Bundle();
        args.putString("KEY_ID", id);
        args.putBoolean("KEY_HAS", canAlter);
        Fragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Passing the summary bean turns on the o_status comparison done after each load.
     */
    public static Fragment newInstance(String id, OrderBean bean) {
        Bundle args = new Bundle();
        args.putString("KEY_ID", id);
        args.putSerializable("KEY_BEAN", bean);
        Fragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also carries alter, after-sale, refund and hang flags in the arguments.
     */
    public static Fragment newInstance(String id, boolean canAlter, boolean needAfter, boolean isRefund, boolean isHung, int step) {
        Bundle args = new Bundle();
        args.putString("KEY_ID", id);
        args.putBoolean("KEY_HAS", canAlter);
        args.putBoolean("after", needAfter);
        args.putBoolean("refund", isRefund);
        args.putBoolean("hang", isHung);
        args.putInt("step", step);
        Fragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // Bundle.getInt gives 0 when step is absent, and getSerializable gives null when no
        // KEY_BEAN was passed.
        id = bundle.getString("KEY_ID");
        step = bundle.getInt("step");
        orderBean = (OrderBean) bundle.getSerializable("KEY_BEAN");

    }

    /**
     * Does nothing; initView also clears the adapter's item listener.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onClick(View v) {
        // Buttons from every bottom layout land here; the shared tv_contact, tv_21 and tv_22 ids
        // are resolved through the type_ fields.
        switch (v.getId()) {
            case R.id.tv_alter_time:
                // Same screen and extras as the index 1 branch of tv_contact, except KEY_TYPE is 1
                // here instead of 0.
                startActivity(GetFragmentActivity.getIntent(mContext, MakeTimeFragment.class).putExtra("KEY_TYPE", 1)
                        .putExtra("KEY_ID", id)
                        .putExtra("KEY_ID_2", mBean.getW_id()).putExtra("KEY_TITLE", mBean.getPc_name())
                        .putExtra("KEY_DATA", mBean.getPc_phone()));
                break;
            case R.id.tv_sign:
                startActivity(GetFragmentActivity.getIntent(mContext, SignFragment.class).putExtra("KEY_ID", id));
                break;
            case R.id.tv_contact:
                // For example, status 4 calls setButtonText1(6), so type_1 is 6 and a tap calls
                // handle().
                if (type_1 == 0) {
                    unhangOrder();
                } else if (type_1 == 1) {
                    startActivity(GetFragmentActivity.getIntent(mContext, MakeTimeFragment.class).putExtra("KEY_ID", id)
                            .putExtra("KEY_ID_2", mBean.getW_id()).putExtra("KEY_TITLE", mBean.getPc_name()).putExtra("KEY_DATA", mBean.getPc_phone())
                            .putExtra("KEY_TYPE", 0));
                } else if (type_1 == 5) {
                    startActivity(GetFragmentActivity.getIntent(mContext, OrderIncomeFragment.class).putExtra("KEY_ID", id));
                } else if (type_1 == 6) {
                    handle();
                } else if (type_1 == 4) {
                    startActivity(GetFragmentActivity.getIntent(mContext, SubmitCodeFragment.class)
                            .putExtra("KEY_ID", id)
                            .putExtra("KEY_DATA", mBean.getPc_phone()));
                }
                break;
            case R.id.tv_hang:
                hangOrder();
                break;
            case R.id.tv_21:
                if (type_21 == 2) {
                    hangOrder();
                } else if (type_21 == 7) {
                    refuseRefund();
                }
                break;
            case R.id.tv_22:
                if (type_22 == 3) {
                    startActivity(GetFragmentActivity.getIntent(mContext, CompleteFragment.class).putExtra("KEY_ID", id));
                } else if (type_22 == 4) {
                    startActivity(GetFragmentActivity.getIntent(mContext, SubmitCodeFragment.class).putExtra("KEY_ID", id));
                } else if (type_22 == Button_Txts.length - 2) {
                    agreeRefund();
                }
                break;
        }
    }

    /**
     * Asks for confirmation first. On confirm it shows loading, calls unhang observed with
     * mContext as the lifecycle owner (the cast needs the host to be one), then hides loading and
     * posts a refresh without inspecting the response.
     */
    void unhangOrder() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
        confirmDialog.setTv_title(getResourceS(R.string.reminder_nice));
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int pos) {
                confirmDialog.dismiss();
                setLoading();
                ((OrderPubViewModel) statusViewModel).unhang(id).observe((LifecycleOwner) mContext,
                        new Observer<ApiResponse<CodeResp>>() {
                            @Override
                            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                                setSuccess();
                                refreshEvent();
                            }
                        });
            }
        });
        confirmDialog.setStatusText("您确认取消挂起订单吗？取消挂起后，将进入正常的任务流程，请及时上门服务。");
        confirmDialog.show();
    }

    private void refreshEvent() {
        EventBus.getDefault().post(new RefreshOrderEvent());
    }

    /**
     * The dialog's result comes back to onActivityResult under KEY_HANG, which then calls hang
     * with the reason entered.
     */
    void hangOrder() {
        HangOrderDialog dialog = new HangOrderDialog();
        dialog.show(getFragmentManager(), "h");
        dialog.setTargetFragment(this, KEY_HANG);
    }


    /**
     * Calls the server first and opens HandleAfterDialog only on success; loading is hidden on any
     * response.
     */
    void handle() {
        OrderPubViewModel orderPubViewModel = (OrderPubViewModel) statusViewModel;
        setLoading();
        orderPubViewModel.handleAfter(id).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                setSuccess();
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<CodeResp>() {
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

    void handleAfter() {
        new HandleAfterDialog().show(getFragmentManager(), "handle");
    }

    /**
     * Both refund prompts confirm first, then call refund with true to agree or false to refuse.
     */
    void agreeRefund() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
        confirmDialog.setTv_title(getResourceS(R.string.reminder_nice));
        confirmDialog.setStatusText("您确认要同意退款吗？");
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int pos) {
                refund(true);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    void refuseRefund() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
        confirmDialog.setTv_title(getResourceS(R.string.reminder_nice));
        confirmDialog.setStatusText("您确认要拒绝退款吗？");
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int pos) {
                refund(false);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }


    /**
     * On success a refusal hides loading, shows a toast and posts a refresh at once. An agreement
     * does the same after 3000 ms, keeping loading on screen meanwhile. A failure only hides
     * loading.
     */
    private void refund(final boolean refund) {
        OrderPubViewModel orderPubViewModel = (OrderPubViewModel) statusViewModel;
        setLoading();
        orderPubViewModel.refund(id, refund).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        if (!refund) {
                            setSuccess();
                            showToast(refund ? "已同意退款！" : "已拒绝退款请求！");
                            refreshEvent();
                        } else {
                            postRootRunnableDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setSuccess();
                                    showToast(refund ? "已同意退款！" : "已拒绝退款请求！");
                                    refreshEvent();
                                }
                            }, 3000);
                        }
                    }

                    @Override
                    public void onFail() {
                        setSuccess();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the hang dialog's OK result and reads the reason from the KEY_DATA extra,
        // so data must not be null here.
        if (requestCode == KEY_HANG && resultCode == Activity.RESULT_OK) {
            String reason = data.getStringExtra("KEY_DATA");
            OrderPubViewModel orderPubViewModel = (OrderPubViewModel) statusViewModel;
            setLoading();
            orderPubViewModel.hang(id, reason).observe(this, new Observer<ApiResponse<CodeResp>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                    setSuccess();
                    ApiResponse.doResult(mContext, response, new ApiResponse.onResult<CodeResp>() {
                        @Override
                        public void onSuccess(CodeResp data) {
                            showToast("订单已挂起！");
                            refreshEvent();
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            });

        }
    }

    /**
     * Runs on the main thread, so the reload can touch the view model and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshOrderEvent event) {
        logD("PublishSuccessEvent" + event.getClass());
        // For example, a type 2 event for another order, or a type 1 event, is ignored.
        if (event.getType() == 0) {
            statusViewModel.loadDataInitial(false);
        } else if (event.getType() == 2 && event.getId().equals(id)) {
            statusViewModel.loadDataInitial(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered in initData and unregistered in onDestroy, so events arrive across pause and
        // resume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        JPushReceiver.clear();
    }

    /**
     * Reads the order again from the arguments, which a new intent may have replaced, and reloads
     * it.
     */
    public void refresh() {
        // The arguments may have been replaced, so id and orderBean are read again before the
        // reload.
        if (getArguments() != null) {
            resolveBundle(getArguments());
        }
        ((OrderPubViewModel) statusViewModel).setId(id);
        getData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_detail;
    }
}
