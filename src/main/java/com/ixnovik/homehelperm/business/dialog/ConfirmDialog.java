/*
 * Modal confirmation popup, four fifths of the screen wide, that ignores back presses and outside
 * taps, so Cancel or the caller must close it. The type chooses preset status wording (0 and 1) or
 * reveals the detail line (2). Texts given to the setters are kept in fields and applied in init,
 * and the status and detail setters also update the views once they exist. OK calls the listener
 * with the current type and leaves closing to the caller. The file also declares the click
 * callback that AuthDialog and HangOrderDialog reuse.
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

public class ConfirmDialog extends AlertDialog {
    TextView tv_title, tv_detail, tv_status, tv_ok;
    int type;
    String statusStr, detailStr, title;
    SpannableStringBuilder statusBuilder;
    OnPositiveClickListener onPositiveClickListener;

    public ConfirmDialog(@NonNull Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_confirm);
        // With both turned off, the dialog stays until Cancel or until the listener dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(context) * 4 / 5;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_status = findViewById(R.id.tv_status);
        tv_detail = findViewById(R.id.tv_detail);
        tv_title = findViewById(R.id.tv_title2);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no dismiss here; the listener decides whether the dialog closes.
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick(type);
                }
            }
        });

        // Unlike the status, the title is set without a null check, so with no title stored the
        // view is cleared to empty text.
        tv_title.setText(title);
        // setType runs before the stored status is applied, so status text set before creation
        // overrides the preset wording for types 0 and 1.
        setType(type);
        if (statusBuilder != null) {
            tv_status.setText(statusBuilder);
        } else if (statusStr != null) {
            tv_status.setText(statusStr);
        }
        // Only the text is applied here; visibility stays as setType left it, so a detail set
        // before creation shows only for type 2.
        if (detailStr != null) {
            tv_detail.setText(detailStr);
        }
    }

    /**
     * Uses tv_status and tv_detail, so this works only after onCreate has found them.
     */
    public void setType(int type) {
        this.type = type;
        // The detail is hidden first and only type 2 shows it; a later setDetailText makes it
        // visible for any type.
        tv_detail.setVisibility(View.GONE);
        switch (type) {
            case 0:
                tv_status.setText("确认发布此需求吗？");
                break;
            case 1:
                tv_status.setText("确认要删除此联系方式吗？");
                break;
            case 2:
                tv_detail.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Only stores the title, which takes effect only if this is called before the dialog is
     * created.
     */
    public void setTv_title(String title) {
        this.title = title;
    }

    public void setStatusText(String statusStr) {
        this.statusStr = statusStr;
        if (tv_status != null) {
            tv_status.setText(statusStr);
        }
    }

    public void setStatusBuilder(SpannableStringBuilder statusBuilder) {
        this.statusBuilder = statusBuilder;
        if (tv_status != null) {
            tv_status.setText(statusBuilder);
        }
    }

    public void setDetailText(String detailStr) {
        this.detailStr = detailStr;
        if (tv_detail != null) {
            tv_detail.setText(detailStr);
            tv_detail.setVisibility(View.VISIBLE);
        }
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public interface OnPositiveClickListener {
        /**
         * Receives the dialog's type here; AuthDialog passes its button code through the same
         * method instead.
         */
        void onClick(int type);
    }
}
