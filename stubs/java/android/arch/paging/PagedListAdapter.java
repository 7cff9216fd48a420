// Stand-in for the arch paging library's PagedListAdapter: a RecyclerView adapter over a list whose
// changes are diffed by the given ItemCallback (the support library's ListAdapter does the work).
package android.arch.paging;

import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

/**
 * The real adapter is given a PagedList, not a plain List.
 */
public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }
}
