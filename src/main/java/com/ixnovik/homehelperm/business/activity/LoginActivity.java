/*
 * Hosts a single LoginFragment, and offers a static helper that opens this screen from any
 * context.
 */
package com.ixnovik.homehelperm.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelperm.business.fragment.LoginFragment;
import com.ixnovik.homehelperm.common.activity.SingleFragmentActivity;

public class LoginActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP means that if a LoginActivity is already in the task, the activities above it
        // are removed and that one is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


}
