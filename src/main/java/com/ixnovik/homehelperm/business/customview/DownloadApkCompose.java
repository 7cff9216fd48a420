/*
 * Downloads an APK into local storage behind a progress dialog, then launches the system installer
 * for it. downLoad either reuses an existing file or starts a DownTask, which streams the response
 * body to the path field, reports byte counts to the dialog, and on success goes through
 * installApk. On Android O and later, installing first needs the unknown-sources permission, so
 * the host Activity must forward its onActivityResult calls here to resume the install. clear
 * should be called on teardown to stop a running download; path, total and updateDialog are shared
 * by the task, the handler and these entry points.
 */
package com.ixnovik.homehelperm.business.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;

import com.ixnovik.homehelperm.business.net.DownLoadApi;
import com.ixnovik.homehelperm.common.util.PackageUtil;
import com.ixnovik.homehelperm.common.util.StorageUtil;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.core.net.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 下载Apk compose
 *
 */

public class DownloadApkCompose {

    Context context;
    DownLoadApi downLoadApi;
    Handler handler;
    /**
     * Absolute path of the APK for the current download; set by downLoad and read again by the
     * task, clear and onActivityResult.
     */
    String path;
    /**
     * Content length of the current response in bytes, set by the task before copying and used as
     * the dialog maximum and the megabyte total.
     */
    long total;
    private ProgressDialog updateDialog;
    /**
     * 开始更新
     */
    static final int KEY_START_PROGRESS = 16;
    /**
     * 更新中
     */
    static final int KEY_UPDATE_PROGRESS = 17;
    /**
     * 更新完成
     */
    static final int KEY_FINISH_PROGRESS = 18;
    /**
     * 下载错误
     */
    static final int KEY_ERROR_PROGRESS = 19;
    /**
     * Authority handed to FileProvider on Android N and later; getUriForFile resolves content URIs
     * through the provider registered under this name.
     */
    static final String PROVIDER = "com.ixnovik.homehelperm.fileprovider";
    DownTask downTask;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult resumes installing
     * only for this code.
     */
    private static final int REQUEST_CODE_APP_INSTALL = 32;

    @SuppressLint("HandlerLeak")

