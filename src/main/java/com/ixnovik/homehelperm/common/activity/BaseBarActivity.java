package com.ixnovik.homehelperm.common.activity;

import android.content.Context;
import android.os.Bundle;

/**
 * Template activity: sets getLayoutResId() as content, then initData, initView, bindListener and
 * getDatas, as the fragment bases do.
 */
public abstract class BaseBarActivity extends BaseActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the template steps below so that they can already use it.
        context = this;
        setContentView(getLayoutResId());
        // The content view comes first so initView can find views. Listeners are bound before
        // getDatas starts loading.
        initData();
        initView();
        bindListener();
        getDatas();
    }

    protected abstract int getLayoutResId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void bindListener();

    protected abstract void getDatas();
}
