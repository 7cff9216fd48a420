/*
 * Shows a no-title dialog with three wheels: a day (today plus the next 15 days), a start hour and
 * an end hour, all as "H:00" labels. Picking a day refills the hour wheels, and picking a start
 * hour rebuilds the end wheel so that it begins one hour later. On OK the choice is checked and
 * then passed to the target fragment's onActivityResult with the extras "data", "date", "start"
 * and "end". The caller must set a target fragment, and may call setLimit before showing the
 * dialog.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.DateWrap;
import com.ixnovik.homehelperm.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelperm.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePeriodPickFragment extends DialogFragment {
    WheelPicker wheelPicker1;
    WheelPicker wheelPicker2;
    WheelPicker wheelPicker3;
    DateWrap dateWrap;
    String date;
    TextView tv_ok;
    TextView tv_cancel;
    /**
     * Any positive value turns on a two-hour cap on the span between start and end. The default of
     * 0 leaves the span unlimited, and the number itself is never used.
     */
    int limit;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The support DialogFragment builds the dialog before onCreateView, so getDialog() is not
        // null here. The window's content view serves only to supply layout params, because the
        // view is inflated with attach set to false.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.dialog_time_period, (ViewGroup) window.findViewById(android.R.id.content), false);

        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        wheelPicker1 = view.findViewById(R.id.wheel1);
        wheelPicker2 = view.findViewById(R.id.wheel2);
        wheelPicker3 = view.findViewById(R.id.wheel3);
        // With a transparent background and full width, the inflated layout supplies its own look
        // across the whole screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Listeners and data are set here because the views looked up in onCreateView already
        // exist by this point.
        super.onActivityCreated(savedInstanceState);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If there is no target fragment, OK does nothing and the dialog stays open.
                if (getTargetFragment() != null) {
                    // At 23:xx today has no start hour left, so the start wheel is empty.
                    if (wheelPicker2.getData().isEmpty()) {
                        ToastUtil.showToast(getContext(), "今天已无可预约时间，请选择其他日期！");
                        return;
                    }
                    String start = wheelPicker2.getData().get(wheelPicker2.getCurrentItemPosition()).toString();
                    String end = wheelPicker3.getData().get(wheelPicker3.getCurrentItemPosition()).toString();
                    // An end hour equal to or earlier than the start hour is rejected here.
                    if (Integer.valueOf(end.split(":")[0]) <= Integer.valueOf(start.split(":")[0])){
                        ToastUtil.showToast(getContext(),"结束时间需晚于开始时间！");
                        return;
                    }
                    // Hours come from the text before the colon. For example, 9:00 to 12:00 gives
                    // 3, which is rejected, while 9:00 to 11:00 gives 2, which passes.
                    if (limit >0) {
                        String s = start.split(":")[0];
                        int startT = Integer.valueOf(s);
                        s = end.split(":")[0];
                        int endT = Integer.valueOf(s);
                        int time = endT - startT;
                        if (time > 2) {
                            ToastUtil.showToast(getContext(), "结束时间不能超过开始时间2小时！");
                            return;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", dateWrap);
                    intent.putExtra("date", date);
                    intent.putExtra("start", start);
                    intent.putExtra("end", end);
                    // The result goes straight to the target fragment before dismiss, not through
                    // the activity.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    dismiss();
                }
            }
        });
        // Index 0 is today and indexes 1 to 15 are the following days, each one day further on in
        // the same Calendar.
        List<DateWrap> list = new ArrayList<>();
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        DateWrap today = new DateWrap(now);
        list.add(today);
        // These defaults let OK work even if the day wheel is never touched.
        dateWrap=today;
        // date holds DateTypeChangeUtil's string for the selected day's timestamp, and it is
        // refreshed on every day change.
        date = DateTypeChangeUtil.stampToDateMD(now.getTime());
        for (int i = 0; i < 15; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date time = calendar.getTime();
            list.add(new DateWrap(time));
        }
        wheelPicker1.setData(list);
        wheelPicker1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                dateWrap=(DateWrap)data;
                Log.d("onItemSelected",data.toString());
                // Only position 0 (today) limits the hours. Any other day offers starts from 1:00
                // to 23:00 and ends from 1:00 to 24:00, with positions 7 and 9 preselecting 8:00
                // and 10:00.
                if (position==0){
                    setTodayTimes();
                }else {
                    List<String> times = getStrings(1, 25);
                    wheelPicker2.setData(getStrings(1,24));
                    wheelPicker3.setData(getStrings(1,25));
                    resetTimeToPosition(7,9);
                }
                date=DateTypeChangeUtil.stampToDateMD(dateWrap.getDate().getTime());
            }
        });
        // Today is the default day, so its hours fill the wheels at first.
        setTodayTimes();
        wheelPicker2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // For example, a start of 9:00 gives ends from 10:00 to 24:00, with 10:00
                // selected. An end picked after this is therefore later than the start.
                String s = (String) data;
                s = s.split(":")[0];
                int startHour = Integer.valueOf(s);
                List<String> times = getStrings(startHour+ 1, 25);
                wheelPicker3.setData(times);
                wheelPicker3.setSelectedItemPosition(0);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void set23times(List<String> timein,int timeinho){
        wheelPicker2.setData(timein);
        wheelPicker3.setData(timein);
    }
    /**
     * The start is the next full hour. At 14:xx the start wheel holds 15:00 to 23:00 and the end
     * wheel holds 15:00 to 24:00. Both are reset to position 0, so start and end are equal at
     * first and OK rejects them until the end is moved.
     */
    private void setTodayTimes(){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour > 23) {
            hour = 23;
        }
        hour = hour + 1;
        List<String> strings = getStrings(hour, 25);
        // At 23:xx the start is 24 and the start wheel is empty, while the end wheel holds
        // "24:00"; OK then asks for another day.
        wheelPicker2.setData(getStrings(hour,24));
        wheelPicker3.setData(getStrings(hour,25));
        resetTimeToPosition0();
    }
    private void resetTimeToPosition0(){
        resetTimeToPosition(0,0);
    }
    private void resetTimeToPosition(int startPosition,int endPosition){
        wheelPicker2.setSelectedItemPosition(startPosition);
        wheelPicker3.setSelectedItemPosition(endPosition);
    }

    // Hour labels "H:00" from startTime up to endTime (exclusive), capped at 24
    @NonNull
    private List<String> getStrings(int startTime,int endTime) {
        List<String> strings = new ArrayList<>();
        // The list is empty when startTime is not below endTime, for example (24, 24).
        for (int i = startTime; i < endTime; i++) {
            if (i<=24){
                strings.add(i + ":00");
            }
        }
        return strings;
    }

}
