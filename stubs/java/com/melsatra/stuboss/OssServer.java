// Stand-in for the Aliyun OSS service (object storage the app uploads works and logs to): a JDK
// HttpServer on loopback keeping objects in memory. PUT stores an object, HEAD/GET read it (404
// NoSuchKey when absent); path-style addressing /bucket/key, as the OSS SDK uses for an IP
// endpoint. Point the app at it with the system property elecom.oss.endpoint = getEndpoint().
package com.melsatra.stuboss;

import com.melsatra.stubserver.VendorServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OssServer {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();// "bucket/key" -> bytes
    private HttpServer server;
    private String endpoint;

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static OssServer start(int port) throws IOException {
        final OssServer oss = new OssServer();
        // Objects are kept in memory, so they are lost on stop. Any first path segment is accepted
        // as a bucket, whereas OSS answers NoSuchBucket for a bucket that does not exist.
        oss.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        oss.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                oss.handle(exchange);
            }
        });
        oss.server.start();
        oss.endpoint = "http://127.0.0.1:" + oss.server.getAddress().getPort();
        return oss;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void stop() {
        server.stop(0);
    }

    /** "bucket/key" of every stored object. */
    public java.util.Set<String> names() {
        return objects.keySet();
    }

    /** The stored object, or null. */
    public byte[] getObject(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /**
     * The Authorization header is never checked. The query string is dropped, so a part upload (a
     * PUT with partNumber and uploadId) overwrites the whole object. OSS checks signatures on
     * private buckets and keeps parts separate until the upload completes.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        String name = path.startsWith("/") ? path.substring(1) : path;
        String method = exchange.getRequestMethod();
        byte[] body = VendorServer.readAll(exchange.getRequestBody());
        exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
        if ("PUT".equals(method) && name.contains("/")) {
            objects.put(name, body);
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            exchange.sendResponseHeaders(200, -1);
        } else if ("HEAD".equals(method) || "GET".equals(method)) {
            byte[] object = objects.get(name);
            if (object == null) {
                byte[] error = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                        + "<Message>The specified key does not exist.</Message></Error>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/xml");
                exchange.sendResponseHeaders(404, "HEAD".equals(method) ? -1 : error.length);
                if (!"HEAD".equals(method)) {
                    exchange.getResponseBody().write(error);
                }
            } else {
                exchange.getResponseHeaders().add("ETag", "\"" + md5(object) + "\"");
                // Content-Type and x-oss-meta-* headers sent with a PUT are not kept. A read
                // therefore always answers octet-stream, whereas OSS returns the type and metadata
                // given at upload.
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().add("Content-Length", String.valueOf(object.length));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    // Range is ignored, so this always gives 200 and the whole object, whereas OSS
                    // answers 206 with the requested bytes.
                    exchange.sendResponseHeaders(200, object.length);
                    exchange.getResponseBody().write(object);
                }
            }
        } else {
            // DELETE, POST (including multipart initiation) and a PUT with no key all get 400
            // here. OSS supports all of these.
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
