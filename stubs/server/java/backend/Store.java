// Stand-in (part of the backend stand-in, see BackendServer): replaces the real backend's database with in-memory
// tables loaded from seed.json, plus the JSON helpers and the DTO builders the handlers share.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps every table only in memory, filled from seed.json by loadSeed, and writes nothing back, so
 * each change lasts only as long as the process. Handlers read rows through table, where, first
 * and byId, and read request fields through find-based helpers. Replies are built from copies made
 * by pick, drop and the DTO methods. New rows draw ids from a counter that loadSeed first lifts
 * past the highest seeded id.
 */
abstract class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A refusal that has no result bean to carry a message: answered as an error envelope. */
    static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Tables by name; every row is a JSON object whose keys are the DTO keys. */
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Settings from the seed ("app"): pay ids, token life, code and device-code windows. */
    JsonObject app;
    private int nextId = 1000;
    private int orderSeq = 0;

    void loadSeed() {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("backend/seed.json is not on the class path");
        }
        JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        app = seed.getAsJsonObject("app");
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
                Integer id = i(row.getAsJsonObject(), "id");
                if (id != null && id >= nextId) {
                    nextId = id + 1;
                }
            }
            tables.put(e.getKey(), rows);
        }
    }

    List<JsonObject> table(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject row : table(table)) {
            if (p.test(row)) {
                return row;
            }
        }
        return null;
    }

    JsonObject byId(String table, Integer id) {
        return id == null ? null : first(table, row -> id.equals(i(row, "id")));
    }

    int newId() {
        return nextId++;
    }

    /** 17 digits, like the server's order numbers: time to the second plus a sequence. */
    String newOrderNumber() {
        orderSeq = (orderSeq + 1) % 1000;
        return fmt("yyyyMMddHHmmss", System.currentTimeMillis()) + String.format("%03d", orderSeq);
    }

    /** Server times are UTC, ISO without zone: 2018-04-18T15:32:15. */
    static String now() {
        return fmt("yyyy-MM-dd'T'HH:mm:ss", System.currentTimeMillis());
    }

    static String fmt(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    // ---- JSON access; request keys are matched without regard to case, as the server's binder does ----

    static JsonElement find(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        if (o.has(key)) {
            return o.get(key);
        }
        for (Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = find(o, key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static Integer i(JsonObject o, String key) {
        String v = s(o, key);
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static Boolean bool(JsonObject o, String key) {
        String v = s(o, key);
        return v == null ? null : Boolean.valueOf(v.trim());
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = find(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static boolean is(JsonObject o, String key, Object value) {
        String v = s(o, key);
        return v != null && value != null && v.equals(String.valueOf(value));
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** Builds an object from key/value pairs; values go through Gson. */
    static JsonObject jo(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        }
        return o;
    }

    /** A copy holding only the given keys (missing ones as null). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement v = src.get(k);
            o.add(k, v == null ? JsonNull.INSTANCE : v.deepCopy());
        }
        return o;
    }

    /** A copy without the given keys. */
    static JsonObject drop(JsonObject src, String... keys) {
        JsonObject o = src.deepCopy();
        for (String k : keys) {
            o.remove(k);
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row);
        }
        return a;
    }

    /** The server names its flags isX (isSetPassword, isPhoneBinded, isExamed). */
    static void flag(JsonObject o, String name, boolean value) {
        o.addProperty("is" + name, value);
    }

    static JsonObject result(boolean ok, String msg) {
        return jo("successed", ok, "msg", msg);
    }

    /** ABP paging: SkipCount is an offset, MaxResultCount the page size. */
    static JsonObject page(List<JsonObject> rows, Integer skip, Integer max) {
        int from = Math.max(0, skip == null ? 0 : skip);
        int size = Math.max(0, max == null ? 10 : max);
        int to = (int) Math.min(rows.size(), (long) from + size);
        return jo("totalCount", rows.size(), "items", arr(from >= to ? new ArrayList<>() : rows.subList(from, to)));
    }

    // ---- DTOs ----

    static JsonObject patientDto(JsonObject p) {
        return pick(p, "id", "name", "gender", "birthdate", "cardId");
    }

    static JsonObject recordDto(JsonObject r) {
        JsonObject o = drop(r, "userId", "checkItems");
        flag(o, "Examed", is(r, "examStatus", 1));
        return o;
    }

    static JsonObject orderDto(JsonObject order) {
        return pick(order, "id", "orderType", "patientId", "productId", "orderNumber", "orderBody", "payMoney",
                "status", "statusRemark", "tradeType", "tradeTypeRemark", "creationTime", "payTime");
    }

    static JsonObject courseDto(JsonObject c) {
        return drop(c, "videos", "popularity");
    }

    static JsonElement doctorDto(JsonObject d) {
        return d == null ? JsonNull.INSTANCE : drop(d, "huanxinId");
    }

    /**
     * The chapter tree. With a user the leaves carry that user's progress; without a purchase the
     * leaves carry no video URL.
     */
    JsonArray videoTree(JsonObject course, Integer userId, boolean purchased) {
        JsonArray out = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("videos")) {
            out.add(videoNode(e.getAsJsonObject(), userId, purchased));
        }
        return out;
    }

    private JsonObject videoNode(JsonObject node, Integer userId, boolean purchased) {
        JsonObject o = pick(node, "id", "displayName", "videoUrl", "duration");
        JsonArray children = node.getAsJsonArray("videoTrees");
        if (children != null && children.size() > 0) {
            JsonArray sub = new JsonArray();
            int duration = 0;
            for (JsonElement c : children) {
                JsonObject child = videoNode(c.getAsJsonObject(), userId, purchased);
                duration += i(child, "duration") == null ? 0 : i(child, "duration");
                sub.add(child);
            }
            o.add("videoTrees", sub);
            o.addProperty("duration", duration);
            return o;
        }
        o.add("videoTrees", new JsonArray());
        if (!purchased) {
            o.add("videoUrl", JsonNull.INSTANCE);
        }
        JsonObject rec = userId == null ? null : playRecord(userId, i(node, "id"));
        o.addProperty("progress", rec == null ? 0 : i(rec, "progress"));
        o.addProperty("isPlayFinished", rec != null && Boolean.TRUE.equals(bool(rec, "isPlayFinished")));
        return o;
    }

    JsonObject playRecord(int userId, Integer videoId) {
        return first("playRecords", r -> is(r, "userId", userId) && is(r, "videoId", videoId));
    }

    /** The course whose tree holds this video (a leaf), or null. */
    JsonObject courseOfVideo(Integer videoId) {
        for (JsonObject c : table("courses")) {
            if (holds(c.getAsJsonArray("videos"), videoId)) {
                return c;
            }
        }
        return null;
    }

    private static boolean holds(JsonArray nodes, Integer videoId) {
        if (nodes == null) {
            return false;
        }
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            JsonArray children = n.getAsJsonArray("videoTrees");
            if (children != null && children.size() > 0 ? holds(children, videoId) : is(n, "id", videoId)) {
                return true;
            }
        }
        return false;
    }

    boolean purchased(int userId, Integer courseId) {
        return first("purchases", p -> is(p, "userId", userId) && is(p, "courseId", courseId)) != null;
    }

    boolean collected(int userId, Integer courseId) {
        return first("collections", p -> is(p, "userId", userId) && is(p, "courseId", courseId)) != null;
    }

    /** Last played video of a course, as {videoId, progress, isPlayFinished}, or null. */
    JsonElement lastPlay(int userId, JsonObject course) {
        JsonObject last = null;
        for (JsonObject r : where("playRecords", r -> is(r, "userId", userId))) {
            if (courseOfVideo(i(r, "videoId")) == course
                    && (last == null || i(r, "seq") > i(last, "seq"))) {
                last = r;
            }
        }
        return last == null ? JsonNull.INSTANCE : pick(last, "videoId", "progress", "isPlayFinished");
    }

    static String orderKindOfType(Integer orderType) {
        return orderType == null ? null : orderType == 1 ? "lesson" : orderType == 2 ? "visit" : orderType == 3 ? "exam" : null;
    }

    JsonObject newOrder(int userId, String kind, Integer patientId, String productId, String body, int payMoney) {
        JsonObject order = jo("id", newId(), "userId", userId, "kind", kind,
                "orderType", "lesson".equals(kind) ? 1 : "visit".equals(kind) ? 2 : 3,
                "patientId", patientId, "productId", productId, "orderNumber", newOrderNumber(),
                "orderBody", body, "payMoney", payMoney, "creationTime", now(), "payTime", null);
        setStatus(order, 0, "待支付", 0, "未支付");
        table("orders").add(order);
        return order;
    }

    static void setStatus(JsonObject order, int status, String remark, int tradeType, String tradeRemark) {
        order.addProperty("status", status);
        order.addProperty("statusRemark", remark);
        order.addProperty("tradeType", tradeType);
        order.addProperty("tradeTypeRemark", tradeRemark);
    }

    JsonObject userOrder(int userId, String orderNumber, String kind) {
        return first("orders", o -> is(o, "userId", userId) && is(o, "orderNumber", orderNumber)
                && (kind == null || is(o, "kind", kind)));
    }

    /** Status 6 is "paid" on every order screen (status > 1 counts as paid). */
    static boolean paid(JsonObject order) {
        Integer st = i(order, "status");
        return st != null && st > 1;
    }

    /** {order, checkItems} of an exam order. */
    static JsonObject examOrderDto(JsonObject order) {
        JsonArray items = order.getAsJsonArray("checkItems");
        return jo("order", orderDto(order), "checkItems", items == null ? new JsonArray() : items.deepCopy());
    }

    /** {order, checkItems, doctor, visit} of a consultation order. */
    JsonObject visitOrderDto(JsonObject order) {
        JsonObject visit = byId("visits", i(order, "examVisitId"));
        JsonObject record = visit == null ? null : byId("examRecords", i(visit, "examRecordId"));
        JsonArray items = new JsonArray();
        if (record != null && record.getAsJsonArray("checkItems") != null) {
            for (JsonElement e : record.getAsJsonArray("checkItems")) {
                items.add(jo("examinationTypeRemark", s(e.getAsJsonObject(), "examinationName")));
            }
        }
        JsonObject doctor = visit == null ? null : first("doctors", d -> is(d, "doctorId", i(visit, "doctorId")));
        return jo("order", orderDto(order), "checkItems", items, "doctor", doctorDto(doctor),
                "visit", visit == null ? null : visit.deepCopy());
    }

    /** {order, videoCourse} of a course order. */
    JsonObject lessonOrderDto(JsonObject order) {
        JsonObject course = byId("courses", i(order, "courseId"));
        return jo("order", orderDto(order), "videoCourse", course == null ? null : courseDto(course));
    }

    static JsonElement num(int n) {
        return new JsonPrimitive(n);
    }
}
