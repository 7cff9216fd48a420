/*
 * Hosts UpHeadFragment, passing the launching intent's KEY_TYPE on as the fragment's KEY_HAS
 * argument. When the type is 0, which is also the value used if the extra is absent, pressing back
 * additionally opens MainActivity.
 */
package com.ixnovik.homehelperm.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelperm.business.fragment.UpHeadFragment;
import com.ixnovik.homehelperm.common.activity.SingleFragmentActivity;

public class UpHeadActivity extends SingleFragmentActivity {
    int type;

    @Override
    protected Fragment createFragment() {
        // Kept in a field because onBackPressed reads it after createFragment has set it.
        type = getIntent().getIntExtra("KEY_TYPE", 0);
        Bundle data = new Bundle();
        data.putInt("KEY_HAS", type);
        Fragment fragment = new UpHeadFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (type == 0) {
            toMain();
        }
    }

    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
    }
}
