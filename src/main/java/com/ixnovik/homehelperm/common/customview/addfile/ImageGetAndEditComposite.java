/*
 * Gets an image for a host Fragment from the gallery or the camera and can crop it, reporting each
 * final file to ISelectedImageListener. Each flow starts an activity through the fragment with one
 * of the request codes. The host must forward the returned code and data to doResult, and
 * permission results to onPermission. The Uris mUri and outUri are set when a flow starts and read
 * when its result returns, so only one flow should run at a time. The crop settings (w, h, useWH,
 * useAspect, useCut) must be set before the flow starts. compressImages is a static helper that
 * starts a new CompressImageTask.
 */
package com.ixnovik.homehelperm.common.customview.addfile;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ixnovik.homehelperm.common.constant.CommonIntent;
import com.ixnovik.homehelperm.common.util.MediaUtils;
import com.ixnovik.homehelperm.common.util.StorageUtil;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.common.util.UriToPathUtil;
import com.ixnovik.homehelperm.common.util.ViewUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 拍照 相册拿照片 截取照片
 *
 */
public class ImageGetAndEditComposite {
    /**
     * These codes are consecutive from 1 (album 1, camera 2, cut 3, cut-from-album 4) so they stay
     * distinct. The host fragment receives them in onActivityResult and must route them to
     * doResult.
     */
    public static final int REQ_IMAGE_ALBUM = 1;
    public static final int REQ_IMAGE_CAMERA = REQ_IMAGE_ALBUM + 1;
    private static final int REQ_IMAGE_CUT = REQ_IMAGE_ALBUM + 2;
    private static final int REQ_IMAGE_CUT_ALBUM = REQ_IMAGE_ALBUM + 3;

    //需要在onRequestPermissionsResult中传给onPermission的参数请求码。
    private static final int REQ_PERMISSION_CAMERA = 85;

    /**
     * 需要的动态权限
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    Fragment fragment;
    /**
     * Holds the source image: the camera's output target set in getImageFromCamera, or the Uri
     * given to doCut. The camera branch of doResult reads it.
     */
    private Uri mUri;
    /**
     * Holds the crop destination, prepared before the crop starts so doResult's cut branch can
     * read the file back from it.
     */
    private Uri outUri;

    /**
     * With useCut, a camera photo is sent to crop before the listener hears of it. Album picks
     * ignore it.
     */
    boolean useAspect, useCut;

    /**
     * -1 until setWH is called. The values are passed unchanged to MediaUtils.cropImageUri
     * together with useWH.
     */
    int w = -1, h = -1;
    boolean useWH;

    ISelectedImageListener iUpdateImagesView;

    public ImageGetAndEditComposite(Fragment fragment, ISelectedImageListener iUpdateImagesView) {
        super();
        this.fragment = fragment;
        this.iUpdateImagesView = iUpdateImagesView;
    }

    public void setUseWH(boolean useWH) {
        this.useWH = useWH;
    }

    public void setWH(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public void setUseAspect(boolean useAspect) {
        this.useAspect = useAspect;
    }

    /**
     * @param useCut the useCut to set
     */
    public void setUseCut(boolean useCut) {
        this.useCut = useCut;
    }

    public void getImageFromAlbum() {
        // The picked image comes back under REQ_IMAGE_ALBUM, and doResult reads its Uri from
        // data.getData().
        Intent intent = CommonIntent.getImageIntent();
        fragment.startActivityForResult(intent, REQ_IMAGE_ALBUM);
    }

    /**
     * 检测Camera是否可使用
     */
    public static boolean isCameraCanUse() {
        // Opening camera 0 is the test: any exception means unusable. On success the camera is
        // released at once so the camera app launched next can open it.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        }  catch (Exception e) {
            canUse = false;
        }
        if (canUse) {
            mCamera.release();
            mCamera = null;
        }
        return canUse;
    }

