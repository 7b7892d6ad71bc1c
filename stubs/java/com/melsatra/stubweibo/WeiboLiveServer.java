// Stand-in for the Weibo live API (api.weibo.com /2/proxy/live/create, /update, /show), which
// cannot be reached here: a JDK HttpServer on loopback that keeps its own live rooms. Point the
// app at it with the system property "elecom.weibo.api" (see AirNetworkManager).
package com.melsatra.stubweibo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps live rooms in memory behind a plain-HTTP loopback port, and create, update and show take
 * the caller's OAuth2 token as the room owner.
 */
public class WeiboLiveServer {

    /** One live room as the server keeps it. */
    public static class Room {
        public String id;
        public String owner;
        public String title;
        public String createdAt;
        public String status = "created";
        public int totalViews;
        public int totalStars;
    }

    private final HttpServer mServer;
    private final Map<String, Room> mRooms = new ConcurrentHashMap<String, Room>();
    private final AtomicLong mNextId = new AtomicLong(1000);

    public WeiboLiveServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/2/proxy/live/create", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                create(exchange);
            }
        });
        mServer.createContext("/2/proxy/live/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                update(exchange);
            }
        });
        mServer.createContext("/2/proxy/live/show", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                show(exchange);
            }
        });
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Base URL to put into the "elecom.weibo.api" property. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public Room getRoom(String id) {
        return mRooms.get(id);
    }

    /** A viewer watching a room (the stand-in's way to move its totals). */
    public void addView(String id, boolean liked) {
        Room room = mRooms.get(id);
        if (room != null) {
            room.totalViews++;
            if (liked) {
                room.totalStars++;
            }
        }
    }

    private void create(HttpExchange exchange) throws IOException {
        String owner = token(exchange);
        if (owner == null) {
            send(exchange, 401, "{\"error_code\":21301,\"error\":\"auth failed\"}");
            return;
        }
        Map<String, String> form = form(exchange);
        Room room = new Room();
        room.id = String.valueOf(mNextId.incrementAndGet());
        room.owner = owner;
        room.title = form.get("title");
        room.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        mRooms.put(room.id, room);
        send(exchange, 200, "{\"id\":\"" + room.id + "\",\"url\":\"rtmp://127.0.0.1:" + mServer.getAddress().getPort()
                + "/live/" + room.id + "\",\"created_at\":\"" + room.createdAt + "\"}");
    }

    private void update(HttpExchange exchange) throws IOException {
        Room room = ownedRoom(exchange);
        if (room == null) {
            return;
        }
        Map<String, String> form = form(exchange);
        if ("1".equals(form.get("stop"))) {
            room.status = "finished";
        } else if ("1".equals(form.get("published"))) {
            room.status = "published";
        }
        send(exchange, 200, "{\"id\":\"" + room.id + "\",\"status\":\"" + room.status + "\"}");
    }

    private void show(HttpExchange exchange) throws IOException {
        Room room = ownedRoom(exchange);
        if (room == null) {
            return;
        }
        send(exchange, 200, "{\"id\":\"" + room.id + "\",\"status\":\"" + room.status + "\",\"total_views\":" + room.totalViews
                + ",\"total_stars\":" + room.totalStars + ",\"created_at\":\"" + room.createdAt + "\"}");
    }

    private Room ownedRoom(HttpExchange exchange) throws IOException {
        String owner = token(exchange);
        if (owner == null) {
            send(exchange, 401, "{\"error_code\":21301,\"error\":\"auth failed\"}");
            return null;
        }
        Room room = mRooms.get(form(exchange).get("id"));
        if (room == null || !room.owner.equals(owner)) {
            send(exchange, 400, "{\"error_code\":20101,\"error\":\"live not found\"}");
            return null;
        }
        return room;
    }

    private final Map<HttpExchange, Map<String, String>> mForms = new ConcurrentHashMap<HttpExchange, Map<String, String>>();

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = mForms.get(exchange);
        if (form != null) {
            return form;
        }
        form = new HashMap<String, String>();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        mForms.put(exchange, form);
        return form;
    }

    /**
     * Any "OAuth2 " header with a non-empty token other than "null" passes here, and the token
     * itself becomes the owner, unlike the real Weibo API, which rejects a token it did not issue.
     */
    private static String token(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OAuth2 ") || auth.substring(7).trim().isEmpty()
                || "null".equals(auth.substring(7).trim())) {
            return null;
        }
        return auth.substring(7).trim();
    }

    private void send(HttpExchange exchange, int code, String json) throws IOException {
        mForms.remove(exchange);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
