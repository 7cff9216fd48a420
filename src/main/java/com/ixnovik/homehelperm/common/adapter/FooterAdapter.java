/*
 * Adds one extra row after the loaded items of a paged list, used as a bottom or loading footer
 * with a status and a message. showFooter records the footer's view type and position and reports
 * the insert. getItemCount, getItemViewType and onBindViewHolder then treat that position as the
 * footer and send every other position to the subclass's holder creation and binding. Subclasses
 * return a FooterViewHolder for footer view types and null for the rest.
 */
package com.ixnovik.homehelperm.common.adapter;

import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FooterAdapter<T> extends PagedListAdapter<T, RecyclerView.ViewHolder> {
    /**
     * Footer view types returned by getItemViewType; an item view type equal to one of these would
     * be taken for a footer by isBottomFooter and isLoadingFooter.
     */
    public static final int FOOTER_BOTTOM = 1;
    public static final int FOOTER_LOADING = 2;
    protected Context mContext;
    FooterData footerData;
    private boolean showFooter;
    /**
     * Adapter position of the footer, or -1 when none is shown, which no real position matches.
     */
    private int footerPos = -1;
    private int footerType;

    protected FooterAdapter(Context context, @NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        mContext = context;
    }

    public void showFooter(int footerType, int status, String msg) {
        // Removing any current footer first makes the count below include only the paged items.
        hideFooter();
        showFooter = false;
        int size = getItemCount();
        if (size > 0) {
            this.footerType = footerType;
            showFooter = true;
            // getItemCount now includes the footer, so this is the index just past the last item:
            // with 10 items footerPos is 10 and the count is 11.
            footerPos = getItemCount() - 1;
            // The same FooterData is updated in place on later calls.
            if (footerData == null) {
                footerData = new FooterData(status, msg);
            } else {
                footerData.msg = msg;
                footerData.status = status;
            }
            notifyItemInserted(footerPos);
        } else {
            // An empty list gets no footer.
            resetFooterPosition();
            notifyDataSetChanged();
        }
    }

    private void resetFooterPosition() {
        footerPos = -1;

    }

    public void hideFooter() {
        if (showFooter) {
            // oldPos is kept because the reset clears footerPos before the removal is reported.
            int oldPos = footerPos;
            resetFooterPosition();
            showFooter = false;
            notifyItemRemoved(oldPos);
        }
    }


    @Override
    public int getItemCount() {
        if (showFooter) {
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == footerPos) {
            return footerType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FooterViewHolder holder = createFooterViewHolder(parent, viewType);
        if (holder != null) {
            return holder;
        } else {
            // A null from createFooterViewHolder means the view type is not a footer type.
            return createCustomHolder(parent, viewType);
        }
    }

    protected abstract FooterViewHolder createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder createCustomHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == footerPos) {
            // Without footer data, the footer position goes to bindCustomHolder instead.
            if (footerData != null) {
                ((FooterAdapter.FooterViewHolder) holder).bind(footerData.msg, footerData.status);
                return;
            }
        }
        bindCustomHolder(holder, position);
    }

    protected abstract void bindCustomHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    protected boolean isBottomFooter(int viewType) {
        return viewType == FOOTER_BOTTOM;
    }

    protected boolean isLoadingFooter(int viewType) {
        return viewType == FOOTER_LOADING;
    }

    protected View inflate(int layout, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing here; a subclass overrides it to show the message and status.
         */
        public void bind(String msg, int status) {

        }
    }

    private static final class FooterData {
        public FooterData(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        int status;
        String msg;

    }
}
