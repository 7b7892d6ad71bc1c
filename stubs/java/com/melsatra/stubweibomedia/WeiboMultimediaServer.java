// Stand-in for Weibo's multimedia upload API (open_init.json / open_upload.json, used to post a
// panorama photo): a JDK HttpServer on loopback. init keeps the form it was sent and hands out a
// file token; upload keeps the sections and answers "fid" once the whole file is in. Point the app
// at it with the system property elecom.weibo.multimedia = getBaseUrl().
package com.melsatra.stubweibomedia;

import com.melsatra.stubserver.VendorServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves init and upload over plain HTTP on loopback and keeps each file's init form and received
 * bytes in memory under a made-up file token.
 */
public class WeiboMultimediaServer {
    /** Section size handed out, in KB. */
    public static final int SECTION_KB = 64;

    /** Each init form, by file token. */
    public final Map<String, Map<String, String>> inits = new LinkedHashMap<>();
    /** The bytes received, by file token. */
    public final Map<String, ByteArrayOutputStream> files = new HashMap<>();
    private HttpServer server;
    private int nextToken = 1;

    public static WeiboMultimediaServer start(int port) throws IOException {
        final WeiboMultimediaServer weibo = new WeiboMultimediaServer();
        weibo.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        weibo.server.createContext("/2/multimedia/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                weibo.handle(exchange);
            }
        });
        weibo.server.start();
        return weibo;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = VendorServer.readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String reply;
        int status = 200;
        if (path.endsWith("open_init.json")) {
            Map<String, String> form = parse(new String(body, StandardCharsets.UTF_8));
            // Any non-empty access_token passes here, unlike the real Weibo API, which rejects a
            // token it did not issue.
            if (form.get("access_token") == null || form.get("access_token").isEmpty()) {
                status = 403;
                reply = "{\"error_code\":21301,\"error\":\"auth failed\"}";
            } else {
                String token = "ft" + (nextToken++);
                inits.put(token, form);
                files.put(token, new ByteArrayOutputStream());
                reply = "{\"fileToken\":\"" + token + "\",\"length\":" + SECTION_KB + "}";
            }
        } else {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String token = query.get("filetoken");
            ByteArrayOutputStream file = files.get(token);
            if (file == null) {
                status = 400;
                reply = "{\"error_code\":20001,\"error\":\"bad file token\"}";
            } else {
                file.write(body);
                long length = Long.parseLong(inits.get(token).get("length"));
                reply = file.size() >= length ? "{\"fid\":\"" + token + "\"}" : "{\"succ\":true}";
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
