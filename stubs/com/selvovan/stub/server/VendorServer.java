// Stand-in for the app's REST server, message server and file hosts: see the class comment.
package com.selvovan.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's REST server, message server and file hosts (they can't be had here):
 * a loopback HTTP server with in-memory state (accounts, verification codes, avatars, messages,
 * activations). Countries, banners, videos, ads, app and firmware releases come from
 * server_data.json beside this file; the files they point to are made at start and served with
 * their real MD5. start() sets the run setting "pvcamera.server" that NetConfig.route reads, so
 * every OkHttp client of the app reaches this server with its request path kept.
 */
public final class VendorServer {
    public static final String SETTING = "pvcamera.server";
    private static final String DATA = "stubs/com/selvovan/stub/server/server_data.json";
    private static final Pattern FILE_REF = Pattern.compile("/files/([\\w.-]+)");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static String base;
    private static JsonObject data;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final Map<String, List<JsonObject>> inbox = new ConcurrentHashMap<>();
    private static final Map<String, String> activations = new ConcurrentHashMap<>();
    private static final Set<String> damaged = ConcurrentHashMap.newKeySet();
    private static final Random random = new Random();
    private static int nextId = 1000;

    private VendorServer() {
    }

    /** Starts on a free loopback port (once), sets the run setting, returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "vendor-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", VendorServer::handle);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            load();
            server.start();
        }
        System.setProperty(SETTING, base);
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(SETTING);
        files.clear();
        codes.clear();
        users.clear();
        inbox.clear();
        activations.clear();
        damaged.clear();
    }

    /** From now on the file arrives damaged in transit (one byte changed), its listed MD5 unchanged. */
    public static void damage(String name) {
        damaged.add(name);
    }

    /** Withdraws every opening ad (until stop(); the next start() loads them again). */
    public static void removeAds() {
        data.add("ads", new JsonArray());
    }

    /** The address of each file the server serves (videos, ads, releases). */
    public static List<String> servedFiles() {
        List<String> urls = new ArrayList<>();
        for (String name : files.keySet()) urls.add(base + "/files/" + name);
        return urls;
    }

    /** The last verification code sent to a phone number or mail address (the user's inbox). */
    public static String sentCode(String account) {
        String code = codes.get("phone:" + account);
        return code != null ? code : codes.get("email:" + account);
    }

