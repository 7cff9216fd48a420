/*
 * Contract for screens: debug logging, showing or hiding a view, toasts by text or string
 * resource, and a loading indicator.
 */
package com.ixnovik.homehelperm.common.view;

import android.view.View;

/**
 * description ：View接口
 */

public interface IBaseView {
    void logD(String content);

    void logD(String TAG, String content);

    void showView(View view, boolean show);

    void showToast(String toastMsg);

    void showToast(int strId);

    void showLoading(boolean show);

}
