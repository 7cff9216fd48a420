/*
 * Runs a per-second countdown on a TextView. startCountdown disables the view and shows the
 * seconds left, and a runnable that reposts itself lowers the count once a second. At zero the
 * runnable restores the label and the enabled state, then notifies the optional listener.
 */
package com.ixnovik.homehelperm.business.customview;

import android.widget.TextView;

public class SmsCountdownView {
    TextView tv_getCode;
    /**
     * Seconds left in the current countdown, set from from by startCountdown.
     */
    int second;
    int from = 60;
    String enabledText = "获取验证码";
    OnTimeListener onTimeListener;

    public SmsCountdownView(TextView tv_getCode) {
        this.tv_getCode = tv_getCode;
    }

    public void setEnabledText(String enabledText) {
        this.enabledText = enabledText;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Trace with from at 60: startCountdown shows 60s, and the first run comes without delay and
     * shows 59s. Runs then follow once a second until 0s has shown for a second, and the next run
     * restores the label.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // At zero the label returns to enabledText and the view is enabled again before onStop,
            // so listeners see the idle label.
            if (second <= 0){
                tv_getCode.setText(enabledText);
                tv_getCode.setEnabled(true);
                if (onTimeListener != null)
                    onTimeListener.onStop();
                return;
            }
            second--;
            tv_getCode.setText(second + "s");
            tv_getCode.postDelayed(this, 1000);
        }
    };

    public void startCountdown(){
        second = from;
        tv_getCode.setEnabled(false);
        tv_getCode.setText(second + "s");
        tv_getCode.post(runnable);
    }

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }

    public interface OnTimeListener{
        void onStop();
    }
}
