/*
 * Hosts one QuoteFragment, created for the KEY_ID extra of the launching intent.
 */
package com.ixnovik.homehelperm.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelperm.business.fragment.QuoteFragment;
import com.ixnovik.homehelperm.common.activity.SingleFragmentActivity;

public class QuoteActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // A missing KEY_ID extra passes null to the fragment.
        return QuoteFragment.newInstance(getIntent().getStringExtra("KEY_ID"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
