/*
 * Builds an Intent that names a fragment class, and when started creates that class reflectively
 * and hands it to SingleFragmentActivity to host, with the intent's extras as its arguments.
 */
package com.ixnovik.homehelperm.common.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelperm.common.constant.Constant;

/**
 * Generic host: shows the fragment class passed as KEY_FRAGMENT, with the intent's extras
 * (KEY_ID, KEY_TYPE, KEY_DATA ...) as its arguments.
 */
public class GetFragmentActivity extends SingleFragmentActivity {

    /**
     * A Class is Serializable, so it can travel as a plain extra.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragment) {
        return new Intent(context, GetFragmentActivity.class).putExtra(Constant.KEY_FRAGMENT, fragment);
    }

    public static void toFragmentActivity(Context context, Class<? extends Fragment> fragment) {
        context.startActivity(getIntent(context, fragment));
    }

    @Override
    protected Fragment createFragment() {
        // With no class in the intent the result is null, and SingleFragmentActivity then adds
        // nothing.
        Class<?> cls = (Class<?>) getIntent().getSerializableExtra(Constant.KEY_FRAGMENT);
        if (cls == null) {
            return null;
        }
        try {
            // Needs a public no-argument constructor; otherwise the reflective error is rethrown
            // as IllegalArgumentException.
            Fragment fragment = (Fragment) cls.newInstance();
            // All extras, KEY_FRAGMENT included, become the fragment's arguments.
            if (getIntent().getExtras() != null) {
                fragment.setArguments(getIntent().getExtras());
            }
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + cls, e);
        }
    }
}
