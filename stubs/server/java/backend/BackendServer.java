// Stand-in for the app's REST backend: a JDK HttpServer + Gson service answering every path of net/ApiService* from in-memory state seeded from backend/seed.json.
// It replaces the real server behind ApiServiceWithToken, ApiServiceWithoutToken and ApiService: every reply is the
// JsonBean envelope, SMS codes are printed on the console, and WeChat Pay is billing, so no order is ever marked paid here.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer extends Store {

    interface Route {
        JsonElement handle(Req r) throws Refusal;
    }

    /** One request: query and form fields (keys lower-cased), the JSON body, and the caller on token routes. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonObject user;
        JsonObject session;

        String get(String name) {
            String v = params.get(name.toLowerCase());
            return v != null ? v : s(body, name);
        }

        Integer getInt(String name) {
            return i(jo("v", get(name)), "v");
        }

        int uid() {
            return i(user, "id");
        }
    }

    private static final String[] VISIT_STATUS = {"待申请", "待支付", "待接诊", "接诊超时", "已拒绝", "问诊中", "已结束", "诊断超时", "支付超时"};

    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Integer> failing = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    private BackendServer() {
        loadSeed();
        install();
    }

    /** Starts a server with fresh seeded state on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        BackendServer b = new BackendServer();
        try {
            b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.http.createContext("/", b::serve);
        b.http.start();
        return b;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Port from -Dbackend.port (default 8089); runs until killed. */
    public static void main(String[] args) {
        BackendServer b = start(Integer.parseInt(System.getProperty("backend.port", "8089")));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + b.port() + "/");
    }

    // ---- hooks for tests ----

    /** The last SMS code issued for this phone, or null. */
    public synchronized String lastAuthCode(String phone) {
        List<JsonObject> rows = where("authCodes", c -> is(c, "phone", phone));
        return rows.isEmpty() ? null : s(rows.get(rows.size() - 1), "code");
    }

    /** Plays the doctor's part: the doctor accepts the paid consultation of this order. */
    public synchronized void acceptVisit(String orderNumber) {
        JsonObject order = first("orders", o -> is(o, "orderNumber", orderNumber));
        JsonObject visit = order == null ? null : byId("visits", i(order, "examVisitId"));
        if (visit == null || !is(visit, "examVisitStatus", 1)) {
            throw new IllegalArgumentException("no paid consultation waiting for its doctor: " + orderNumber);
        }
        setVisitStatus(visit, 4);
    }

    /** Makes an access token expire now, as if its expiresIn had run out. */
    public synchronized void expireToken(String accessToken) {
        JsonObject sess = first("sessions", x -> is(x, "token", accessToken));
        if (sess != null) {
            sess.addProperty("expiresAt", System.currentTimeMillis() - 1);
        }
    }

    /** Plays the server noticing something for this account: a new unread message of that type; returns its id. */
    public synchronized int addMessage(String phone, int messageType, String hiddenField) {
        int id = newId();
        String remark = messageType == 0 ? "系统消息" : messageType == 1 ? "检查报告" : messageType == 2 ? "课程"
                : messageType == 4 ? "订单" : "问诊";
        table("messages").add(jo("id", id, "userId", i(account(phone), "id"), "messageType", messageType,
                "messageTypeRemark", remark, "creationTime", now() + ".000+00:00", "isRead", false,
                "msgContent", jo("title", remark + id, "content", remark + "消息" + id, "hiddenField", hiddenField)));
        return id;
    }

    /** The feedback this account has sent, as "name: text", oldest first. */
    public synchronized List<String> suggestions(String phone) {
        List<String> out = new ArrayList<>();
        where("suggestions", x -> is(x, "userId", i(account(phone), "id"))).forEach(x -> out.add(s(x, "submitterName") + ": " + s(x, "submitterText")));
        return out;
    }

    /**
     * Makes every request on this route ("POST api/..." as the app sends it) fail as a real server or network may, until
     * heal(): status 200 answers with no result, another status refuses it, 0 drops the connection unanswered.
     */
    public synchronized void fail(String route, int status) {
        failing.put(route.toUpperCase(), status);
    }

    public synchronized void heal() {
        failing.clear();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        try {
            Req r = parse(ex);
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String key = ex.getRequestMethod().toUpperCase() + " " + path.toLowerCase();
            Integer failure;
            synchronized (this) {
                failure = failing.get(key.toUpperCase());
            }
            if (failure != null && failure == 0) {
                ex.close();
                return;
            } else if (failure != null && failure != 200) {
                throw new Refusal(failure, "请求失败");
            }
            Route route = routes.get(key);
            if (route == null) {
                throw new Refusal(404, "没有这个接口: " + key);
            }
            synchronized (this) {
                if (!open.contains(key)) {
                    authenticate(r, ex.getRequestHeaders().getFirst("Authorization"));
                }
                JsonElement result = failure != null ? null : route.handle(r);
                out = envelope(result, null, false);
            }
        } catch (Refusal e) {
            status = e.status;
            out = envelope(null, jo("code", 0, "message", e.getMessage(), "details", null), status == 401);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = envelope(null, jo("code", 0, "message", "服务器内部错误", "details", String.valueOf(e)), false);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** The envelope the app reads as JsonBean: result, success, error, unAuthorizedRequest. */
    private static byte[] envelope(JsonElement result, JsonObject error, boolean unauthorized) {
        JsonObject env = jo("result", result == null ? JsonNull.INSTANCE : result, "targetUrl", null,
                "success", error == null, "error", error, "unAuthorizedRequest", unauthorized);
        return GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
    }

    private static Req parse(HttpExchange ex) throws IOException, Refusal {
        Req r = new Req();
        readForm(r, ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("application/x-www-form-urlencoded")) {
            readForm(r, text);
        } else if (text.startsWith("{")) {
            try {
                r.body = new JsonParser().parse(text).getAsJsonObject();
            } catch (JsonSyntaxException | IllegalStateException e) {
                throw new Refusal(400, "请求内容不是有效的JSON");
            }
        }
        return r;
    }

    private static void readForm(Req r, String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.params.put(k.toLowerCase(), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Token routes refuse a missing, unknown, revoked or expired bearer token with 401. */
    private void authenticate(Req r, String header) throws Refusal {
        String token = header == null ? "" : header.replaceFirst("(?i)^bearer\\s+", "").trim();
        JsonObject sess = token.isEmpty() ? null : first("sessions", x -> is(x, "token", token));
        if (sess == null || Boolean.TRUE.equals(bool(sess, "revoked"))) {
            throw new Refusal(401, "您还未登录或登录已失效，请重新登录");
        }
        if (sess.get("expiresAt").getAsLong() <= System.currentTimeMillis()) {
            throw new Refusal(401, "登录已过期，请重新登录");
        }
        r.session = sess;
        r.user = byId("accounts", i(sess, "userId"));
        if (r.user == null) {
            throw new Refusal(401, "账号不存在，请重新登录");
        }
    }

    private void on(String method, String path, boolean token, Route route) {
        String key = method + " " + path.toLowerCase();
        routes.put(key, route);
        if (!token) {
            open.add(key);
        }
    }

    // ---- shared pieces ----

    private JsonObject account(String phone) {
        return first("accounts", a -> is(a, "phoneNumber", phone));
    }

    private JsonObject accountByUnion(String unionid) {
        return empty(unionid) ? null : first("accounts", a -> is(a, "unionid", unionid));
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static int role(Req r) {
        Integer role = r.getInt("userRole");
        return role == null ? 1 : role;
    }

    /** Why this code is not the last one issued for the phone (null when it is). */
    private String codeError(String phone, int role, String code) {
        JsonObject row = first("authCodes", c -> is(c, "phone", phone) && is(c, "userRole", role));
        if (row == null) {
            return "请先获取验证码";
        }
        if (row.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
            return "验证码已过期，请重新获取";
        }
        return s(row, "code").equals(code == null ? "" : code.trim()) ? null : "验证码错误";
    }

    private void useCode(String phone, int role) {
        table("authCodes").removeIf(c -> is(c, "phone", phone) && is(c, "userRole", role));
    }

    private static String passwordError(String password, String confirm) {
        if (empty(password)) {
            return "请输入密码";
        }
        if (password.length() < 6 || password.length() > 20) {
            return "密码长度应为6-20位";
        }
        return confirm != null && !confirm.equals(password) ? "两次输入密码不一致" : null;
    }

    private static String device(Req r) {
        String d = r.get("deviceUUID");
        return empty(d) ? (empty(r.get("jiguangId")) ? "" : r.get("jiguangId")) : d;
    }

    /**
     * A new token for this account on this device. A log-in revokes the device's older tokens; a refresh leaves them valid
     * until they expire.
     */
    private JsonObject issueToken(JsonObject account, String clientId, String device, boolean login) {
        int uid = i(account, "id");
        if (login) {
            for (JsonObject old : where("sessions", x -> is(x, "userId", uid) && is(x, "device", device))) {
                old.addProperty("revoked", true);
            }
        }
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        String token = hex(raw);
        int seconds = i(app, "tokenSeconds");
        table("sessions").add(jo("token", token, "userId", uid, "clientId", clientId, "device", device,
                "expiresAt", System.currentTimeMillis() + seconds * 1000L, "revoked", false));
        JsonObject o = jo("success", true, "msg", "登录成功", "accessToken", token, "expiresIn", seconds, "userId", String.valueOf(uid));
        flag(o, "SetPassword", false);
        return o;
    }

    private static JsonObject tokenRefused(String msg) {
        JsonObject o = jo("success", false, "msg", msg, "accessToken", null, "expiresIn", null, "userId", null);
        flag(o, "SetPassword", false);
        return o;
    }

    private static JsonObject userDto(JsonObject a) {
        return pick(a, "id", "nickName", "headimgurl", "phoneNumber", "sex");
    }

    private JsonObject own(JsonObject row, Req r, String missing) throws Refusal {
        if (row == null || (r != null && !is(row, "userId", r.uid()))) {
            throw new Refusal(404, missing);
        }
        return row;
    }

    private JsonObject ownRecord(Req r, Integer id) throws Refusal {
        JsonObject rec = byId("examRecords", id);
        own(rec == null ? null : byId("patients", i(rec, "patientId")), r, "未找到该检查记录");
        return rec;
    }

    private JsonObject ownOrder(Req r, String orderNumber, String kind) throws Refusal {
        return own(userOrder(r.uid(), orderNumber, kind), null, "未找到该订单");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject o) -> i(o, "id")).reversed());
        return rows;
    }

    private JsonObject pageOf(Req r, List<JsonObject> rows) {
        return page(rows, r.getInt("SkipCount"), r.getInt("MaxResultCount"));
    }

    static void setVisitStatus(JsonObject visit, int status) {
        visit.addProperty("examVisitStatus", status);
        visit.addProperty("examVisitStatusRemark", VISIT_STATUS[status + 1]);
        visit.addProperty("lastModificationTime", now());
    }

    private String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routes ----

    private void install() {
        installAccounts();
        installUser();
        installPatients();
        installScreening();
        installOrders();
        installDoctors();
        installCourses();
        installMessages();
    }

    private void installAccounts() {
        on("POST", "user/Common/CreateAuthCode", false, r -> {
            String phone = r.get("phone");
            if (!validPhone(phone)) {
                return result(false, "请输入正确的手机号");
            }
            int role = role(r);
            String code = String.format("%06d", random.nextInt(1000000));
            int minutes = i(app, "authCodeMinutes");
            useCode(phone, role);
            table("authCodes").add(jo("phone", phone, "userRole", role, "code", code,
                    "expiresAt", System.currentTimeMillis() + minutes * 60000L));
            System.out.println("[SMS " + phone + "] 您的验证码是" + code + "，" + minutes + "分钟内有效。");
            return result(true, "验证码发送成功");
        });
        on("POST", "user/UserInfo/UserInfoRegister", false, r -> {
            String phone = r.get("phone");
            String password = r.get("password");
            if (!validPhone(phone)) {
                return result(false, "请输入正确的手机号");
            }
            if (account(phone) != null) {
                return result(false, "该手机号已注册");
            }
            String err = codeError(phone, role(r), r.get("authCode"));
            err = err != null ? err : passwordError(password, null);
            if (err != null) {
                return result(false, err);
            }
            useCode(phone, role(r));
            String nick = r.get("nickName");
            table("accounts").add(jo("id", newId(), "phoneNumber", phone, "password", password,
                    "nickName", empty(nick) ? "用户" + phone.substring(7) : nick.trim(), "headimgurl", "1", "sex", 0,
                    "unionid", null, "openid", null, "jiguangPush", true, "creationTime", now()));
            return result(true, "注册成功");
        });
        on("POST", "user/UserInfo/ResetUserPassword", false, r -> {
            String phone = r.get("phone");
            JsonObject a = account(phone);
            if (a == null) {
                return result(false, "该手机号未注册");
            }
            String err = codeError(phone, role(r), r.get("authCode"));
            err = err != null ? err : passwordError(r.get("newPassword"), r.get("confirmPassword"));
            if (err != null) {
                return result(false, err);
            }
            useCode(phone, role(r));
            a.addProperty("password", r.get("newPassword"));
            return result(true, "密码重置成功");
        });
        on("POST", "user/UserInfo/SetUserPassword", false, r -> {
            JsonObject a = byId("accounts", r.getInt("userId"));
            if (a == null) {
                return result(false, "用户不存在");
            }
            if (s(a, "password") != null) {
                return result(false, "该账号已设置过密码");
            }
            String err = passwordError(r.get("newPassword"), r.get("confirmPassword"));
            if (err != null) {
                return result(false, err);
            }
            a.addProperty("password", r.get("newPassword"));
            return result(true, "密码设置成功");
        });
        // WeChat OAuth stand-in: the code stands for one WeChat identity.
        on("POST", "external/WechatAuth/GetUserInfo", false, r -> {
            String code = r.get("code");
            if (empty(code)) {
                throw new Refusal(400, "缺少微信授权码");
            }
            // Any non-empty code is accepted and keeps mapping to the same identity however often
            // it is sent (code "abc" always gives unionid "unionid-abc" and openid "openid-abc"),
            // and WeChat is never asked, unlike WeChat's own authorization codes, which work once
            // and expire within minutes.
            JsonObject a = accountByUnion("unionid-" + code);
            JsonObject o = jo("unionid", "unionid-" + code, "openid", "openid-" + code,
                    "nickname", "微信用户" + code, "sex", 1,
                    "userId", a == null ? null : s(a, "id"));
            flag(o, "PhoneBinded", a != null);
            flag(o, "SetPassword", a != null && s(a, "password") == null);
            return o;
        });
        on("POST", "user/UserInfo/UserInfoBindPhone", false, r -> {
            String unionid = r.get("unionId");
            String phone = r.get("phone");
            if (empty(unionid)) {
                return result(false, "缺少微信身份信息");
            }
            if (!validPhone(phone)) {
                return result(false, "请输入正确的手机号");
            }
            if (accountByUnion(unionid) != null) {
                return result(false, "该微信已绑定手机号");
            }
            JsonObject a = account(phone);
            if (a != null && !empty(s(a, "unionid"))) {
                return result(false, "该手机号已绑定其他微信");
            }
            String err = codeError(phone, role(r), r.get("authCode"));
            if (err != null) {
                return result(false, err);
            }
            useCode(phone, role(r));
            if (a == null) {
                String nick = r.get("nickname");
                a = jo("id", newId(), "phoneNumber", phone, "password", null,
                        "nickName", empty(nick) ? "用户" + phone.substring(7) : nick, "headimgurl", "1",
                        "sex", r.getInt("sex") == null ? 0 : r.getInt("sex"), "jiguangPush", true, "creationTime", now());
                table("accounts").add(a);
            }
            a.addProperty("unionid", unionid);
            a.addProperty("openid", r.get("openid"));
            JsonObject o = result(true, "绑定成功");
            flag(o, "SetPassword", s(a, "password") == null);
            o.addProperty("userId", s(a, "id"));
            return o;
        });
        on("POST", "external/Login/RequestToken", false, r -> {
            String phone = r.get("phone");
            String password = r.get("password");
            JsonObject a;
            if (!empty(phone)) {
                a = account(phone);
                if (a == null) {
                    return tokenRefused("该手机号未注册");
                }
            } else if (!empty(r.get("unionId"))) {
                a = accountByUnion(r.get("unionId"));
                if (a == null) {
                    return tokenRefused("该微信还未绑定手机号");
                }
            } else {
                return tokenRefused("请输入手机号");
            }
            if (s(a, "password") == null) {
                // An account made through WeChat has no password yet: the app asks for one first.
                JsonObject o = jo("success", true, "msg", "请先设置登录密码", "accessToken", null, "expiresIn", null,
                        "userId", s(a, "id"));
                flag(o, "SetPassword", true);
                return o;
            }
            if ((!empty(phone) || password != null) && !s(a, "password").equals(password)) {
                return tokenRefused("手机号或密码错误");
            }
            return issueToken(a, r.get("clientId"), device(r), true);
        });
        on("POST", "external/Login/RefreshToken", false, r -> {
            Integer uid = r.getInt("userId");
            String device = device(r);
            JsonObject last = null;
            for (JsonObject x : where("sessions", x -> is(x, "userId", uid) && is(x, "device", device)
                    && !Boolean.TRUE.equals(bool(x, "revoked")))) {
                last = x;
            }
            JsonObject a = byId("accounts", uid);
            if (last == null || a == null) {
                return tokenRefused("登录已失效，请重新登录");
            }
            return issueToken(a, r.get("clientId"), device, false);
        });
        on("POST", "external/Login/LogoutThisDevice", false, r -> {
            Integer uid = r.getInt("userId");
            for (JsonObject x : where("sessions", x -> is(x, "userId", uid))) {
                x.addProperty("revoked", true);
            }
            return null;
        });
        on("POST", "user/UserInfo/Logout", true, r -> {
            r.session.addProperty("revoked", true);
            return null;
        });
        on("GET", "api/Common/GetEnum", false, r -> arr(table("enums")));
        Route version = r -> {
            JsonObject v = first("versions", x -> is(x, "appType", r.getInt("AppType"))
                    && is(x, "appPlatform", r.getInt("AppPlatform")));
            return v == null ? null : v.deepCopy();
        };
        on("GET", "api/AppVision/GetCurrentAppVision", false, version);
        on("GET", "user/Common/GetCurrentAppVision", false, version);
    }

    private void installUser() {
        on("GET", "user/UserInfo/GetCurrentUserInfo", true, r -> userDto(r.user));
        on("GET", "user/UserInfo/GetUserInfoForEdit", true, r -> userDto(r.user));
        on("POST", "user/UserInfo/UpdateUserInfo", true, r -> {
            String nick = r.get("nickName");
            String head = r.get("headimgurl");
            // the app's rule: 1-20 characters, spaces included (the screen trims nothing)
            if (nick == null || nick.isEmpty() || nick.length() > 20) {
                return result(false, "昵称应为1-20个字符");
            }
            if (head == null || !head.matches("[1-4]")) {
                return result(false, "请选择头像");
            }
            r.user.addProperty("nickName", nick);
            r.user.addProperty("headimgurl", head);
            return result(true, "修改成功");
        });
        on("POST", "user/UserInfo/UpdateUserPassword", true, r -> {
            String old = s(r.user, "password");
            if (old == null) {
                return result(false, "该账号还未设置密码");
            }
            if (!old.equals(r.get("oldPassword"))) {
                return result(false, "旧密码错误");
            }
            String err = passwordError(r.get("newPassword"), r.get("confirmPassword"));
            if (err != null) {
                return result(false, err);
            }
            r.user.addProperty("password", r.get("newPassword"));
            return result(true, "密码修改成功");
        });
        on("POST", "user/UserInfo/UpdateUserPhone", true, r -> {
            String phone = r.get("phone");
            if (!validPhone(phone)) {
                return result(false, "请输入正确的手机号");
            }
            if (is(r.user, "phoneNumber", phone)) {
                return result(false, "新手机号不能与当前手机号相同");
            }
            if (account(phone) != null) {
                return result(false, "该手机号已被其他账号绑定");
            }
            String err = codeError(phone, role(r), r.get("authCode"));
            if (err != null) {
                return result(false, err);
            }
            useCode(phone, role(r));
            r.user.addProperty("phoneNumber", phone);
            return result(true, "手机号修改成功");
        });
        on("POST", "user/UserInfo/UserInfoSettingsGetByUserId", true, r -> {
            if (!is(r.user, "id", r.getInt("userId"))) {
                throw new Refusal(403, "不能读取其他用户的设置");
            }
            return jo("jiguangPush", bool(r.user, "jiguangPush"));
        });
        on("POST", "user/UserInfo/UserInfoSettingsSetByUserId", true, r -> {
            Boolean push = bool(r.body, "jiguangPush");
            if (!is(r.user, "id", r.getInt("userId"))) {
                throw new Refusal(403, "不能修改其他用户的设置");
            }
            if (push == null) {
                throw new Refusal(400, "缺少推送设置");
            }
            r.user.addProperty("jiguangPush", push);
            return jo("jiguangPush", push);
        });
        on("GET", "feedback/Suggestion/GetForEdit", true,
                r -> jo("suggestion", jo("id", null, "submitterName", null, "submitterText", null)));
        on("POST", "feedback/Suggestion/CreateOrUpdate", true, r -> {
            JsonObject sug = obj(r.body, "suggestion");
            String name = s(sug, "submitterName");
            String text = s(sug, "submitterText");
            if (empty(text) || text.trim().length() > 200) {
                throw new Refusal(400, "请输入200字以内的反馈内容");
            }
            if (empty(name) || name.trim().length() > 10) {
                throw new Refusal(400, "请输入10个字符以内的姓名");
            }
            JsonObject row = i(sug, "id") == null ? null : own(byId("suggestions", i(sug, "id")), r, "未找到该反馈");
            if (row == null) {
                row = jo("id", newId(), "userId", r.uid(), "creationTime", now());
                table("suggestions").add(row);
            }
            row.addProperty("submitterName", name.trim());
            row.addProperty("submitterText", text.trim());
            return null;
        });
        on("POST", "huanxin/User/GetUserHuanxinById", true, r -> {
            JsonObject doctor = first("doctors", d -> is(d, "doctorId", r.getInt("doctorId")));
            if (!is(r.user, "id", r.getInt("userId"))) {
                return result(false, "用户信息不匹配");
            }
            if (doctor == null) {
                return result(false, "未找到该专家");
            }
            JsonObject o = result(true, "获取成功");
            o.addProperty("doctorHuanxinId", s(doctor, "huanxinId"));
            o.addProperty("userHuanxinId", "customer" + r.uid());
            return o;
        });
    }

    private void installPatients() {
        on("GET", "customer/Patient/CustomerGetPatientList", true, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : where("patients", p -> is(p, "userId", r.uid()))) {
                a.add(patientDto(p));
            }
            return a;
        });
        on("GET", "customer/Patient/CustomerGetById", true, r -> patientDto(own(byId("patients", r.getInt("input")), r, "未找到该就诊人")));
        on("GET", "customer/Patient/GetById", true, r -> patientDto(own(byId("patients", r.getInt("input")), r, "未找到该就诊人")));
        on("GET", "customer/Patient/CustomerGetForEditById", true,
                r -> jo("patient", patientDto(own(byId("patients", r.getInt("input")), r, "未找到该就诊人"))));
        on("GET", "customer/Patient/CustomerGetForEditByDetail", true, r -> {
            String birth = r.get("Birthdate") == null ? "" : r.get("Birthdate");
            JsonObject p = first("patients", x -> is(x, "userId", r.uid()) && is(x, "name", r.get("Name"))
                    && is(x, "gender", r.getInt("Gender")) && s(x, "birthdate").startsWith(birth.length() >= 10 ? birth.substring(0, 10) : "?")
                    && (empty(r.get("CardId")) || is(x, "cardId", r.get("CardId"))));
            return jo("patient", p != null ? patientDto(p) : jo("id", null, "name", r.get("Name"), "gender", r.getInt("Gender"),
                    "birthdate", r.get("Birthdate"), "cardId", r.get("CardId")));
        });
        on("POST", "customer/Patient/CustomerCreateOrUpdate", true, r -> {
            JsonObject in = obj(r.body, "patient");
            String name = s(in, "name");
            String birth = s(in, "birthdate");
            Integer gender = i(in, "gender");
            if (empty(name) || name.trim().length() > 12) {
                return result(false, "请输入12个字符以内的姓名");
            }
            if (gender == null || (gender != 1 && gender != 2)) {
                return result(false, "请先选择性别");
            }
            if (empty(birth) || !birth.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                return result(false, "请先选择出生日期");
            }
            Integer id = i(in, "id");
            JsonObject p;
            if (id != null && id > 0) {
                p = byId("patients", id);
                if (p == null || !is(p, "userId", r.uid())) {
                    return result(false, "未找到该就诊人");
                }
            } else {
                p = jo("id", newId(), "userId", r.uid(), "creationTime", now());
                table("patients").add(p);
            }
            p.addProperty("name", name.trim());
            p.addProperty("gender", gender);
            p.addProperty("birthdate", birth.substring(0, 10) + "T00:00:00");
            p.addProperty("cardId", empty(s(in, "cardId")) ? null : s(in, "cardId").trim());
            return result(true, id != null && id > 0 ? "保存成功" : "添加成功");
        });
        on("DELETE", "customer/Patient/CustomerDelete", true, r -> {
            JsonObject p = own(byId("patients", r.getInt("input")), r, "未找到该就诊人");
            table("patients").remove(p);
            table("patientExtends").removeIf(x -> is(x, "patientId", i(p, "id")));
            return null;
        });
        on("GET", "customer/PatientExtend/GetForEditByPatientId", true, r -> {
            JsonObject p = own(byId("patients", r.getInt("input")), r, "未找到该就诊人");
            JsonObject ext = first("patientExtends", x -> is(x, "patientId", i(p, "id")));
            return jo("patientExtend", ext != null ? ext.deepCopy() : jo("id", null, "patientId", i(p, "id")));
        });
        on("POST", "customer/PatientExtend/UpdatePatientExtend", true, r -> {
            JsonObject in = obj(r.body, "patientExtend");
            if (in == null) {
                throw new Refusal(400, "缺少就诊人详情");
            }
            JsonObject p = own(byId("patients", i(in, "patientId")), r, "未找到该就诊人");
            JsonObject old = first("patientExtends", x -> is(x, "patientId", i(p, "id")));
            JsonObject ext = in.deepCopy();
            ext.addProperty("id", old != null ? i(old, "id") : newId());
            ext.addProperty("patientId", i(p, "id"));
            // the server keeps the first-wear date as a DateTime
            String firstWear = s(ext, "firstWear");
            if (firstWear != null && firstWear.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                ext.addProperty("firstWear", firstWear.substring(0, 10) + "T00:00:00");
            }
            table("patientExtends").remove(old);
            table("patientExtends").add(ext);
            return null;
        });
    }

    private void installScreening() {
        on("GET", "customer/ExamRecord/GetExamRecordYearList", true, r -> {
            JsonObject p = own(byId("patients", r.getInt("input")), r, "未找到该就诊人");
            JsonArray years = new JsonArray();
            where("examRecords", x -> is(x, "patientId", i(p, "id"))).stream()
                    .map(x -> Integer.valueOf(s(x, "creationTime").substring(0, 4))).distinct()
                    .sorted(Comparator.reverseOrder()).forEach(years::add);
            return years;
        });
        on("GET", "customer/ExamRecord/GetPagedExamRecordsCustomer", true, r -> {
            JsonObject p = own(byId("patients", r.getInt("PatientId")), r, "未找到该就诊人");
            Integer year = r.getInt("ExamYear");
            List<JsonObject> rows = new ArrayList<>();
            where("examRecords", x -> is(x, "patientId", i(p, "id"))
                    && (year == null || year <= 0 || s(x, "creationTime").startsWith(year + "")))
                    .stream().sorted(Comparator.comparing((JsonObject x) -> s(x, "creationTime")).reversed())
                    .forEach(x -> rows.add(recordDto(x)));
            return pageOf(r, rows);
        });
        on("POST", "customer/ExamRecord/GetExamRecordById", true, r -> recordDto(ownRecord(r, r.getInt("input"))));
        on("GET", "customer/CheckItem/GetCheckItemListByExamRecordId", true,
                r -> ownRecord(r, r.getInt("input")).getAsJsonArray("checkItems").deepCopy());
        on("GET", "data/Result/GetScreenInstrumentDtoById", true, r -> {
            JsonObject data = byId("instrumentData", r.getInt("input"));
            own(data == null ? null : byId("patients", i(data, "patientId")), r, "未找到该检查结果");
            return data.deepCopy();
        });
        on("POST", "customer/ExamRecord/CustomerRegistering", true, r -> {
            JsonObject p = byId("patients", r.getInt("patientId"));
            if (p == null || !is(p, "userId", r.uid())) {
                return result(false, "未找到该就诊人");
            }
            if (r.getInt("tenantId") == null || empty(r.get("organizationCode")) || empty(r.get("organizationName"))) {
                return result(false, "挂号二维码信息不完整");
            }
            String at = r.get("examDateTime");
            Integer type = r.getInt("examRecordType");
            table("examRecords").add(jo("id", newId(), "patientId", i(p, "id"), "tenantId", r.getInt("tenantId"),
                    "tenantName", r.get("tenantName"), "organizationCode", r.get("organizationCode"),
                    "organizationName", r.get("organizationName"), "examStatus", 0, "examStatusRemark", "已挂号",
                    "diagnoseStatus", 0, "examRecordType", type == null ? 2 : type, "examRecordTypeRemark", "挂号",
                    "creationTime", at != null && at.matches("\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}:\\d{2}.*")
                            ? at.substring(0, 19).replace(' ', 'T') : now(),
                    "activityName", null, "activityOrganizationName", null, "checkItems", new JsonArray()));
            return result(true, "挂号成功，请到" + r.get("organizationName") + "检查");
        });
        on("POST", "customer/SelfCheck/CreateExamOrderInfo", true, r -> {
            JsonObject p = byId("patients", r.getInt("patientId"));
            if (p == null || !is(p, "userId", r.uid())) {
                return result(false, "未找到该就诊人");
            }
            JsonObject product = first("examProducts", x -> is(x, "productKey", r.get("productKey")));
            String deviceId = r.get("deviceId");
            String stamp = r.get("timestamp");
            Integer ts = null;
            try {
                ts = stamp == null ? null : (int) (Long.parseLong(stamp.trim()) > 100000000000L
                        ? Long.parseLong(stamp.trim()) / 1000 : Long.parseLong(stamp.trim()));
            } catch (NumberFormatException e) {
                // not a device code
            }
            if (product == null || empty(deviceId) || ts == null) {
                return result(false, "二维码无效，请扫描筛查仪上的二维码");
            }
            long age = System.currentTimeMillis() / 1000 - ts;
            if (Math.abs(age) > i(app, "deviceCodeMinutes") * 60L) {
                return result(false, "二维码已失效，请刷新筛查仪二维码后重新扫描");
            }
            JsonObject order = first("orders", o -> is(o, "kind", "exam") && is(o, "userId", r.uid())
                    && is(o, "patientId", i(p, "id")) && is(o, "deviceId", deviceId) && is(o, "deviceTimestamp", stamp) && !paid(o));
            if (order == null) {
                order = newOrder(r.uid(), "exam", i(p, "id"), s(product, "productKey"), s(product, "orderBody"), i(product, "payMoney"));
                order.add("checkItems", product.getAsJsonArray("checkItems").deepCopy());
                order.addProperty("deviceId", deviceId);
                order.addProperty("deviceName", r.get("deviceName"));
                order.addProperty("deviceTimestamp", stamp);
            }
            JsonObject o = result(true, "下单成功");
            for (String k : new String[]{"productId", "orderNumber", "orderBody", "payMoney"}) {
                o.add(k, order.get(k));
            }
            return o;
        });
    }

    private void installOrders() {
        on("GET", "customer/ExamOrder/GetPagedOrdersByCustomer", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            newestFirst(where("orders", o -> is(o, "userId", r.uid()) && is(o, "kind", "exam"))).forEach(o -> rows.add(examOrderDto(o)));
            return pageOf(r, rows);
        });
        on("GET", "doctor/Order/GetPagedOrdersByCurrentUserId", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            newestFirst(where("orders", o -> is(o, "userId", r.uid()) && is(o, "kind", "visit"))).forEach(o -> rows.add(visitOrderDto(o)));
            return pageOf(r, rows);
        });
        on("GET", "lesson/Order/GetPagedOrdersByCurrentUserId", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            newestFirst(where("orders", o -> is(o, "userId", r.uid()) && is(o, "kind", "lesson"))).forEach(o -> rows.add(lessonOrderDto(o)));
            return pageOf(r, rows);
        });
        on("GET", "customer/ExamOrder/GetOrderByOrderNumberCustomer", true, r -> examOrderDto(ownOrder(r, r.get("input"), "exam")));
        on("GET", "doctor/Order/GetOrderByOrderNumberCustomer", true, r -> visitOrderDto(ownOrder(r, r.get("input"), "visit")));
        on("GET", "lesson/Order/GetOrderByOrderNumberCustomer", true, r -> lessonOrderDto(ownOrder(r, r.get("input"), "lesson")));
        on("GET", "pay/Order/GetByOrderNumber", true, r -> orderDto(ownOrder(r, r.get("input"), null)));
        on("GET", "pay/Order/GetById", true, r -> orderDto(own(byId("orders", r.getInt("input")), r, "未找到该订单")));
        on("POST", "pay/Order/GetOrdersByProductId", true, r -> {
            String kind = orderKindOfType(r.getInt("orderType"));
            List<JsonObject> rows = newestFirst(where("orders", o -> is(o, "userId", r.uid()) && is(o, "kind", kind)
                    && is(o, "productId", r.get("productId")) && !paid(o)));
            return rows.isEmpty() ? null : orderDto(rows.get(0));
        });
        // WeChat Pay is billing: prepay parameters are made from the order, payment itself never happens here.
        on("POST", "pay/TenPayV3/ExamOrderTenPayApp", true, r -> {
            JsonObject order = ownOrder(r, r.get("orderNumber"), null);
            if (paid(order)) {
                throw new Refusal(400, "该订单已支付");
            }
            Integer money = r.getInt("payMoney");
            if (money != null && !money.equals(i(order, "payMoney"))) {
                throw new Refusal(400, "订单金额不符");
            }
            if (i(order, "payMoney") <= 0) {
                throw new Refusal(400, "该订单无需支付");
            }
            byte[] raw = new byte[16];
            random.nextBytes(raw);
            String nonce = hex(raw);
            // No order is placed with WeChat Pay, whose unified-order call is what issues real
            // prepay ids: this one is made here from "wx", the day and time as ddHHmmss and the
            // first 20 hex digits of the nonce, so WeChat Pay holds no order for it.
            String prepayId = "wx" + fmt("ddHHmmss", System.currentTimeMillis()) + nonce.substring(0, 20);
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            String appId = s(app, "wechatAppId");
            String mchId = s(app, "mchId");
            order.addProperty("prepayId", prepayId);
            String sign = md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mchId
                    + "&prepayid=" + prepayId + "&timestamp=" + stamp + "&key=" + s(app, "payKey")).toUpperCase();
            return jo("appId", appId, "mchId", mchId, "prepay_id", prepayId, "packageValue", "Sign=WXPay",
                    "nonceStr", nonce, "timeStamp", stamp, "paySign", sign);
        });
        on("POST", "pay/TenPayV3/ExamOrderTenPayResult", true, r -> {
            JsonObject order = ownOrder(r, r.get("input"), null);
            return jo("successed", paid(order), "orderNumber", s(order, "orderNumber"), "payStatus", paid(order) ? "1" : "0");
        });
    }

    private void installDoctors() {
        Route doctors = r -> {
            String name = r.get("name") == null ? "" : r.get("name").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : where("doctors", d -> s(d, "name").contains(name))) {
                rows.add((JsonObject) doctorDto(d));
            }
            return pageOf(r, rows);
        };
        on("POST", "doctor/DoctorExtend/GetPagedDoctors", false, doctors);
        on("POST", "doctor/ExamVisit/GetPagedExamVisitDoctors", true, r -> {
            String name = r.get("name") == null ? "" : r.get("name").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : newestFirst(where("visits", v -> is(v, "userId", r.uid())))) {
                JsonObject d = first("doctors", x -> is(x, "doctorId", i(v, "doctorId")));
                if (d != null && s(d, "name").contains(name)) {
                    rows.add(jo("examVisit", v.deepCopy(), "doctorExtend", doctorDto(d)));
                }
            }
            return pageOf(r, rows);
        });
        on("POST", "doctor/ExamVisit/GetExamVisitAllInfo", true, r -> {
            JsonObject v = own(byId("visits", r.getInt("Id")), r, "未找到该问诊");
            JsonObject p = byId("patients", i(v, "patientId"));
            JsonObject rec = byId("examRecords", i(v, "examRecordId"));
            return jo("examVisit", v.deepCopy(), "patient", p == null ? null : patientDto(p),
                    "doctorExtend", doctorDto(first("doctors", d -> is(d, "doctorId", i(v, "doctorId")))),
                    "examRecord", rec == null ? null : recordDto(rec));
        });
        on("POST", "doctor/ExamVisit/CreateExamVisit", true, r -> {
            JsonObject doctor = first("doctors", d -> is(d, "doctorId", r.getInt("doctorId")));
            if (doctor == null) {
                throw new Refusal(404, "未找到该专家");
            }
            JsonObject p = own(byId("patients", r.getInt("patientId")), r, "未找到该就诊人");
            JsonObject rec = byId("examRecords", r.getInt("examRecordId"));
            if (rec == null || !is(rec, "patientId", i(p, "id"))) {
                throw new Refusal(404, "未找到该就诊人的这条检查记录");
            }
            String question = r.get("question");
            if (empty(question) || question.length() > 500) {
                throw new Refusal(400, "请填写500字以内的咨询问题");
            }
            JsonObject v = null;
            for (JsonObject x : newestFirst(where("visits", x -> is(x, "userId", r.uid()) && is(x, "doctorId", i(doctor, "doctorId"))))) {
                Integer st = i(x, "examVisitStatus");
                if (v == null && (st == -1 || st == 0 || st == 1 || st == 4)) {
                    v = x;
                }
            }
            int type;
            if (v != null && is(v, "examVisitStatus", 4)) {
                type = 1;
            } else if (v != null && is(v, "examVisitStatus", 1)) {
                type = 2;
            } else if (v != null && is(v, "examVisitStatus", 0)) {
                type = 3;
            } else {
                type = v != null && is(v, "examVisitType", 2) ? 4 : 0;
                if (v == null) {
                    v = jo("id", newId(), "doctorId", i(doctor, "doctorId"), "doctorName", s(doctor, "name"), "userId", r.uid(),
                            "diagnoseId", null, "recommendUserId", null, "recommendUserName", null,
                            "receivablePrice", i(doctor, "price"), "actualPrice", null, "examVisitType", 1,
                            "examVisitTypeRemark", "用户申请", "orderNumber", null, "conclusion", null,
                            "creationTime", now(), "deletionTime", null, "isDeleted", false);
                    setVisitStatus(v, -1);
                    table("visits").add(v);
                }
                v.addProperty("patientId", i(p, "id"));
                v.addProperty("patientName", s(p, "name"));
                v.addProperty("examRecordId", i(rec, "id"));
                v.add("tenantId", rec.get("tenantId"));
                v.add("tenantName", rec.get("tenantName"));
                v.addProperty("question", question.trim());
            }
            String[] remarks = {"申请已创建", "专家已同意您的问诊申请", "您对该专家已发起问诊申请", "已有一个该订单未支付", "已推荐给过您该专家"};
            return jo("createExamVisitResultType", type, "createExamVisitResultTypeRemark", remarks[type],
                    "examVisitId", i(v, "id"), "orderNumber", s(v, "orderNumber"));
        });
        on("POST", "doctor/ExamVisit/PurchaseExamVisit", true, r -> {
            JsonObject v = own(byId("visits", r.getInt("examVisitId")), r, "未找到该问诊");
            JsonObject order = null;
            if (is(v, "examVisitStatus", 0)) {
                order = userOrder(r.uid(), s(v, "orderNumber"), "visit");
            } else if (!is(v, "examVisitStatus", -1)) {
                throw new Refusal(400, "该问诊已" + s(v, "examVisitStatusRemark") + "，无需支付");
            }
            if (order == null) {
                JsonObject doctor = first("doctors", d -> is(d, "doctorId", i(v, "doctorId")));
                int price = doctor == null ? 0 : i(doctor, "price");
                order = newOrder(r.uid(), "visit", i(v, "patientId"), s(v, "id"), "专家咨询-" + s(v, "doctorName"), price);
                order.addProperty("examVisitId", i(v, "id"));
                v.addProperty("orderNumber", s(order, "orderNumber"));
                v.addProperty("receivablePrice", price);
                if (price == 0) {
                    // A free consultation is complete without payment.
                    setStatus(order, 6, "已支付", 0, "免费");
                    order.addProperty("payTime", now());
                    v.addProperty("actualPrice", 0);
                    setVisitStatus(v, 1);
                } else {
                    setVisitStatus(v, 0);
                }
            }
            return pick(order, "productId", "orderNumber", "orderBody", "payMoney");
        });
    }

    private void installCourses() {
        on("GET", "lesson/Lesson/GetPagedPopularCourses", false, r -> {
            String title = r.get("Title") == null ? "" : r.get("Title").trim();
            List<JsonObject> rows = new ArrayList<>();
            where("courses", c -> s(c, "title").contains(title)).stream()
                    .sorted(Comparator.comparing((JsonObject c) -> popularity(c)).reversed())
                    .forEach(c -> rows.add(courseDto(c)));
            return pageOf(r, rows);
        });
        on("GET", "lesson/Lesson/GetDetailedCourse", false, r -> {
            JsonObject c = course(r.getInt("courseId"));
            return jo("course", courseDto(c), "isCollected", false, "isPurchased", false,
                    "videos", videoTree(c, null, false), "userLastPlayRecord", null);
        });
        on("GET", "lesson/Lesson/GetDetailedCourseUser", true, r -> {
            JsonObject c = course(r.getInt("courseId"));
            boolean bought = purchased(r.uid(), i(c, "id"));
            return jo("course", courseDto(c), "isCollected", collected(r.uid(), i(c, "id")), "isPurchased", bought,
                    "videos", videoTree(c, r.uid(), bought), "userLastPlayRecord", lastPlay(r.uid(), c));
        });
        on("POST", "lesson/Lesson/PurchaseCourse", true, r -> {
            JsonObject c = course(r.getInt("courseId"));
            Integer id = i(c, "id");
            if (!purchased(r.uid(), id) && i(c, "price") == 0) {
                table("purchases").add(jo("userId", r.uid(), "courseId", id));
            }
            if (purchased(r.uid(), id)) {
                return jo("payStatus", false, "productId", String.valueOf(id), "orderNumber", null,
                        "orderBody", s(c, "title"), "payMoney", 0);
            }
            JsonObject order = first("orders", o -> is(o, "userId", r.uid()) && is(o, "kind", "lesson")
                    && is(o, "courseId", id) && !paid(o));
            if (order == null) {
                order = newOrder(r.uid(), "lesson", null, String.valueOf(id), s(c, "title"), i(c, "price"));
                order.addProperty("courseId", id);
            }
            JsonObject o = pick(order, "productId", "orderNumber", "orderBody", "payMoney");
            o.addProperty("payStatus", true);
            return o;
        });
        on("POST", "lesson/Lesson/SearchPagedUserCourses", true, r -> {
            String title = r.get("title") == null ? "" : r.get("title").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : table("courses")) {
                JsonArray rel = new JsonArray();
                if (purchased(r.uid(), i(c, "id"))) {
                    rel.add(0);
                }
                if (collected(r.uid(), i(c, "id"))) {
                    rel.add(1);
                }
                if (rel.size() > 0 && s(c, "title").contains(title)) {
                    rows.add(jo("course", courseDto(c), "relationships", rel));
                }
            }
            return pageOf(r, rows);
        });
        on("POST", "lesson/Lesson/CollectCourse", true, r -> {
            JsonObject c = course(r.getInt("courseId"));
            table("collections").removeIf(x -> is(x, "userId", r.uid()) && is(x, "courseId", i(c, "id")));
            if (Boolean.TRUE.equals(bool(r.body, "isCollected"))) {
                table("collections").add(jo("userId", r.uid(), "courseId", i(c, "id")));
            }
            return null;
        });
        on("POST", "lesson/Lesson/GetCourseVideoPlayRecords", true, r -> {
            JsonObject c = course(r.getInt("input"));
            if (!purchased(r.uid(), i(c, "id"))) {
                throw new Refusal(400, "请先购买课程");
            }
            return jo("videos", videoTree(c, r.uid(), true), "userPlayRecord", lastPlay(r.uid(), c));
        });
        on("POST", "lesson/Lesson/SetUserPlayRecord", true, r -> {
            Integer videoId = r.getInt("videoId");
            JsonObject c = courseOfVideo(videoId);
            if (c == null) {
                throw new Refusal(404, "未找到该视频");
            }
            if (!purchased(r.uid(), i(c, "id"))) {
                throw new Refusal(400, "请先购买课程");
            }
            JsonObject rec = playRecord(r.uid(), videoId);
            if (rec == null) {
                rec = jo("userId", r.uid(), "videoId", videoId);
                table("playRecords").add(rec);
            }
            Integer progress = r.getInt("progress");
            rec.addProperty("progress", progress == null ? 0 : Math.max(0, progress));
            rec.addProperty("isPlayFinished", Boolean.TRUE.equals(bool(r.body, "isPlayFinished")));
            rec.addProperty("seq", newId());
            return null;
        });
    }

    private JsonObject course(Integer id) throws Refusal {
        JsonObject c = byId("courses", id);
        if (c == null) {
            throw new Refusal(404, "未找到该课程");
        }
        return c;
    }

    private int popularity(JsonObject course) {
        Integer base = i(course, "popularity");
        return (base == null ? 0 : base) + where("purchases", p -> is(p, "courseId", i(course, "id"))).size();
    }

    private void installMessages() {
        on("GET", "message/Message/GetUnreadMsgCountCustomer", true,
                r -> num(where("messages", m -> is(m, "userId", r.uid()) && !Boolean.TRUE.equals(bool(m, "isRead"))).size()));
        on("GET", "message/Message/GetPagedMessageListCustomer", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            newestFirst(where("messages", m -> is(m, "userId", r.uid()))).forEach(m -> rows.add(drop(m, "userId")));
            return pageOf(r, rows);
        });
        on("POST", "message/Message/SetAllMsgReadCustomer", true, r -> {
            where("messages", m -> is(m, "userId", r.uid())).forEach(m -> m.addProperty("isRead", true));
            return null;
        });
        on("POST", "message/Message/SetMsgReadStateCustomer", true, r -> {
            own(byId("messages", r.getInt("msgId")), r, "未找到该消息").addProperty("isRead", Boolean.TRUE.equals(bool(r.body, "isRead")));
            return null;
        });
        on("POST", "message/Message/DeleteMsgByIdCustomer", true, r -> {
            table("messages").remove(own(byId("messages", r.getInt("MsgId")), r, "未找到该消息"));
            return null;
        });
    }
}
