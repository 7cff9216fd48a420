/*
 * Wraps a single static OSS client so callers can download, upload and delete objects in a bucket,
 * with progress and outcome reported to a UIDisplayer. getOss builds the shared client lazily; its
 * credential provider fetches temporary STS credentials over HTTP whenever the SDK asks for them.
 * initOSS binds that client, a bucket name and a displayer into a new instance. asyncGet,
 * asyncPutImage and delete run asynchronously and report back through SDK completion callbacks.
 * syncPutImage only builds a checked PutObjectRequest and does not send it. For get and delete,
 * getImgObjectKey first cuts the key down to the text after its last slash.
 */
package com.ixnovik.homehelperm.business.oss;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixnovik.homehelperm.common.util.StorageUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class OssService {

    /**
     * The client used by every request from this instance; initOss can replace it after
     * construction.
     */
    public OSS mOss;
    private String mBucket;

    /**
     * Every progress and completion callback in asyncGet and asyncPutImage calls this without a
     * null check, so it must be set before those methods run.
     */
    private UIDisplayer mDisplayer;

    /**
     * When non-null, asyncPutImage attaches upload-callback parameters to each put request; when
     * null, none are sent.
     */
    private String mCallbackAddress;

    private static String mResumableObjectKey = "resumableObject";

    /**
     * Shared by all instances created through initOSS. getOss creates it and updateCredential
     * swaps its credentials.
     */
    private static OSS oss;
    /**
     * uploadComplete also signals a finished download, carrying the local path instead of a URL;
     * uploadFail receives the error text for either kind of request.
     */
    public interface UIDisplayer {
        void updateProgress(int progress);
        void displayInfo(String message);
        void uploadComplete(String url);
        void uploadFail(String msg);

    }
    /**
     * The client is created only on the first call and later calls return it unchanged, whatever
     * context they pass. It keeps the application context rather than the one it was given.
     */
    public static OSS getOss(Context context){
        if(oss == null)
        {
            // The SDK calls getFederationToken when it needs credentials, and each call opens a
            // fresh HTTP connection. If any step fails, including a missing JSON field, which
            // throws JSONException, the method logs the error and returns null.
            OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    // 从 STS 服务获取临时访问凭证
                    try {
                        String endpoint = "https://sts.demo-app.example/STSOSS/GetAssumeRole";
                        URL stsUrl = new URL(endpoint);
                        HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                        InputStream input = conn.getInputStream();
                        String jsonText = IOUtils.readStreamAsString(input, "utf-8");
                        JSONObject jsonObjs = new JSONObject(jsonText);

                        // The four JSON string fields map in order onto the key id, the secret,
                        // the security token and the expiration that OSSFederationToken expects.
                        String ak = jsonObjs.getString("AccessKeyId");
                        String sk = jsonObjs.getString("AccessKeySecret");
                        String token = jsonObjs.getString("SecurityToken");
                        String expiration = jsonObjs.getString("Expiration");
                        return new OSSFederationToken(ak, sk, token, expiration);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }

                }
            };
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试2次
            // The timeouts, concurrency limit and retry count set above are fixed into the client
            // here, so they apply to every instance that shares it.
            oss = new OSSClient(context.getApplicationContext(), "https://oss-cn-beijing.aliyuncs.com", credentialProvider, conf);
        }
        return oss;
    }

    /**
     * 用固定的 STS token 替换共享 OSSClient 的凭证，OSSClient 未创建时不做处理。
     */
    public static void updateCredential() {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider("<StsToken.AccessKeyId>", "<StsToken.SecretKeyId>", "<StsToken.SecurityToken>");
        if(oss != null) {
            oss.updateCredentialProvider(credentialProvider);
        }
    }

    /**
     * Each call turns on SDK logging and creates a new OssService on the fixed bucket, all sharing
     * the one static client.
     */
    public static OssService initOSS(Context context, UIDisplayer displayer) {
        OSSLog.enableLog();
        return new OssService(getOss(context), "demo-bucket", displayer);
    }
    public static OssService initOSS(Context context,String endPoint, String bucket, UIDisplayer displayer) {
        // endPoint 未使用，始终使用共享的 OSSClient
        OSSLog.enableLog();
        // The bucket is the caller's; the client is still the shared one from getOss.
        return new OssService(getOss(context), bucket, displayer);
    }
    /**
     * Accepts any OSS client, so a caller can avoid the shared static one by constructing the
     * service directly.
     */
    public OssService(OSS ossClient, String bucket, UIDisplayer displayer) {
        mOss = ossClient;
        mBucket = bucket;
        mDisplayer = displayer;
    }

    /**
     * Takes effect for later requests. asyncGet's success callback also reads this field when it
     * runs, so it reports the bucket current at completion.
     */
    public void setBucketName(String bucket) {
        mBucket = bucket;
    }

    public void initOss(OSS ossClient) {
        mOss = ossClient;
    }

    public void setCallbackAddress(String address) {
        mCallbackAddress = address;
    }

    /**
     * 异步下载对象并写入本地 path，进度和结果通过 UIDisplayer 回报。
     * 对象名取 objectName 最后一个 "/" 之后的部分，取不到时返回 null。
     */
    public OSSAsyncTask asyncGet( String objectName,final String path) {
        // Throws NullPointerException if objectName is null. Example: "img/u1/a.jpg" becomes
        // "a.jpg" and is requested; "a.jpg" has no slash and gives null, and "img/" gives "", so
        // both return null before any request is made.
        final String imgObjectKey = getImgObjectKey(objectName);
        final long get_start = System.currentTimeMillis();
        OSSLog.logDebug("get start");
        if (imgObjectKey == null || imgObjectKey.equals("")) {
            Log.w("AsyncGetImage", "ObjectNull");
            return null;
        }

        OSSLog.logDebug("create GetObjectRequest");
        GetObjectRequest get = new GetObjectRequest(mBucket, imgObjectKey);
        // Asks the SDK to check the downloaded data against its CRC64 checksum.
        get.setCRC64(OSSRequest.CRC64Config.YES);

        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                Log.d("GetObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // The multiply happens in long arithmetic before the cast; for example, 512 of
                // 2048 bytes gives 100*512/2048 = 25.
                int progress = (int) (100 * currentSize / totalSize);
                mDisplayer.updateProgress(progress);
                mDisplayer.displayInfo("下载进度: " + String.valueOf(progress) + "%");
            }
        });


        OSSLog.logDebug("asyncGetObject");
        OSSAsyncTask task = mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // The object's stream is written to the local file before completion is reported,
                // and uploadComplete receives the local path.
                InputStream inputStream = result.getObjectContent();
                File file = new File(path);
                StorageUtil.writeFile(file, inputStream);
                mDisplayer.displayInfo("Bucket: " + mBucket +
                        "\nObject: " + request.getObjectKey() + "\nRequestId: "
                        + result.getRequestId());
                mDisplayer.uploadComplete(path);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientError, ServiceException serviceError) {
                // If both errors are present, the service error's text wins because it is assigned
                // last; if neither is, an empty string is reported.
                String info = "";
                if (clientError != null) {
                    clientError.printStackTrace();
                    info = clientError.toString();
                }
                if (serviceError != null) {
                    Log.e("ErrorCode", serviceError.getErrorCode());
                    Log.e("RequestId", serviceError.getRequestId());
                    Log.e("HostId", serviceError.getHostId());
                    Log.e("RawMessage", serviceError.getRawMessage());
                    info = serviceError.toString();
                }
                mDisplayer.uploadFail(info);
                mDisplayer.displayInfo(info);
            }
        });
        return  task;
    }
    /**
     * Builds the request only; the caller must submit it. It returns null when objectKey is "" or
     * the local file does not exist, and a null objectKey throws NullPointerException.
     */
    public PutObjectRequest syncPutImage(final String objectKey, final String uploadFilePath) {
        final long upload_start = System.currentTimeMillis();
        OSSLog.logDebug("upload start");
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return null;
        }

        File file = new File(uploadFilePath);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", uploadFilePath);
            return null;
        }

        OSSLog.logDebug("create PutObjectRequest ");
        // Unlike get and delete, the key is used exactly as given, slashes included.
        PutObjectRequest put = new PutObjectRequest(mBucket, objectKey, uploadFilePath);
        put.setCRC64(OSSRequest.CRC64Config.YES);


        return put;
    }
    /**
     * 异步上传本地文件，进度和结果通过 UIDisplayer 回报，成功时回报对象的访问地址。
     */
    public OSSAsyncTask asyncPutImage(final String objectKey, final String uploadFilePath) {
        final long upload_start = System.currentTimeMillis();
        OSSLog.logDebug("upload start");
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return null;
        }

        File file = new File(uploadFilePath);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", uploadFilePath);
            return null;
        }

        OSSLog.logDebug("create PutObjectRequest ");
        PutObjectRequest put = new PutObjectRequest(mBucket, objectKey, uploadFilePath);
        put.setCRC64(OSSRequest.CRC64Config.YES);

        if (mCallbackAddress != null) {
            // 传入上传回调参数
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    // Inside the anonymous HashMap's initializer, put(...) is a method call, so it
                    // resolves to HashMap.put rather than the local PutObjectRequest variable
                    // named put.
                    put("callbackUrl", mCallbackAddress);
                    //callbackBody可以自定义传入的信息
                    put("callbackBody", "filename=${object}");
                }
            });
        }
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Same integer percentage as in asyncGet: for example, 300 of 1200 bytes gives 25.
                int progress = (int) (100 * currentSize / totalSize);
                mDisplayer.updateProgress(progress);
                mDisplayer.displayInfo("上传进度: " + String.valueOf(progress) + "%");
            }
        });

        OSSLog.logDebug(" asyncPutObject ");
        OSSAsyncTask task = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // Elapsed milliseconds divided by 1000f, so 2500 ms is logged as 2.5.
                OSSLog.logDebug("upload cost: " + (System.currentTimeMillis() - upload_start) /1000f);

                // The URL passed to uploadComplete comes from getObjectUrl, not from the SDK
                // result.
                String fileUrl = getObjectUrl(request);
                mDisplayer.uploadComplete(fileUrl);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String info = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    info = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    info = serviceException.toString();
                }
                mDisplayer.uploadFail(info);
                mDisplayer.displayInfo(info);
            }
        });
        return task;
    }

    // 对象的访问地址，域名固定
    public static String getObjectUrl(PutObjectRequest request) {
        // Ignores mBucket: the host is fixed, and the key is appended as given. For example, the
        // key "avatar/1.png" gives the fixed host followed by "avatar/1.png".
        return "http://demo-bucket.example/" + request.getObjectKey();
    }

    /**
     * 异步删除对象，使用本实例的 OSSClient 和 bucket。
     */
    public void delete(String objectKey){
        // 只取最后一个 "/" 之后的部分作为对象名
        final String imgObjectKey = getImgObjectKey(objectKey);

        // A key with no slash is skipped. A key ending in "/" passes this check and goes on to a
        // delete request with an empty name.
        if(imgObjectKey == null) return;

        DeleteObjectRequest delete = new DeleteObjectRequest(mBucket, imgObjectKey);
        // The result is only logged; the displayer is not called, so the caller is never told
        // whether the delete succeeded.
        mOss.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                Log.d("asyncCopyAndDelObject", "success!");
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();

                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
    /**
     * Returns the text after the last "/", or null when there is none. For example, "a/b/c.png"
     * gives "c.png", "c.png" gives null, and "a/" gives "".
     */
    @Nullable
    public static String getImgObjectKey(String objectName) {
        int last = objectName.lastIndexOf("/");
        if(last < 0) return null;
        return objectName.substring(last+1);
    }
}