    public DownloadApkCompose(Context aContext) {
        context = aContext;
        downLoadApi = RetrofitManager.getInstance().getServiceClass(RetrofitManager.getInstance().getDown(), DownLoadApi.class);
        // A Handler built with no arguments binds to the looper of the constructing thread, so the
        // object should be created on the main thread for the dialog work in handleMessage.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case KEY_START_PROGRESS: {
                        updateDialog = new ProgressDialog(context);
                        //设置样式
                        updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        //设置提示信息
                        updateDialog.setMessage("努力下载中...");
                        //设置是否点击区域边界取消
                        updateDialog.setCanceledOnTouchOutside(false);
                        //设置是否可以按退回键取消
                        updateDialog.setCancelable(false);
                        //显示
                        updateDialog.show();
                        break;
                    }
                    case KEY_UPDATE_PROGRESS:
                        // obj must be a boxed Integer byte count, shown in megabytes: 2621440 of
                        // 5242880 bytes gives 2.50M/5.00M.
                        int percent = (int) msg.obj;
                        updateDialog.setMax((int) total);
                        updateDialog.setProgress(percent);
                        double all = total / 1024d / 1024d;
                        double per = percent / 1024d / 1024d;
                        System.out.println("percent" + per);
                        System.out.println("all" + all);
                        updateDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM", per, all));
                        break;
                    case KEY_FINISH_PROGRESS:
                        // Dismisses before opening the installer; obj must be the downloaded File,
                        // and openAssignFolder ignores a null or missing file.
                        updateDialog.dismiss();
                        File file = (File) msg.obj;
                        openAssignFolder(file);
                        break;
                    case KEY_ERROR_PROGRESS:
                        showToast("下载失败！");
                        updateDialog.dismiss();
                        break;
                }

            }
        };
    }

    void showToast(String msg) {
        ToastUtil.showToast(context, msg);
    }


    public void clear() {
        // Drops queued handler messages first so none reach the dialog after teardown; the file at
        // path is deleted whenever a task was started and not already cancelled.
        handler.removeCallbacksAndMessages(null);
        if (downTask != null && !downTask.isCancelled()) {
            downTask.cancel(true);
            File file = new File(path);
            if (file.exists()) file.delete();
        }


    }

    void sendMessage(int key) {
        handler.sendEmptyMessage(key);
    }

    void sendMessage(int key, Object obj) {
        // Message.obtain takes a pooled message aimed at this handler, with key as what and obj as
        // the payload.
        Message msg = Message.obtain(handler, key, obj);
        handler.sendMessage(msg);
    }


    public void downLoad(String url, String fileName) {
        // If a file with this name already exists, the network is skipped and installing starts at
        // once.
        File file = StorageUtil.getApkFile(fileName);
        path = file.getAbsolutePath();
        if (file.exists()) {
            installApk(file);
            return;
        }
        downTask = new DownTask();
        if (!url.startsWith("http")){
            url="http://"+url;
        }
        downTask.execute(url);

    }

    private void installApk(File file) {
        // From Android O the app needs canRequestPackageInstalls; without it the settings screen
        // opens, and onActivityResult retries later with the same path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isHasInstallPermissionWithO(context)) {
                startInstallPermissionSettingActivity(context);
                return;
            }
            openAssignFolder(file);

        } else {
            openAssignFolder(file);
        }

    }


    private void openAssignFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // The APK MIME type routes the view intent to the package installer; if no activity can
        // handle it, the exception is only printed.
        Intent intent = getViewIntentFromFile(context, file, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Intent getViewIntentFromFile(Context context, File file, String type) {

        int sdkVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (sdkVersion >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(context, PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, type);
        return intent;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        // The context must be an Activity, because the settings screen is started for a result
        // that the host must forward to onActivityResult.
        if (context == null) {
            return;
        }
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK together with REQUEST_CODE_APP_INSTALL resumes by reopening the file at
        // path; any other result leaves the install undone.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_APP_INSTALL:
                    openAssignFolder(new File(path));

                    break;
            }
        }
    }

    public boolean backpress() {
        // True only while a progress dialog exists and is on screen.
        return updateDialog != null && updateDialog.isShowing();
    }


    /**
     * Downloads the URL in params[0] to path on a background thread and returns that absolute
     * path, or null when params is empty, the body is missing or an IOException occurs; progress
     * values are cumulative byte counts.
     */
    class DownTask extends AsyncTask<String, Long, String> {
        @Override
        protected String doInBackground(String... params) {
            if (params == null || params.length <= 0) return null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            File file = new File(path);
            try {
                Call<ResponseBody> call = downLoadApi.downLoadApk(params[0]);
                Response<ResponseBody> response = call.execute();
                if (response == null || response.body() == null) {
                    return null;
                }
                inputStream = response.body().byteStream();
                // If the file has appeared since downLoad checked, it is returned as is without
                // writing; the open response stream is still closed in finally.
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
                file.createNewFile();
                // OkHttp reports -1 when the server sends no length, and that value then becomes
                // the dialog maximum.
                total = response.body().contentLength();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                long bytesUpdate = 0;
                // Copies in 1024-byte chunks and publishes the running total after each read;
                // three full reads followed by 952 bytes publish 1024, 2048, 3072 and 4024.
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    bytesUpdate += len;
                    publishProgress(bytesUpdate);
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // 出错时删除写了一半的文件，下次重新下载
                file.delete();
                return null;
            } finally {
                StorageUtil.closeStream(fos);
                StorageUtil.closeStream(inputStream);
            }
            return file.getAbsolutePath();
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            if (values == null || values.length <= 0) return;
            long bytesUpdate = values[0];
            // Runs on the UI thread and sets max and progress as int byte counts with a megabyte
            // label, the same way the handler's update case does.
            updateDialog.setMax((int) total);
            updateDialog.setProgress((int) bytesUpdate);
            double all = total / 1024d / 1024d;
            double per = bytesUpdate / 1024d / 1024d;
            updateDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM", per, all));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before doInBackground starts, so every progress update
            // finds a dialog in place.
            updateDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            //设置样式
            updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            //设置提示信息
            updateDialog.setMessage("努力下载中...");
            //设置是否点击区域边界取消
            updateDialog.setCanceledOnTouchOutside(false);
            //设置是否可以按退回键取消
            updateDialog.setCancelable(false);
            //显示
            updateDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            updateDialog.dismiss();
            if (s != null) {
                // Stores the returned path and installs from it; a null result shows the failure
                // toast instead.
                path = s;
                installApk(new File(s));

            } else {
                showToast("下载失败！");
            }
        }
    }

    public String getVersionCode() {
        return getCodeStr(PackageUtil.getVersionName(context).split("\\."));

    }

    /**
     * Splits on dots and joins the first three parts, padding missing ones with 0: 1.2.3 gives
     * 123, 2.5 gives 250, 3 gives 300, and parts after the third are ignored.
     */
    private String getCodeStr(String[] code) {
        if (code.length >= 3) {
            return code[0] + code[1] + code[2];
        } else if (code.length == 2) {
            return code[0] + code[1] + "0";
        } else if (code.length == 1) {
            return code[0] + "00";
        }
        // Reached only when the split yields no parts.
        return null;
    }
}
