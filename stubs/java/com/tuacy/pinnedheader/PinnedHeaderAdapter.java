// Stand-in for the RecyclerPinnedHeader library's PinnedHeaderAdapter: a RecyclerView adapter that
// says which positions are section headers.
package com.tuacy.pinnedheader;

import android.support.v7.widget.RecyclerView;

public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract boolean isPinnedPosition(int position);
}
