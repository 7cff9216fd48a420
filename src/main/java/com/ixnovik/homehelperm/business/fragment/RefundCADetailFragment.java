/*
 * Shows a single order card built from an OrderDetailBean passed in the arguments, with no network
 * request. resolveBundle reads the id, bean and type; setAdapter builds a multi-type adapter with
 * one ItemOrderDeleNormal delegate set to that type; getData puts the bean in the list. Taps on
 * the card dial the contact phone or open the requirement or refund-step screen for the same id.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.ItemOrderDeleNormal;
import com.ixnovik.homehelperm.business.bean.OrderDetailBean;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelperm.common.constant.CommonIntent;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Refund, after-sale or complaint detail of an order (KEY_TYPE 2, 4 or 6): the order card of the
 * detail screen with that part of its after-sale data shown.
 */
public class RefundCADetailFragment extends SingleRVFragment<Object> {

    String id;
    OrderDetailBean bean;
    /**
     * Defaults to 2, the refund case, when KEY_TYPE is absent; it picks both the title and the
     * block the delegate shows.
     */
    int type;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        id = bundle.getString("KEY_ID", "");
        bean = (OrderDetailBean) bundle.getSerializable("KEY_BEAN");
        type = bundle.getInt("KEY_TYPE", 2);
    }

    @Override
    protected void setAdapter() {
        mAdapter = new MultiItemTypeAdapter<Object>(mContext, mData);
        ItemOrderDeleNormal delegate = new ItemOrderDeleNormal(mContext);
        // The card shows the block of this type whatever the order's own status is.
        delegate.setStatus(type);
        delegate.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int position, int viewId) {
                switch (viewId) {
                    case R.id.bt_contact:
                        // The number comes from the passed bean; a card exists only when getData
                        // added a non-null bean, so this tap always has one.
                        startActivity(CommonIntent.makeDialIntent(bean.getPc_phone()));
                        break;
                    case R.id.layout_requirement:
                        // Both linked screens receive the same order id under KEY_ID, which they
                        // read in their own resolveBundle.
                        startActivity(GetFragmentActivity.getIntent(mContext, RequirementFragment.class).putExtra("KEY_ID", id));
                        break;
                    case R.id.layout_refund_step:
                        startActivity(GetFragmentActivity.getIntent(mContext, RefundStepFragment.class).putExtra("KEY_ID", id));
                        break;
                }
            }
        });
        mAdapter.addItemViewDelegate(delegate);
    }

    @Override
    protected void initView() {
        super.initView();
        // For example, type 4 gives 售后详情, 6 gives 投诉详情, and any other value, including the default
        // 2, gives 退款详情.
        initTitle(type == 4 ? "售后详情" : type == 6 ? "投诉详情" : "退款详情");
    }

    @Override
    protected void getData() {
        // A missing bean leaves the list empty, so nothing is drawn and no click can reach the
        // handlers above.
        if (bean != null) {
            mData.add(bean);
            notifyDataSet();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_nav;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }
}