    private static void load() throws IOException {
        Path path = Paths.get(DATA);
        String text;
        if (Files.exists(path)) {
            text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = VendorServer.class.getResourceAsStream("server_data.json")) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        text = text.replace("{server}", base);
        data = JsonParser.parseString(text).getAsJsonObject();
        Matcher m = FILE_REF.matcher(text);
        while (m.find()) {
            makeFile(m.group(1));
        }
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            makeFile(str(ad.getAsJsonObject(), "file"));
        }
        makeFile(str(data.getAsJsonObject("app"), "file"));
        for (String kind : new String[]{"gm", "gmgm", "pd", "pdrs", "bt", "bttlw"}) {
            makeFile(firmwareFile(kind, data.getAsJsonObject("firmware").getAsJsonObject(kind)));
        }
    }

    /** Makes a small real file whose kind follows its extension. */
    private static void makeFile(String name) throws IOException {
        if (files.containsKey(name)) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Random bytes = new Random(name.hashCode());
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(Math.abs(name.hashCode()) % 0xFFFFFF).getRGB();
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 36; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
        } else if (name.endsWith(".mp4")) {
            // ftyp box, then an mdat box of payload bytes
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            byte[] payload = new byte[2048];
            bytes.nextBytes(payload);
            out.write(new byte[]{0, 0, 8, 8, 'm', 'd', 'a', 't'});
            out.write(payload);
        } else if (name.endsWith(".apk")) {
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.selvovan.pvcamera\" versionName=\"" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } else if (name.endsWith(".html")) {
            out.write(("<html><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] payload = new byte[4096];
            bytes.nextBytes(payload);
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            image.write(("FW " + name + "\n").getBytes(StandardCharsets.UTF_8));
            image.write(payload);
            if (name.endsWith(".zip")) {
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("application.bin"));
                    zip.write(image.toByteArray());
                    zip.closeEntry();
                }
            } else {
                image.writeTo(out);
            }
        }
        files.put(name, out.toByteArray());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String name = path.substring(path.lastIndexOf('/') + 1);
            Object reply = path.startsWith("/api/message/") ? message(name, q) : api(name, q, ex);
            if (reply == null) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject api(String name, Map<String, String> q, HttpExchange ex) throws IOException {
        switch (name) {
            case "queryOpeningImages":
                return ok(filter(data.getAsJsonArray("ads"), "country", q.get("countryCode"), VendorServer::ad));
            case "queryMarketingBanner":
                return ok(filter(data.getAsJsonArray("banners"), "countries", q.get("countryCode"), VendorServer::banner));
            case "queryHomePage":
                JsonArray tabs = new JsonArray();
                for (JsonElement tab : data.getAsJsonArray("home")) {
                    JsonArray videos = new JsonArray();
                    for (JsonElement v : tab.getAsJsonObject().getAsJsonArray("videos")) {
                        JsonObject item = v.getAsJsonObject().deepCopy();
                        item.remove("videoDetails");
                        videos.add(item);
                    }
                    JsonObject t = new JsonObject();
                    t.add("videoEntitys", videos);
                    tabs.add(t);
                }
                return ok(tabs);
            case "queryTutorialVideoDetail":
                for (JsonElement tab : data.getAsJsonArray("home")) {
                    for (JsonElement v : tab.getAsJsonObject().getAsJsonArray("videos")) {
                        if (str(v.getAsJsonObject(), "id").equals(q.get("id"))) {
                            return ok(v);
                        }
                    }
                }
                return fail(2);
            case "countryList":
                return ok(data.getAsJsonArray("countries"));
            case "checkAppVersion":
                return appVersion(q.get("app_version"));
            case "sendValidation":
                return sendCode("phone:", q.get("userPhone"));
            case "sendEmail":
                String mail = q.get("userEmail");
                if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return fail(9);
                }
                sendCode("email:", mail);
                return ok(new JsonObject());
            case "phoneValidationLogin":
                return login("userphone", "phone:", q.get("mobile"), q.get("code"));
            case "emailValidationLogin":
                return login("useremail", "email:", q.get("email"), q.get("code"));
            case "changeUserInfo":
                JsonObject user = users.get(String.valueOf(q.get("userId")));
                if (user == null) {
                    return fail(12);
                }
                String[][] fields = {{"headImage", "headImage"}, {"nikeName", "nickname"}, {"country", "country"},
                        {"birthday", "birthday"}, {"signature", "signature"}, {"sex", "sex"}};
                for (String[] f : fields) {
                    if (q.get(f[0]) != null) {
                        user.addProperty(f[1], q.get(f[0]));
                    }
                }
                return ok(wrapUser(user));
            case "bindPhone":
                return bind(q.get("userId"), "userphone", "phone:", q.get("mobile"), q.get("code"), 10);
            case "bindEmail":
                return bind(q.get("userId"), "useremail", "email:", q.get("email"), q.get("code"), 4);
            case "userLogOut":
                if (users.remove(String.valueOf(q.get("userId"))) == null) {
                    return fail(12);
                }
                inbox.remove(q.get("userId"));
                return ok(new JsonObject());
            case "loginOut":
                return ok(new JsonObject());
            case "upload":
                return upload(ex);
            case "proActivation":
                if (empty(q.get("userId")) || users.get(q.get("userId")) == null) {
                    return fail(16);
                }
                if (empty(q.get("psn"))) {
                    return fail(17);
                }
                return activations.putIfAbsent(q.get("psn"), q.get("userId")) == null ? ok(null) : fail(15);
            case "queryFirmware":
                return firmware(q);
            default:
                return null;
        }
    }

    private static JsonObject ad(JsonObject a) {
        String url = base + "/files/" + str(a, "file");
        boolean video = "mp4".equals(str(a, "fileType"));
        JsonObject o = new JsonObject();
        o.addProperty("mdCode", md5(files.get(str(a, "file"))));
        o.addProperty("openVideo", video ? url : "");
        o.addProperty("openImage", video ? "" : url);
        o.addProperty("duration", str(a, "duration"));
        o.addProperty("fileType", str(a, "fileType"));
        return o;
    }

    private static JsonObject banner(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("countries");
        return o;
    }

    /** Items whose key equals (or, for an array, holds) the asked value. */
    private static JsonArray filter(JsonArray items, String key, String value, java.util.function.Function<JsonObject, JsonObject> map) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonElement k = e.getAsJsonObject().get(key);
            boolean match = k.isJsonArray() ? k.getAsJsonArray().toString().contains("\"" + value + "\"") : k.getAsString().equals(value);
            if (match) {
                out.add(map.apply(e.getAsJsonObject()));
            }
        }
        return out;
    }

    private static JsonObject appVersion(String appVersion) {
        JsonObject app = data.getAsJsonObject("app");
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        boolean newer = compare(appVersion, str(app, "version")) < 0;
        if (newer) {
            JsonObject item = new JsonObject();
            item.addProperty("isMandatoryUpgrade", compare(appVersion, str(app, "mandatoryBelow")) < 0 ? 1 : 0);
            item.addProperty("appDownAddr", base + "/files/" + str(app, "file"));
            item.addProperty("fileKey", md5(files.get(str(app, "file"))));
            item.addProperty("version", str(app, "version"));
            list.add(item);
        }
        o.addProperty("isUpdate", newer ? "1" : "0");
        o.add("appDownloadList", list);
        return ok(o);
    }

    private static JsonObject firmware(Map<String, String> q) {
        JsonObject fw = data.getAsJsonObject("firmware");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"versionCode", "releaseNoteZh", "releaseNoteJa", "releaseNoteEn"}) {
            o.addProperty(k, str(fw, k));
        }
        for (String kind : new String[]{"gm", "gmgm", "pd", "pdrs", "bt", "bttlw"}) {
            String have = q.get(kind + "_version");
            if (have == null) {
                continue;
            }
            JsonObject rel = fw.getAsJsonObject(kind);
            String file = firmwareFile(kind, rel);
            JsonObject d = new JsonObject();
            // "0.0.0" is a module the gimbal does not have: nothing to update there
            d.addProperty("isUpdate", !"0.0.0".equals(have) && compare(have, str(rel, "version")) < 0 ? 1 : 0);
            d.addProperty("mustUpdate", compare(have, str(rel, "mustBelow")) < 0 ? 1 : 0);
            d.addProperty("fileSize", String.valueOf(files.get(file).length));
            d.addProperty("downloadPath", base + "/files/" + file);
            d.addProperty("mdKey", md5(files.get(file)));
            d.addProperty("version", str(rel, "version"));
            o.add(kind + "_data", d);
        }
        return ok(o);
    }

    /** A release's file: a DFU zip for the BLE module's own bootloader ("bt"), an image for the others. */
    private static String firmwareFile(String kind, JsonObject release) {
        return kind + "_" + str(release, "version") + ("bt".equals(kind) ? ".zip" : ".bin");
    }

    private static JsonObject sendCode(String kind, String account) {
        if (empty(account)) {
            return fail(6);
        }
        // The code is kept only in this map and in the reply's vCode, and no text message or mail
        // goes out as a real verification service would send, so a test reads it back through
        // sentCode.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(kind + account, code);
        JsonObject o = new JsonObject();
        o.addProperty("userPhone", account);
        o.addProperty("vCode", code);
        return ok(o);
    }

    /** 0 when the code sent to the account matches (and is used up), else 7 (none sent) or 8. */
    private static int checkCode(String key, String code) {
        String sent = codes.get(key);
        if (sent == null) {
            return 7;
        }
        if (!sent.equals(code)) {
            return 8;
        }
        codes.remove(key);
        return 0;
    }

    private static JsonObject login(String field, String kind, String account, String code) {
        int check = empty(account) ? 6 : checkCode(kind + account, code);
        if (check != 0) {
            return fail(check);
        }
        JsonObject user = findUser(field, account);
        if (user == null) {
            user = new JsonObject();
            String id = String.valueOf(++nextId);
            user.addProperty("userId", id);
            user.addProperty(field, account);
            user.addProperty("username", account);
            user.addProperty("nickname", "user" + id);
            users.put(id, user);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            List<JsonObject> box = new ArrayList<>();
            for (JsonElement m : data.getAsJsonArray("messages")) {
                JsonObject msg = m.getAsJsonObject().deepCopy();
                msg.addProperty("send_date", now);
                msg.addProperty("read", false);
                box.add(0, msg);
            }
            inbox.put(id, box);
        }
        return ok(wrapUser(user));
    }

    private static JsonObject bind(String userId, String field, String kind, String account, String code, int taken) {
        JsonObject user = users.get(String.valueOf(userId));
        if (user == null) {
            return fail(12);
        }
        int check = empty(account) ? 6 : checkCode(kind + account, code);
        if (check != 0) {
            return fail(check);
        }
        JsonObject other = findUser(field, account);
        if (other != null && other != user) {
            return fail(taken);
        }
        user.addProperty(field, account);
        return ok(account);
    }

    private static JsonObject findUser(String field, String account) {
        for (JsonObject u : users.values()) {
            if (account.equals(str(u, field))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject wrapUser(JsonObject user) {
        JsonObject o = new JsonObject();
        o.add("user", user.deepCopy());
        return o;
    }

    /** Multipart parts "userId" and "file": stores the file, answers its path. */
    private static JsonObject upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary=")) {
            return fail(6);
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String userId = null;
        byte[] file = null;
        String fileName = null;
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (f.find()) {
                fileName = f.group(1);
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (n.find() && n.group(1).equals("userId")) {
                userId = content;
            }
        }
        if (file == null || empty(userId) || users.get(userId) == null) {
            return fail(empty(userId) ? 14 : 6);
        }
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = "avatar_" + userId + "_" + (++nextId) + ext;
        files.put(name, file);
        JsonObject d = new JsonObject();
        d.addProperty("url", "/files/" + name);
        return ok(d);
    }

    private static Object message(String name, Map<String, String> q) {
        List<JsonObject> box = inbox.get(String.valueOf(q.get("userId")));
        JsonObject o = new JsonObject();
        if (box == null) {
            o.addProperty("code", "14");
            o.addProperty("message", "not logged in");
            return o;
        }
        String type = q.get("type");
        switch (name) {
            case "queryTotalUnreadMessages": {
                Map<String, JsonObject> byType = new LinkedHashMap<>();
                for (JsonObject m : box) {
                    JsonObject entry = byType.get(str(m, "type"));
                    if (entry == null) {
                        entry = new JsonObject();
                        entry.addProperty("type", str(m, "type"));
                        entry.addProperty("unread_count", 0);
                        JsonObject last = new JsonObject();
                        for (String k : new String[]{"title", "content", "send_date"}) {
                            last.addProperty(k, str(m, k));
                        }
                        entry.add("lastMessage", last);
                        byType.put(str(m, "type"), entry);
                    }
                    if (!m.get("read").getAsBoolean()) {
                        entry.addProperty("unread_count", entry.get("unread_count").getAsInt() + 1);
                    }
                }
                JsonArray list = new JsonArray();
                byType.values().forEach(list::add);
                return messageReply(o, box, "message_list", list);
            }
            case "queryUserTypeMessages": {
                JsonArray list = new JsonArray();
                for (JsonObject m : box) {
                    if (str(m, "type").equals(type)) {
                        JsonObject item = new JsonObject();
                        for (String k : new String[]{"title", "link", "image_url", "send_date"}) {
                            item.addProperty(k, str(m, k));
                        }
                        list.add(item);
                    }
                }
                o.addProperty("code", "0");
                o.add("data", list);
                return o;
            }
            case "updateUserMessageState":
                for (JsonObject m : box) {
                    if ("0".equals(type) || str(m, "type").equals(type)) {
                        m.addProperty("read", true);
                    }
                }
                return messageReply(o, box, null, null);
            default:
                return null;
        }
    }

    private static JsonObject messageReply(JsonObject o, List<JsonObject> box, String key, JsonArray list) {
        int unread = 0;
        for (JsonObject m : box) {
            unread += m.get("read").getAsBoolean() ? 0 : 1;
        }
        JsonObject d = new JsonObject();
        if (key != null) {
            d.add(key, list);
        }
        d.addProperty("total_unread_count", unread);
        o.addProperty("code", "0");
        o.addProperty("message", "success");
        o.add("data", d);
        return o;
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] file = files.get(name);
        if (file == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(file.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4")
                ? "video/mp4" : name.endsWith(".html") ? "text/html" : "application/octet-stream";
        byte[] part = new byte[file.length - from];
        System.arraycopy(file, from, part, 0, part.length);
        if (damaged.contains(name) && part.length > 0) {
            part[part.length - 1] ^= 0x5A;
        }
        send(ex, range != null && from > 0 ? 206 : 200, type, part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** First value of each query parameter (the app's interceptor appends duplicates). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static JsonObject ok(Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.add("data", GSON.toJsonTree(payload));
        return o;
    }

    private static JsonObject fail(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", "error " + code);
        return o;
    }

    /** Compares dotted version numbers; a missing or unreadable version counts as oldest. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(x, i) - number(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
