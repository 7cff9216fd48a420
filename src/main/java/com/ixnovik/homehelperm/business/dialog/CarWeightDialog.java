/*
 * Full-screen dialog that asks for one value and returns the entered text to the target fragment
 * under KEY_DATA with RESULT_OK. The type set before showing picks the hint and the unit label: 0
 * chooses one wording, and any other value the other. A tap on root closes the dialog, while root2
 * gets its own empty handler.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.common.util.ViewUtil;

/**
 * 车辆载货体积、载货重量
 */
public class CarWeightDialog extends CustomDialogFragment {


    int type;
    EditText et;

    /**
     * Call this before the view is built; doView reads the type once and does not update the
     * labels later.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void doView(View view) {
        super.doView(view);
        et = view.findViewById(R.id.et);
        et.setHint(type == 0 ? "请输入载货体积" : "请输入载重数量");
        ((TextView) view.findViewById(R.id.tv_title2)).setText(type == 0 ? "方" : "吨");
        view.findViewById(R.id.bt_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the string goes back as ViewUtil returns it and is
                // not parsed as a number.
                String s = ViewUtil.getETText(et);
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showToast(getContext(), "请输入数据！");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("KEY_DATA", s);
                // getTargetFragment() is dereferenced directly here, so show this dialog with a
                // target fragment set.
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
        view.findViewById(R.id.root2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_car_weight;
    }
}
