// Stand-in for the app's own server at https://<host>/geely/te/ (its member/app/car/message JSON API), which can't be had here: a small local server, not the real one.
package geely.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves POST /geely/te/{member,app,car,message}/&lt;name&gt; with {"reqHeader":{..},"reqBody":{..}} and answers
 * HTTP 200 {"rspHeader":{"status":N,"msg":".."},"rspBody":{..}}: 200 done, 401 no/unknown session (cookie JSESSIONID),
 * 204 nothing (more) to list, 400/403/404/409 refused input. Also GET /geely/te/download/&lt;file&gt; (the update file)
 * and GET /geely/te/help (the help page for an owner whose registered phone number is no longer in use).
 * Each instance works on its own copy of /geely/server-data.json and keeps changes in memory.
 */
public class GeelyServer {
    private static final String BASE = "/geely/te/";
    private static final Set<String> ROUTES = Set.of("member/login", "member/logout", "member/vcode",
            "member/binding", "member/create", "member/resetPwd", "member/sendPwd", "member/changePwd",
            "app/getNewsNumber", "app/getVersion", "app/updateRescuePhone",
            "car/info", "car/warning", "car/lastposition",
            "message/getNotice", "message/viewNotice", "message/deleteNotice");
    private static final long VCODE_TTL_MS = 10 * 60 * 1000L;
    private static final SecureRandom RND = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject data;                                   // this instance's copy, changed in memory
    private final Map<String, String> sessions = new HashMap<>();    // JSESSIONID -> user
    private final Map<String, String[]> vcodes = new HashMap<>();    // clientMark -> {mobile, code, sent at}
    private final Map<String, String> verifiedVins = new HashMap<>(); // VIN passed binding -> mobile
    private final Map<String, String> sms = new ConcurrentHashMap<>(); // mobile -> last SMS text

    /** A refused request: answered with this rspHeader status and msg. */
    private static final class Refusal extends RuntimeException {
        final int status;
        Refusal(int status, String msg) { super(msg, null, false, false); this.status = status; }
    }

    private GeelyServer(int port) throws IOException {
        try (InputStream in = GeelyServer.class.getResourceAsStream("/geely/server-data.json")) {
            if (in == null) throw new IOException("/geely/server-data.json is not on the classpath");
            data = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        // The server listens only on the loopback address and speaks plain HTTP, so it can be
        // reached only from the same machine.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static GeelyServer start(int port) throws IOException {
        GeelyServer s = new GeelyServer(port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last SMS "sent" to this mobile number (verification code or new password), or null. */
    public String lastSms(String mobile) { return sms.get(mobile); }

    public static void main(String[] args) throws IOException {
        GeelyServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.port() + BASE);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String route = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
            if (route.startsWith("download/") && "GET".equals(ex.getRequestMethod())) {
                JsonObject v = data.getAsJsonObject("version");
                if (route.substring(9).equals(str(v, "file"))) {
                    // The body is a few lines of text with the version code and name. It is sent
                    // under the APK content type but is not an installable package.
                    send(ex, 200, "application/vnd.android.package-archive", ("Geely stand-in APK\nversionCode="
                            + str(v, "versionCode") + "\nversionName=" + str(v, "versionName") + "\n").getBytes(UTF_8));
                    return;
                }
            }
            if (route.equals("help") && "GET".equals(ex.getRequestMethod())) {
                send(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>如有问题</title></head><body>"
                        + "<p>如果注册时的手机号已不再使用，请带上身份证和行驶证到经销商处办理更换手机号，"
                        + "或拨打客服热线 " + str(data, "hotline") + " 咨询。</p></body></html>").getBytes(UTF_8));
                return;
            }
            if (!ROUTES.contains(route)) { send(ex, 404, "text/plain", "404 Not Found\n".getBytes(UTF_8)); return; }
            if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, "text/plain", "405 Use POST\n".getBytes(UTF_8)); return; }
            JsonObject rsp = new JsonObject(), header = new JsonObject();
            JsonObject body;
            try {
                JsonElement req;
                try (InputStream in = ex.getRequestBody()) {
                    req = JsonParser.parseReader(new InputStreamReader(in, UTF_8));    // an empty body reads as null
                } catch (RuntimeException e) {
                    throw new Refusal(400, "请求格式错误");
                }
                if (!req.isJsonObject() && !req.isJsonNull()) throw new Refusal(400, "请求格式错误");
                JsonElement rb = req.isJsonObject() ? req.getAsJsonObject().get("reqBody") : null;
                JsonObject b = rb != null && rb.isJsonObject() ? rb.getAsJsonObject() : new JsonObject();
                synchronized (this) { body = call(route, b, sessionId(ex), ex); }
                header.addProperty("status", 200);
                header.addProperty("msg", "请求成功");
            } catch (Refusal r) {
                header.addProperty("status", r.status);
                header.addProperty("msg", r.getMessage());
                body = new JsonObject();
            }
            rsp.add("rspHeader", header);
            rsp.add("rspBody", body);
            send(ex, 200, "application/json;charset=UTF-8", rsp.toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static String sessionId(HttpExchange ex) {
        for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String part : cookie.split(";"))
                if (part.trim().startsWith("JSESSIONID=")) return part.trim().substring(11);
        return null;
    }

