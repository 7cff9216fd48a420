/*
 * Base fragment that uploads images to Alibaba OSS, either one at a time through OssService's
 * async put or as a batch of PutObjectRequests run by a SerialExecutor. Background work reports
 * back through ImageHandler, which hands each message to handleMsg, so urls, the progress status
 * and isMultiStarted are updated there. initData builds the service on a network executor, so
 * uploads asked for before it finishes are dropped. A batch posts MSG_ADD_URL for each stored
 * image and one MSG_FINISH_MULTI or MSG_FAIL from its last request, and onDestroy flags any batch
 * executor as cancelled.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.oss.OssService;
import com.ixnovik.homehelperm.business.singleton.SerialExecutor;
import com.ixnovik.homehelperm.common.fragment.BaseStatusFragment;
import com.ixnovik.homehelperm.common.viewmodel.ExecutorManager;
import com.ixnovik.homehelperm.core.net.response.Status;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BaseOssFragment extends BaseStatusFragment {

    /**
     * These what codes are shared by the single-upload callbacks, ImageRunnable and handleMsg;
     * MSG_FAIL comes both from a failed single upload and from a batch with a failed image.
     */
    public static final int MSG_SUCCESS = 0x0010;
    public static final int MSG_FAIL = 0x0020;
    public static final int MSG_FINISH_MULTI = 0x0030;
    public static final int MSG_ADD_URL = 0x0040;
    ImageHandler handler;
    OssService mService;
    OSSAsyncTask task;
    //多图上传需要用到的
    SerialExecutor executor;
    //保存上传图片的地址使用
    protected List<String> urls;


    /**
     * Set when a batch starts and cleared by handleMsg on MSG_FINISH_MULTI or MSG_FAIL, it blocks
     * a second batch while one is running.
     */
    protected boolean isMultiStarted;
    //多图上传中是否有图片上传失败
    volatile boolean isMultiFailed;


    @Override
    protected void initData() {

        // The WeakReference keeps pending messages from holding the fragment alive; a Handler
        // built without a Looper argument binds to the thread running initData.
        handler = new ImageHandler(new WeakReference<>(BaseOssFragment.this));

        // OssService.initOSS runs off the calling thread; until it completes mService stays null
        // and upImage and upImageList return without doing anything.
        ExecutorManager.getInstance().net().execute(new Runnable() {
            @Override
            public void run() {
                mService = OssService.initOSS(mContext, "https://oss-cn-beijing.aliyuncs.com", "jiatingmao", new OssService.UIDisplayer() {
                    @Override
                    public void updateProgress(int currentSize) {
                    }


                    @Override
                    public void uploadComplete(String url) {
                        // Results are posted to the handler so handleMsg sees them on the
                        // handler's thread rather than the callback's.
                        handler.sendMessage(Message.obtain(handler, MSG_SUCCESS, url));
                    }

                    @Override
                    public void uploadFail(String s) {
                        handler.sendMessage(Message.obtain(handler, MSG_FAIL, s));
                    }

                    @Override
                    public void displayInfo(String s) {


                    }

                });
            }
        });
    }


    /**
     * MSG_SUCCESS is not handled here; subclasses may override to handle it and MSG_FAIL. Here
     * MSG_FAIL ends a multi-image upload in which an image failed. The return value is ignored by
     * ImageHandler.
     */
    protected boolean handleMsg(Message message) {
        switch (message.what) {
            case MSG_FINISH_MULTI:
                // Batch ended with no failure: progress is shown as finished, each collected url
                // logged, and a new batch allowed.
                updateProgressStatus(Status.SUCCESS);
                //多图上传
                for (String url : urls) {
                    logD(url);
                }
                isMultiStarted = false;
                break;

            // Urls are appended in the order their messages arrive.
            case MSG_ADD_URL:
                //保存上传成功的返回地址
                urls.add((String) message.obj);
                break;

            // Also reached from a single upload's uploadFail, so a single failure likewise shows
            // the service error and clears isMultiStarted.
            case MSG_FAIL:
                //多图上传有图片失败，不提交，可重新上传
                updateProgressStatus(Status.SUCCESS);
                isMultiStarted = false;
                showToast(R.string.service_error);
                break;
        }
        return true;
    }

    /**
     * 单张图片上传
     */
    protected void upImage(String filePath) {
        if (mService == null) {
            return;
        }
        // The object name is a random UUID plus the local file's extension, e.g. "/sdcard/a.png"
        // becomes "<uuid>.png", so repeated uploads of one file do not share a name.
        String tail = getTail(filePath);
        updateProgressStatus(Status.LOADING);
        String fileName = UUID.randomUUID().toString() + tail;
        // Only the task handle is kept here; the outcome arrives through the UIDisplayer callbacks
        // set in initData.
        task = mService.asyncPutImage(fileName, filePath);
    }

    /**
     * 同步多图上传
     */
    protected void upImageList(File[] files) {

        if (files == null || files.length <= 0) {
            return;
        }
        if (mService == null) {
            return;
        }
        //防止多图上传的时候重复点击
        if (isMultiStarted) {
            return;
        }

        //防止重复点击
        isMultiStarted = true;
        isMultiFailed = false;
        // A reused list is cleared so urls holds only this batch's results.
        if (urls == null) {
            urls = new ArrayList<>();
        } else {
            urls.clear();
        }
        // Any executor from an earlier batch is flagged cancelled before a fresh one replaces it.
        if (executor != null) {
            //如果之前上传过，先暂停
            executor.setCancel(true);
        }

        executor = new SerialExecutor();

        int size = files.length;
        // All requests are built up front on the calling thread; only the one at i == size - 1 is
        // marked last, so for three files just the third runnable sends the finishing message.
        for (int i = 0; i < size; i++) {
            //获取objectRequest
            executor.execute(new ImageRunnable(mService.mOss, handler, i == size - 1, getPutObjectRequest(files[i])));
        }

    }

    /**
     * 创建上传图片的ObjectRequest
     */
    private PutObjectRequest getPutObjectRequest(File file) {
        String path = file.getAbsolutePath();
        String tail = getTail(path);
        String fileName = UUID.randomUUID().toString() + tail;
        return mService.syncPutImage(fileName, path);
    }


    /**
     * 创建上传图片的ObjectRequest
     *
     * type：0 jpg,1Video,2,Audio
     */
    private PutObjectRequest getPutObjectRequest(File file,int type) {
        String path = file.getAbsolutePath();
        String tail = getTail(path,type);
        String fileName = UUID.randomUUID().toString() + tail;
        return mService.syncPutImage(fileName, path);
    }



    private String getTail(String path) {
       return getTail(path,0);
    }

    /**
     * Type picks the fallback extension: 1 gives .mp4, 2 gives .3GPP, and 0 or any other value
     * gives .jpg.
     */
    private String getTail(String path,int type){
        //后缀
        String tail = ".jpg";
        switch (type) {
            case 0:
                //jpeg ,jpg
                tail = ".jpg";
                break;
            case 1:
                //视频
                tail = ".mp4";
                break;
            case 2:
                //录音
                tail = ".3GPP";
                break;
        }
        // For example "/data/pic.png" keeps ".png", while "/data/v1.0/pic" has its last dot before
        // the last separator and gets the fallback.
        int tailIndex = path.lastIndexOf(".");
        // A dot at index 0, no dot at all, or a dot only in a directory name keeps the fallback.
        if (tailIndex > 0 && tailIndex > path.lastIndexOf(File.separator)) {
            tail = path.substring(tailIndex);
        }
        return tail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The executor is flagged here as the fragment goes away; messages that still arrive are
        // dropped by ImageHandler once the weak reference clears.
        if (executor != null) {
            executor.setCancel(true);
        }
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void updateData(Object data) {

    }

    private static class ImageHandler extends Handler {
        WeakReference<BaseOssFragment> fragmentWeakReference;

        public ImageHandler(WeakReference<BaseOssFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseOssFragment fragment = fragmentWeakReference.get();
            // The fragment may already be collected, in which case the message is dropped.
            if (fragment != null) {
                fragment.handleMsg(msg);
            }
        }
    }

    /**
     * Non-static so run can set the enclosing fragment's isMultiFailed; the OSS client and handler
     * are passed in rather than read from fields.
     */
    private class ImageRunnable implements Runnable {
        OSS mOss;
        Handler handler;
        boolean isLast;
        PutObjectRequest putObjectRequest;

        public ImageRunnable(OSS oss, Handler handler, boolean isLast, PutObjectRequest put) {
            this.isLast = isLast;
            this.putObjectRequest = put;
            this.handler = handler;
            this.mOss = oss;
        }


        @Override
        public void run() {
            try {
                // 上传
                mOss.putObject(putObjectRequest);
                sendAdd();
            } catch (ClientException e) {
                // 本地异常如网络异常等
                e.printStackTrace();
                // A failure does not stop later requests in the batch; the flag is only read when
                // the last one finishes.
                isMultiFailed = true;
            } catch (ServiceException e) {
                // 服务异常
                e.printStackTrace();
                isMultiFailed = true;
            } finally {

                // In finally so the batch always ends and clears isMultiStarted, even when the
                // last upload throws: finished when every image went up, failed otherwise.
                if (isLast) {
                    setFinish();
                }
            }
        }

        private void sendAdd() {

            // The posted URL is built from the request, not from anything the upload returned.
            handler.sendMessage(Message.obtain(handler, MSG_ADD_URL, OssService.getObjectUrl(putObjectRequest)));
        }

        private void setFinish() {
            // MSG_FAIL if this or any earlier image failed, otherwise MSG_FINISH_MULTI;
            // isMultiFailed is volatile so a write from an earlier runnable is seen by this read.
            handler.sendMessage(Message.obtain(handler, isMultiFailed ? MSG_FAIL : MSG_FINISH_MULTI));
        }

    }
}
