/*
 * Wraps a subclass's content layout in R.layout.fragment_basebar. mRoot becomes that layout's
 * container and the content is added as its child, so state views added to mRoot later sit beside
 * the content.
 */
package com.ixnovik.homehelperm.common.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovik.homehelperm.R;

/**
 * 含有头部的fragment，内容布局放入R.layout.fragment_basebar的容器中。
 *
 */

public abstract class BaseBarFragment0 extends BaseFragmentNoBar {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int res = getLayoutResId();
        // A resource id of 0 or below means no layout was given, and the parent class builds the
        // view.
        if (res <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View root = inflater.inflate(R.layout.fragment_basebar, container, false);
        mRoot = root.findViewById(R.id.container);
        mContentView = inflater.inflate(res, container, false);
        mRoot.addView(mContentView);
        return root;
    }
}
