/*
 * Base for full-screen dialog fragments: subclasses name a layout through getLayoutId and wire
 * their views in doView, which runs at the end of onCreateView. The base inflates the layout and
 * makes the window transparent, full width and as tall as the screen. A tap on the root view
 * closes the dialog only while allowDismiss is true. A view with id bottom, if the layout has one,
 * gets an empty click handler so taps on it are consumed there and never reach the root's handler.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.util.ScreenUtil;

public abstract class CustomDialogFragment extends DialogFragment {
    /**
     * Read at tap time, so it can change while the dialog is shown; false by default, so root taps
     * do nothing.
     */
    boolean allowDismiss;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleStyle);
    }

    public void setAllowDismiss(boolean allowDismiss) {
        this.allowDismiss = allowDismiss;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getView(inflater, getLayoutId());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowDismiss) dismiss();
            }
        });
        View bottom = view.findViewById(R.id.bottom);
        // Layouts without a bottom view are allowed; the handler is simply skipped.
        if (bottom != null)
            bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        // Runs after the base listeners are set, so a subclass may replace the root click handler
        // here.
        doView(view);
        return view;
    }

    @NonNull
    private View getView(@NonNull LayoutInflater inflater, int layoutId) {
        Window window = getDialog().getWindow();
        ViewGroup group = window.findViewById(android.R.id.content);
        View view = inflater.inflate(layoutId, group, false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Height is set to the full screen height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(getContext()));
        return view;
    }

    /**
     * Empty hook; subclasses call super first and then bind their own views from the given root.
     */
    protected void doView(View view) {

    }

    protected abstract int getLayoutId();

    @Nullable
    public final <T extends View> T findViewById(View view, @IdRes int id) {
        return view.findViewById(id);
    }

    @Nullable
    public final <T extends View> T findViewById(@IdRes int id) {
        return getView().findViewById(id);
    }
}
