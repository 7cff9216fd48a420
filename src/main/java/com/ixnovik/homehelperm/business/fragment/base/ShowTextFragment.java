/*
 * Shows a fixed text layout under a title bar with a fixed title, with no listeners or data
 * loading.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment2;

public class ShowTextFragment extends BaseBarFragment2 {

    @Override
    protected void initView() {
        initTitle("服务须知");
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_show_text;
    }

    @Override
    protected void initData() {

    }
}
