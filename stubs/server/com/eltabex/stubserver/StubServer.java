/*
 * Stand-in for the agent server that the app talks to: a small HTTP server over an
 * in-memory store seeded from stubs/seed.json, for running the app and its tests on
 * this machine.
 */
package com.eltabex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class StubServer {
    private static final Path SEED = Path.of("stubs", "seed.json");
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final JsonObject store;
    private final Map<String, JsonObject> lastRequests = new HashMap<>();
    private final List<String> paths = new ArrayList<>();

    /** An error reply: HTTP status plus {"statusCode", "message"} body. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StubServer(HttpServer http, JsonObject store) {
        this.http = http;
        this.store = store;
    }

    public static StubServer start(int port) throws IOException {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(SEED, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("Bad seed file " + SEED + ": " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StubServer server = new StubServer(http, seed);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + port);
    }

    // ---- store access for tests (live objects) ----

    public synchronized JsonObject agent(String accessToken) {
        return find(store.getAsJsonArray("agents"), "access_token", accessToken);
    }

    public synchronized JsonObject business(int businessId) {
        for (JsonElement e : store.getAsJsonArray("businesses")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("business_id").getAsInt() == businessId) return b;
        }
        return null;
    }

    public synchronized JsonArray plans() {
        return store.getAsJsonArray("plans");
    }

    public synchronized JsonObject session(String transactionId) {
        return find(store.getAsJsonArray("sessions"), "transaction_id", transactionId);
    }

    public synchronized JsonObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    // ---- HTTP handling ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            String path = ex.getRequestURI().getPath();
            paths.add(path);
            JsonObject req = parseBody(ex);
            lastRequests.put(path, req);
            if (!"POST".equals(ex.getRequestMethod())) throw new ApiError(405, "Method not allowed");
            body = dispatch(path, req);
        } catch (ApiError e) {
            status = e.status;
            body = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = error(500, "Internal error");
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject parseBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject req = new JsonObject();
        try {
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                for (String pair : text.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    req.addProperty(URLDecoder.decode(key, StandardCharsets.UTF_8),
                            URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            } else if (!text.isBlank()) {
                JsonElement parsed = JsonParser.parseString(text);
                if (!parsed.isJsonObject()) throw new ApiError(400, "Invalid request body");
                req = parsed.getAsJsonObject();
            }
        } catch (JsonParseException | IllegalArgumentException e) {
            throw new ApiError(400, "Invalid request body");
        }
        return req;
    }

    private JsonObject dispatch(String path, JsonObject req) {
        switch (path) {
            case "/api/agent/verifyAuthToken": return verifyAuthToken(req);
            case "/api/agent/agentLogin": return agentLogin(req);
            case "/api/agent/getInfo": return ok(null, userData(caller(req)));
            case "/api/agent/getAllAgents": return getAllAgents(req);
            case "/api/agent/getAgentTotalUnreadCount": return unreadCount(req);
            case "/api/agent/editInfo": return editInfo(req);
            case "/api/payment/getPaymentLinks": return getPaymentLinks(req);
            case "/api/payment/editPaymentLinks": return editPaymentLinks(req);
            case "/api/business/getLanguageData": return getLanguageData(req);
            case "/api/agent/createSession": return createSession(req);
            case "/api/agent/groupCallChannelDetails": return groupCallChannelDetails(req);
            default: throw new ApiError(404, "Not found");
        }
    }

    // ---- endpoints ----

    private JsonObject verifyAuthToken(JsonObject req) {
        JsonObject agent = find(store.getAsJsonArray("agents"), "auth_token", str(req, "auth_token"));
        if (agent == null) throw new ApiError(401, "Invalid auth token");
        JsonObject data = new JsonObject();
        data.add("access_token", agent.get("access_token"));
        return ok("Auth token verified", data);
    }

    private JsonObject agentLogin(JsonObject req) {
        JsonObject agent = agent(str(req, "access_token"));
        if (agent == null) return error(401, "Invalid access token"); // HTTP 200, flag in body
        return ok("Logged in", userData(agent));
    }

    private JsonObject getAllAgents(JsonObject req) {
        JsonObject me = caller(req);
        JsonArray data = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("agents")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("business_id").equals(me.get("business_id"))) continue;
            JsonObject item = new JsonObject();
            for (String key : new String[] {"user_id", "full_name", "email", "status", "user_image"}) {
                item.add(key, a.get(key));
            }
            data.add(item);
        }
        return ok(null, data);
    }

    private JsonObject unreadCount(JsonObject req) {
        JsonObject data = new JsonObject();
        data.add("unread_count", caller(req).get("unread_count"));
        return ok(null, data);
    }

    private JsonObject editInfo(JsonObject req) {
        JsonObject me = caller(req);
        String status = str(req, "online_status");
        String lang = str(req, "lang_code");
        if (status != null && !status.equals("AVAILABLE") && !status.equals("AWAY")) {
            throw new ApiError(400, "Invalid online status");
        }
        if (status != null) me.addProperty("online_status", status);
        if (lang != null) me.addProperty("lang_code", lang);
        return ok("Profile updated", null);
    }

    private JsonObject getPaymentLinks(JsonObject req) {
        JsonObject me = caller(req);
        Integer planId = integer(req.get("plan_id"));
        List<Integer> types = new ArrayList<>();
        if (req.get("type_array") != null && req.get("type_array").isJsonArray()) {
            for (JsonElement t : req.getAsJsonArray("type_array")) types.add(integer(t));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : plans()) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("business_id").equals(me.get("business_id"))) continue;
            if (!types.contains(p.get("type").getAsInt())) continue;
            if (planId != null && planId != 0 && p.get("plan_id").getAsInt() != planId) continue;
            found.add(p);
        }
        found.sort(Comparator.comparingInt(p -> p.get("plan_id").getAsInt()));
        JsonArray data = new JsonArray();
        for (JsonObject p : found) {
            JsonObject item = p.deepCopy();
            if (p.get("type").getAsInt() == 1) {
                JsonObject owner = find(store.getAsJsonArray("agents"), "user_id", p.get("user_id").getAsString());
                item.addProperty("full_name", owner == null ? "" : owner.get("full_name").getAsString());
            }
            data.add(item);
        }
        return ok(null, data);
    }

    private JsonObject editPaymentLinks(JsonObject req) {
        JsonObject me = caller(req);
        JsonElement op = req.get("operation_type");
        if (op == null || op.isJsonNull()) {
            int id = store.get("next_plan_id").getAsInt();
            store.addProperty("next_plan_id", id + 1);
            Integer type = integer(req.get("type"));
            JsonObject plan = new JsonObject();
            plan.addProperty("plan_id", id);
            plan.addProperty("plan_name", str(req, "plan_name") == null ? "" : str(req, "plan_name"));
            plan.add("payment_plans", paymentPlans(req, new JsonArray()));
            plan.addProperty("type", type == null ? 1 : type);
            plan.add("user_id", me.get("user_id"));
            plan.add("business_id", me.get("business_id"));
            plan.addProperty("updated_at", now());
            plans().add(plan);
            return ok("Plan saved", single(plan));
        }
        Integer opType = integer(op);
        if (opType == null || (opType != 1 && opType != 2)) throw new ApiError(400, "Invalid operation");
        Integer planId = integer(req.get("plan_id"));
        JsonObject plan = null;
        for (JsonElement e : plans()) {
            JsonObject p = e.getAsJsonObject();
            if (planId != null && p.get("plan_id").getAsInt() == planId
                    && p.get("business_id").equals(me.get("business_id"))) plan = p;
        }
        if (plan == null) throw new ApiError(400, "Plan not found");
        if (opType == 2) {
            plans().remove(plan);
            return ok("Plan deleted", new JsonArray());
        }
        String name = str(req, "plan_name");
        if (name != null) plan.addProperty("plan_name", name);
        plan.add("payment_plans", paymentPlans(req, plan.get("payment_plans")));
        plan.addProperty("updated_at", now());
        return ok("Plan updated", single(plan));
    }

    private JsonObject getLanguageData(JsonObject req) {
        caller(req);
        String lang = str(req, "lang");
        JsonObject languages = store.getAsJsonObject("languages");
        if (lang == null || !languages.has(lang)) throw new ApiError(400, "Language not supported");
        return ok(null, languages.get(lang).deepCopy());
    }

    private JsonObject createSession(JsonObject req) {
        JsonObject me = caller(req);
        String txn = str(req, "transaction_id");
        if (txn == null || txn.isEmpty()) throw new ApiError(400, "transaction_id is required");
        JsonObject s = new JsonObject();
        s.addProperty("transaction_id", txn);
        for (String key : new String[] {"room_title", "session_start_time", "session_end_time", "message"}) {
            JsonElement v = req.get(key);
            s.add(key, v != null && v.isJsonPrimitive() ? v.deepCopy() : new JsonPrimitive(""));
        }
        JsonArray ids = new JsonArray();
        JsonElement given = req.get("user_unique_ids");
        if (given != null && given.isJsonArray()) {
            for (JsonElement id : given.getAsJsonArray()) {
                if (id.isJsonPrimitive()) ids.add(id.getAsString());
            }
        }
        s.add("user_unique_ids", ids);
        s.add("created_by", me.get("user_id"));
        JsonArray sessions = store.getAsJsonArray("sessions");
        JsonObject old = session(txn);
        if (old != null) sessions.remove(old);
        sessions.add(s);
        return ok("Session created", null);
    }

    private JsonObject groupCallChannelDetails(JsonObject req) {
        caller(req);
        JsonObject s = session(str(req, "transaction_id"));
        if (s == null) throw new ApiError(400, "No session found for this transaction id");
        JsonObject body = new JsonObject();
        body.addProperty("statusCode", 200);
        for (String key : new String[] {"transaction_id", "room_title", "session_start_time",
                "session_end_time", "user_unique_ids", "message"}) {
            body.add(key, s.get(key).deepCopy());
        }
        return body;
    }

    // ---- helpers ----

    private JsonObject caller(JsonObject req) {
        JsonObject agent = agent(str(req, "access_token"));
        if (agent == null) throw new ApiError(401, "Invalid access token");
        return agent;
    }

    private JsonObject userData(JsonObject agent) {
        JsonObject data = new JsonObject();
        for (String key : new String[] {"access_token", "email", "user_id", "en_user_id", "full_name",
                "agent_type", "business_id", "online_status", "tags"}) {
            data.add(key, agent.get(key).deepCopy());
        }
        JsonObject property = new JsonObject();
        JsonObject business = business(agent.get("business_id").getAsInt());
        if (business != null) {
            for (String key : new String[] {"business_currency", "hide_all_chat_tab", "p2p_enabled"}) {
                property.add(key, business.get(key).deepCopy());
            }
        }
        data.add("business_property", property);
        return data;
    }

    private static JsonElement paymentPlans(JsonObject req, JsonElement fallback) {
        JsonElement given = req.get("payment_plans");
        return given != null && given.isJsonArray() ? given.deepCopy() : fallback;
    }

    /** First object in the array whose field, read as a string, equals value. */
    private static JsonObject find(JsonArray array, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            JsonElement v = o.get(field);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) return o;
        }
        return null;
    }

    private static String str(JsonObject req, String key) {
        JsonElement v = req.get(key);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    /** An integer from a JSON number or numeric string; null if absent or not an integer. */
    private static Integer integer(JsonElement v) {
        if (v == null || !v.isJsonPrimitive()) return null;
        try {
            return Integer.parseInt(v.getAsString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonArray single(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o.deepCopy());
        return a;
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 200);
        if (message != null) o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("message", message);
        return o;
    }
}
