/*
 * Uploads a local file to the Weibo multimedia API in byte sections and reports the outcome as
 * AirShareTargetUploadResultEvent posts on the default EventBus, each tagged with the id given to
 * the constructor. startUpload stores the file, status text and visibility, then runs init on a
 * new thread. init sends the file's metadata to open_init and reads back a fileToken and a section
 * size in KB. splitFile then cuts the file into sections in a temp directory and upload posts them
 * one by one. That whole chain runs on the one thread, and each step reads the fields the previous
 * step set. stopUpload shuts down whichever HttpClient was created last.
 */
package com.melsatra.elecom.service.share.platform;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirShareTargetUploadResultEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.Utils;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.xiaoleilu.hutool.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAPIManager {

    Logger sLogger = Logger.getLogger(WeiboAPIManager.class);
    
    private File mFile;
    private String mTitle;
    /**
     * Sent to open_init as the status_visible form field.
     */
    private int mStatusVisible;
    /**
     * Client of the most recent request; init and every section in upload replace it with a new
     * one, and stopUpload reads it.
     */
    private HttpClient mHttpClient;
    /**
     * Set from the open_init response's "fileToken" and put into every section URL; it stays null
     * if the first init response lacks that key.
     */
    private String mFileToken;
    /**
     * Section size in bytes: the KB value from open_init times 1024, e.g. 512 becomes 524288. It
     * is used both to cut the sections and to compute each section's startloc.
     */
    private int mLength;
    private List<File> mFileList;
    /**
     * Attached to every result event this instance posts, success or failure.
     */
    private int mEventId;

    /**
     * Only records the id; the file, title and visibility arrive later through startUpload.
     */
    public WeiboAPIManager(int eventId) {
        mEventId = eventId;
    }

    /**
     * Host of the Weibo multimedia upload; the system property "elecom.weibo.multimedia" points it
     * elsewhere (e.g. a stand-in on loopback).
     */
    static String multimediaHost() {
        return System.getProperty("elecom.weibo.multimedia", "https://multimedia.api.weibo.com");
    }

    /**
     * Returns immediately; init, splitFile and upload all run on the new thread, so the caller
     * learns the outcome only through the posted event.
     */
    public void startUpload(File file, String title, int statusVisible) {
        mFile = file;
        mTitle = title;
        mStatusVisible = statusVisible;
        new Thread(new Runnable() {

            @Override
            public void run() {
                init(mFile);
            }
        }).start();
    }

    /**
     * Depends on mFile, mLength and mFileToken already being set by startUpload and init. Sections
     * go to a "temp" directory beside the source file, and upload then runs synchronously on the
     * calling thread.
     */
    public void splitFile() {
        mFileList = splitFileSections(mFile, mLength, new File(mFile.getParentFile().getAbsolutePath() + "/temp"));
        upload(mFileToken);    
    }

    private void init(File file) {
        HttpPost httpPost = new HttpPost(multimediaHost() + "/2/multimedia/open_init.json");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("access_token", AccessTokenKeeper.readAccessToken(AirApplication.getInstance())
                .getToken()));
        params.add(new BasicNameValuePair("type", "panorama_image"));
        params.add(new BasicNameValuePair("name", file.getName()));
        params.add(new BasicNameValuePair("length", file.length() + ""));
        // Sends the value Utils.getMD5 returns for the file's absolute path.
        params.add(new BasicNameValuePair("check", Utils.getMD5(file.getAbsolutePath())));
        params.add(new BasicNameValuePair("client", "android"));
        params.add(new BasicNameValuePair("status_text", mTitle));
        params.add(new BasicNameValuePair("status_visible", mStatusVisible + ""));
        
        sLogger.d("weibo upload pano pic", "request params: " + " token: <hidden>");
        sLogger.d("weibo upload pano pic", "request params: " + " type: " + "panorama_image");
        sLogger.d("weibo upload pano pic", "request params: " + " name: " + file.getName());
        sLogger.d("weibo upload pano pic", "request params: " + " length: " + file.length());
        sLogger.d("weibo upload pano pic", "request params: " + " check: " + Utils.getMD5(file.getAbsolutePath()));
        sLogger.d("weibo upload pano pic", "request params: " + " client: " + "android");
        sLogger.d("weibo upload pano pic", "request params: " + " status_text: " + mTitle);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            mHttpClient = new DefaultHttpClient();
            // Both connect and read time out after 15 seconds.
            mHttpClient.getParams().setParameter("http.connection.timeout", 15000);
            mHttpClient.getParams().setParameter("http.socket.timeout", 15000);
            HttpResponse httpResponse = mHttpClient.execute(httpPost);

            String result = EntityUtils.toString(httpResponse.getEntity());
            sLogger.d("weibo upload pano pic", "init result: " + result);
            // Only HTTP 200 counts as success. Any other status is expected to carry a JSON body
            // with "error_code"; if the body is not JSON or lacks that key, the JSONException
            // branch reports a parse failure instead.
            if(httpResponse.getStatusLine().getStatusCode() == 200) {
                sLogger.i("weibo upload pano pic", "init success: " + result);
                JSONObject resultJobj = new JSONObject(result);
                // If the key is missing, mFileToken keeps whatever value it already had.
                if (resultJobj.has("fileToken")) {
                    mFileToken = resultJobj.getString("fileToken");
                }
                if (resultJobj.has("length")) {
                    // section size is returned in KB
                    mLength = resultJobj.getInt("length")*1024;
                }
                // Runs inside this try, so an exception escaping splitFile or upload is caught
                // below and reported as an init failure.
                splitFile();
            } else {
                sLogger.i("weibo upload pano pic", "init fail: " + "errorCode: " + httpResponse.getStatusLine().getStatusCode());
                JSONObject error = new JSONObject(result);
                int error_code = error.getInt("error_code");
                AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                event.setErrorCode(AppConstants.ErrorCode.SHARE_WEIBO_UPLOAD_INTI_FAIL);
                event.setError(error_code);
                EventBus.getDefault().post(event);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sLogger.i("weibo upload pano pic", "init fail: " + "Exception: " + e.toString());
            AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
            event.setErrorCode(AppConstants.ErrorCode.SHARE_WEIBO_UPLOAD_INTI_FAIL);
            event.setError(AppConstants.ErrorCode.SHARE_WEIBO_UPLOAD_UPLOAD_PARSE_JSON_FAIL);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
            sLogger.i("weibo upload pano pic", "init fail: " + "Exception: " + e.toString());
            AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
            event.setErrorCode(AppConstants.ErrorCode.SHARE_WEIBO_UPLOAD_INTI_FAIL);
            event.setError(AppConstants.ErrorCode.NETWORK_ERROR);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Sends the sections strictly in list order, one request each, and stops after the first
     * failure with exactly one failure event. The offset assumes list index equals section index:
     * with mLength 524288, the section at index 2 gets startloc 1048576.
     */
    public void upload(String fileToken) {
     // 新浪微博
        for (int i = 0; i < mFileList.size(); ++i) {
            int startloc = i * (mLength);
            File file = mFileList.get(i);
            // All parameters go in the query string. The body is the raw section bytes, and
            // sectioncheck is the section's file name, which splitFileSections set to the
            // Utils.getMD5 value of that section.
            HttpPost httpPost = new HttpPost(
                    multimediaHost() + "/2/multimedia/open_upload.json?access_token="
                            + AccessTokenKeeper.readAccessToken(AirApplication.getInstance()).getToken() + "&filetoken="
                            + fileToken + "&sectioncheck=" + file.getName() + "&startloc=" + startloc + "&client=android"
                            + "&type=panorama_image");

            sLogger.d("weibo upload pano pic", "upload params access_token: <hidden>");
            sLogger.d("weibo upload pano pic", "upload params filetoken: " + fileToken);
            sLogger.d("weibo upload pano pic", "upload params sectioncheck: " + file.getName());
            sLogger.d("weibo upload pano pic", "upload params startloc: " + startloc);
            try {
                httpPost.setEntity(new FileEntity(file, "image/jpeg"));
                mHttpClient = new DefaultHttpClient();
                mHttpClient.getParams().setParameter("http.connection.timeout", 15000);
                mHttpClient.getParams().setParameter("http.socket.timeout", 15000);
                HttpResponse httpResponse = mHttpClient.execute(httpPost);

                String result = EntityUtils.toString(httpResponse.getEntity());
                sLogger.d("weibo upload pano pic", "result: " + result);
                sLogger.d("weibo upload pano pic", "error code: " + httpResponse.getStatusLine().getStatusCode());
                if(httpResponse.getStatusLine().getStatusCode() == 200) {
                    sLogger.i("weibo upload pano pic", "upload success: " + result);
                    JSONObject resultJobj = new JSONObject(result);
                    // "fid" marks the completed upload and posts the success event with error code
                    // 0. "succ" marks one accepted section, and the loop goes on. A 200 response
                    // with neither key is ignored and the next section is sent.
                    if(resultJobj.has("fid")) {
                        sLogger.d("weibo upload pano pic", "upload all success");
                        // 图片上传成功,发消息
                        AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                        event.setErrorCode(0);
                        EventBus.getDefault().post(event);
                    } else if(resultJobj.has("succ")) {
                        sLogger.d("weibo upload pano pic", "upload one success");
                        // Reports sections done so far, e.g. 3 of 5 after the section at index 2.
                        updateProgress(i + 1, mFileList.size());
                    }
                } else {
                    sLogger.i("weibo upload pano pic", "upload fail: " + "errorCode: " + httpResponse.getStatusLine().getStatusCode());
                    JSONObject error = new JSONObject(result);
                    int error_code = error.getInt("error_code");
                    AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                    event.setErrorCode(AppConstants.ErrorCode.SHARE_WEIBO_UPLOAD_INTI_FAIL);
                    event.setError(error_code);
                    EventBus.getDefault().post(event);
                    // Leaves the loop, so the remaining sections are never sent.
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sLogger.i("weibo upload pano pic", "upload fail: " + "Exception: " + e.getMessage());
                AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                event.setErrorCode(AppConstants.ErrorCode.SHARE_WEIBO_UPLOAD_UPLOAD_FAIL);
                event.setError(AppConstants.ErrorCode.SHARE_WEIBO_UPLOAD_UPLOAD_PARSE_JSON_FAIL);
                EventBus.getDefault().post(event);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                sLogger.i("weibo upload pano pic", "upload fail: " + "Exception: " + e.getMessage());
                AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                event.setErrorCode(AppConstants.ErrorCode.SHARE_WEIBO_UPLOAD_UPLOAD_FAIL);
                event.setError(AppConstants.ErrorCode.NETWORK_ERROR);
                EventBus.getDefault().post(event);
                break;
            }
        }
    }

    /**
     * Does nothing if no request has been made yet. Otherwise it acts only on the client of the
     * latest request; a later section creates a fresh client.
     */
    public void stopUpload() {
        if (mHttpClient != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Reads the field when the thread runs, so it shuts down whichever client is
                    // current at that moment.
                    mHttpClient.getConnectionManager().shutdown();
                }
            }).start();

        }
    }

    private void updateProgress(long current,long max) {
        
    }
    
    // Splits the file into sections of partSize bytes, each renamed to its MD5
    private List<File> splitFileSections(File file, int partSize, File dir) {
        // Each section is written to "section_i", then renamed to its Utils.getMD5 value. If two
        // sections have identical bytes they get the same name, and the list holds that file
        // twice.
        List<File> partFileList = new ArrayList<File>();

        // Deletion at JVM exit succeeds only if the directory is empty by then.
        dir.deleteOnExit();
        dir.mkdirs();

        long fileLength = file.length();
        // There is always one part more than the whole multiples. For example, 1,200,000 bytes
        // with 524288 gives 3 parts of 524288, 524288 and 151424 bytes, while exactly 1048576
        // bytes also gives 3 parts, the last one empty.
        int partCount = (int) (fileLength / partSize) + 1;
        int bufferSize = 8056;
        int offset = 0;
        int size = 0;
        for (int i = 0; i < partCount; i++) {
            try {
                size = 0;
                File partFile = new File(dir, "section_" + i);
                partFile.delete();
                partFile.createNewFile();
                FileOutputStream out = new FileOutputStream(partFile);
                FileInputStream in = new FileInputStream(file);
                byte[] bs = new byte[bufferSize];
                // Reads a full buffer unless fewer than bs.length bytes remain for this part. For
                // example, partSize 524288 with size 520000 gives 4288.
                int count = (size + bs.length) < partSize ? bs.length : (partSize - size);
                // Each part reopens the source and skips to its own start, partSize * i, computed
                // in int.
                in.skip(partSize * i);
                offset = 0;
                // Ends when the part is full (count 0) or the source is exhausted (read returns
                // -1).
                while (count > 0 && (offset = in.read(bs, 0, count)) > 0) {
                    out.write(bs, 0, offset);
                    size += offset;
                    count = (size + bs.length) < partSize ? bs.length : (partSize - size);
                }
                in.close();
                out.close();
                String md5 = Utils.getMD5(partFile.getAbsolutePath());
                File section = new File(partFile.getParentFile(), md5);
                // The true flag makes the move overwrite an existing file of the same name.
                FileUtil.move(partFile, section, true);
                partFileList.add(section);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return partFileList;
    }

}
