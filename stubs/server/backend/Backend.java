/*
 * Stand-in for the app's backend, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver: it takes the app's form POSTs at the app's paths (BaseContent.baseUrl
 * points the app at it) and answers JSON of the shape the app reads (errcode, errmsg and the keys
 * of the beans). Its state lives in memory, seeded from data.json beside this file; every reply
 * is computed from that state and the request. No SMS gateway is here: a code it "sends" is
 * written to its log. It runs on its own (main, with a port) or in-process (local()).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    /** The port that BaseContent.baseUrl names by default. */
    public static final int PORT = 18080;
    /** The folder of the data files (data.json and the data-*.json of each area). */
    static final String DATA = "stubs/server/backend";

    /** One request: its path, its form fields and the caller's address. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String remote;
        /** The file parts of a multipart/form-data request, by field name. */
        public final Map<String, byte[]> uploads = new HashMap<>();

        Request(String path, Map<String, String> params, String remote) {
            this.path = path;
            this.params = params;
            this.remote = remote;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    public interface Endpoint {
        JsonObject handle(Request request);
    }

    /** Thrown by an endpoint to answer with an error code. */
    public static class Refused extends RuntimeException {
        final int errcode;

        public Refused(int errcode, String errmsg) {
            super(errmsg);
            this.errcode = errcode;
        }
    }

    private static Backend local;

    final Map<String, Endpoint> endpoints = new HashMap<>();
    final List<String> log = new ArrayList<>();
    JsonObject data;
    /** sessionid to uid */
    final Map<String, String> sessions = new HashMap<>();
    /** Files the endpoints make (e.g. poster images), served as PNG at their path. */
    final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    public Backend() {
        reset();
        Accounts.register(this);
        Home.register(this);
        Study.register(this);
        Review.register(this);
        Daily.register(this);
        Settings.register(this);
        Shop.register(this);
        Promotion.register(this);
    }

    /** The in-process backend on a free port of this machine, started once. */
    public static synchronized Backend local() {
        if (local == null) {
            local = new Backend();
            local.start(0);
        }
        return local;
    }

    /** The address the app is to use for this backend. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Back to the seeded state: the data files, no sessions, an empty log. */
    public synchronized void reset() {
        data = new JsonObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(DATA), "*.json")) {
            for (Path file : files) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) data.add(e.getKey(), e.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
        sessions.clear();
        files.clear();
        log.clear();
    }

    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        log("backend listening on " + url());
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    /** The last logged line that contains the given text, or null. */
    public synchronized String lastLog(String contains) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).contains(contains)) return log.get(i);
        }
        return null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] file;
        synchronized (this) {
            file = files.get(path);
            if (file != null) log(path + " -> file");
        }
        if (file != null) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, byte[]> uploads = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type, params, uploads);
        JsonObject reply;
        synchronized (this) {
            Endpoint endpoint = endpoints.get(path);
            try {
                Request request = new Request(path, params, ex.getRemoteAddress().getAddress().getHostAddress());
                request.uploads.putAll(uploads);
                reply = endpoint == null ? error(404, "no such interface: " + path) : endpoint.handle(request);
            } catch (Refused r) {
                reply = error(r.errcode, r.getMessage());
            }
            log(path + " " + params.keySet() + " -> " + reply.get("errcode"));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The parts of a multipart/form-data body: text fields into params, file parts (with a filename) into uploads. */
    static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> uploads) {
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(delimiter); at >= 0 && !text.startsWith("--", at + delimiter.length()); ) {
            int head = at + delimiter.length() + 2;
            int content = text.indexOf("\r\n\r\n", head);
            int next = text.indexOf("\r\n" + delimiter, head);
            if (content < 0 || next < 0) break;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(text.substring(head, content));
            byte[] value = java.util.Arrays.copyOfRange(body, content + 4, next);
            if (name.find()) {
                if (text.substring(head, content).contains("filename=")) uploads.put(name.group(1), value);
                else params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- helpers for the endpoints ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", "0");
        o.addProperty("errmsg", "成功");
        return o;
    }

    static JsonObject error(int errcode, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", String.valueOf(errcode));
        o.addProperty("errmsg", errmsg);
        return o;
    }

    JsonArray array(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    static JsonObject copy(JsonElement e) {
        return e.deepCopy().getAsJsonObject();
    }

    /** The uid of the request's session; refuses with 40051 when the session is unknown. */
    String uid(Request r) {
        String uid = sessions.get(r.get("sessionid"));
        if (uid == null || (!r.get("uid").isEmpty() && !uid.equals(r.get("uid")))) {
            throw new Refused(40051, "登录已过期，请重新登录");
        }
        return uid;
    }

    JsonObject user(String uid) {
        for (JsonElement u : array("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) return u.getAsJsonObject();
        }
        return null;
    }

    JsonObject userByPhone(String phone) {
        for (JsonElement u : array("users")) {
            if (u.getAsJsonObject().get("tel").getAsString().equals(phone)) return u.getAsJsonObject();
        }
        return null;
    }

    /** The account fields of a user, as the login replies and UserLoginBean carry them. */
    JsonObject account(JsonObject user) {
        JsonObject o = ok();
        for (String key : new String[]{"uid", "infoid", "username", "nickname", "tel", "icon", "sex"}) {
            if (user.has(key)) o.add(key, user.get(key));
        }
        return o;
    }

    /** A test's own call: logs the user of that phone in on the device uuid. */
    public synchronized JsonObject signIn(String phone, String uuid) {
        return login(userByPhone(phone), uuid);
    }

    /** Opens a session for the user on the device uuid and answers the account with it. */
    JsonObject login(JsonObject user, String uuid) {
        String sessionid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionid, user.get("uid").getAsString());
        user.addProperty("uuid", uuid);
        JsonObject o = account(user);
        o.addProperty("sessionid", sessionid);
        return o;
    }

    static final Gson GSON = new Gson();

    public static void main(String[] args) {
        new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }
}
