/*
 * A custom-layout alert dialog showing a title and a status text, and one of three button layouts
 * chosen by type. Values set before show are stored and applied in onCreate; the status setters
 * also update the view once it exists. Each button reports 0 (left) or 1 (right or single) to the
 * listener and then dismisses the dialog.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.util.ScreenUtil;

public class VersionDialog extends AlertDialog {
    TextView tv_title,tv_status,tv_right,tv_left,tv_1;
    ViewGroup layout_2;
    /**
     * title is read only in init, so calling setTv_title after the dialog has been created does
     * not change what is shown.
     */
    String title,statusStr,detailStr;
    SpannableStringBuilder statusBuilder;
    int type;
    OnPositiveClickListener onPositiveClickListener;
    /**
     * type is the starting type; its views are only set up once onCreate has run.
     */
    public VersionDialog(@NonNull Context context, int type) {
        super(context);
        this.type=type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }
    private void init(Context context){
        setContentView(R.layout.dialog_version);
        // This makes the dialog cancelable by default; setType below may turn that off.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is four fifths of the screen, for example 1080 pixels gives 864.
        lp.width = ScreenUtil.getScreenWidth(context)*4/5;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        tv_status=findViewById(R.id.tv_status);
        tv_title =findViewById(R.id.tv_title2);
        tv_right=findViewById(R.id.tv_right);
        tv_right.setOnClickListener(getListener(1));
        tv_left=findViewById(R.id.tv_left);
        tv_left.setOnClickListener(getListener(0));
        tv_1=findViewById(R.id.bt_1);
        tv_1.setOnClickListener(getListener(1));
        layout_2=findViewById(R.id.layout_2);
        tv_title.setText(title);
        // setType must run after the lookups above because it uses layout_2, tv_1 and the two side
        // buttons. Calling it from outside is only safe once onCreate has run.
        setType(type);
        // When both a styled builder and a plain string are set, the builder wins.
        if (statusBuilder!=null){
            tv_status.setText(statusBuilder);
        }else if (statusStr!=null){
            tv_status.setText(statusStr);
        }
    }
    private View.OnClickListener getListener(final int which){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click only dismisses the dialog. If a listener is set,
                // it runs before dismiss.
                if (onPositiveClickListener!=null){
                    onPositiveClickListener.onClick(which);
                }
                dismiss();
            }
        };
    }
    public void setType(int type) {
        this.type=type;
        // Type 0 shows two buttons and can be cancelled. Type 1 shows a single button and cannot
        // be cancelled. Type 2 shows two relabelled buttons and cannot be cancelled. Any other
        // value leaves the layout's default visibility and keeps the cancelable settings from
        // init.
        switch (type){
            case 0:
                layout_2.setVisibility(View.VISIBLE);
                tv_1.setVisibility(View.GONE);
                setCanceledOnTouchOutside(true);
                setCancelable(true);
                break;
            case 1:
                layout_2.setVisibility(View.GONE);
                tv_1.setVisibility(View.VISIBLE);
                setCanceledOnTouchOutside(false);
                setCancelable(false);
                break;
            case 2:
                layout_2.setVisibility(View.VISIBLE);
                tv_1.setVisibility(View.GONE);
                setCanceledOnTouchOutside(false);
                setCancelable(false);
                tv_left.setText("退出应用");
                tv_right.setText("重新登录");
                break;
        }
    }

    public void setTv_title(String title) {
      this.title=title;
    }

    public void setStatusText(String status) {
        statusStr=status;
        if (tv_status!=null) {
            tv_status.setText(statusStr);
        }
    }
    public void setStatusBuilder(SpannableStringBuilder statusBuilder){
        this.statusBuilder=statusBuilder;
        if (tv_status!=null) {
            tv_status.setText(statusBuilder);
        }
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public interface  OnPositiveClickListener{
        void onClick(int which);
    }
}
