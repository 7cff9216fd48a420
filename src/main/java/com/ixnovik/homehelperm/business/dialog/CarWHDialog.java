/*
 * Asks for the cargo box length, width and height and sends them back to the target fragment
 * through its onActivityResult with RESULT_OK, then closes. Tapping the outer root closes without
 * a result, while the inner root2 takes taps so the dialog body does not close.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.common.util.ViewUtil;

/**
 * 车辆货箱长宽高：长放在KEY_DATA，宽、高放在"w"、"h"。
 */
public class CarWHDialog extends CustomDialogFragment {

    @Override
    protected void doView(View view) {
        super.doView(view);
        final EditText et_length = view.findViewById(R.id.et);
        final EditText et_width = view.findViewById(R.id.et_width);
        final EditText et_height = view.findViewById(R.id.et_height);
        // Only emptiness is checked; each value is passed on as the text entered.
        view.findViewById(R.id.bt_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String l = ViewUtil.getETText(et_length);
                String w = ViewUtil.getETText(et_width);
                String h = ViewUtil.getETText(et_height);
                if (TextUtils.isEmpty(l) || TextUtils.isEmpty(w) || TextUtils.isEmpty(h)) {
                    ToastUtil.showToast(getContext(), "请输入数据！");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("KEY_DATA", l);
                data.putExtra("w", w);
                data.putExtra("h", h);
                // Calls the target fragment directly, so the dialog must have been shown with a
                // target fragment set; dismiss runs after the call, once the result has been
                // handed over.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });
        view.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener makes root2 clickable, so taps on the dialog body stop there instead
        // of reaching root and closing the dialog.
        view.findViewById(R.id.root2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_car_wh;
    }
}
