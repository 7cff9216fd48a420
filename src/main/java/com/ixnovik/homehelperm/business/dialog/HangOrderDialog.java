/*
 * Full-screen dialog for suspending an order: the user types a reason, and OK returns it to the
 * target fragment as KEY_DATA with RESULT_OK and closes the dialog. It builds on
 * CustomDialogFragment, adding pan-mode soft input before the base builds the view, and a
 * single-choice list whose selection follows taps. Cancel closes without sending anything. An
 * empty reason keeps the dialog open with a toast.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.SingleChoiceAdapter;
import com.ixnovik.homehelperm.common.util.FullscreenInputWorkaround;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class HangOrderDialog extends CustomDialogFragment {


    ConfirmDialog.OnPositiveClickListener onPositiveClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is set before the base builds the view; pan mode shifts the window so the focused
        // field stays above the keyboard instead of resizing the layout.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void doView(View view) {
        super.doView(view);
        FullscreenInputWorkaround.assistActivity(getActivity(), view, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> dataList = new ArrayList<>();
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(getContext(), dataList);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A tap only moves the adapter's selected position to the tapped row.
                adapter.setSelectedPos(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The field is read when OK is tapped, so whatever it holds at that moment is sent.
        EditText et = view.findViewById(R.id.et_msg);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = ViewUtil.getETText(et);
                // An empty reason returns early, so the dialog stays open and nothing is sent.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(getContext(), "请填写挂起原因！");
                    return;
                }
                // Without a target fragment the reason is not delivered, but the dialog still
                // closes.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("KEY_DATA", msg));
                }
                dismiss();
            }
        });
    }

    public void setOnPositiveClickListener(ConfirmDialog.OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_hang_order;
    }
}
