/*
 * Hosts one OrderDetailFragment, built from the KEY_ID and KEY_BEAN extras of the launching
 * intent. A later intent sent to this screen updates that same fragment.
 */
package com.ixnovik.homehelperm.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.OrderBean;
import com.ixnovik.homehelperm.business.fragment.OrderDetailFragment;
import com.ixnovik.homehelperm.common.activity.SingleFragmentActivity;

public class OrderDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // KEY_BEAN is cast to OrderBean; a missing extra passes null, and any other type throws a
        // ClassCastException.
        return OrderDetailFragment.newInstance(getIntent().getStringExtra("KEY_ID"),
                (OrderBean) getIntent().getSerializableExtra("KEY_BEAN"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When a new intent reaches this existing activity, the current fragment takes its KEY_ID and
     * KEY_BEAN and is refreshed instead of rebuilt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        OrderDetailFragment orderDetailFragment = (OrderDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment is looked up in the container, and nothing happens when none is there yet.
        if (orderDetailFragment != null) {
            orderDetailFragment.setArguments(intent.getExtras());
            orderDetailFragment.refresh();
        }
    }
}
