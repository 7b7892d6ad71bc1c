/*
 * Keeps a downloadable splash web page on external storage and gives callers a URL for it.
 * Construction reads the last saved splash id from a JSON config file. updateSplash starts a
 * download only when the offered id differs from that id, and parks the id and url in fields until
 * the download watcher reports back. The watcher moves the zip into the store directory and checks
 * every entry's path. It then unzips the file and swaps the folder holding index.html in as the
 * "data" folder that getSplashPageUrl serves. The id and url are saved and adopted only after the
 * zip has been deleted.
 */
package com.melsatra.elecom.service.meta;

import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.download.DownloadWatcher;
import com.melsatra.elecom.download.Downloader;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.FileKit;
import com.melsatra.elecom.util.ZipKit;
import com.xiaoleilu.hutool.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SplashManager {

    private static final String STORE_DIR = "/OMNIShotMini/meta/splash/";
    private static final String CONFIG_FILE_NAME = "splash.json";
    private static final String SPLASH_HTML_NAME = "index.html";
    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_URL = "url";

    private static SplashManager instance;
    public static final Logger logger = Logger.getLogger(SplashManager.class);

    /**
     * Id of the splash last saved to the config file. It stays 0 when no file exists, so an
     * offered id of 0 never triggers a download.
     */
    private int refreshId;

    /**
     * Pending download values, written by updateSplash and read by the watcher when the download
     * ends. A later updateSplash call before that overwrites them, so the watcher records the most
     * recent values.
     */
    private int tempId;
    private String tempUrl;

    /**
     * Created on the first call, which also loads the saved id from disk.
     */
    public static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    private SplashManager() {
        loadSplash();
    }

    // 取得splash图页面的链接，未下载过splash页面则返回默认页面
    public String getSplashPageUrl() {

        String urlStr;
        // Only the existence of the data folder is tested. If it exists, the file URI of its
        // index.html is returned even when that file is absent.
        File dataDir = new File(Environment.getExternalStorageDirectory(), STORE_DIR + "data");
        if (dataDir.exists()) {
            File indexFile = new File(dataDir, SPLASH_HTML_NAME);
            Uri url = Uri.fromFile(indexFile);
            urlStr = url.toString();
        } else {
            AirApplication app = Singleton.get(AirApplication.class);
            // Falls back to the URL held in a string resource when no splash has been installed.
            urlStr = app.getString(R.string.url_splash_page);
        }
        return urlStr;
    }

    // 检查更新
    public void updateSplash(int id, String url) {
        // Uses inequality, not "greater than", so an older id than the saved one also starts a
        // download.
        if (id != refreshId) {
            tempId = id;
            tempUrl = url;
            downloadSplash();
        }
    }

    // 保存id和url
    private void saveSplash(int id, String url) {
        JSONObject jSplash = new JSONObject();
        jSplash.put(JSON_KEY_ID, id);
        jSplash.put(JSON_KEY_URL, url);

        File storeDir = new File(Environment.getExternalStorageDirectory(), STORE_DIR);
        File storeFile = new File(storeDir, CONFIG_FILE_NAME);
        FileKit.writeFileContent(storeFile, jSplash.toJSONString());
    }

    // 重新获取id
    private void loadSplash() {

        File storeDir = new File(Environment.getExternalStorageDirectory(), STORE_DIR);
        File storeFile = new File(storeDir, CONFIG_FILE_NAME);
        if (storeFile.exists()) {
            String jSplashStr = FileKit.readFileContent(storeFile);
            JSONObject jSplash = JSONObject.parseObject(jSplashStr);
            // Only the id is read back. The saved url is written but not used on load.
            refreshId = jSplash.getInteger(JSON_KEY_ID);
        }
    }

    // 下载splash图
    private void downloadSplash() {

        File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.Constants.DIR_MAIN_TMP + "splash");
        // The zip is named after the id, e.g. id 7 gives "7.zip", which unzip later turns into the
        // extraction folder "7".
        File storeFile = new File(dir, tempId + ".zip");
        Downloader downloader = new Downloader(tempUrl, storeFile, true);
        downloader.start(mDownloadWatcher);
    }

    private DownloadWatcher mDownloadWatcher = new DownloadWatcher() {
        @Override
        public void onDownloadProgress(long finished, long total) {

        }

        @Override
        public void onDownloadSuccess(File storeFile) {

            logger.d("下载Splash完毕", storeFile.getAbsolutePath());

            // 移动至splash目录
            File splashDir = new File(Environment.getExternalStorageDirectory(), STORE_DIR);
            File splashZipFile = new File(splashDir, storeFile.getName());
            // Moving the zip into the store directory makes the extraction folder a sibling of
            // "data" and of the config file.
            FileKit.moveFile(storeFile, splashZipFile);

            // 解压缩
            unzip(splashZipFile);

            // The zip is still present when extraction did not complete, so the id is not saved
            // and the same id is downloaded again when offered.
            if (splashZipFile.exists()) {
                // Extraction is incomplete here because an entry failed the path check or the
                // unzip threw before the zip was deleted.
                return;
            }

            // 保存：id和url
            saveSplash(tempId, tempUrl);

            // 更新refreshId
            refreshId = tempId;
        }
    };

    // 解压
    private void unzip(File zipFile) {

        // zip去后缀
        String name = zipFile.getName();
        // Keeps the text before the first dot, so "7.zip" becomes "7".
        name = name.substring(0, name.indexOf("."));

        // 解压路径
        File unzipDir = new File(zipFile.getParentFile(), name);

        try {
            // 解压
            checkZipEntries(zipFile, unzipDir);
            ZipKit.unzip(zipFile, unzipDir.getAbsolutePath());
            // Deleting the zip only after a successful unzip is what onDownloadSuccess checks to
            // decide whether to save the id.
            zipFile.delete();

            // 寻找index.html地址
            File indexDir = findSplashDir(unzipDir);
            // When no subfolder holds index.html, the old data folder stays, the extraction folder
            // is kept, and the zip is already gone, so the id is still saved.
            if (indexDir != null) {

                // 删除旧文件夹
                File dataDir = new File(Environment.getExternalStorageDirectory(), STORE_DIR + "data");
                if (dataDir.exists()) {
                    // The old folder is removed before the move so the new folder can take its
                    // name.
                    FileUtil.del(dataDir.getAbsolutePath());
                }

                // 移动新文件夹
                FileKit.moveFile(indexDir, dataDir);

                // 删除解压文件夹
                FileUtil.del(unzipDir.getAbsolutePath());
            }
        } catch (IOException e) {
            logger.d("解压失败", e.getMessage());
        }
    }

    // 检查压缩包内路径均位于解压目录内
    private void checkZipEntries(File zipFile, File destDir) throws IOException {
        // Canonical paths resolve ".." segments, so an entry "../a" under destination /x/7
        // resolves to /x/a. That fails the prefix test and throws.
        String destPath = destDir.getCanonicalPath();
        // The trailing separator keeps a sibling such as /x/70/f from passing as if it were inside
        // /x/7.
        String destPrefix = destPath + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryPath = new File(destDir, entry.getName()).getCanonicalPath();
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
            }
        } finally {
            zip.close();
        }
    }

    // 寻找index
    private File findSplashDir(File dir) {

        // Searches only the direct subfolders of the extraction folder. An index.html at the top
        // level is not found. When several folders qualify, the first in listFiles order wins, and
        // that order is not specified.
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {

                boolean found = false;
                File[] files_check = file.listFiles();
                for (File file_check : files_check) {
                    if (SPLASH_HTML_NAME.equals(file_check.getName())) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    return file;
                }
            }
        }
        return null;
    }
}
