// Replaces the app's own server (the `cyvotia_host` of config.json: live config, session pings,
// login, message posting) and the feed and media hosts the feeds point at, for local runs and
// tests. It listens on 127.0.0.1 only and does the real work from files under one root folder
// (the sample data is stubs/data): see handle() for the paths.
package com.cyvotia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReplacementServer {
    public static final String CONFIG_PATH = "/app_manager/edit_app/mashup/get_app_config/";
    public static final String SESSION_PATH = "/analytics/log_application_download";
    public static final String LOGIN_PATH = "/login";
    public static final String SESSION_SALT = "YOUR_SESSION_SALT";

    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";\\s]+)");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]+)\"|[^;\\s]+)");
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    private final int requestedPort;
    private final File root;
    private HttpServer server;
    private ExecutorService executor;

    public ReplacementServer(int port, File root) {
        this.requestedPort = port;
        this.root = root.getAbsoluteFile();
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        // Another run on this machine may hold the port for a while: wait for it, up to 10 minutes.
        for (long end = System.currentTimeMillis() + 600000; server == null; ) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** The bound port (the free one chosen when 0 was asked), or the requested one before start. */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            if (Boolean.getBoolean("host.requests")) System.out.println("[server] " + method + " " + ex.getRequestURI());
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            if (method.equals("GET") && path.equals(CONFIG_PATH)) {
                String build = query.getOrDefault("build", "");
                File f = new File(root, "config/" + build + ".json");
                if (!build.matches("[A-Za-z0-9_-]+") || !f.isFile()) f = new File(root, "config.json");
                sendFile(ex, f, "application/json; charset=utf-8");
            } else if (method.equals("GET") && path.equals(SESSION_PATH)) {
                String udid = query.get("udid"), app = query.get("app"), k = query.get("k");
                if (udid == null || app == null || k == null || !k.equals(md5Upper(SESSION_SALT + udid + app))) {
                    send(ex, 403, "text/plain", "bad key");
                    return;
                }
                synchronized (this) {
                    try (FileWriter w = new FileWriter(new File(root, "sessions.log"), StandardCharsets.UTF_8, true)) {
                        w.write(System.currentTimeMillis() + " udid=" + udid + " app=" + app + " build=" + query.get("build") + "\n");
                    }
                }
                send(ex, 200, "text/plain", "OK");
            } else if (method.equals("POST") && path.equals(LOGIN_PATH)) {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.ISO_8859_1),
                        charsetOf(ex.getRequestHeaders().getFirst("Content-Type"), StandardCharsets.ISO_8859_1));
                boolean ok = checkUser(form.get("username"), form.get("password"));
                send(ex, 200, "application/json", "{\"authenticated\": " + ok + "}");
            } else if (method.equals("POST")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Matcher b = BOUNDARY.matcher(type == null ? "" : type);
                if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !b.find()) {
                    send(ex, 415, "text/plain", "multipart/form-data expected");
                    return;
                }
                String id = storeMessage(body, b.group(2) != null ? b.group(2) : b.group(1));
                send(ex, 201, "application/json", "{\"stored\": \"" + id + "\"}");
            } else if (method.equals("GET")) {
                File f = new File(root, path);
                boolean inside = f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
                sendFile(ex, inside ? f : root, contentType(f.getName()));
            } else {
                send(ex, 405, "text/plain", "method not allowed");
            }
        } catch (RuntimeException | IOException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private boolean checkUser(String name, String password) throws IOException {
        File users = new File(root, "users.txt");
        if (name == null || password == null || !users.isFile()) return false;
        for (String line : Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).equals(name) && line.substring(colon + 1).equals(password)) return true;
        }
        return false;
    }

    /** Splits the body at the boundary; text parts go to <name>.txt, file parts to <name><.ext>. */
    private String storeMessage(byte[] body, String boundary) throws IOException {
        File dir;
        synchronized (this) {
            long ms = System.currentTimeMillis();
            while (!(dir = new File(root, "messages/" + ms)).mkdirs()) ms++;
        }
        // A leading CRLF makes the first delimiter look like the others: CRLF "--" boundary.
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        String delim = "\r\n--" + boundary;
        int at = text.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            if (text.startsWith("--", start)) break;
            int headersStart = text.indexOf("\r\n", start);
            int headersEnd = headersStart < 0 ? -1 : text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf(delim, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) throw new IOException("bad multipart body");
            String headers = text.substring(headersStart + 2, Math.max(headersStart + 2, headersEnd));
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String disposition = "", partType = null;
            for (String h : headers.split("\r\n")) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) disposition = h.substring(20).trim();
                if (lower.startsWith("content-type:")) partType = h.substring(13).trim();
            }
            Matcher name = PART_NAME.matcher(disposition), file = FILE_NAME.matcher(disposition);
            String field = name.find() ? name.group(1).replaceAll("[^A-Za-z0-9_.-]", "_") : "part";
            if (file.find()) {
                String ext = file.group(1).replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
                Files.write(new File(dir, field + (ext.isEmpty() ? ".bin" : ext)).toPath(), content);
            } else {
                String value = new String(content, charsetOf(partType, StandardCharsets.UTF_8));
                Files.write(new File(dir, field + ".txt").toPath(), value.getBytes(StandardCharsets.UTF_8));
            }
            at = next;
        }
        return dir.getName();
    }

    private static Map<String, String> parseForm(String s, Charset cs) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, cs.name()), URLDecoder.decode(v, cs.name()));
        }
        return m;
    }

    private static Charset charsetOf(String contentType, Charset fallback) {
        Matcher m = CHARSET.matcher(contentType == null ? "" : contentType);
        try {
            return m.find() ? Charset.forName(m.group(1)) : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String md5Upper(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "rss": return "application/rss+xml; charset=utf-8";
            case "atom": return "application/atom+xml; charset=utf-8";
            case "xml": return "text/xml; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "css": return "text/css";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    private static void sendFile(HttpExchange ex, File f, String type) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + (type.contains("charset") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Usage: ReplacementServer [port (default 8375)] [root folder (default stubs/data)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8375;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        ReplacementServer s = new ReplacementServer(port, dir);
        s.start();
        System.out.println("ReplacementServer on http://127.0.0.1:" + s.getPort() + "/ serving " + dir.getAbsolutePath());
    }
}
