package com.ixnovik.homehelperm.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.fragment.BaseFragment;

/**
 * Hosts the one fragment that createFragment() makes in R.id.fragmentContainer; a back press is
 * offered to the fragment first.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment itself; creating only into
        // an empty container keeps a second copy from being added.
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if (fragment == null) {
            fragment = createFragment();
            if (fragment != null) {
                fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
            }
        }
    }

    /**
     * A result of a start the activity itself made (one from a helper holding the activity, not a
     * fragment's own start) is handed to the hosted fragment as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // A start made from a support fragment carries the fragment's index in the upper 16 bits,
        // and the support library delivers that result itself. Only plain 16-bit codes are
        // forwarded here, so a fragment never gets one result twice.
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // True from backpress() means the fragment consumed the press and the activity stays.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).backpress()) {
            return;
        }
        super.onBackPressed();
    }
}