    // ---- the API ----

    private JsonObject call(String route, JsonObject b, String session, HttpExchange ex) {
        switch (route) {
            case "member/login": return login(b);
            case "member/logout": user(session); sessions.remove(session); return new JsonObject();
            case "member/vcode": return vcode(b);
            case "member/binding": return binding(b);
            case "member/create": return create(b);
            case "member/resetPwd": return obj("mobile", str(bySuffix(b), "mobile"));
            case "member/sendPwd": return sendPwd(b);
            case "member/changePwd": return changePwd(b, session);
            case "app/getNewsNumber": {
                String user = str(b, "user");
                if (account(user) == null) throw new Refusal(404, "用户不存在");
                JsonObject r = new JsonObject();
                r.addProperty("number", unread(user));
                return r;
            }
            case "app/getVersion": {
                JsonObject v = data.getAsJsonObject("version");
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
                JsonObject r = obj("version", str(v, "versionCode"));
                r.addProperty("apkUrl", "http://" + host + BASE + "download/" + str(v, "file"));
                return r;
            }
            case "app/updateRescuePhone": {
                JsonObject a = account(sessionUser(b, session));
                String phone = str(b, "rescuePhone");
                if (!phone.matches("[0-9+\\- ]{3,20}")) throw new Refusal(400, "电话号码格式不正确");
                a.addProperty("rescuePhone", phone);
                return obj("rescuePhone", phone);
            }
            case "car/info": {
                String vin = myVin(b, session);
                JsonObject info = car(vin).getAsJsonObject("info").deepCopy();
                int faults = 0;
                for (JsonElement p : warnings(vin)) if ("2".equals(str(p.getAsJsonObject(), "status"))) faults++;
                info.addProperty("fault", String.valueOf(faults));
                info.addProperty("warning", faults > 0 ? "1" : "0");
                return info;
            }
            case "car/warning": {
                JsonObject r = new JsonObject();
                r.add("results", warnings(myVin(b, session)));
                return r;
            }
            case "car/lastposition": return car(myVin(b, session)).getAsJsonObject("position").deepCopy();
            case "message/getNotice": return getNotice(b, session);
            case "message/viewNotice": {
                JsonObject n = notice(sessionUser(b, session), str(b, "noticeId"));
                if (n == null) throw new Refusal(404, "消息不存在");
                n.addProperty("is_read", "1");
                return new JsonObject();
            }
            case "message/deleteNotice": return deleteNotice(b, session);
            default: throw new IllegalStateException(route);
        }
    }

    private JsonObject login(JsonObject b) {
        String user = str(b, "user"), password = str(b, "password");
        if (user.isEmpty() || password.isEmpty()) throw new Refusal(400, "请输入用户名和密码");
        JsonObject a = account(user);
        if (a == null) throw new Refusal(404, "用户不存在");
        if (!str(a, "password").equals(password)) throw new Refusal(403, "密码错误");
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(id, user);
        JsonObject r = obj("JSESSIONID", id);
        r.addProperty("rescuePhone", str(a, "rescuePhone"));
        r.addProperty("hotline", str(data, "hotline"));
        r.addProperty("hasNewMessage", unread(user) > 0 ? "1" : "0");
        r.addProperty("vin", str(a, "vin"));
        r.addProperty("user", user);
        r.addProperty("serviceReminder", str(a, "serviceReminder"));
        return r;
    }

