/*
 * Lets the user take a photo or pick one from the album through an ImageGetAndEditComposite, which
 * calls updateImage with the final file; the absolute path then goes to the target fragment and
 * the dialog closes. setBundle stores crop options as fragment arguments, and their presence alone
 * turns cropping on when doView builds the composite. Activity results and permission results are
 * both forwarded to the composite, so doView must have created it before either arrives.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.customview.addfile.ISelectedImageListener;
import com.ixnovik.homehelperm.common.customview.addfile.ImageGetAndEditComposite;

import java.io.File;

/**
 * 拍照或从相册选图（可裁剪），把本地图片路径以KEY_PATH交给目标fragment的onActivityResult。
 * 不调用setBundle时不裁剪。
 */
public class PickTakePictureDialog extends CustomDialogFragment implements ISelectedImageListener {
    /**
     * Created in doView and null before it.
     */
    ImageGetAndEditComposite composite;

    /**
     * 裁剪参数：useWH按w、h输出尺寸，useAspect按w:h的比例裁剪
     */
    public void setBundle(boolean useWH, boolean useAspect, int w, int h) {
        // Kept as fragment arguments so they outlive recreation of the fragment; setBundle must be
        // called before the view is built, since doView reads them only once.
        Bundle bundle = new Bundle();
        bundle.putBoolean("useWH", useWH);
        bundle.putBoolean("useAspect", useAspect);
        bundle.putInt("w", w);
        bundle.putInt("h", h);
        setArguments(bundle);
    }

    @Override
    protected void doView(View view) {
        super.doView(view);
        setAllowDismiss(true);
        composite = new ImageGetAndEditComposite(this, this);
        Bundle bundle = getArguments();
        // Any arguments switch cutting on, even with both flags false; for example
        // setBundle(false, true, 1, 1) crops at a 1:1 ratio.
        if (bundle != null) {
            composite.setUseCut(true);
            composite.setUseWH(bundle.getBoolean("useWH"));
            composite.setUseAspect(bundle.getBoolean("useAspect"));
            composite.setWH(bundle.getInt("w"), bundle.getInt("h"));
        }
        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composite.getImageFromCamera();
            }
        });
        view.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composite.getImageFromAlbum();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and the dialog stays open.
        if (resultCode != Activity.RESULT_OK) return;
        // 相册的图片要裁剪时先进入裁剪，裁剪结果再交给composite
        if (requestCode == ImageGetAndEditComposite.REQ_IMAGE_ALBUM && getArguments() != null) {
            composite.doCut(data.getData());
        } else {
            // Camera results, crop results and album results when no crop options are set all go
            // to doResult.
            composite.doResult(requestCode, data);
        }
    }

    @Override
    public void updateImage(File file) {
        // Without a target fragment the path is dropped, but the dialog still closes.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                    new Intent().putExtra("KEY_PATH", file.getAbsolutePath()));
        }
        dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the composite can handle results of the permission requests it made.
        composite.onPermission(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pick_picture;
    }
}
