// Stands in for the school's server that the app syncs with: login, classes, lessons, lecture logs
// and the lesson media, served from stubs/server/data.json and stubs/server/media on 127.0.0.1.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's ApiService requests. data.json is read
 * again for every request, so a test can change the data by rewriting the file. Tokens and lesson
 * logs live in memory only and are lost when the server stops.
 *
 * <pre>
 * POST /api/login           form username, password        -> {"token", "user":{userId, username, password}}
 * GET  /api/clazz           header token                   -> {"clazzList":[...]} (lessons without slides)
 * GET  /api/lesson          query clazzId, lessonId        -> {"lesson":{... "slideList":[...]}}
 * POST /api/lecture/batch   JSON array of lectures ("id")  -> {"lessonLogList":[{localId, logId}]}
 * POST /api/lecture/start   form clazzId, lessonId, ...    -> {"lessonLogList":[{logId}]} with a new log id
 * POST /api/lecture/update  form logId, duration, ...      -> {"lessonLogList":[{logId}]} with the same id
 * GET  /media/...           optional Range header          -> the file under the media folder
 * </pre>
 * A wrong password or an unknown token answers 401.
 */
public class SchoolServer {

    public static final String TOKEN_HEADER = "token";

    private final File dataFile;
    private final File mediaDir;
    private final HttpServer server;
    private final ExecutorService executor;
    /** token -> username */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** log id -> the last record sent for it */
    private final Map<String, JsonObject> lessonLogs = new ConcurrentHashMap<>();
    private final AtomicInteger logCounter = new AtomicInteger();

    /**
     * Binds 127.0.0.1:port (0 picks a free port, see getPort); start() begins serving.
     */
    public SchoolServer(int port, File dataFile, File mediaDir) throws IOException {
        this.dataFile = dataFile;
        this.mediaDir = mediaDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/api/login", wrap(this::login));
        server.createContext("/api/clazz", wrap(this::clazz));
        server.createContext("/api/lesson", wrap(this::lesson));
        server.createContext("/api/lecture/batch", wrap(this::lectureBatch));
        server.createContext("/api/lecture/start", wrap(this::lectureStart));
        server.createContext("/api/lecture/update", wrap(this::lectureUpdate));
        server.createContext("/media/", wrap(this::media));
    }

