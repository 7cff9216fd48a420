/*
 * Manages a grid of picked image files capped at limit, backed by one list that the adapter
 * displays. The list holds the real images first and, while below the limit, one trailing entry
 * that ImageAdapter.isTag recognises as the add placeholder. New files are inserted before it,
 * reaching the limit removes it, and a delete restores it. Taps and results are reported to an
 * optional OnActionListener.
 */
package com.ixnovik.homehelperm.business.customview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.ImageAdapter;
import com.ixnovik.homehelperm.business.bean.ImageBean;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:图片File 添加compose
 */

public class ImageFileAddCompose {
    private RecyclerView rv_pic;
    /**
     * The adapter shares this list, so any change made here needs notifyDataSetChanged before it
     * shows.
     */
    List<ImageBean> imgFilePaths;
    ImageAdapter mAdapter1;
    int limit;
    OnActionListener onActionListener;

    public ImageFileAddCompose(Context context, RecyclerView rv_pic, int col, int limit) {
        this.rv_pic = rv_pic;
        this.limit = limit;
        imgFilePaths = new ArrayList<>();
        ImageAdapter.addTag(imgFilePaths);
        mAdapter1 = new ImageAdapter(context, imgFilePaths);
        setImgRes(R.drawable.ic_add_img);
        rv_pic.setLayoutManager(new GridLayoutManager(context, col));
        rv_pic.setAdapter(mAdapter1);
        mAdapter1.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder viewHolder, Object o, int position, int viewId) {
                if (viewId == R.id.iv_delete) {
                    imgFilePaths.remove(position);
                    // After a removal the placeholder comes back if the list is empty or ends in a
                    // real image; deleting one of three images at a limit of three leaves two
                    // images plus the tag.
                    if (imgFilePaths.isEmpty() || !ImageAdapter.isTag(imgFilePaths.get(imgFilePaths.size() - 1).getImgUrl())) {
                        ImageAdapter.addTag(imgFilePaths);
                    }
                    if (onActionListener != null) {
                        onActionListener.onDelete(position, getRealFileSize());
                    }
                    mAdapter1.notifyDataSetChanged();
                } else {
                    // A tap on the placeholder calls onLast so the listener can pick more images;
                    // a tap on a real image reports its position through onItem.
                    boolean isAdd = ImageAdapter.isTag(((ImageBean)o).getImgUrl());
                    if (isAdd) {
                        if (onActionListener != null) {
                            onActionListener.onLast();
                        }
                    } else {
                        if (onActionListener != null) {
                            onActionListener.onItem( position);
                        }
                    }
                }
            }
        });
    }

    private int getLastIndex() {
        return imgFilePaths.size() - 1;
    }

    private int getLastFileIndex() {
        // Index of the last real image, -1 when only the placeholder is left; like the size
        // getters, it needs a non-empty list.
        if (ImageAdapter.isTag(imgFilePaths.get(imgFilePaths.size() - 1).getImgUrl())) {
            return imgFilePaths.size() - 2;
        }
        return imgFilePaths.size() - 1;
    }

    public int getRealFileSize() {
        int size = imgFilePaths.size();
        // The real count leaves out a trailing placeholder, so [a, b, tag] gives 2.
        if (ImageAdapter.isTag(imgFilePaths.get(size - 1).getImgUrl())) {
            return size - 1;
        }
        return size;

    }

    public List<ImageBean> getRealImageBeans() {
        int size = imgFilePaths.size();
        if (ImageAdapter.isTag(imgFilePaths.get(size - 1).getImgUrl())) {
            // Returns a subList view backed by the working list, so later adds or deletes change
            // what it holds.
            return imgFilePaths.subList(0, size - 1);
        }
        return imgFilePaths;

    }

    public File[] getRealFiles() {
        List<File> files = new ArrayList<>();
        int size = imgFilePaths.size();

        // Builds one File per stored path in list order, skipping the placeholder.
        if (ImageAdapter.isTag(imgFilePaths.get(size - 1).getImgUrl())) {
            size = size - 1;
        }
        for (int i = 0; i < size; i++) {
            files.add(new File(imgFilePaths.get(i).getImgUrl()));
        }
        return files.toArray(new File[size]);
    }

    public void addFile(File file) {
        int type = -1;
        // once the limit is reached the add tag is gone, so count real files only
        if (getRealFileSize() >= limit) {
            type = 0;
        } else if (containFile(file.getAbsolutePath())) {
            type = 1;

        } else {
            // Inserts before the last entry, the placeholder: with limit 3, adding c to [a, b,
            // tag] gives [a, b, c, tag], the real count reaches 3, and the tag is dropped, leaving
            // [a, b, c].
            imgFilePaths.add(imgFilePaths.size() - 1, new ImageBean(file.getAbsolutePath()));
            if (getRealFileSize() >= limit) {
                if (ImageAdapter.isTag(imgFilePaths.get(imgFilePaths.size() - 1).getImgUrl())) {
                    imgFilePaths.remove(imgFilePaths.size() - 1);
                }
            }
        }
        // A rejected file only triggers onOver, with 0 for the limit and 1 for a duplicate, and
        // leaves the list and adapter untouched.
        if (type != -1) {
            if (onActionListener != null) {
                onActionListener.onOver(type);
            }
        } else {
            mAdapter1.notifyDataSetChanged();
            if (onActionListener != null) {
                onActionListener.onAdd(getRealFileSize());
            }
        }

    }


    public void addFiles(List<File> files) {
        for (File file : files) {
            // Each file goes through addFile on its own, so every file past the limit or already
            // present raises its own onOver.
            addFile(file);
        }
    }

    public boolean containFile(String path) {
        for (ImageBean bean : imgFilePaths) {
            // Matches by substring, so any stored path that contains the given path counts as
            // present.
            if (bean.getImgUrl().contains(path)) return true;
        }
        return false;
    }

    public boolean isOverLimit(int limit) {
        // Compares the full list size, placeholder included, against the given limit and not the
        // field.
        return imgFilePaths.size() > limit;
    }


    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void setImgRes(int resId) {
        mAdapter1.setImgRes(resId);
    }


    public interface OnActionListener {
        void onAdd(int currentSize);
        void onDelete( int position, int currentSize);
        void onItem(int position);
        void onLast();
        /**
         * over limit
         *
         * @param state 0 超过数量 1 已经存在
         */
        void onOver(int state);
    }
}
