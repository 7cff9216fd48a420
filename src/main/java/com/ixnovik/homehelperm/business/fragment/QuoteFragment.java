/*
 * Lets a worker submit a price quote for a task: the price, an estimated duration in hours or
 * days, a set of selected promises and an optional note. The task id, deadline string and task
 * bean arrive as arguments. Promise tags come from two places, the view model load through
 * updateData and the custom promise screen through onActivityResult, and both feed the shared
 * promiseBeans list that the tag adapter reads. The next button checks the price and shows a
 * confirm dialog, and only its positive button calls quote, which sends everything through
 * QuoteOrderVM. A countdown to the deadline runs while the fragment is resumed, and when it runs
 * out, or the server reports the task as expired, the screen says so and closes.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.PromiseAdd;
import com.ixnovik.homehelperm.business.bean.TaskDetailBean;
import com.ixnovik.homehelperm.business.dialog.ConfirmDialog;
import com.ixnovik.homehelperm.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelperm.business.event.TaskDoneEvent;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.QuoteOrderVM;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.fragment.BaseStatusFragment;
import com.ixnovik.homehelperm.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelperm.common.util.KeyBoardUtil;
import com.ixnovik.homehelperm.common.util.NumberUtils;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价页面
 */
public class QuoteFragment extends BaseStatusFragment<DataResp<List<PromiseAdd>>> {
    /**
     * Task id sent with the quote, read from KEY_ID.
     */
    String id;
    /**
     * Quote deadline as a date-time string; it drives the countdown and is forwarded to the
     * success page.
     */
    String end_time;
    /**
     * Task details that are only passed on to QuoteSuccessFragment after a successful quote.
     */
    TaskDetailBean bean;
    ImageView iv_add;
    ImageView iv_reduce;
    ImageView iv_add2;
    ImageView iv_reduce2;
    TextView tv_count_hour;
    TextView tv_count_day;
    ViewGroup layout_hour;
    ViewGroup layout_day;
    ViewGroup layout_count1;
    ViewGroup layout_count2;
    /**
     * Selects which counter row is visible and whether quote multiplies count by 24.
     */
    int time_type = 0;// 0 小时 1 天
    TagFlowLayout flowLayout;
    /**
     * Backing list of the tag adapter; it is changed in place and followed by flowLayout.onChanged
     * so the adapter sees the change.
     */
    List<PromiseAdd> promiseBeans;
    EditText et_value;
    EditText et_extra;
    TextView tv_deadline;
    /**
     * Null until a future deadline has been parsed; a new timer is created on each resume.
     */
    CountDownTimer countDownTimer;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_quote;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        id = bundle.getString("KEY_ID", "");
        end_time = bundle.getString("KEY_DATA", "");
        bean = (TaskDetailBean) bundle.getSerializable("KEY_BEAN");
    }

    @Override
    protected void initData() {
        // The adapter set in bindListener and both update paths hold this same list instance.
        promiseBeans = new ArrayList<>();
    }

    @Override
    protected void initView() {
        initTitle("我要报价");
        iv_add = FC(R.id.iv_add);
        iv_reduce = FC(R.id.iv_reduce);
        iv_add2 = FC(R.id.iv_add2);
        iv_reduce2 = FC(R.id.iv_reduce2);
        tv_count_hour = FC(R.id.tv_count);
        tv_count_day = FC(R.id.tv_count2);
        layout_hour = FC(R.id.layout_hour);
        layout_day = FC(R.id.layout_day);
        layout_count1 = FC(R.id.layout_count);
        layout_count2 = FC(R.id.layout_count2);
        flowLayout = FC(R.id.layout_flow);
        et_value = FC(R.id.et_value);
        et_extra = FC(R.id.et_extra);
        tv_deadline = FC(R.id.tv_deadline);
    }

    @Override
    protected void initViewModel() {
        viewModel = BaseVM.getViewModel(this, QuoteOrderVM.class);
    }

    @Override
    protected void updateData(@Nullable DataResp<List<PromiseAdd>> resp) {
        // Appends the loaded promises to whatever is already listed; an empty payload leaves the
        // tags untouched.
        if (resp.isSuccess() && !resp.getData().isEmpty()) {
            promiseBeans.addAll(resp.getData());
            flowLayout.onChanged();
        }
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        ((ScrollView) FC(R.id.scroll)).getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Runs on every scroll change: focus moves from the price field to the note field
                // and the keyboard is closed.
                et_value.clearFocus();
                et_extra.requestFocus();
                KeyBoardUtil.closeKeyboard(mContext);
            }
        });
        flowLayout.setAdapter(new TagAdapter<PromiseAdd>(promiseBeans) {
            @Override
            public View getView(FlowLayout parent, int position, PromiseAdd data) {
                // Each tag shows promise_two_name of its PromiseAdd.
                View v = getLayoutInflater().inflate(R.layout.item_promise, parent, false);
                TextView tv = v.findViewById(R.id.tv_name);
                tv.setText(data.getPromise_two_name());
                return v;
            }
        });
        FC(R.id.layout_to_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the custom promise screen with type 0; its result comes back through
                // onActivityResult.
                startActivityForResult(GetFragmentActivity.getIntent(mContext, CustomPromiseFragment.class)
                        .putExtra("KEY_TYPE", 0), REQ_PROMISE);
            }
        });
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or blank entry is rejected here, and so is text that is not a number,
                // such as a lone decimal point.
                String input = et_value.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    showToast("请输入报价金额！");
                    return;
                }
                float value;
                try {
                    value = Float.valueOf(input);
                } catch (NumberFormatException e) {
                    showToast("请输入报价金额！");
                    return;
                }
                // The lowest accepted quote is 20: "19.99" stops here, while "20" goes on to the
                // confirm dialog.
                if (value < 20) {
                    showToast("报价金额不可少于20元！");
                    return;
                }
                confirm(value);
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hour counter stays within 1..23, so a further add at 23 is ignored.
                if (count >= 23) {
                    return;
                }
                count++;
                setHour();
            }
        });
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both reduce buttons stop at 1, so the duration never reaches zero.
                if (count > 1) {
                    count--;
                    setHour();
                }
            }
        });
        iv_add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The day counter allows 1..99 and uses the same count field as the hour counter.
                if (count >= 99) {
                    return;
                }
                count++;
                setDay();
            }
        });
        iv_reduce2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count > 1) {
                    count--;
                    setDay();
                }
            }
        });
        layout_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // count is reset to 1 on a unit switch because one field serves both modes;
                // otherwise 50 days would carry over as 50 hours, past the 23-hour limit.
                if (time_type != 0) {
                    time_type = 0;
                    showView(layout_count1, true);
                    showView(layout_count2, false);
                    count = 1;
                    setHour();
                }
            }
        });
        layout_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (time_type != 1) {
                    time_type = 1;
                    showView(layout_count1, false);
                    showView(layout_count2, true);
                    count = 1;
                    setDay();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The countdown is rebuilt from the current clock on every resume, because onPause cancels
        // it.
        startTimer(end_time);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    private void stopTimer() {
        // The null check is needed because no timer is created when the deadline is already past
        // or cannot be parsed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void setHour() {
        tv_count_hour.setText(count + "");
    }

    private void setDay() {
        tv_count_day.setText(count + "");
    }

    /**
     * Duration counter for both hour and day modes; it starts at 1 to match the default hour mode.
     */
    int count = 1;

    /**
     * Request code used to launch the custom promise screen.
     */
    public static final int REQ_PROMISE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result replaces the whole promise list with the JSON array held in the "data"
        // extra.
        if (resultCode == Activity.RESULT_OK) {
            promiseBeans.clear();
            try {
                JSONArray array = new JSONArray(data.getStringExtra("data"));
                // This local count shadows the duration field and only bounds this loop.
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    PromiseAdd bean = new PromiseAdd();
                    // The "promise" key is stored as the guid, while promise_two is the value
                    // quote sends later.
                    bean.setGuid(obj.optString("promise"));
                    bean.setPromise_name(obj.optString("promise_name"));
                    bean.setPromise_two(obj.optString("promise_two"));
                    bean.setPromise_two_name(obj.optString("promise_two_name"));
                    promiseBeans.add(bean);
                }
                flowLayout.onChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the price to two decimals in a confirm dialog; the quote is sent only from its
     * positive button.
     */
    void confirm(final float value) {
        final ConfirmDialog dialog = new ConfirmDialog(mContext, 2);
        dialog.setTv_title("您的报价为");
        dialog.setStatusText("¥" + NumberUtils.formatFloat2(value));
        dialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int type) {
                quote(value);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void quote(final float value) {
        QuoteOrderVM myVM = (QuoteOrderVM) viewModel;
        // Duration is always sent in hours, so 3 days in day mode becomes 72.
        int value_time = count;
        if (time_type == 1) {
            value_time *= 24;
        }
        String promise = "";
        String name = "";
        // Builds two parallel pipe-separated strings in one pass, so their order and count match:
        // tags A and B give "A|B|", trimmed to "A|B".
        for (PromiseAdd item : promiseBeans) {
            promise += item.getPromise_two();
            promise += "|";
            name += item.getPromise_two_name();
            name += "|";
        }
        // drop the trailing separator
        if (!promise.isEmpty()) {
            promise = promise.substring(0, promise.length() - 1);
            // Trimming name here is safe because both strings grow together, so name is non-empty
            // whenever promise is.
            name = name.substring(0, name.length() - 1);
        }
        String extra = ViewUtil.getETText(et_extra);
        // A null note is sent as an empty string.
        if (extra == null) {
            extra = "";
        }
        setLoading();
        myVM.quote(id, value, value_time, promise, extra, name).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                // The loading state is cleared before the result is handled, whether it succeeded
                // or failed.
                setSuccess();
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        // On success the success page gets the task bean, the price and the
                        // deadline string.
                        startActivity(GetFragmentActivity.getIntent(mContext, QuoteSuccessFragment.class)
                                .putExtra("KEY_BEAN", bean)
                                .putExtra("KEY_COUNT", value)
                                .putExtra("KEY_DATA", end_time));
                        // TaskDoneEvent(1) and an event naming WorkFragment are posted for other
                        // screens before this activity closes.
                        EventBus.getDefault().post(new TaskDoneEvent(1));
                        EventBus.getDefault().post(new ActivityFragmentReceiverEvent(WorkFragment.class.getSimpleName(), 0));
                        finishActivity();
                    }

                    @Override
                    public void onFail() {
                        // Only a server reply that carries a CodeResp is checked for expiry; other
                        // failure types return here with no extra handling.
                        if (!(response instanceof ApiSuccessResponse))
                            return;
                        ApiSuccessResponse<CodeResp> r = (ApiSuccessResponse<CodeResp>) response;
                        if (r.data == null) return;
                        // A message containing 已过期 is handled the same way as the countdown
                        // running out.
                        if (r.data.getMsg().contains("已过期")) {
                            onTaskExpired();
                        }
                    }
                });
            }
        });
    }

    private void onTaskExpired() {
        showToast("任务已过期！");
        // Expiry posts TaskDoneEvent(0), while a successful quote posts TaskDoneEvent(1).
        EventBus.getDefault().post(new TaskDoneEvent(0));
        finishActivity();
    }

    /**
     * @param time_2 预计到期时间
     */
    private void startTimer(String time_2) {
        try {
            // Parses the deadline into epoch milliseconds; a parse failure is only logged, which
            // leaves no timer and the deadline label unchanged.
            long start = DateTypeChangeUtil.timeStrToNumberAll(time_2);
            long now = System.currentTimeMillis();
            //到期时间在当前时间之后才开始倒计时
            if (start > now) {
                // Counts down the remaining span with a 1 ms interval; each tick formats the
                // milliseconds left with getDHMSFromMS, and the finish treats the task as expired.
                countDownTimer = new CountDownTimer(start - now, 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_deadline.setText("距离报价结束：" + DateTypeChangeUtil.getDHMSFromMS(millisUntilFinished, true));
                    }

                    @Override
                    public void onFinish() {
                        onTaskExpired();
                    }
                };
                countDownTimer.start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is also cancelled when the fragment is destroyed.
        stopTimer();
    }

    /**
     * Only KEY_ID is set here, so resolveBundle reads an empty deadline and a null task bean for a
     * fragment made this way.
     */
    public static QuoteFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ID", id);
        QuoteFragment fragment = new QuoteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