    public SchoolServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The lesson logs received so far, by log id: the batch records as sent, and the start/update
     * form fields.
     */
    public Map<String, JsonObject> getLessonLogs() {
        return lessonLogs;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("server.port", "18080"));
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data.json");
        File media = new File(args.length > 1 ? args[1] : "stubs/server/media");
        new SchoolServer(port, data, media).start();
        System.out.println("SchoolServer listening on http://127.0.0.1:" + port);
    }

    // ---- endpoints ----

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(readBody(ex));
        for (JsonElement e : readData().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equals(form.get("username"))
                    && user.get("password").getAsString().equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, form.get("username"));
                JsonObject u = new JsonObject();
                u.addProperty("userId", user.get("userId").getAsString());
                u.addProperty("username", user.get("username").getAsString());
                u.addProperty("password", user.get("password").getAsString());
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token);
                answer.add("user", u);
                sendJson(ex, 200, answer);
                return;
            }
        }
        sendJson(ex, 401, error("用户名或密码错误"));
    }

    private void clazz(HttpExchange ex) throws IOException {
        JsonObject data = readData();
        JsonObject user = userOf(ex, data);
        if (user == null) {
            sendJson(ex, 401, error("token invalid"));
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement c : userClazzes(user, data)) {
            JsonObject clazz = c.getAsJsonObject().deepCopy();
            // A class with no courses yet has no course list.
            for (JsonElement course : clazz.has("courseList") ? clazz.getAsJsonArray("courseList") : new JsonArray()) {
                for (JsonElement lesson : course.getAsJsonObject().getAsJsonArray("lessonList")) {
                    lesson.getAsJsonObject().remove("slideList");
                }
            }
            list.add(clazz);
        }
        JsonObject answer = new JsonObject();
        answer.add("clazzList", list);
        sendJson(ex, 200, answer);
    }

    private void lesson(HttpExchange ex) throws IOException {
        JsonObject data = readData();
        JsonObject user = userOf(ex, data);
        if (user == null) {
            sendJson(ex, 401, error("token invalid"));
            return;
        }
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        for (JsonElement c : userClazzes(user, data)) {
            JsonObject clazz = c.getAsJsonObject();
            if (!clazz.get("clazzId").getAsString().equals(query.get("clazzId"))) {
                continue;
            }
            for (JsonElement course : clazz.getAsJsonArray("courseList")) {
                for (JsonElement lesson : course.getAsJsonObject().getAsJsonArray("lessonList")) {
                    if (lesson.getAsJsonObject().get("lessonId").getAsString().equals(query.get("lessonId"))) {
                        JsonObject answer = new JsonObject();
                        answer.add("lesson", lesson);
                        sendJson(ex, 200, answer);
                        return;
                    }
                }
            }
        }
        sendJson(ex, 404, error("lesson not found"));
    }

    private void lectureBatch(HttpExchange ex) throws IOException {
        if (userOf(ex, readData()) == null) {
            sendJson(ex, 401, error("token invalid"));
            return;
        }
        JsonArray lectures = JsonParser.parseString(readBody(ex)).getAsJsonArray();
        JsonArray logs = new JsonArray();
        for (JsonElement e : lectures) {
            JsonObject lecture = e.getAsJsonObject();
            String logId = "log-" + logCounter.incrementAndGet();
            lessonLogs.put(logId, lecture);
            JsonObject log = new JsonObject();
            log.addProperty("localId", String.valueOf(lecture.get("id").getAsLong()));
            log.addProperty("logId", logId);
            logs.add(log);
        }
        sendJson(ex, 200, lessonLogList(logs));
    }

    private void lectureStart(HttpExchange ex) throws IOException {
        if (userOf(ex, readData()) == null) {
            sendJson(ex, 401, error("token invalid"));
            return;
        }
        String logId = "log-" + logCounter.incrementAndGet();
        lessonLogs.put(logId, formObject(parseForm(readBody(ex))));
        sendJson(ex, 200, lessonLogList(oneLog(logId)));
    }

    private void lectureUpdate(HttpExchange ex) throws IOException {
        if (userOf(ex, readData()) == null) {
            sendJson(ex, 401, error("token invalid"));
            return;
        }
        Map<String, String> form = parseForm(readBody(ex));
        String logId = form.get("logId");
        lessonLogs.put(logId, formObject(form));
        sendJson(ex, 200, lessonLogList(oneLog(logId)));
    }

    /**
     * Serves a file under the media folder, the whole file or one "bytes=a-b" range.
     */
    private void media(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/media/".length()),
                "UTF-8");
        File file = new File(mediaDir, path).getCanonicalFile();
        if (!file.getPath().startsWith(mediaDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            sendJson(ex, 404, error("not found"));
            return;
        }
        long total = file.length();
        long start = 0;
        long end = total - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring("bytes=".length()).trim().split("-", -1);
            if (parts[0].isEmpty()) {
                start = Math.max(0, total - Long.parseLong(parts[1]));
            } else {
                start = Long.parseLong(parts[0]);
                if (!parts[1].isEmpty()) {
                    end = Math.min(end, Long.parseLong(parts[1]));
                }
            }
            if (start >= total || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long length = end - start + 1;
        // A length of 0 would mean "chunked" to HttpServer, so an empty file sends no body.
        ex.sendResponseHeaders(status, length > 0 ? length : -1);
        if (length <= 0) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            long left = length;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    // ---- helpers ----

    private interface Endpoint {
        void handle(HttpExchange ex) throws IOException;
    }

    /**
     * Answers 500 with the message when an endpoint throws, and always closes the exchange.
     */
    private static HttpHandler wrap(Endpoint endpoint) {
        return ex -> {
            try {
                endpoint.handle(ex);
            } catch (Exception e) {
                try {
                    sendJson(ex, 500, error(String.valueOf(e)));
                } catch (Exception ignored) {
                    // headers were already sent
                }
            } finally {
                ex.close();
            }
        };
    }

    private JsonObject readData() throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * The data.json user the request's token belongs to, or null.
     */
    private JsonObject userOf(HttpExchange ex, JsonObject data) {
        String token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
        String username = token == null ? null : tokens.get(token);
        if (username == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The classes whose ids are listed in the user's "clazzIds", in data.json's order.
     */
    private static JsonArray userClazzes(JsonObject user, JsonObject data) {
        JsonArray ids = user.getAsJsonArray("clazzIds");
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("clazzList")) {
            if (ids.contains(c.getAsJsonObject().get("clazzId"))) {
                list.add(c);
            }
        }
        return list;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Parses "a=1&b=2" (a form body or a query string); null gives an empty map.
     */
    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static JsonObject formObject(Map<String, String> form) {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, String> e : form.entrySet()) {
            object.addProperty(e.getKey(), e.getValue());
        }
        return object;
    }

    private static JsonArray oneLog(String logId) {
        JsonObject log = new JsonObject();
        log.addProperty("logId", logId);
        JsonArray logs = new JsonArray();
        logs.add(log);
        return logs;
    }

    private static JsonObject lessonLogList(JsonArray logs) {
        JsonObject answer = new JsonObject();
        answer.add("lessonLogList", logs);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("message", message);
        return object;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".webp")) {
            return "image/webp";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".wav")) {
            return "audio/wav";
        } else if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
