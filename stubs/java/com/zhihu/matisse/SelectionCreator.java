// Stand-in for Matisse's SelectionCreator: collects the selection's settings and starts the picker.
// Only the types and the count reach the platform picker; the gallery's look (countable badges,
// orientation, columns, image engine) is the platform's own.
package com.zhihu.matisse;

import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionCreator {
    private final Fragment mFragment;
    private final Set<MimeType> mMimeTypes;
    private int mMaxSelectable = 1;

    SelectionCreator(Fragment fragment, Set<MimeType> mimeTypes) {
        mFragment = fragment;
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        return this;
    }

    public void forResult(int requestCode) {
        // Nothing caps the count here, unlike Matisse, which enforces the maximum.
        mFragment.startActivityForResult(Matisse.pickIntent(mMimeTypes, mMaxSelectable), requestCode);
    }
}
