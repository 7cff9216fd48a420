/*
 * Dispatches each RecyclerView row to the first registered delegate whose isForViewType accepts
 * the item, and uses that delegate's index as the view type. onCreateViewHolder inflates that
 * delegate's layout and wires click and long click to one shared listener. The bind methods route
 * to the delegate's plain and payload convert overloads. The data list is held by reference, so
 * callers change it and then notify the adapter themselves.
 */
package com.ixnovik.homehelperm.business.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Multi-type adapter over the local payload-aware ItemViewDelegate: a row is built by the first
 * delegate that accepts its item. A full bind (no payloads) runs the plain convert, and every bind
 * then runs the payload convert.
 */
public class MultiBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    /**
     * The caller's list itself, not a copy; null counts as zero rows.
     */
    protected List<T> mDatas;
    /**
     * A row's view type is the index of its delegate here.
     */
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    /**
     * Read at click time, so a listener set after rows exist still receives their clicks.
     */
    protected OnItemClickListener mOnItemClickListener;

    public MultiBaseAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Returns this so calls can chain. Registration order matters, because the first accepting
     * delegate wins.
     */
    public MultiBaseAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        // The scan runs in registration order. With ItemTextDelegate3 registered at index 0, every
        // String row gets type 0 even if a later delegate also accepts Strings.
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // An item that no delegate accepts throws here during layout rather than showing as a
        // blank row.
        throw new IllegalArgumentException("No ItemViewDelegate added for item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the index from getItemViewType, so it selects the same delegate's layout.
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mDelegates.get(viewType).getItemViewLayoutId());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it stays right after inserts or
                    // removals. It can be RecyclerView.NO_POSITION (-1) while a change is pending,
                    // and that value is passed on as is.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click returns false and is left unconsumed.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Forwards an empty payload list, which the three-argument version treats as a full bind.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Taking the holder's view type, instead of scanning again, keeps the delegate that
        // created the view.
        ItemViewDelegate<T> delegate = mDelegates.get(holder.getItemViewType());
        T item = mDatas.get(position);
        // An empty payload list means a full bind, so the plain convert draws the row. A partial
        // update such as notifyItemChanged(pos, payload) skips it and runs only the payload
        // convert.
        if (payloads.isEmpty()) {
            delegate.convert(holder, item, position);
        }
        // Runs on every bind, full or partial, so a delegate's payload convert must cope with an
        // empty list.
        delegate.convert(holder, item, position, payloads);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
