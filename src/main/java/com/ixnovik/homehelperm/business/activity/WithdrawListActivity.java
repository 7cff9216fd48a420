/*
 * Shows WithdrawListFragment by returning a new instance from the SingleFragmentActivity
 * createFragment hook; onCreate adds nothing beyond the base class.
 */
package com.ixnovik.homehelperm.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelperm.business.fragment.WithdrawListFragment;
import com.ixnovik.homehelperm.common.activity.SingleFragmentActivity;

public class WithdrawListActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new WithdrawListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
