/*
 * Wraps the OSS Android SDK to put a local file into a bucket asynchronously and to probe the
 * service with a HEAD request. The constructors only store the region, keys and optional STS
 * token; uploadFile and checkOss each build a new OSSClient from them on every call. uploadFile
 * keeps the running task so cancel() can stop it, and reports through the stored completion
 * callback and through either the caller's progress callback or this object's logging onProgress.
 * checkOss reports through the CheckOssListener, which must be set before it runs.
 */
package com.melsatra.elecom.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melsatra.elecom.log.Logger;

import java.io.File;

public class OssSimpleUpload implements OSSProgressCallback<PutObjectRequest> {

    private String region;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private Context context;
    /**
     * Handle of the latest put started by uploadFile; it stays null until the first upload, and
     * each new upload replaces it.
     */
    private OSSAsyncTask<PutObjectResult> task;
    private OSSProgressCallback<PutObjectRequest> progressCallback;
    /**
     * Passed unchanged to asyncPutObject, so it receives both the success and the failure of each
     * upload.
     */
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> successCallback;
    public static final Logger logger = Logger.getLogger(OssSimpleUpload.class);
    /**
     * Called from the HEAD request's failure callback in checkOss, so it has to be set before
     * checkOss is called.
     */
    private CheckOssListener mCheckOssListener;

    /**
     * The system property OSS_ENDPOINT_PROPERTY, when set, replaces the OSS endpoint (e.g. a
     * stand-in on loopback); otherwise it is the region's Aliyun endpoint.
     */
    public static final String OSS_ENDPOINT_PROPERTY = "elecom.oss.endpoint";

    public static String endpoint(String scheme, String region) {
        String endpoint = System.getProperty(OSS_ENDPOINT_PROPERTY);
        return endpoint != null ? endpoint : scheme + "://" + region + ".aliyuncs.com";
    }

    public OssSimpleUpload(Context con, String region, String accessKeyId, String accessKeySecret, String securityToken) {
        this.context = con;
        this.region = region;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public OssSimpleUpload(Context con, String region, String accessKeyId, String accessKeySecret) {
        this(con, region, accessKeyId, accessKeySecret, null);
    }

    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
    public void setCheckOssListener(CheckOssListener checkOssListener) {
        this.mCheckOssListener = checkOssListener;
    }
    public void setSuccessCallback(OSSCompletedCallback<PutObjectRequest, PutObjectResult> successCallback) {
        this.successCallback = successCallback;
    }

    /**
     * 取消上传
     */
    public void cancel() {
        // task is assigned only in uploadFile, so an upload must have been started first; this
        // acts on the most recent upload only.
        if (!task.isCanceled() && !task.isCompleted()) { // 判断是否已经取消或者完成，避免重复取消了
            task.cancel();
        }
    }

    /**
     * @param sourceFile 待上传的文件
     */
    public void uploadFile(String bucket, String object, File sourceFile) {
        String endpoint = endpoint("https", region);
        OSSCredentialProvider credentialProvider;
        if (securityToken == null) {
            credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        } else {
            credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        }
        // A new client, with the endpoint resolved at this moment, is built for each upload.
        OSSClient oss = new OSSClient(context, endpoint, credentialProvider);
        // The SDK gets an absolute path, so a relative sourceFile is resolved against the current
        // working directory at this point.
        PutObjectRequest put = new PutObjectRequest(bucket, object, sourceFile.getAbsolutePath());
        if (progressCallback != null) {
            put.setProgressCallback(progressCallback);
        } else {
            put.setProgressCallback(this);
        }
        task = oss.asyncPutObject(put, successCallback);
    }

    public void checkOss() {
        logger.i("zxz", "checkOss-----");
        String endpoint = endpoint("https", region);
        OSSCredentialProvider credentialProvider;
        // Unlike uploadFile, this always uses the plain access-key provider, even when a
        // securityToken was supplied.
        credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        OSSClient oss = new OSSClient(context, endpoint, credentialProvider);
        HeadObjectRequest headObjectRequest = new HeadObjectRequest("asdas","ASda");
        oss.asyncHeadObject(headObjectRequest, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            @Override
            public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                // A successful HEAD only logs; the listener is not notified on this path.
                logger.i("zxz", "test upload onSuccess:----------" + request.toString());
                logger.i("zxz", "test upload onSuccess:----------" + result.toString());
            }

            @Override
            public void onFailure(HeadObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                logger.i("zxz", "test upload onFailure:----------headObjectRequest:" + request.getBucketName() + "--" + request.getObjectKey() + "--e:" + clientExcepion + "---e1:" + serviceException);
                logger.i("zxz", "test upload onFailure:----------isAuthorizationRequired:" + request.isAuthorizationRequired());
                // No client exception means the request reached the service and any error came
                // from the service itself, which counts as success; a client exception alone
                // counts as failure; when both exceptions are present, neither listener method is
                // called.
                if (clientExcepion == null) {
                    mCheckOssListener.onCheckOssSuccess();
                } else {
                    if (serviceException == null) {
                        mCheckOssListener.onCheckOssFail();
                    }
                }

            }
        });

    }

    @Override
    public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
        // Logs "current / total" while bytes remain (for example 512 / 1024), and logs completion
        // once currentSize reaches totalSize; a zero-length file, 0 of 0, goes straight to the
        // completion line.
        if (currentSize < totalSize) {
            logger.d("上传", "" + currentSize + " / " + totalSize);
        } else {
            logger.d("上传完成");
        }
    }
}
