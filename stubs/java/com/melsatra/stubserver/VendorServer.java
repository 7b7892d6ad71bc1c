// Stand-in for the vendor's servers (the insta API and the open API of api/support/ApiConfig), which
// can't be had: a small JDK HTTP server on loopback that answers every endpoint the app calls from
// its own in-memory state. Start it with main() (prints its base URL) or VendorServer.start(0) in a
// test, then set the system property elecom.api.baseUrl (RetrofitFactory.BASE_URL_PROPERTY) to
// getBaseUrl(). Camera activation is always refused.
package com.melsatra.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class VendorServer {

    // error codes
    public static final int ACCOUNT_NOT_FOUND = 1001;// = InstaApiCode.User_AccountNotFound
    public static final int WRONG_PASSWORD = 1002;
    public static final int ACCOUNT_EXISTS = 1000;
    public static final int NOT_SIGNED_IN = 1003;
    public static final int WRONG_CAPTCHA = 1004;
    public static final int BAD_REQUEST = 1400;
    public static final int NOT_FOUND = 1404;
    public static final int ACTIVATION_REFUSED = 3001;

    private static final String FORGET_PASSWORD = "forgetAccountPassword";

    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String baseUrl;
    private int nextId = 1;

    private final Map<String, String> accounts = new HashMap<>();// name -> the password md5 the app sends
    private final Map<String, String> tokens = new HashMap<>();// token -> account name
    private final Map<String, String> captchas = new HashMap<>();// email|type -> code
    private final List<String> mails = new ArrayList<>();
    private final Map<String, JSONObject> shares = new LinkedHashMap<>();// id -> daily item, post or album
    private final Map<String, String> dailyDates = new LinkedHashMap<>();// daily item id -> yyyy-MM-dd
    private final Map<String, Set<String>> digs = new HashMap<>();// share id -> who liked it
    private final Map<String, JSONObject> uploadItems = new HashMap<>();// md5 -> upload item
    private final Set<String> storedMd5s = new HashSet<>();// works that posts or albums hold
    private final List<JSONObject> behaviors = new ArrayList<>();
    private final List<JSONObject> records = new ArrayList<>();// feedback, logs, platform records, agreements
    private final List<JSONObject> banners = new ArrayList<>();
    private final Map<String, String> panoImages = new HashMap<>();// weibo url -> image url
    private final Map<String, String> serialToUuid = new HashMap<>();
    private final Map<String, String> pages = new TreeMap<>();// key -> html
    private final Map<String, byte[]> files = new HashMap<>();
    private int pagesRefreshCode;
    private JSONObject appUpgrade, firmwareUpgrade, splash, sample, serviceAgreement, location;

    /**
     * Starts on 127.0.0.1; port 0 takes a free port.
     */
    public static VendorServer start(int port) throws IOException {
        VendorServer vendorServer = new VendorServer();
        vendorServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        vendorServer.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                vendorServer.handle(exchange);
            }
        });
        vendorServer.server.start();
        vendorServer.baseUrl = "http://127.0.0.1:" + vendorServer.server.getAddress().getPort() + "/";
        return vendorServer;
    }

    /**
     * Usage: VendorServer [port] [data.json]. data.json may hold any of: accounts {email: password},
     * appUpgrade, firmwareUpgrade, splash, sample, serviceAgreement, location {country, province,
     * city}, daily [{date, ...item}], banners [..], pages {key: html}, panoImages {weiboUrl: url},
     * devices {serial: uuid}.
     */
    public static void main(String[] args) throws IOException {
        VendorServer vendorServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            vendorServer.load(JSON.parseObject(new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8)));
        }
        System.out.println(vendorServer.getBaseUrl());
        System.out.println("start the app with -Delecom.api.baseUrl=" + vendorServer.getBaseUrl());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- data the server is given

    public synchronized void load(JSONObject data) {
        JSONObject accountsData = data.getJSONObject("accounts");
        if (accountsData != null) {
            for (String email : accountsData.keySet()) {
                addAccount(email, accountsData.getString(email));
            }
        }
        appUpgrade = data.containsKey("appUpgrade") ? data.getJSONObject("appUpgrade") : appUpgrade;
        firmwareUpgrade = data.containsKey("firmwareUpgrade") ? data.getJSONObject("firmwareUpgrade") : firmwareUpgrade;
        splash = data.containsKey("splash") ? data.getJSONObject("splash") : splash;
        sample = data.containsKey("sample") ? data.getJSONObject("sample") : sample;
        serviceAgreement = data.containsKey("serviceAgreement") ? data.getJSONObject("serviceAgreement") : serviceAgreement;
        location = data.containsKey("location") ? data.getJSONObject("location") : location;
        JSONArray daily = data.getJSONArray("daily");
        for (int i = 0; daily != null && i < daily.size(); i++) {
            JSONObject item = daily.getJSONObject(i);
            addDailyItem(item.getString("date"), item);
        }
        JSONArray bannersData = data.getJSONArray("banners");
        for (int i = 0; bannersData != null && i < bannersData.size(); i++) {
            banners.add(bannersData.getJSONObject(i));
        }
        JSONObject map = data.getJSONObject("pages");
        for (String key : map == null ? new HashSet<String>() : map.keySet()) {
            setPage(key, map.getString(key));
        }
        map = data.getJSONObject("panoImages");
        for (String key : map == null ? new HashSet<String>() : map.keySet()) {
            panoImages.put(key, map.getString(key));
        }
        map = data.getJSONObject("devices");
        for (String key : map == null ? new HashSet<String>() : map.keySet()) {
            serialToUuid.put(key, map.getString(key));
        }
    }

    /** The app sends md5(password). */
    public synchronized void addAccount(String email, String password) {
        accounts.put(email, md5(password));
    }

    /** version, versionName, forced, important_tag, description, url */
    public synchronized void setAppUpgrade(JSONObject upgrade) {
        appUpgrade = upgrade;
    }

    /** version, forced */
    public synchronized void setFirmwareUpgrade(JSONObject upgrade) {
        firmwareUpgrade = upgrade;
    }

    /**
     * A daily feed item (keys as model.Recommend.DailyRecommendItem); gets a shareId if it has none.
     * Returns the share id.
     */
    public synchronized String addDailyItem(String date, JSONObject item) {
        JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>(item));
        copy.remove("date");
        String id = copy.getString("shareId") != null ? copy.getString("shareId") : newId();
        copy.put("shareId", id);
        copy.put("baseDigCount", copy.getIntValue("digCount"));
        shares.put(id, copy);
        dailyDates.put(id, date);
        return id;
    }

    public synchronized void addBanner(JSONObject banner) {
        banners.add(banner);
    }

    /** id, url (of a zip served with addFile) */
    public synchronized void setSplash(JSONObject splashData) {
        splash = splashData;
    }

    /** id, url, thumb, file_size, duration */
    public synchronized void setSample(JSONObject sampleData) {
        sample = sampleData;
    }

    /** url{service_agreement, service_agreement_en}, description{..}, refresh_code, timestamp */
    public synchronized void setServiceAgreement(JSONObject agreement) {
        serviceAgreement = agreement;
    }

    public synchronized void setLocation(String country, String province, String city) {
        location = new JSONObject();
        location.put("country", country);
        location.put("province", province);
        location.put("city", city);
    }

    public synchronized void addPanoImage(String weiboUrl, String imageUrl) {
        panoImages.put(weiboUrl, imageUrl);
    }

    public synchronized void addDevice(String serial, String uuid) {
        serialToUuid.put(serial, uuid);
    }

    /**
     * A web page served at pages/key; the web page list (refresh code raised) names it.
     */
    public synchronized void setPage(String key, String html) {
        pages.put(key, html);
        pagesRefreshCode++;
    }

    /**
     * A file served at files/name; returns its URL.
     */
    public synchronized String addFile(String name, byte[] content) {
        files.put(name, content);
        return baseUrl + "files/" + name;
    }

    // ---------------------------------------------------------------- what the server holds

    /** Mails sent (captcha codes), oldest first. */
    public synchronized List<String> getMails() {
        return new ArrayList<>(mails);
    }

    /** The captcha code last sent to email for type, or null. */
    public synchronized String getCaptcha(String email, String type) {
        return captchas.get(email + "|" + type);
    }

    public synchronized List<JSONObject> getBehaviors() {
        return new ArrayList<>(behaviors);
    }

    /** Feedback, uploaded logs, platform records and agreement records; each has a "kind". */
    public synchronized List<JSONObject> getRecords() {
        return new ArrayList<>(records);
    }

    public synchronized JSONObject getShare(String id) {
        return shares.get(id);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] bodyBytes = readAll(exchange.getRequestBody());
            String body = new String(bodyBytes, StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            JSONObject params = new JSONObject();
            params.putAll(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(body));
            } else if (!body.trim().isEmpty()) {
                params.putAll(JSON.parseObject(body));
            }
            String token = exchange.getRequestHeaders().getFirst("X-User-Token");
            String who = token != null && tokens.containsKey(token) ? "user:" + tokens.get(token)
                    : "device:" + exchange.getRequestHeaders().getFirst("X-Equipment-Code");

            if (path.startsWith("pages/") && pages.containsKey(path.substring(6))) {
                send(exchange, 200, "text/html; charset=utf-8", pages.get(path.substring(6)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                send(exchange, 200, "application/octet-stream", files.get(path.substring(6)));
                return;
            }
            JSONObject result = route(path, params, token, who, exchange.getRemoteAddress().getAddress().getHostAddress());
            if (result == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the JSON answer of an endpoint, or null for an unknown path.
     */
    private JSONObject route(String path, JSONObject p, String token, String who, String remoteIp) {
        switch (path) {
            // ---- accounts (insta API)
            case "user/v1/account/signin": {
                String password = accounts.get(p.getString("username"));
                if (password == null) {
                    return error(ACCOUNT_NOT_FOUND, "account not found");
                }
                if (!password.equals(p.getString("password"))) {
                    return error(WRONG_PASSWORD, "wrong password");
                }
                return tokenFor(p.getString("username"));
            }
            case "user/v1/account/signup":
            case "user/v1/account/signupWithCloud": {
                String name = p.containsKey("email") ? p.getString("email") : p.getString("username");
                if (name == null || p.getString("password") == null) {
                    return error(BAD_REQUEST, "name and password required");
                }
                if (accounts.containsKey(name)) {
                    return error(ACCOUNT_EXISTS, "account exists");
                }
                accounts.put(name, p.getString("password"));
                return tokenFor(name);
            }
            case "user/v1/account/signout":
                if (token == null || tokens.remove(token) == null) {
                    return error(NOT_SIGNED_IN, "not signed in");
                }
                return ok(new JSONObject());
            case "user/v1/account/resetPassword": {
                String name = p.getString("username");
                if (!accounts.containsKey(name)) {
                    return error(ACCOUNT_NOT_FOUND, "account not found");
                }
                String code = captchas.get(name + "|" + FORGET_PASSWORD);
                if (code == null || !code.equals(p.getString("code"))) {
                    return error(WRONG_CAPTCHA, "wrong code");
                }
                captchas.remove(name + "|" + FORGET_PASSWORD);
                accounts.put(name, p.getString("password"));
                tokens.values().removeAll(java.util.Collections.singleton(name));
                return tokenFor(name);
            }
            case "user/v1/captcha/send": {
                String email = p.getString("email");
                if (FORGET_PASSWORD.equals(p.getString("type")) && !accounts.containsKey(email)) {
                    return error(ACCOUNT_NOT_FOUND, "account not found");
                }
                // The code is not mailed. It is only stored under email|type, appended to mails
                // and printed to standard output, so a test reads it back with getCaptcha or
                // getMails.
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                captchas.put(email + "|" + p.getString("type"), code);
                String mail = "to " + email + ": your code is " + code;
                mails.add(mail);
                System.out.println("mail " + mail);
                return ok(new JSONObject());
            }
            case "user/v1/captcha/validate": {
                String code = captchas.get(p.getString("email") + "|" + p.getString("type"));
                if (code == null || !code.equals(p.getString("code"))) {
                    return error(WRONG_CAPTCHA, "wrong code");
                }
                JSONObject data = new JSONObject();
                data.put("valid", true);
                return ok(data);
            }

            // ---- customer service
            case "customer/v1/feedback/addFeedback":
                return ok(record("feedback", p));
            case "customer/v1/customerService/getLink": {
                String key = "zh".equals(p.getString("lang")) || !pages.containsKey("customer_service_en")
                        ? "customer_service" : "customer_service_en";
                if (!pages.containsKey(key)) {
                    return error(NOT_FOUND, "no customer service page");
                }
                JSONObject data = new JSONObject();
                data.put("url", baseUrl + "pages/" + key);
                return ok(data);
            }
            case "customer/v1/customerService/applyUploadKey": {
                // The credentials are fresh random hex on every call, and the region and storage
                // name are fixed words. No storage service accepts or checks them.
                JSONObject data = storage();
                data.put("securityToken", randomHex(16));
                data.put("key", "logs/" + newId() + ".zip");
                data.put("baseUrl", baseUrl + "files/");
                return ok(data);
            }
            case "customer/v1/customerService/uploadLog":
                if (p.getString("log_url") == null) {
                    return error(BAD_REQUEST, "log_url required");
                }
                return ok(record("log", p));

            // ---- meta
            case "dev/v1/util/fetchIP":
            case "util/v1/fetchIP": {
                JSONObject data = new JSONObject();
                data.put("ip", remoteIp);
                return ok(data);
            }
            case "dev/v1/util/fetchLocation":
            case "util/v1/fetchLocation":
                // The location is whatever load or setLocation last gave. It is never looked up
                // from the caller's address.
                return location == null ? error(NOT_FOUND, "location unknown") : ok(location);
            case "dev/v1/sample/air":
                return ok(sample != null ? sample : idZero());
            case "dev/v1/splash/air":
                return ok(splash != null ? splash : idZero());
            case "dev/v1/webPage/air": {
                JSONObject list = new JSONObject();
                for (String key : pages.keySet()) {
                    list.put(key, baseUrl + "pages/" + key);
                }
                JSONObject data = new JSONObject();
                data.put("refresh_code", pagesRefreshCode);
                data.put("pages", list);
                return ok(data);
            }
            case "dev/v1/webPage/getLatestServiceAgreement":
                return serviceAgreement == null ? error(NOT_FOUND, "no service agreement") : ok(serviceAgreement);
            case "dev/v1/webPage/recordServiceAgreement":
                return ok(record("service_agreement", p));

            // ---- daily feed and shares
            case "community/v1/recommend/daily":
                return daily(p.getIntValue("days"), p.getString("date"), who);
            case "share/v1/post/createPost":
            case "share/v1/album/createAlbum":
                return createShare(path.endsWith("createPost") ? "post" : "album", p, token);
            case "share/v1/interaction/dig":
            case "share/v1/interaction/cancelDig": {
                String id = p.getString("share_id");
                if (!shares.containsKey(id)) {
                    return error(NOT_FOUND, "share not found");
                }
                Set<String> likers = digs.get(id);
                if (likers == null) {
                    likers = new HashSet<>();
                    digs.put(id, likers);
                }
                if (path.endsWith("/dig") && p.getBooleanValue("dig")) {
                    likers.add(who);
                } else {
                    likers.remove(who);
                }
                JSONObject data = new JSONObject();
                data.put("count", digCount(id));
                return ok(data);
            }
            case "share/v1/platforms/record":
                return ok(record("platform", p));
            case "work/v1/upload/generateKey": {
                JSONArray md5s = p.getJSONArray("md5s");
                if (md5s == null) {
                    return error(BAD_REQUEST, "md5s required");
                }
                JSONArray items = new JSONArray();
                for (int i = 0; i < md5s.size(); i++) {
                    items.add(uploadItem(md5s.getString(i)));
                }
                JSONObject data = new JSONObject();
                data.put("storage", storage());
                data.put("uploadItems", items);
                return ok(data);
            }
            case "statistics/v1/behavior/recordBehavior": {
                JSONArray list = p.getJSONArray("behaviors");
                if (list == null) {
                    return error(BAD_REQUEST, "behaviors required");
                }
                for (int i = 0; i < list.size(); i++) {
                    behaviors.add(list.getJSONObject(i));
                }
                JSONObject data = new JSONObject();
                data.put("count", list.size());
                return ok(data);
            }

            // ---- open API
            case "util/v1/weibo/getPanoImage": {
                String image = panoImages.get(p.getString("weibo_url"));
                if (image == null) {
                    return error(NOT_FOUND, "no panorama in this weibo");
                }
                JSONObject data = new JSONObject();
                data.put("pano_image", image);
                return ok(data);
            }
            case "community/v1/banner": {
                JSONObject data = new JSONObject();
                data.put("banners", new JSONArray(new ArrayList<Object>(banners)));
                return ok(data);
            }
            case "device/v1/common/activate":
                // The activation check stays in force: no camera is ever activated here.
                return error(ACTIVATION_REFUSED, "activation refused");
            case "device/v1/common/isActivated": {
                JSONObject data = new JSONObject();
                data.put("activated", false);// activate always refuses, so no serial is activated
                return ok(data);
            }
            case "device/v1/common/requestBackupSerial": {
                // The backup serial is random and is tied to a random UUID, not to any camera.
                // Example: a draw of 42 gives "BK0000000042".
                String serial = "BK" + String.format(Locale.US, "%010d", Math.abs(random.nextLong() % 10000000000L));
                serialToUuid.put(serial, UUID.randomUUID().toString());
                JSONObject data = new JSONObject();
                data.put("serial", serial);
                return ok(data);
            }
            case "device/v1/common/findSerialByUUID":
                for (Map.Entry<String, String> entry : serialToUuid.entrySet()) {
                    if (entry.getValue().equals(p.getString("uuid"))) {
                        JSONObject data = new JSONObject();
                        data.put("serial", entry.getKey());
                        return ok(data);
                    }
                }
                return error(NOT_FOUND, "unknown uuid");
            case "device/v1/common/findUUIDBySerial": {
                String uuid = serialToUuid.get(p.getString("serial"));
                if (uuid == null) {
                    return error(NOT_FOUND, "unknown serial");
                }
                JSONObject data = new JSONObject();
                data.put("uuid", uuid);
                return ok(data);
            }
            case "app/v1/common/upgrade/air_firmware":
                return firmwareUpgrade == null ? error(NOT_FOUND, "no firmware info") : ok(firmwareUpgrade);
            case "app/v1/common/upgrade/air_elecom":
                return appUpgrade == null ? error(NOT_FOUND, "no app upgrade info") : ok(appUpgrade);
        }
        if (path.startsWith("share/v1/info/")) {
            JSONObject share = shares.get(path.substring("share/v1/info/".length()));
            if (share == null) {
                return error(NOT_FOUND, "share not found");
            }
            JSONObject data = new JSONObject();
            data.put("share", withDigs(share, who));
            return ok(data);
        }
        return null;
    }

    /**
     * Up to days dates that have items, at or before date, newest first.
     */
    private JSONObject daily(int days, String date, String who) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String last;
        try {
            last = format.format(format.parse(date));
        } catch (ParseException | NullPointerException e) {
            return error(BAD_REQUEST, "date yyyy-MM-dd required");
        }
        TreeMap<String, JSONArray> byDate = new TreeMap<>();
        for (Map.Entry<String, String> entry : dailyDates.entrySet()) {
            if (entry.getValue().compareTo(last) <= 0) {
                if (!byDate.containsKey(entry.getValue())) {
                    byDate.put(entry.getValue(), new JSONArray());
                }
                byDate.get(entry.getValue()).add(withDigs(shares.get(entry.getKey()), who));
            }
        }
        JSONArray list = new JSONArray();
        for (String day : byDate.descendingKeySet()) {
            if (list.size() >= days) {
                break;
            }
            JSONObject dayObj = new JSONObject();
            dayObj.put("date", day);
            dayObj.put("items", byDate.get(day));
            list.add(dayObj);
        }
        JSONObject data = new JSONObject();
        data.put("dailyRecommends", list);
        return ok(data);
    }

    private JSONObject createShare(String type, JSONObject p, String token) {
        String id = newId();
        JSONObject share = new JSONObject(new LinkedHashMap<String, Object>(p));
        share.put("id", id);
        share.put("shareId", id);
        share.put("owner", token == null ? null : tokens.get(token));
        share.put("url", baseUrl + "share/" + id);
        List<JSONObject> works = new ArrayList<>();
        if (p.getJSONObject("work") != null) {
            works.add(p.getJSONObject("work"));
        }
        JSONArray albumWorks = p.getJSONArray("works");
        for (int i = 0; albumWorks != null && i < albumWorks.size(); i++) {
            works.add(albumWorks.getJSONObject(i));
        }
        if (works.isEmpty()) {
            return error(BAD_REQUEST, "no work");
        }
        share.put("shareType", works.get(0).getString("type"));// photo or video
        String thumb = null;
        for (JSONObject work : works) {
            String md5 = work.getString("md5");
            storedMd5s.add(md5);
            JSONObject item = uploadItems.get(md5);
            if (thumb == null && item != null) {
                thumb = baseUrl + "files/" + item.getJSONObject("uploadKeys").getString("ball_image");
            }
        }
        share.put("thumb", thumb);
        shares.put(id, share);
        JSONObject inner = new JSONObject();
        inner.put("id", id);
        inner.put("title", share.getString("title"));
        inner.put("title_en", share.getString("title"));
        JSONObject data = new JSONObject();
        data.put("url", share.getString("url"));
        data.put("thumb", thumb);
        data.put(type, inner);
        return ok(data);
    }

    /**
     * One upload item per md5, kept: asking again gives the same keys; exist once a post or album
     * holds that work.
     */
    private JSONObject uploadItem(String md5) {
        JSONObject item = uploadItems.get(md5);
        if (item == null) {
            String identifier = newId() + "_" + randomHex(4);
            JSONObject keys = new JSONObject();
            for (String name : new String[]{"star_image", "ball_image", "origin_image", "video_preview", "origin_video"}) {
                keys.put(name, "works/" + identifier + "/" + name);
            }
            item = new JSONObject();
            item.put("md5", md5);
            item.put("identifier", identifier);
            item.put("uploadKeys", keys);
            uploadItems.put(md5, item);
        }
        item.put("exist", storedMd5s.contains(md5));
        return item;
    }

    private JSONObject storage() {
        JSONObject data = new JSONObject();
        data.put("region", "stand-in");
        data.put("bucket", "works");
        data.put("storageName", "stand-in");
        data.put("appKey", randomHex(8));
        data.put("secretKey", randomHex(16));
        return data;
    }

    private JSONObject withDigs(JSONObject share, String who) {
        JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>(share));
        copy.put("digCount", digCount(share.getString("shareId")));
        Set<String> likers = digs.get(share.getString("shareId"));
        copy.put("hasDig", likers != null && likers.contains(who));
        return copy;
    }

    /**
     * A given item's own digCount plus the likes made here.
     */
    private int digCount(String id) {
        Set<String> likers = digs.get(id);
        return shares.get(id).getIntValue("baseDigCount") + (likers == null ? 0 : likers.size());
    }

    private JSONObject record(String kind, JSONObject p) {
        JSONObject entry = new JSONObject(new LinkedHashMap<String, Object>(p));
        entry.put("kind", kind);
        entry.put("id", newId());
        records.add(entry);
        JSONObject data = new JSONObject();
        data.put("id", entry.getString("id"));
        return data;
    }

    private JSONObject tokenFor(String name) {
        String token = randomHex(16);
        tokens.put(token, name);
        JSONObject data = new JSONObject();
        data.put("token", token);
        return ok(data);
    }

    private static JSONObject idZero() {
        JSONObject data = new JSONObject();
        data.put("id", 0);
        return data;
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject result = new JSONObject();
        result.put("code", 0);
        result.put("data", data);
        return result;
    }

    private static JSONObject error(int code, String message) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("errorMsg", message);
        return result;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    /** The rest of the stream (the stand-in servers read request bodies with it). */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
