/*
 * Shows the service management menu: rows with icons built from constant name and image arrays,
 * each opening a screen through GetFragmentActivity, with a gray hint label added below the list.
 * getData fills the rows and onItemClick maps row positions to screens. Both must follow the order
 * of Constants.ITEM_SERVICE_NAMES.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.SettingBean;
import com.ixnovik.homehelperm.business.fragment.base.SimpleItemRVFragment;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.util.ScreenUtil;
import com.ixnovik.homehelperm.core.net.RetrofitManager;

public class ServiceManageFragment extends SimpleItemRVFragment<SettingBean> {

    ConfigApi configApi;

    @Override
    protected void initData() {
        super.initData();
        configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    }

    @Override
    protected void setAdapter() {
        mAdapter = getDefaultAdapter();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Positions follow the order of ITEM_SERVICE_NAMES. The category and promise screens get
        // KEY_TYPE 1 in their intent; the other screens open without extras.
        switch (position) {
            case 0://服务区域
                GetFragmentActivity.toFragmentActivity(mContext, ServiceLocationsFragment.class);
                break;
            case 1://服务品类
                startActivity(GetFragmentActivity.getIntent(mContext, CategorySelectFragment.class).putExtra("KEY_TYPE", 1));
                break;
            case 2://车辆管理
                GetFragmentActivity.toFragmentActivity(mContext, CarManageFragment.class);
                break;
            case 3:// 我的承诺
                startActivity(GetFragmentActivity.getIntent(mContext, CustomPromiseFragment.class).putExtra("KEY_TYPE", 1));
                break;
            case 4:
                GetFragmentActivity.toFragmentActivity(mContext, UpCertsFragment.class);
                break;
        }
    }


    @Override
    protected void setItemNames() {
        ITEM_NAMES = Constants.ITEM_SERVICE_NAMES;
    }

    @Override
    protected void getData() {
        // Names and images are parallel arrays read at the same index, so ITEM_SERVICE_IMGS needs
        // at least as many entries as there are names.
        int length = ITEM_NAMES.length;
        int[] imgs = Constants.ITEM_SERVICE_IMGS;
        for (int i = 0; i < length; i++) {
            SettingBean settingBean = new SettingBean(getResources().getString(ITEM_NAMES[i]));
            settingBean.setShowDivider(false);
            settingBean.setImgRes(imgs[i]);
            mData.add(settingBean);
        }
        // Only the last row shows a divider, which requires at least one name in the array.
        mData.get(mData.size() - 1).setShowDivider(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("服务管理");
        // size is one dp in pixels. With it, the list gets 10dp of top padding and the label gets
        // 16dp on the left and 4dp on top.
        int size = ScreenUtil.dpToPx(mContext, 1);
        rv.setPadding(0, size * 10, 0, 0);
        TextView tv = new TextView(mContext);
        tv.setText("我们将根据你填写的信息推送订单，请如实填写");
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv.setPadding(16 * size, 4 * size, 0, 0);
        ((LinearLayout) FC(R.id.root)).addView(tv);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_nav;
    }
}
