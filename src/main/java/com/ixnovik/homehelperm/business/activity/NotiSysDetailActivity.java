package com.ixnovik.homehelperm.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.fragment.NotifiSystemDetailFragment;
import com.ixnovik.homehelperm.common.activity.SingleFragmentActivity;

/**
 * Shows one system notice, chosen by KEY_ID and KEY_TYPE.
 */
public class NotiSysDetailActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return NotifiSystemDetailFragment.newInstance(getIntent().getStringExtra("KEY_ID"),
                getIntent().getIntExtra("KEY_TYPE", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When a new intent reaches this existing activity, the fragment already shown takes its
     * extras and refreshes itself with the new KEY_ID instead of a new one being created.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        NotifiSystemDetailFragment detailFragment = (NotifiSystemDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (detailFragment != null) {
            detailFragment.setArguments(intent.getExtras());
            detailFragment.refresh();
        }
    }
}
