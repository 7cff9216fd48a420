/*
 * Hosts a single AuthToFragment and passes it the launching intent's KEY_TYPE as its KEY_HAS
 * argument. When KEY_TYPE was 0 or absent, pressing back also starts MainActivity.
 */
package com.ixnovik.homehelperm.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelperm.business.fragment.AuthToFragment;
import com.ixnovik.homehelperm.common.activity.SingleFragmentActivity;

public class AuthToActivity extends SingleFragmentActivity {
    int type;
    @Override
    protected Fragment createFragment() {
        // The value is kept in the field because onBackPressed reads it later. A missing extra
        // gives 0.
        type = getIntent().getIntExtra("KEY_TYPE", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_HAS", type);
        AuthToFragment fragment = new AuthToFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling. For example, an intent without KEY_TYPE gives type
        // 0, so MainActivity is started; any other type only closes this screen.
        if (type == 0) {
            toMain();
        }
    }

    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
    }
}
