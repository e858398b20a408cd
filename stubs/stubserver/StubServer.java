/*
 * Stand-in for the servers the app talks to, which can't be had here: one small HTTP server on
 * 127.0.0.1 at a free port, started in-process by the tests and by the README's start command. It
 * keeps its data in memory; tests add their own through its methods.
 *
 * Served: GET /photos (the base library's demo), GET /servers (the common server list), GET
 * /app/config (the app's config list), POST /app/config/items (the same as name and value), POST /company/info (a company by its code, signed with
 * the app secret), POST /sms/send, /login/sms and /login/pwd (codes it sends, passwords, and the
 * IM tokens it issues), POST /user/status, POST /group/frequency and /group/update (the settings
 * of the IM server's groups), POST /complaint, uploads under /files/. Each company's app server is
 * this one under /companies/<code>, where the same paths are served, and a disabled or expired
 * company's code sending and logins answer 1001 or 1002. Its starting data is stub-data.json beside
 * this folder; the IM server stand-in (ImServer) shares its users and keeps the groups.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class StubServer {
    /** The system property that points the demo screen's client at this server. */
    public static final String DEMO_BASE_URL = "demo.base_url";
    /** The system property that points the app at this server's list of common servers. */
    public static final String COMMON_SERVER_URL = "qxda.common_server_url";
    public static final int SUCCESS = 200;
    public static final int NOT_FOUND = 404;
    public static final int BAD_SIGN = 401;

    /** What a company's app server lets its users do: all, or no code sending and login. */
    public enum CompanyStatus { ACTIVE, DISABLED, EXPIRED }

    private static StubServer instance;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> photos = new ArrayList<>();
    private volatile boolean photosFailing;
    private final ImServer imServer = new ImServer(this);
    private final Map<String, JsonObject> companies = new LinkedHashMap<>();
    private final Map<String, CompanyStatus> companyStatus = new LinkedHashMap<>();
    /** The paths served at the root, served again under each company's /companies/<code>. */
    private final Map<String, HttpHandler> routes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final AtomicInteger fileCount = new AtomicInteger();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Integer> userStatus = new LinkedHashMap<>();
    private final java.util.Set<String> recentlyDeleted = new java.util.HashSet<>();
    private final java.util.Random random = new java.util.Random();
    private final List<JsonObject> complaints = new ArrayList<>();
    private JsonObject appConfig = new JsonObject();
    private String appSecret = "";

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/photos", this::photos);
        route("/servers", exchange -> send(exchange, 200, servers()));
        route("/app/config", exchange -> send(exchange, 200, result(SUCCESS, "ok", appConfigList())));
        route("/app/config/items", exchange -> send(exchange, 200, result(SUCCESS, "ok", appConfigItems())));
        route("/company/info", this::companyInfo);
        route("/files/", this::file);
        route("/sms/send", exchange -> forCompany(exchange, this::sendSmsCode));
        route("/login/sms", exchange -> forCompany(exchange, this::loginBySms));
        route("/login/pwd", exchange -> forCompany(exchange, this::loginByPassword));
        route("/user/status", exchange -> send(exchange, 200, userStatus(params(exchange))));
        route("/group/frequency", exchange -> send(exchange, 200, updateGroup(params(exchange))));
        route("/group/update", exchange -> send(exchange, 200, updateGroup(params(exchange))));
        route("/complaint", exchange -> send(exchange, 200, complain(params(exchange))));
        server.createContext("/companies/", this::companyRoute);
        server.start();
        imServer.listenOn("127.0.0.1");
        loadData();
    }

    private void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
        routes.put(path, handler);
    }

    /** A request to a company's app server: the rest of its path is served as at the root. */
    private void companyRoute(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 4);
        HttpHandler handler = parts.length == 4 ? routes.get("/" + parts[3]) : null;
        if (handler == null) {
            send(exchange, 404, "{}");
        } else {
            handler.handle(exchange);
        }
    }

    /** What the endpoint answers, unless the request reached a disabled or expired company's app server. */
    private void forCompany(HttpExchange exchange, Function<JsonObject, String> endpoint) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 4);
        CompanyStatus status;
        synchronized (this) {
            status = parts[1].equals("companies") ? companyStatus.getOrDefault(parts[2], CompanyStatus.ACTIVE) : CompanyStatus.ACTIVE;
        }
        send(exchange, 200, status == CompanyStatus.DISABLED ? result(1001, "公司已停用", null)
                : status == CompanyStatus.EXPIRED ? result(1002, "公司已过期", null) : endpoint.apply(params(exchange)));
    }

    private void loadData() throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stubs.dir", "stubs"), "stub-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        appSecret = data.get("appSecret").getAsString();
        appConfig = data.getAsJsonObject("appConfig");
        for (String page : new String[]{"agreement_chuanshu", "privacy_chuanshu"}) {
            appConfig.addProperty(page, baseUrl() + appConfig.get(page).getAsString());
        }
        for (JsonElement company : data.getAsJsonArray("companies")) {
            JsonObject c = company.getAsJsonObject();
            addCompany(c.get("companyCode").getAsString(), c.get("companyName").getAsString());
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            addUser(u.get("uid").getAsString(), u.get("name").getAsString(), u.get("mobile").getAsString(),
                    u.get("password").getAsString());
        }
    }

    /** The server of this process, started on first use; the app's settings point at it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty(DEMO_BASE_URL, instance.baseUrl());
            System.setProperty(COMMON_SERVER_URL, instance.baseUrl() + "/servers");
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public ImServer im() {
        return imServer;
    }

    /** Adds a company served by this machine: its IM server is this server, its app server this one under /companies/<code>. */
    public synchronized JsonObject addCompany(String code, String name) {
        JsonObject company = new JsonObject();
        company.addProperty("companyCode", code);
        company.addProperty("companyName", name);
        company.addProperty("imServerHost", baseUrl());
        company.addProperty("appServerHost", baseUrl() + "/companies/" + code);
        company.addProperty("webHost", baseUrl() + "/web/" + code);
        company.addProperty("proxyServerHost", "");
        companies.put(code, company);
        return company;
    }

    /** A user of the company's app and IM servers, who logs in with the mobile and password. */
    public synchronized void addUser(String uid, String name, String mobile, String password) {
        imServer.addUser(uid, name, mobile);
        passwords.put(mobile, password);
    }

    /** The account status the login and the status check see: 0 normal, -1 removed, 2 disabled. */
    public synchronized void setUserStatus(String uid, int status) {
        userStatus.put(uid, status);
    }

    /** Sets what the company's app server lets its users do; a company is active until set. */
    public synchronized void setCompanyStatus(String code, CompanyStatus status) {
        companyStatus.put(code, status);
    }

    /** Marks the mobile's account as deleted lately: its next login says so. */
    public synchronized void setRecentlyDeleted(String mobile) {
        recentlyDeleted.add(mobile);
    }

    /** The complaints received, oldest first. */
    public synchronized List<JsonObject> complaints() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject complaint : complaints) {
            copies.add(complaint.deepCopy());
        }
        return copies;
    }

    /** Keeps a complaint that names its type and carries at least one image. */
    private synchronized String complain(JsonObject params) {
        if (!params.has("reportType") || !params.has("images") || params.getAsJsonArray("images").size() == 0) {
            return result(400, "投诉内容不完整", null);
        }
        complaints.add(params);
        return result(SUCCESS, "ok", null);
    }

    /** Sets the settings that the request gives on the IM server's group. */
    private String updateGroup(JsonObject params) {
        boolean known = imServer.updateGroup(params.has("groupId") ? params.get("groupId").getAsString() : "", group -> {
            group.name = params.has("name") ? params.get("name").getAsString() : group.name;
            group.notice = params.has("notice") ? params.get("notice").getAsString() : group.notice;
            group.portrait = params.has("portrait") ? params.get("portrait").getAsString() : group.portrait;
            group.frequencyLimit = params.has("frequencyLimit") ? params.get("frequencyLimit").getAsInt() : group.frequencyLimit;
        });
        return known ? status(SUCCESS, "ok") : status(NOT_FOUND, "群组不存在");
    }

    private static String status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        return status.toString();
    }

    /** The code last sent by SMS to the mobile, as its owner would read it, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Sets a config item of the app, as the app config list serves it. */
    public synchronized void setAppConfig(String key, String value) {
        appConfig.addProperty(key, value);
    }

    /** Keeps the bytes and gives the URL that serves them back. */
    public synchronized String storeUpload(String name, byte[] bytes) {
        String path = "/files/" + fileCount.incrementAndGet() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, bytes);
        return baseUrl() + path;
    }

    private String servers() {
        JsonObject info = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(baseUrl());
        info.add("commonServer", list);
        return info.toString();
    }

    private synchronized JsonArray appConfigList() {
        JsonArray list = new JsonArray();
        list.add(appConfig.deepCopy());
        return list;
    }

    /** The app's config as items of a name and a value. */
    private synchronized JsonArray appConfigItems() {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : appConfig.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", entry.getKey());
            item.add("value", entry.getValue());
            items.add(item);
        }
        return items;
    }

    private void companyInfo(HttpExchange exchange) throws IOException {
        JsonObject params = params(exchange);
        if (!sign(params).equals(exchange.getRequestHeaders().getFirst("sign"))) {
            send(exchange, 200, result(BAD_SIGN, "签名错误", null));
            return;
        }
        JsonObject company;
        synchronized (this) {
            company = companies.get(params.has("companyCode") ? params.get("companyCode").getAsString() : "");
        }
        send(exchange, 200, company == null ? result(NOT_FOUND, "公司不存在", null) : result(SUCCESS, "ok", company));
    }

    /** The mobile of an account given as zone and mobile: its last 11 digits. */
    private static String mobileOf(JsonObject params) {
        String digits = params.has("account") ? params.get("account").getAsString().replaceAll("\\D", "") : "";
        return digits.length() < 11 ? "" : digits.substring(digits.length() - 11);
    }

    private synchronized String sendSmsCode(JsonObject params) {
        String mobile = mobileOf(params);
        if (mobile.isEmpty()) {
            return result(400, "手机号无效", null);
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return result(SUCCESS, "ok", null);
    }

    private synchronized String loginBySms(JsonObject params) {
        String mobile = mobileOf(params);
        String code = params.has("code") ? params.get("code").getAsString() : "";
        if (mobile.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return result(400, "验证码错误", null);
        }
        smsCodes.remove(mobile);
        boolean register = imServer.userByMobile(mobile) == null;
        if (register) {
            addUser("u" + mobile, mobile, mobile, "");
        }
        return login(mobile, register);
    }

    private synchronized String loginByPassword(JsonObject params) {
        String mobile = mobileOf(params);
        String password = params.has("password") ? params.get("password").getAsString() : "";
        if (imServer.userByMobile(mobile) == null) {
            return result(NOT_FOUND, "用户不存在", null);
        }
        boolean byCode = password.equals(smsCodes.get(mobile));
        if (password.isEmpty() || !(password.equals(passwords.get(mobile)) || byCode)) {
            return result(400, "账号或密码错误", null);
        }
        if (byCode) {
            smsCodes.remove(mobile);
        }
        return login(mobile, false);
    }

    private String login(String mobile, boolean register) {
        String uid = imServer.userByMobile(mobile).uid;
        if (userStatus.getOrDefault(uid, 0) == 2) {
            return result(1004, "账号已停用", null);
        }
        JsonObject login = new JsonObject();
        login.addProperty("userId", uid);
        login.addProperty("token", imServer.issueToken(uid));
        login.addProperty("register", register);
        if (register) {
            login.addProperty("resetCode", String.format("%06d", random.nextInt(1000000)));
        }
        login.addProperty("recentlyDeleted", recentlyDeleted.remove(mobile));
        return result(SUCCESS, "ok", login);
    }

    private synchronized String userStatus(JsonObject params) {
        JsonObject status = new JsonObject();
        status.addProperty("status", userStatus.getOrDefault(params.has("userId") ? params.get("userId").getAsString() : "", 0));
        return result(SUCCESS, "ok", status);
    }

    private static JsonObject params(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    /** MD5 of the parameters sorted by name, "k=v" joined with "&", then the app secret. */
    private String sign(JsonObject params) {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            sorted.put(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(appSecret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(exchange.getRequestURI().getPath());
        }
        if (bytes == null) {
            send(exchange, 404, "{}");
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String result(int code, String message, JsonElement model) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("model", model);
        return result.toString();
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public synchronized void addPhoto(String title, String url) {
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("id", photos.size() + 1);
        photo.put("title", title);
        photo.put("url", url);
        photos.add(photo);
    }

    public synchronized void clearPhotos() {
        photos.clear();
    }

    /** While set, /photos answers 500. */
    public void setPhotosFailing(boolean failing) {
        photosFailing = failing;
    }

    private void photos(HttpExchange exchange) throws IOException {
        if (photosFailing) {
            send(exchange, 500, "{\"message\":\"photos unavailable\"}");
            return;
        }
        String body;
        synchronized (this) {
            body = gson.toJson(photos);
        }
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
