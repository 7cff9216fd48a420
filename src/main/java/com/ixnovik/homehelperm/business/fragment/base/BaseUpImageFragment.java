/*
 * Base for fragments that upload one picked image to object storage and react to the result.
 * initData builds the OssService on a network executor; its callbacks post MSG_SUCCESS with the
 * URL or MSG_FAIL with a reason to a Handler, which clears the progress state and passes the
 * message to handleMsg for subclasses. Callers set path with getPath, then call upImage; once the
 * upload completes, the file named by the path field is deleted.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.ixnovik.homehelperm.business.dialog.PickTakePictureDialog;
import com.ixnovik.homehelperm.business.oss.OssService;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment2;
import com.ixnovik.homehelperm.common.viewmodel.ExecutorManager;
import com.ixnovik.homehelperm.core.net.response.Status;

import java.io.File;
import java.util.UUID;

/**
 * 上传图片fragment
 */

public abstract class BaseUpImageFragment extends BaseBarFragment2 {
    /**
     * The path picked last. uploadComplete deletes the file named by this field, not by the
     * argument given to upImage.
     */
    protected String path;
    OssService mService;
    OSSAsyncTask task;
    /**
     * Message codes that carry the upload result: the URL on success, the reason on failure, each
     * as msg.obj.
     */
    public static final int MSG_SUCCESS = 0x10;
    public static final int MSG_FAIL = 0x20;

    /**
     * Bound to the looper of the thread that creates the fragment, so callbacks from the upload
     * thread reach the UI here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            updateProgressStatus(Status.SUCCESS);
            return handleMsg(msg);
        }
    });

    @Override
    protected void initData() {
        // The service is built off the UI thread. Until that finishes mService stays null and
        // upImage returns without doing anything.
        ExecutorManager.getInstance().net().execute(new Runnable() {
            @Override
            public void run() {
                mService = OssService.initOSS(mContext, "https://oss-cn-beijing.aliyuncs.com",
                        "jiatingmao", new OssService.UIDisplayer() {
                            @Override
                            public void updateProgress(int progress) {

                            }

                            @Override
                            public void uploadComplete(String url) {
                                handler.sendMessage(Message.obtain(handler, MSG_SUCCESS, url));
                                new File(path).delete();
                            }

                            @Override
                            public void uploadFail(String reason) {
                                handler.sendMessage(Message.obtain(handler, MSG_FAIL, reason));
                            }

                            @Override
                            public void displayInfo(String displayInfo) {

                            }
                        });
            }
        });

    }

    /**
     * The parameter shadows the path field.
     */
    protected void upImage(String path) {
        if (mService == null) {
            return;
        }
        String type;
        // Keeps the extension with its dot, so "/pics/a.png" gives ".png". A path with no dot, or
        // a dot only at index 0, falls back to ".jpg".
        int i = path.lastIndexOf(".");
        if (i > 0)
            type = path.substring(i);
        else
            type = ".jpg";
        updateProgressStatus(Status.LOADING);
        // A random UUID gives each upload its own object name, for example a UUID followed by
        // ".png".
        String key = UUID.randomUUID().toString() + type;
        task = mService.asyncPutImage(key, path);
    }

    /**
     * The dialog's result returns to this fragment through setTargetFragment under requestId. A
     * null TAG is replaced by the class name before show.
     */
    protected void showPickDialog(int requestId) {
        PickTakePictureDialog dialog = new PickTakePictureDialog();
        dialog.setTargetFragment(this, requestId);
        if (TAG == null) {
            TAG = BaseUpImageFragment.class.getSimpleName();
        }
        dialog.show(getFragmentManager(), TAG);
    }

    /**
     * Leaves path null if the intent has no KEY_PATH extra.
     */
    protected void getPath(Intent data) {
        path = data.getStringExtra("KEY_PATH");
    }

    /**
     * Default hook: consumes every message and does nothing. Subclasses override it to use the
     * upload result.
     */
    protected boolean handleMsg(Message msg) {
        return true;
    }

}
