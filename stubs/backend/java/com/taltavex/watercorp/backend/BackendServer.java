// Stands in for the water company's backend (the server behind protocol/Protocol.java): an HTTP
// server on 127.0.0.1 that answers the app's requests as HttpResult JSON and serves its files.
package com.taltavex.watercorp.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend's HTTP side. Every API request carries its parameters as the JSON string requestPara
 * (query string on GET, form field or multipart part on POST); the shared nt.json and
 * iwaterapi.json paths are told apart by its "command". Answers are {"status","message","data"},
 * status 0 on success.
 */
public class BackendServer {

    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static BackendStore store;
    /** Served files by path, without the leading "/". */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static String base;
    private static JsonObject config;
    private static String htmlPackagePath;
    private static int uploads;

    /** Starts the server once per class loader (port 0: a free port) and returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        store = new BackendStore(25);
        config = JsonParser.parseReader(new InputStreamReader(resource("config.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] zip = zipFolder(new File(System.getProperty("watercorp.h5", "src/main/h5")));
        htmlPackagePath = "h5/iwater-" + md5(zip).substring(0, 8) + ".zip";
        files.put(htmlPackagePath, zip);
        files.put("img/ad.png", readAll(resource("ad.png")));
        files.put("page/privacyPolicy-and.html", readAll(resource("privacyPolicy-and.html")));
        JsonObject version = config.getAsJsonObject("appVersion");
        files.put(apkPath(version), apk(version));
        s.createContext("/", BackendServer::handle);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        server = s;
        System.out.println("[backend] listening on " + base);
        return s.getAddress().getPort();
    }

    /** Runs the backend on the port of system property watercorp.port (8680 by default). */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(System.getProperty("watercorp.port", "8680")));
    }

    /** The last auth code texted to mobile (the phone's SMS inbox), or null. */
    public static String lastSms(String mobile) {
        // The code can be read back here straight from the store, while a real SMS auth code
        // reaches the user only as a text message on the phone, so the sign-up and phone-change
        // steps can be completed without a phone.
        return store.lastSms(mobile);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] file = files.get(path);
            if (file != null) {
                send(ex, 200, contentType(path), file);
                return;
            }
            Map<String, Object> form = new HashMap<>();
            readParams(ex, form);
            Object para = form.get("requestPara");
            JsonObject json = para instanceof String
                    ? JsonParser.parseString((String) para).getAsJsonObject() : new JsonObject();
            Object data;
            try {
                data = route(path, json, form);
            } catch (BackendStore.Refusal r) {
                log(ex, path, json, r.status + " " + r.getMessage());
                reply(ex, r.status, r.getMessage(), null);
                return;
            }
            log(ex, path, json, data == NOT_FOUND ? "404" : "0");
            if (data == NOT_FOUND) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 0, "成功", data);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, BackendStore.STATUS_FAILED, "请求参数错误", null);
        }
    }

    private static final Object NOT_FOUND = new Object();

    private static void log(HttpExchange ex, String path, JsonObject para, String answer) {
        String command = str(para, "command");
        System.out.println("[backend] " + ex.getRequestMethod() + " " + path
                + (command == null ? "" : " " + command) + " -> " + answer);
    }

    /** Does the request's work and returns the answer's data; a refusal throws. */
    private static Object route(String path, JsonObject p, Map<String, Object> form) {
        switch (path) {
            case "iwater/iwaterapi/nt.json":
                return command(p);
            case "iwater/iwaterapi.json":
                if ("10001.206".equals(str(p, "command"))) {
                    store.markRead(store.readerId(p), parseInt(str(p, "textId")));
                    return null;
                }
                throw new BackendStore.Refusal(BackendStore.STATUS_FAILED, "未知命令");
            case "iwater/v1/usercenter/nt/sendAuthCode/v2.json":
                store.sendAuthCode(str(p, "mobile"), str(p, "type"));
                return null;
            case "iwater/v1/usercenter/nt/judgeAuthCode/v1.json": {
                String type = str(p, "type");
                store.useAuthCode(str(p, "mobile"), type == null ? BackendStore.TYPE_CHANGE_PHONE : type, str(p, "authCode"));
                return null;
            }
            case "iwater/v1/sys/querySysNotice/v1.json":
                return store.messages(store.readerId(p), parseInt(str(p, "page")));
            case "iwater/v1/usercenter/updateUserNick/v1.json":
                store.updateNick(str(p, "token"), str(p, "userNick"));
                return null;
            case "iwater/v1/usercenter/updateUserHead/v1.json": {
                BackendStore.User user = store.user(str(p, "token"));
                Object pic = form.get("headPic");
                if (!(pic instanceof byte[]) || ((byte[]) pic).length == 0) {
                    throw new BackendStore.Refusal(BackendStore.STATUS_FAILED, "请选择头像");
                }
                String picPath;
                synchronized (BackendServer.class) {
                    picPath = "head/" + user.userid + "-" + (++uploads) + ".jpg";
                }
                files.put(picPath, (byte[]) pic);
                store.updatePic(user.token, base + picPath);
                return base + picPath;
            }
            case "iwater/v1/usercenter/updateUserMobile/v1.json":
                store.updateMobile(str(p, "token"), str(p, "mobile"), str(p, "authCode"));
                return null;
            case "iwater/v1/usercenter/bindThirdAccount/v1.json":
                store.bind(str(p, "token"), str(p, "type"), str(p, "openId"));
                return null;
            case "iwater/v1/usercenter/unbindThirdAccount/v1.json":
                store.unbind(str(p, "token"), str(p, "integer"));
                return null;
            default:
                return NOT_FOUND;
        }
    }

    /** The commands of the shared nt.json path. */
    private static Object command(JsonObject p) {
        String command = String.valueOf(str(p, "command"));
        switch (command) {
            case "10000.206": {
                JsonObject appConfig = config.getAsJsonObject("appConfig").deepCopy();
                appConfig.addProperty("htmlpackage", base + htmlPackagePath);
                for (JsonElement ad : appConfig.getAsJsonArray("ad")) {
                    JsonObject o = ad.getAsJsonObject();
                    o.addProperty("imgUrl", base + o.get("imgUrl").getAsString());
                }
                return appConfig;
            }
            case "10002.206": {
                JsonObject version = config.getAsJsonObject("appVersion").deepCopy();
                version.addProperty("downloadUrl", base + apkPath(version));
                return version;
            }
            case "30007.206": {
                Map<String, Object> login = new HashMap<>();
                login.put("userInfo", store.login(str(p, "phone"), str(p, "password")));
                return login;
            }
            case "30008.206":
                return store.register(str(p, "phone"), str(p, "authCode"), str(p, "password"));
            default:
                throw new BackendStore.Refusal(BackendStore.STATUS_FAILED, "未知命令: " + command);
        }
    }

    /** Reads the query string and a form or multipart body into form (text as String, files as byte[]). */
    private static void readParams(HttpExchange ex, Map<String, Object> form) throws IOException {
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.replaceFirst(".*boundary=", "").replaceFirst(";.*", "").replace("\"", "");
            parseMultipart(body, boundary, form);
        }
    }

    private static void parseUrlEncoded(String s, Map<String, Object> form) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Splits a multipart/form-data body: parts start after "--boundary" lines, headers end at an
     * empty line, content ends at CRLF "--boundary". A part with a filename is kept as bytes.
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, Object> form) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int lineEnd = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), at + delimiter.length);
            if (lineEnd < 0 || data[at + delimiter.length] == '-') {
                return; // the closing "--boundary--"
            }
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), lineEnd);
            int next = indexOf(data, delimiter, headersEnd + 4);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(data, lineEnd + 2, headersEnd - lineEnd - 2, StandardCharsets.UTF_8);
            String name = headerParam(headers, "name");
            byte[] content = new byte[next - headersEnd - 4];
            System.arraycopy(data, headersEnd + 4, content, 0, content.length);
            if (name != null) {
                form.put(name, headerParam(headers, "filename") != null ? content : new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    /** The quoted value of key in the Content-Disposition header, or null. */
    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The value of key as text (numbers too), or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new BackendStore.Refusal(BackendStore.STATUS_FAILED, "参数错误: " + s);
        }
    }

    private static void reply(HttpExchange ex, int status, String message, Object data) throws IOException {
        Map<String, Object> result = new HashMap<>();
        result.put("status", status);
        result.put("message", message);
        result.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/zip";
    }

    private static String apkPath(JsonObject version) {
        return "apk/watercorp-" + version.get("name").getAsString() + ".apk";
    }

    /** The installer of the version entry: an archive naming its version. */
    private static byte[] apk(JsonObject version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write((version.get("version").getAsString() + " " + version.get("name").getAsString()).getBytes(StandardCharsets.UTF_8));
        zip.close();
        return bytes.toByteArray();
    }

    /** The H5 package: the folder's files zipped with paths relative to it. */
    private static byte[] zipFolder(File folder) throws IOException {
        if (!folder.isDirectory()) {
            System.out.println("[backend] no H5 folder at " + folder.getAbsolutePath() + ": the package is empty");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, folder, "");
        zip.close();
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        java.util.Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(readAll(new FileInputStream(f)));
                zip.closeEntry();
            }
        }
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name);
        if (in == null) {
            throw new IOException("missing resource backend/" + name);
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
