/*
 * Sizes the iv_header image from the screen height, which initData must read before initView runs:
 * height is screen height × 288 / 1335 and width is that height × 199 / 288, with integer division
 * at each step. For example, a 2000 px screen gives 431 px high and 297 px wide.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.util.ScreenUtil;

public abstract class CatBaseFragment extends BaseBarFragment {
    int height;

    @Override
    protected void initData() {
        height = ScreenUtil.getScreenHeight(mContext);
    }

    @Override
    protected void initView() {
        ImageView img = FC(R.id.iv_header);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = height * 288 / 1335;
        params.width = params.height * 199 / 288;
        img.setLayoutParams(params);
    }
}
