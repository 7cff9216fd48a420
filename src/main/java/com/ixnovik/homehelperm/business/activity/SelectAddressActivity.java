/*
 * Hosts one SelectAddressFragment, created with no arguments, through the shared single-fragment
 * activity base.
 */
package com.ixnovik.homehelperm.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelperm.business.fragment.SelectAddressFragment;
import com.ixnovik.homehelperm.common.activity.SingleFragmentActivity;

public class SelectAddressActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new SelectAddressFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
