package com.ixnovik.homehelperm.business.dialog;

import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.event.RefreshOrderEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shown once the server has taken the master's after-sale handling (口头处理, Order/OrderHandleAftersale):
 * it tells the master what comes next, and closing it refreshes the open order screens.
 */
public class HandleAfterDialog extends CustomDialogFragment {

    @Override
    protected void doView(View view) {
        super.doView(view);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before dismiss so open order screens still reload; the default event is
                // type 0, which reloads all of them.
                EventBus.getDefault().post(new RefreshOrderEvent());
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_handle_after;
    }
}
