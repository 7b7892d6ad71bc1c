/*
 * Maps page keys to web page URLs, storing them in a JSON file on external storage together with a
 * refresh code. The constructor loads that file and swallows any error, so a missing or bad file
 * leaves pages null and the refresh code at -1. updateWebPages accepts a new map only when its
 * code is higher than the stored one. It then writes the file and raises update flags in AppValue,
 * which isWebPageHasUpdate reads back. getWebPage picks a language-specific key before the lookup.
 */
package com.melsatra.elecom.service.meta;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.util.FileKit;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebPageManager {

    private static final String STORE_DIR = "/OMNIShotMini/meta/webPage";
    private static final String CONFIG_FILE_NAME = "webPage.json";
    private static final String JSON_KEY_REFRESH_CODE = "refresh_code";
    private static final String JSON_KEY_WEB_PAGES = "pages";

    private static WebPageManager instance;
    public static final Logger logger = Logger.getLogger(WebPageManager.class);

    /**
     * Starts at -1 so that any refresh code of 0 or more is accepted when nothing has been loaded.
     */
    private int refreshCode = -1;
    private Map<String, String> pages;

    private WebPageManager() {

        // 读取页面地址
        try {
            loadPages();
        } catch (Exception e) {
        }
    }

    public static WebPageManager getInstance() {
        if (instance == null) {
            instance = new WebPageManager();
        }
        return instance;
    }

    // 通过key取得静态网页
    public String getWebPage(String key) {

        String pageKey;

        // Chinese uses the key as given. Every other language appends "_en", e.g. privacy_policy
        // is looked up as privacy_policy_en.
        if (AirLanguageManager.getInstance().isCurrentLanguage("中文")) {
            pageKey = key;
        } else {
            pageKey = key + "_en";
        }

        // Returns null both when no pages have been loaded and when the chosen key is absent from
        // the map.
        if (pages == null) {
            return null;
        } else {
            return pages.get(pageKey);
        }
    }

    // 判断是否有更新
    public boolean isWebPageHasUpdate(String key) {
        // The flag name uses the base key without the language suffix, so one flag covers both
        // language variants.
        return AppValue.notEmpty("WEBPAGE_UPDATE_" + key);
    }

    // 更新网页
    public void updateWebPages(int refreshCode, Map<String, String> pages) {

        // An equal or lower code is ignored, so resending the same code changes nothing.
        if (refreshCode > this.refreshCode) {
            this.refreshCode = refreshCode;
            this.pages = pages;

            // 保存
            savePages();

            // 设置有更新
            setAllHasUpdate();
        }
    }

    // 设置所有页面为有更新
    public void setAllHasUpdate() {
        // Flags six of the page keys. about_daily_recommend, about_upload_to_server and
        // camera_unconnected are not flagged here.
        AppValue.setNotEmpty("WEBPAGE_UPDATE_" + WebPageKey.service_agreement);
        AppValue.setNotEmpty("WEBPAGE_UPDATE_" + WebPageKey.question_and_help);
        AppValue.setNotEmpty("WEBPAGE_UPDATE_" + WebPageKey.privacy_policy);
        AppValue.setNotEmpty("WEBPAGE_UPDATE_" + WebPageKey.instruction_beginner);
        AppValue.setNotEmpty("WEBPAGE_UPDATE_" + WebPageKey.firmware_upgrade);
        AppValue.setNotEmpty("WEBPAGE_UPDATE_" + WebPageKey.instruction_advanced);
    }

    // 保存pages数据
    private void savePages() {

        // JSON化
        JSONObject jPages = new JSONObject();
        // The file layout is {"refresh_code": n, "pages": {key: url, ...}}, which loadPages reads
        // back.
        jPages.put(JSON_KEY_REFRESH_CODE, refreshCode);

        JSONObject pages_item = new JSONObject();
        Set<String> keySet = pages.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = pages.get(key);
            pages_item.put(key, value);
        }
        jPages.put(JSON_KEY_WEB_PAGES, pages_item);

        File storeDir = new File(Environment.getExternalStorageDirectory(), STORE_DIR);
        File storeFile = new File(storeDir, CONFIG_FILE_NAME);
        FileKit.writeFileContent(storeFile, jPages.toJSONString());
    }

    // 重新获取pages数据
    private void loadPages() {

        File storeDir = new File(Environment.getExternalStorageDirectory(), STORE_DIR);
        File storeFile = new File(storeDir, CONFIG_FILE_NAME);

        if (storeFile.exists()) {
            // 读取
            String jPagesStr = FileKit.readFileContent(storeFile);
            JSONObject jPages = JSONObject.parseObject(jPagesStr);

            // 解读
            JSONObject pages_item = jPages.getJSONObject(JSON_KEY_WEB_PAGES);
            // pages is replaced before refresh_code is read. If reading the code throws, the
            // constructor swallows it and the loaded map is kept while the code stays -1.
            pages = new HashMap<>();
            Set<String> keySet = pages_item.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = pages_item.getString(key);
                pages.put(key, value);
            }

            refreshCode = jPages.getInteger(JSON_KEY_REFRESH_CODE);
        }
    }
}
