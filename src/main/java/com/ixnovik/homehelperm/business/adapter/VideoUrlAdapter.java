/*
 * Shows video thumbnails for a list of strings and opens a player when an http item is tapped.
 * Each bind shows a placeholder, and the first time a position is bound it starts a RetrieverTask
 * that extracts a frame in the background. The result is cached by position in bitmaps and drawn
 * into the view only if that view still shows the same position. Later binds of that position draw
 * the cached bitmap if one exists. clear asks every task not yet cancelled to stop and empties the
 * cache.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.VideoPlayActivity;
import com.ixnovik.homehelperm.common.util.MediaUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoUrlAdapter extends CommonAdapter<String> implements MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Holds one task per adapter position and keeps it after it finishes; the presence of a task,
     * not of a bitmap, decides whether convert starts a new one.
     */
    SparseArray<RetrieverTask> runnableMap = new SparseArray<>();
    /**
     * Holds scaled thumbnails keyed by adapter position, not by URL; a position whose video gave
     * no frame has no entry.
     */
    SparseArray<Bitmap> bitmaps = new SparseArray<>();

    /**
     * Cancelled tasks skip onPostExecute, so after this no bitmap reaches a view or the cache. The
     * tasks stay in runnableMap, so convert does not start them again for the same positions.
     */
    public void clear() {
        bitmaps.clear();
        for (int i = 0; i < runnableMap.size(); i++) {
            RetrieverTask retrieverTask = runnableMap.valueAt(i);
            if (!retrieverTask.isCancelled()) {
                retrieverTask.cancel(true);
            }
        }
    }

    public VideoUrlAdapter(Context context, List<String> data) {
        super(context, R.layout.item_video_50dp, data);
        // The adapter is its own click listener, so onItemClick receives every row tap.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(ViewHolder holder, String s, final int position) {
        ImageView imageView = holder.getView(R.id.iv_img);
        // The tag is the position the view shows now. A task starts only once per position; a
        // bind shows the placeholder until that position's bitmap is cached.
        imageView.setTag(position);
        imageView.setImageResource(R.drawable.ic_holder);
        if (runnableMap.get(position) == null) {
            RetrieverTask retrieverTask = new RetrieverTask(imageView, position);
            runnableMap.put(position, retrieverTask);
            // execute runs on AsyncTask's default serial executor, so thumbnails are extracted one
            // at a time, in the order positions are first bound.
            retrieverTask.execute(s);
        } else if (bitmaps.get(position) != null) {
            imageView.setImageBitmap(bitmaps.get(position));
        }
    }

    class RetrieverTask extends AsyncTask<String, Void, Bitmap> {

        int index;
        /**
         * A weak reference, so a pending task does not keep its view from being collected; if the
         * view is gone, nothing is drawn.
         */
        WeakReference<ImageView> viewWeakReference;

        public RetrieverTask(ImageView imageView, int index) {
            this.index = index;
            viewWeakReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap b = MediaUtils.getVideoThumbnail(strings[0]);
            // Scales the thumbnail to 100x100 pixels without filtering, ignoring its aspect ratio;
            // an unreadable video gives null, shown as the placeholder.
            return b == null ? null : Bitmap.createScaledBitmap(b, 100, 100, false);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ImageView view = viewWeakReference.get();
            // A non-null bitmap is cached even when the view is gone or shows another position, so
            // a later bind of this position can use it.
            if (bitmap != null) {
                bitmaps.put(index, bitmap);
            }
            // The view it was created with may have been recycled to a different position by
            // then, and is left to that position.
            if (view != null && !Integer.valueOf(index).equals(view.getTag())) {
                return;
            }
            if (view != null && bitmap != null) {
                view.setImageBitmap(bitmap);
                bitmaps.put(index, bitmap);
            } else if (view != null) {
                view.setImageResource(R.drawable.ic_holder);
            }
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        String url = mDatas.get(position);
        url.lastIndexOf("/");
        // Only items starting with "http" open VideoPlayActivity, with the full string under
        // KEY_URL; tapping any other item does nothing.
        if (url.startsWith("http")) {
            mContext.startActivity(new Intent(mContext, VideoPlayActivity.class)
                    .putExtra("KEY_URL", url));
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

}
