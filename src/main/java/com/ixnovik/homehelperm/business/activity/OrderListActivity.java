/*
 * Hosts one OrderListFragment, whose list type comes from the launching intent's KEY_TYPE extra.
 */
package com.ixnovik.homehelperm.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelperm.business.fragment.OrderListFragment;
import com.ixnovik.homehelperm.common.activity.SingleFragmentActivity;

public class OrderListActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // A missing KEY_TYPE gives type 0.
        return OrderListFragment.newInstance(getIntent().getIntExtra("KEY_TYPE",0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
