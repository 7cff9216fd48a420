/*
 * Gives activities the IBaseView behaviour: short toasts through ToastUtil, showing or hiding a
 * view, and debug logging that prints only while BaseFragment.isDebug is set, plus a short typed
 * view lookup.
 */
package com.ixnovik.homehelperm.common.activity;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.ixnovik.homehelperm.common.fragment.BaseFragment;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.common.view.IBaseView;

/**
 * Activity twin of BaseFragment: view lookup, toasts and debug logging.
 */
public class BaseActivity extends AppCompatActivity implements IBaseView {
    /**
     * Static, so one value is shared by every subclass; logD(String) sets it to "BaseActivity" on
     * first use if it is still null.
     */
    protected static String TAG;

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showToast(int msgRes) {
        ToastUtil.showToast(this, msgRes);
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void showLoading(boolean isShow) {
    }

    @Override
    public void showView(View v, boolean willShow) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        v.setVisibility(willShow ? View.VISIBLE : View.GONE);
    }

    /** 在debug模式下打印信息 */
    public void logD(String tag, String msg) {
        // Reads the fragment base's flag, so the same switch governs logging in activities and
        // fragments.
        if (BaseFragment.isDebug) {
            Log.d(tag, msg);
        }
    }

    /** 在debug模式下打印信息 */
    public void logD(String msg) {
        if (TAG == null) {
            TAG = BaseActivity.class.getSimpleName();
        }
        logD(TAG, msg);
    }

    /** 查找view */
    protected <T extends View> T F(int id) {
        // T is inferred from the assignment target, so a wrong type fails with ClassCastException
        // at the call site.
        return findViewById(id);
    }
}
