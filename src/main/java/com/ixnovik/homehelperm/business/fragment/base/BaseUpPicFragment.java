/*
 * Base for fragments that collect pictures into a grid through ImageFileAddCompose, up to limit
 * files. Tapping the last cell opens a choice between the album, handled by the Matisse picker,
 * and the camera, handled by composite. Album results come back in onActivityResult as Uris, which
 * are turned into files and added one by one; every other request code and every permission result
 * is passed on to composite. totalOverCount counts the onOver callbacks during one album batch so
 * a single toast can report them, and checkDone runs after each add or delete.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.customview.ImageFileAddCompose;
import com.ixnovik.homehelperm.common.customview.GlideEngine;
import com.ixnovik.homehelperm.common.customview.addfile.ISelectedImageListener;
import com.ixnovik.homehelperm.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelperm.common.util.UriToPathUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseUpPicFragment extends BaseOssFragment implements ISelectedImageListener {
    protected RecyclerView rv_pic;
    /**
     * Read in initView and in onLast, so a subclass must set it before initView to change the cap.
     */
    protected int limit = 5;
    protected ImageFileAddCompose imageFileAddCompose;
    protected ImageGetAndEditComposite composite;
    /**
     * Counts onOver callbacks. Reset before each album batch and again after it is reported.
     */
    protected int totalOverCount;

    @Override
    protected void initView() {
        rv_pic = FC(R.id.rv_pic);
        composite = new ImageGetAndEditComposite(this, this);
        imageFileAddCompose = new ImageFileAddCompose(mContext, rv_pic, 5, limit);
        imageFileAddCompose.setOnActionListener(new ImageFileAddCompose.OnActionListener() {
            @Override
            public void onItem(int index) {
            }

            @Override
            public void onAdd(int pos) {
                checkDone();

            }

            @Override
            public void onDelete(int canLength, int pos) {
                checkDone();

            }

            @Override
            public void onLast() {
                // Offers only the room left, for example limit 5 with 2 files gives a picker cap
                // of 3.
                showEditItems(BaseUpPicFragment.this, limit - imageFileAddCompose.getRealFileSize());
            }

            @Override
            public void onOver(int maxSize) {
                totalOverCount++;
            }
        });
    }

    /**
     * Hook run after every add or delete in the grid. Empty by default.
     */
    protected void checkDone() {

    }

    @Override
    public void updateImage(File file) {
        imageFileAddCompose.addFile(file);
    }

    /**
     * 选择相册的回调
     */
    private static final int REQUEST_CODE_CHOOSE = 0x20;

    /**
     * 弹出选项
     *
     * @param size 最多选取的图片数量
     */
    protected void showEditItems(final Fragment fragment, final int size) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choice 0 opens the album and choice 1 the camera. Any other value does nothing.
                if (which == 0) {
                    Set<MimeType> mimeTypeSet = new HashSet<>();
                    mimeTypeSet.add(MimeType.JPEG);
                    mimeTypeSet.add(MimeType.PNG);
                    // Started from the given fragment so the result reaches that fragment's
                    // onActivityResult with REQUEST_CODE_CHOOSE. The picker allows only JPEG and
                    // PNG, up to size images, in a grid of three columns.
                    Matisse.from(fragment)
                            .choose(mimeTypeSet)
                            .countable(false)
                            .maxSelectable(size)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .imageEngine(new GlideEngine())
                            .spanCount(3)
                            .forResult(REQUEST_CODE_CHOOSE);
                } else if (which == 1) {
                    composite.getImageFromCamera();
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both the album and the camera.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                // Cleared first so the toast counts only the onOver callbacks from this batch.
                totalOverCount = 0;
                for (Uri item : Matisse.obtainResult(data)) {
                    imageFileAddCompose.addFile(new File(UriToPathUtil.getAbsolutePath(getActivity(), item)));
                }
                // Shown once per batch with the count of onOver callbacks.
                if (totalOverCount > 0) {
                    showToast(totalOverCount + "张图片已添加！");
                    totalOverCount = 0;
                }
            } else {
                // Every request code other than the album's goes to composite.
                composite.doResult(requestCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed to composite after the default handling.
        composite.onPermission(requestCode, permissions, grantResults);

    }
}
