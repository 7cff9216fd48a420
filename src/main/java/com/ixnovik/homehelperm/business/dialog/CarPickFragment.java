/*
 * Dialog fragment that lets the user pick one car type from a single wheel and hands the choice
 * back to the target fragment. The caller supplies the list through setmData before the activity
 * is created; onActivityCreated turns it into names, fills the wheel and seeds the selection with
 * the first name. The wheel's selection callback keeps index and carName current. OK sends both
 * through the target's onActivityResult with RESULT_OK, and Cancel just closes the dialog.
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
import com.ixnovik.homehelperm.business.bean.CarType;

import java.util.ArrayList;
import java.util.List;

public class CarPickFragment extends DialogFragment {
    TextView tv_ok, tv_cancel;
    WheelPicker wheelPicker1, wheelPicker2, wheelPicker3;
    String carName;
    /**
     * Read only in onActivityCreated; setting it later does not refill the wheel.
     */
    List<CarType> mData;

    public void setmData(List<CarType> mData) {
        this.mData = mData;
    }

    /**
     * index and carName follow onItemSelected. Until the wheel reports a selection, OK sends position
     * 0 and the first name, the entry the wheel shows as selected.
     */
    int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only drops the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        ViewGroup group = window.findViewById(android.R.id.content);
        // The content frame serves only as the parent for layout params; attachToRoot is false, so
        // the view is returned unattached for DialogFragment to install.
        View view = inflater.inflate(R.layout.dialog_pick_car, group, false);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        wheelPicker1 = view.findViewById(R.id.wheel1);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width, height of the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a target fragment, OK neither sends a result nor closes the dialog.
                if (getTargetFragment() != null) {
                    Intent data = new Intent();
                    data.putExtra("car", carName);
                    // The wheel position equals the index in mData, because names are added in
                    // list order; for example, picking the third name sends 2.
                    data.putExtra("KEY_TYPE", index);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    dismiss();
                }
            }
        });

        if (mData != null) {
            List<String> strings = new ArrayList<>();
            for (CarType type : mData) {
                strings.add(type.getName());
            }
            wheelPicker1.setData(strings);
            // An empty list leaves carName null, so OK would send a null name with index 0.
            carName = strings.isEmpty() ? null : strings.get(0);
        }

        wheelPicker1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The wheel holds the name strings set above, so the cast holds.
                String car = (String) data;
                index = position;
                carName = car;
            }
        });
        wheelPicker1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Only logs the position; the values sent come from onItemSelected.
                Log.d("onWheelSelected", position + "");
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending anything to the target fragment.
                dismiss();
            }
        });
    }
}
