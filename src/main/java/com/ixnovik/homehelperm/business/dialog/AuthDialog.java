/*
 * Shows a dismissible popup, four fifths of the screen wide, with either a pair of buttons or a
 * single button depending on the type given to the constructor. Title, status text and
 * single-button label can be set before or after the dialog is created. Setters store the value
 * and, once the views exist, also push it to them, while init replays the stored values when the
 * dialog is created. Every button reports a code to a listener of ConfirmDialog's callback type
 * and then closes the dialog: the right button reports 1, and the left and single buttons report
 * 0.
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

public class AuthDialog extends AlertDialog {
    TextView tv_title, tv_status, tv_right, tv_left, tv_1;
    ViewGroup layout_2;
    int type;//0=两个按钮的，1=一个按钮
    String statusStr, detailStr, title,text1;
    SpannableStringBuilder statusBuilder;
    ConfirmDialog.OnPositiveClickListener onPositiveClickListener;

    /**
     * Only stored here; the label reaches the single button the next time setType(1) runs, so set
     * it before the dialog is created or call setType(1) again afterwards.
     */
    public void setText1(String text1) {
        this.text1 = text1;
    }

    public AuthDialog(@NonNull Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_auth);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer arithmetic: on a 1080-pixel-wide screen the width becomes 1080 * 4 / 5 = 864
        // pixels.
        lp.width = ScreenUtil.getScreenWidth(context) * 4 / 5;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        tv_status = findViewById(R.id.tv_status);
        tv_title = findViewById(R.id.tv_title2);
        tv_right = findViewById(R.id.tv_right);
        // The right button reports code 1, while the left and single buttons both report 0, so a
        // listener cannot tell those two apart.
        tv_right.setOnClickListener(getListener(1));
        tv_left = findViewById(R.id.tv_left);
        tv_left.setOnClickListener(getListener(0));

        tv_1 = findViewById(R.id.bt_1);
        tv_1.setOnClickListener(getListener(0));

        layout_2 = findViewById(R.id.layout_2);
        // setType reads layout_2 and tv_1, so it needs the views found above; called from outside
        // before the dialog is created, those fields are still null.
        setType(type);
        // A styled builder wins over plain status text when both were set; with neither, the text
        // from the layout stays.
        if (statusBuilder != null) {
            tv_status.setText(statusBuilder);
        } else if (statusStr != null) {
            tv_status.setText(statusStr);
        }
        // A title set before creation replaces the layout's default one.
        if (title != null) {
            tv_title.setText(title);
        }
    }

    private View.OnClickListener getListener(int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog closes whether or not one is set.
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick(type);
                }
                dismiss();
            }
        };
    }

    public void setType(int type) {
        this.type = type;
        // Any value other than 0 or 1 is stored but changes no visibility, so the layout's
        // defaults stay.
        switch (type) {
            case 0:
                layout_2.setVisibility(View.VISIBLE);
                tv_1.setVisibility(View.GONE);
                break;
            case 1:
                layout_2.setVisibility(View.GONE);
                tv_1.setVisibility(View.VISIBLE);
                if (text1!=null)tv_1.setText(text1);
                break;
        }
    }


    /**
     * Before creation the title is only stored and applied by init; afterwards it is shown at
     * once.
     */
    public void setTv_title(String title) {
        this.title = title;
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    /**
     * Before creation the text is only stored for init; afterwards it replaces whatever the status
     * view shows, including a styled builder.
     */
    public void setStatusText(String statusStr) {
        this.statusStr = statusStr;
        if (tv_status != null) {
            tv_status.setText(statusStr);
        }
    }

    /**
     * Same store-then-apply pattern as setStatusText; init prefers this builder over plain status
     * text.
     */
    public void setStatusBuilder(SpannableStringBuilder statusBuilder) {
        this.statusBuilder = statusBuilder;
        if (tv_status != null) {
            tv_status.setText(statusBuilder);
        }
    }

    public void setOnPositiveClickListener(ConfirmDialog.OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }
}
