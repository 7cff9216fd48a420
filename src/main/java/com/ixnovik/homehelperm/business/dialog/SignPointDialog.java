/*
 * Shows the day's sign-in points in tv_point; setPoint works before or after the view exists,
 * since the value is kept for doView or written straight to the label.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;

public class SignPointDialog extends CustomDialogFragment {

    String point;
    TextView tv;
    @Override
    protected void doView(View view) {
        super.doView(view);
        tv = view.findViewById(R.id.tv_point);
        if(point!=null){
            tv.setText("今日签到积分："+point);
        }
    }
    public void setPoint(String point) {
        this.point = point;
        if(tv!=null){
            tv.setText("今日签到积分："+point);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.view_sign_point;
    }
}
