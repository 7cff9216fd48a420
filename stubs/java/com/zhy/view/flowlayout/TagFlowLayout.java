// Stand-in for the flowlayout library's TagFlowLayout: a FlowLayout of TagViews built from a
// TagAdapter; a tap on a tag goes to the OnTagClickListener, which sets the tag's checked state.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        onChanged();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    /** Rebuilds every tag from the adapter's list, after the list was changed in place. */
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        if (mTagAdapter == null) return;
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            tag.setDuplicateParentStateEnabled(true);
            ViewGroup.LayoutParams tagParams = tag.getLayoutParams();
            MarginLayoutParams lp = tagParams instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) tagParams)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (tagParams instanceof MarginLayoutParams) {
                // the tag's margins move to its frame, so the frame is spaced like the tag
                ((MarginLayoutParams) tagParams).setMargins(0, 0, 0, 0);
            }
            tagView.addView(tag);
            addView(tagView, lp);
            if (mTagAdapter.setSelected(i, mTagAdapter.getItem(i))) {
                tagView.setChecked(true);
                mTagAdapter.onSelected(i, tag);
            } else {
                mTagAdapter.unSelected(i, tag);
            }
            final int position = i;
            // Unlike the library's TagFlowLayout, which toggles the tapped tag's checked state
            // itself before calling the listener, this stub only forwards the tap.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    public interface OnTagClickListener {
        /** The listener decides the tapped tag's checked state; the layout does not toggle it. */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