    private JsonObject vcode(JsonObject b) {
        String mobile = str(b, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Refusal(400, "手机号格式不正确");
        String code = String.format("%06d", RND.nextInt(1_000_000));
        String mark = UUID.randomUUID().toString().replace("-", "");
        vcodes.put(mark, new String[] {mobile, code, String.valueOf(System.currentTimeMillis())});
        sendSms(mobile, "【吉利】您的验证码是" + code + "，10分钟内有效，请勿泄露。");
        return obj("clientMark", mark);
    }

    private JsonObject binding(JsonObject b) {
        String mark = str(b, "clientMark");
        String[] v = vcodes.get(mark);
        if (v == null || !v[1].equals(str(b, "vcode"))) throw new Refusal(403, "验证码错误");
        if (System.currentTimeMillis() - Long.parseLong(v[2]) > VCODE_TTL_MS) {
            vcodes.remove(mark);
            throw new Refusal(403, "验证码已过期，请重新获取");
        }
        String vin = str(b, "vin").toUpperCase();
        if (!data.getAsJsonObject("cars").has(vin)) throw new Refusal(404, "车辆不存在，请核对VIN码");
        if (owner(vin) != null) throw new Refusal(409, "该车辆已绑定账户");
        vcodes.remove(mark);
        verifiedVins.put(vin, v[0]);
        return obj("vin", vin);
    }

    private JsonObject create(JsonObject b) {
        String user = str(b, "user"), password = str(b, "passWord"), vin = str(b, "vin").toUpperCase();
        if (user.isEmpty() || password.isEmpty()) throw new Refusal(400, "用户名和密码不能为空");
        String mobile = verifiedVins.get(vin);
        if (mobile == null) throw new Refusal(403, "请先验证手机号并绑定车辆");
        if (account(user) != null) throw new Refusal(409, "用户名已存在");
        if (owner(vin) != null) throw new Refusal(409, "该车辆已绑定账户");
        JsonObject a = obj("user", user);
        a.addProperty("password", password);
        a.addProperty("mobile", mobile);
        a.addProperty("vin", vin);
        a.addProperty("rescuePhone", "");
        a.addProperty("serviceReminder", "");
        data.getAsJsonArray("accounts").add(a);
        data.getAsJsonObject("notices").add(user, new JsonArray());
        verifiedVins.remove(vin);
        JsonObject r = obj("user", user);
        r.addProperty("vin", vin);
        return r;
    }

    private JsonObject sendPwd(JsonObject b) {
        JsonObject a = bySuffix(b);
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder pwd = new StringBuilder();
        for (int i = 0; i < 8; i++) pwd.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        a.addProperty("password", pwd.toString());
        sendSms(str(a, "mobile"), "【吉利】您的新密码为" + pwd + "，请登录后尽快修改。");
        return new JsonObject();
    }

    private JsonObject changePwd(JsonObject b, String session) {
        JsonObject a = account(sessionUser(b, session));
        if (!str(a, "password").equals(str(b, "oldPwd"))) throw new Refusal(403, "原密码错误");
        String pwd = str(b, "newPwd");
        if (pwd.isEmpty()) throw new Refusal(400, "新密码不能为空");
        a.addProperty("password", pwd);
        return new JsonObject();
    }

    private JsonObject getNotice(JsonObject b, String session) {
        String user = sessionUser(b, session), index = str(b, "limitIndex");
        long after = index.isEmpty() ? Long.MAX_VALUE : id(index);
        int limit;
        try { limit = str(b, "limit").isEmpty() ? 10 : Math.max(1, Integer.parseInt(str(b, "limit"))); }
        catch (NumberFormatException e) { throw new Refusal(400, "参数错误"); }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement n : notices(user)) if (id(str(n.getAsJsonObject(), "id")) < after) all.add(n.getAsJsonObject());
        all.sort((x, y) -> Long.compare(id(str(y, "id")), id(str(x, "id"))));          // newest first
        if (all.isEmpty()) throw new Refusal(204, "没有更多消息");
        JsonArray page = new JsonArray();
        for (JsonObject n : all.subList(0, Math.min(limit, all.size()))) page.add(n.deepCopy());
        JsonObject r = new JsonObject();
        r.add("notices", page);
        return r;
    }