    public void getImageFromCamera() {
        // 判断权限
        String[] noPermissions = ViewUtil.getPermissionsNot(fragment.getContext(),
                PERMISSIONS);
        // If any permission is missing, the method requests it and returns. onPermission calls
        // this method again once the permission is granted.
        if (noPermissions != null && noPermissions.length > 0) {
            // 没有打开相面机权限，动态申请
            fragment.requestPermissions(noPermissions, REQ_PERMISSION_CAMERA);
            return;
        }

        if (!isCameraCanUse()) {
            ToastUtil.showToast(fragment.getContext(), "摄像头无法使用！");
            return;
        }

        if (fragment.getContext() == null) {
            throw new NullPointerException("fragment not attached");
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = StorageUtil.getImageDir(fragment.getContext());
        // A time stamp of "123" gives "123.jpg" for the photo and "123x.jpg" for its crop target.
        String timeStamp = "" + new Date().getTime();
        File file = new File(path, timeStamp + ".jpg");
        // 裁剪输出文件：时间戳后加x
        File file2 = new File(path, (timeStamp + "x") + ".jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            mUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file2.getAbsolutePath());
            outUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            mUri = Uri.fromFile(file);
            outUri = Uri.fromFile(file2);
        }
        Log.d("ImageComposite", mUri.getPath());

        // With EXTRA_OUTPUT set, the camera writes the full image to mUri rather than returning it
        // in the result Intent, so doResult reads the photo from mUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);// 需要设置输出路径
        fragment.startActivityForResult(intent, REQ_IMAGE_CAMERA);
    }

    /**
     * Crops an existing image. The result returns under REQ_IMAGE_CUT and is read from the fresh
     * outUri built here.
     */
    public void doCut(Uri imageUri) {
        mUri = imageUri;
        String timeStamp = "" + new Date().getTime();
        // 裁剪后的图片路径：ts.jpg
        String path = StorageUtil.getImageDir(fragment.getContext());
        File file = new File(path, timeStamp + ".jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            outUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            outUri = Uri.fromFile(file);
        }

        Intent intent = MediaUtils.cropImageUri(imageUri, outUri, w, h, useWH, useAspect);
        fragment.startActivityForResult(intent, REQ_IMAGE_CUT);
    }

    /**
     * No result code is passed in. The method acts on whatever request code it receives, and codes
     * it does not know are ignored. The album branch needs a non-null data.
     */
    public void doResult(int REQ_IMAGE, Intent data) {
        switch (REQ_IMAGE) {
            case REQ_IMAGE_ALBUM://相册
                Uri uri = data.getData();
                File file1 = new File(UriToPathUtil.getAbsolutePath(fragment.getActivity
                        (), uri));
                iUpdateImagesView.updateImage(file1);
                break;
            case REQ_IMAGE_CAMERA://相机拍照
                File file = new File(UriToPathUtil.getAbsolutePath(fragment.getActivity(),
                        mUri));
                // The crop writes into the outUri prepared in getImageFromCamera. The listener is
                // called later, from the REQ_IMAGE_CUT branch, with the cropped file.
                if (useCut) {
                    Intent intent = MediaUtils.cropImageUri(mUri, outUri, w, h, useWH,
                            useAspect);
                    fragment.startActivityForResult(intent, REQ_IMAGE_CUT);
                } else {
                    iUpdateImagesView.updateImage(file);
                }
                // The broadcast for the original photo runs whether or not a crop follows.
                CommonIntent.sendBroadMediaFileIntent(fragment.getContext(), file);
                break;
            case REQ_IMAGE_CUT:
                // outUri is null when the MediaStore insert returned null. The result is then
                // dropped without calling the listener.
                if (outUri != null) {
                    File file2 = new File(UriToPathUtil.getAbsolutePath(fragment.getActivity(), outUri));
                    iUpdateImagesView.updateImage(file2);
                    CommonIntent.sendBroadMediaFileIntent(fragment.getContext(), file2);
                }
                break;
            case REQ_IMAGE_CUT_ALBUM:
                // This branch expects the cropped Bitmap inline in the result extras under "data",
                // not in a file. It writes the bitmap to a new time-stamped file and reports that
                // file.
                Bitmap bitmap = data.getExtras().getParcelable("data");
                try {
                    String timeStamp = "" + new Date().getTime();
                    File outputFile = new File(StorageUtil.getImageDir(fragment.getContext()), (timeStamp + "x") + ".jpg");
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    iUpdateImagesView.updateImage(outputFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 压缩chosenFiles中的所有图片,非图片类文件没有变化
     */
    public static void compressImages(Context context, File[] chosenFiles,
                                      CompressImageTask.PostImageCallback postImageCallback) {
        // Each call builds a new task, because an AsyncTask instance can execute only once.
        new CompressImageTask(context, postImageCallback).execute(context, chosenFiles);
    }

    /**
     * 动态权限申请后应调用该方法，将系统方法参数传入。
     *
     * @param requestCode  {@link android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])}
     * @see android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])
     */
    public void onPermission(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        // Only the first grant result is checked, because PERMISSIONS has one entry, so at most
        // one permission is requested. A grant re-enters getImageFromCamera, which checks the
        // permission and the camera again.
        switch (requestCode) {
            case REQ_PERMISSION_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 成功
                    getImageFromCamera();
                } else {
                    // 拒绝
                    ToastUtil.showToast(fragment.getContext(), "摄像头权限未开启！");

                }
                break;
            default:
                break;
        }
    }
}
