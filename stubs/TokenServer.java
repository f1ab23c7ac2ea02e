/*
 * STAND-IN for the video SDK's token service, which can't be had here. Not the real service:
 * a small HTTP server on 127.0.0.1 that answers POST /service/v1/token the way
 * TorlevoVideoInnerUtil.requestToken expects, so that the token request runs end to end.
 *
 * Run: java stubs/TokenServer.java PORT ID=SECRET...   (PORT 0 takes a free port; the first line
 * printed gives the address). Each ID=SECRET is a userId or child appId that it knows.
 *
 * It rebuilds the sign input from the posted fields in the order that requestTokenFromUrl uses,
 * checks `sign` against the upper-case MD5 of SECRET + input + SECRET, and answers code 200 with
 * a new random token, or code 403 with a message for an unknown id or a wrong sign.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TokenServer {
    private static final int TTL_SECONDS = 600;

    public static void main(String[] args) throws IOException {
        Map<String, String> secrets = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] idSecret = args[i].split("=", 2);
            secrets.put(idSecret[0], idSecret[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/service/v1/token", exchange -> handle(exchange, secrets));
        server.start();
        System.out.println("TokenServer listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange, Map<String, String> secrets) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        byte[] answer = answer(form, secrets).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String answer(Map<String, String> form, Map<String, String> secrets) {
        String idKey = form.containsKey("appId") ? "appId" : "userId";
        String secret = secrets.get(String.valueOf(form.get(idKey)));
        if (secret == null) {
            return refuse("unknown " + idKey);
        }
        StringBuilder input = new StringBuilder();
        append(input, form, "extraParams");
        if ("appId".equals(idKey)) {
            append(append(input, form, "appId"), form, "ts");
        } else {
            append(append(input, form, "ts"), form, "userId");
        }
        append(append(append(input, form, "videoId"), form, "viewerId"), form, "viewerName");
        if (!md5Hex(secret + input + secret).toUpperCase().equals(form.get("sign"))) {
            return refuse("wrong sign");
        }
        long createdTime = System.currentTimeMillis();
        return "{\"code\":200,\"status\":\"success\",\"message\":\"\",\"data\":{"
                + "\"token\":" + quote(UUID.randomUUID().toString().replace("-", ""))
                + ",\"" + idKey + "\":" + quote(form.get(idKey))
                + ",\"videoId\":" + quote(form.get("videoId"))
                + ",\"viewerId\":" + quote(form.get("viewerId"))
                + ",\"createdTime\":" + createdTime
                + ",\"expiredTime\":" + (createdTime + TTL_SECONDS * 1000L)
                + ",\"ttl\":" + TTL_SECONDS + "}}";
    }

    private static StringBuilder append(StringBuilder input, Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null || value.isEmpty() ? input : input.append(key).append(value);
    }

    private static String refuse(String message) {
        return "{\"code\":403,\"status\":\"error\",\"message\":" + quote(message) + "}";
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