    private JsonObject deleteNotice(JsonObject b, String session) {
        String user = sessionUser(b, session);
        List<String> ids = new ArrayList<>();
        JsonElement e = b.get("noticeIds");
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) ids.add(x.getAsString());
        else for (String x : str(b, "noticeIds").split(",")) if (!x.trim().isEmpty()) ids.add(x.trim());
        JsonArray list = notices(user), deleted = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            String id = str(list.get(i).getAsJsonObject(), "id");
            if (ids.contains(id)) { list.remove(i); deleted.add(id); }
        }
        if (deleted.size() == 0) throw new Refusal(204, "没有可删除的消息");
        JsonObject r = new JsonObject();
        r.add("noticeIds", deleted);
        return r;
    }

    // ---- data helpers ----

    private void sendSms(String mobile, String text) {
        // Nothing reaches the phone. The text is only stored for lastSms, which keeps just the
        // latest message per number, and printed to standard output.
        sms.put(mobile, text);
        System.out.println("[SMS to " + mobile + "] " + text);
    }

    /** The session's user; 401 when the session is missing or unknown. */
    private String user(String session) {
        String user = session == null ? null : sessions.get(session);
        if (user == null) throw new Refusal(401, "登录已失效，请重新登录");
        return user;
    }

    /** The session's user, refusing a body "user" that names someone else. */
    private String sessionUser(JsonObject b, String session) {
        String user = user(session), named = str(b, "user");
        if (!named.isEmpty() && !named.equals(user)) throw new Refusal(403, "无权操作该账户");
        return user;
    }

    /** The body's VIN, which must be the session user's car. */
    private String myVin(JsonObject b, String session) {
        String vin = str(b, "vin").toUpperCase();
        if (!vin.equals(str(account(user(session)), "vin").toUpperCase())) throw new Refusal(403, "无权查看该车辆");
        return vin;
    }

    private JsonObject car(String vin) {
        JsonObject cars = data.getAsJsonObject("cars");
        if (!cars.has(vin)) throw new Refusal(404, "车辆不存在");
        return cars.getAsJsonObject(vin);
    }

    /** The car's check results; each group's status is the worst of its items' ("0" fine, "1" hint, "2" fault). */
    private JsonArray warnings(String vin) {
        JsonArray r = car(vin).getAsJsonArray("warnings").deepCopy();
        for (JsonElement p : r) {
            int worst = 0;
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("content"))
                worst = Math.max(worst, Integer.parseInt(str(c.getAsJsonObject(), "status")));
            p.getAsJsonObject().addProperty("status", String.valueOf(worst));
        }
        return r;
    }

    private JsonObject account(String user) {
        for (JsonElement a : data.getAsJsonArray("accounts"))
            if (str(a.getAsJsonObject(), "user").equals(user)) return a.getAsJsonObject();
        return null;
    }

    private JsonObject owner(String vin) {
        for (JsonElement a : data.getAsJsonArray("accounts"))
            if (str(a.getAsJsonObject(), "vin").equalsIgnoreCase(vin)) return a.getAsJsonObject();
        return null;
    }

    /** The account whose VIN ends with the body's vin (the last 8 or more characters). */
    private JsonObject bySuffix(JsonObject b) {
        String suffix = str(b, "vin").toUpperCase();
        if (suffix.length() < 8) throw new Refusal(400, "请输入VIN码后8位");
        for (JsonElement a : data.getAsJsonArray("accounts"))
            if (str(a.getAsJsonObject(), "vin").toUpperCase().endsWith(suffix)) return a.getAsJsonObject();
        throw new Refusal(404, "未找到该车辆的注册信息");
    }

    private JsonArray notices(String user) {
        JsonObject all = data.getAsJsonObject("notices");
        if (!all.has(user)) all.add(user, new JsonArray());
        return all.getAsJsonArray(user);
    }

    private JsonObject notice(String user, String id) {
        for (JsonElement n : notices(user)) if (str(n.getAsJsonObject(), "id").equals(id)) return n.getAsJsonObject();
        return null;
    }

    private int unread(String user) {
        int n = 0;
        for (JsonElement e : notices(user)) if (!"1".equals(str(e.getAsJsonObject(), "is_read"))) n++;
        return n;
    }

    private static long id(String id) {
        try { return Long.parseLong(id); } catch (NumberFormatException e) { throw new Refusal(400, "参数错误"); }
    }

    /** A body field as trimmed text, "" when absent or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }
}
