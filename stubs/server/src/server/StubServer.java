package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (the request core sends every call to it, see
 * com.dradenix.requestcore.ServerAddress). It answers from JSON records under the data folder
 * (system property mj.server.data, default stubs/server/data):
 *
 * <p>A call to /host/some/path is answered from data/host/some/path.json, or, when
 * data/host/some/path/ is a folder, from the file in it whose name lists parameters that all
 * equal the call's (e.g. "cityId=101.json", "cityId=101,page=2.json"; the file with the most
 * matching pairs wins), else from its default.json. Nothing found answers 404. A file stored
 * under its own name (data/host/some/file.zip) is served as it is.
 *
 * <p>The call's parameters are its query, its JSON body (the app's "common" and "params"
 * objects are flattened into one set), its url-encoded form or its multipart form (files are
 * kept under the store folder and stand as their served path, /files/name).
 *
 * <p>Keys starting with "$" in a record steer the answer and are left out of it:
 * "$save": "name" keeps the call's parameters in the collection "name" (with "$time": "key", and
 * the time it is kept, in ms, under "key", or in seconds for {"key": "key", "unit": "s"}; with
 * "$key": "id", a call naming a kept record's id changes that record, one without is kept with a
 * new id);
 * "$join": {"path": "/host/some/path", "fields": {"to": "from", ...}} adds to the call's parameters
 * those keys of the record that path answers for the call (not its default.json), under the new
 * names, before the call is kept (e.g. the signed-in user's nick from the account records, found
 * by the call's access_token);
 * "$read": {"from": "name", "into": "field", "match": ["key", ...]} adds to the answer's array
 * "field" the kept records whose listed keys equal the call's (match {"key": "kept key", ...}
 * compares a call's key with another key of the kept records; into an object "field": the last
 * one merged in, then "set": {...} merged in and "count": "key" raised by the number found; for
 * an array "field", "count" raises the answer's own "key"; with "fields": {"to": "from", ...}
 * only those keys of each kept record are taken, under the new names, null where it lacks one;
 * "newest": true adds them to an array newest first, else in the order they were kept);
 * "$each": {"param": "city", "key": "id", "into": "detail"} adds to the array "into" the record of
 * each item of the array parameter, the file of the same folder named by the item's key (an item
 * without the key but with "lat" and "lon" takes the record nearest to that position);
 * "$proto": "a.message.Class" answers the record encoded as that protobuf message (lite
 * messages of the app; JSON keys are the field names as in the message's setters).
 * A string "${key}" anywhere in a record is replaced by the call's parameter key; "${key|yyyy-MM-dd}"
 * by the day of the time in ms that key holds, in that date pattern, "${key|week}" by its weekday
 * (0 Sunday to 6).
 */
public class StubServer {

    private final HttpServer mServer;
    private final File mData;
    private final File mFiles;
    private final Map<String, JsonArray> mStore = new ConcurrentHashMap<>();

    private StubServer(int port, File data) throws IOException {
        mData = data;
        mFiles = Files.createTempDirectory("stub-server-files").toFile();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + " data " + dataDir().getAbsolutePath());
    }

    /** Starts a server on the port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, dataDir());
        server.mServer.start();
        return server;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Stops the server and deletes its files folder with the uploads kept there. */
    public void stop() {
        mServer.stop(0);
        File[] kept = mFiles.listFiles();
        for (File file : kept == null ? new File[0] : kept) {
            file.delete();
        }
        mFiles.delete();
    }

    private static File dataDir() {
        return new File(System.getProperty("mj.server.data", "stubs/server/data"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(mFiles, new File(path).getName());
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0], "application/octet-stream");
                return;
            }
            File stored = new File(mData, path.replace("..", ""));
            if (!path.endsWith(".json") && stored.isFile()) {
                send(exchange, 200, Files.readAllBytes(stored.toPath()), "application/octet-stream");
                return;
            }
            JsonObject params = params(exchange);
            File record = find(path, params);
            if (record == null) {
                send(exchange, 404, ("no record for " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            JsonObject answer = read(record);
            if (answer.has("$join")) {
                join(answer.getAsJsonObject("$join"), params);
            }
            answer = substitute(answer, params).getAsJsonObject();
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (answer.has("$save")) {
                save(answer, params);
            }
            if (answer.has("$read")) {
                read(answer, answer.getAsJsonObject("$read"), params);
            }
            if (answer.has("$each")) {
                each(path, answer, answer.getAsJsonObject("$each"), params);
            }
            String proto = answer.has("$proto") ? answer.get("$proto").getAsString() : null;
            for (String key : new ArrayList<>(answer.keySet())) {
                if (key.startsWith("$")) {
                    answer.remove(key);
                }
            }
            if (proto != null) {
                body = ProtoEncoder.encode(proto, answer);
                type = "application/x-protobuf";
            } else {
                body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, body, type);
        } catch (Exception e) {
            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            cause.printStackTrace();
            send(exchange, 500, String.valueOf(cause).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /**
     * Keeps the call's parameters in the collection named by "$save". "$time" puts the time it is
     * kept under its key, in ms, or, given as {"key": "tm", "unit": "s"}, in seconds. With
     * "$key": "id", a call whose id names a kept record changes that record (its other keys and
     * its time stay); a call without an id is kept with a new one.
     */
    private void save(JsonObject answer, JsonObject params) {
        JsonArray kept = mStore.computeIfAbsent(answer.get("$save").getAsString(), k -> new JsonArray());
        synchronized (kept) {
            if (answer.has("$key")) {
                String key = answer.get("$key").getAsString();
                JsonElement id = params.get(key);
                if (id != null && !id.isJsonNull() && !text(id).isEmpty()) {
                    for (JsonElement element : kept) {
                        if (element.getAsJsonObject().has(key) && text(element.getAsJsonObject().get(key)).equals(text(id))) {
                            params.entrySet().forEach(e -> element.getAsJsonObject().add(e.getKey(), e.getValue()));
                            return;
                        }
                    }
                } else {
                    params.addProperty(key, String.valueOf(kept.size() + 1));
                }
            }
            if (answer.has("$time")) {
                JsonElement time = answer.get("$time");
                boolean seconds = time.isJsonObject() && "s".equals(time.getAsJsonObject().get("unit").getAsString());
                long now = System.currentTimeMillis();
                params.addProperty((time.isJsonObject() ? time.getAsJsonObject().get("key") : time).getAsString(), seconds ? now / 1000 : now);
            }
            kept.add(params);
        }
    }

    /**
     * Adds kept records to the answer. Without "take", the matching records are appended to the
     * array "into", newest first with "newest": true (or the last one is merged into it when it
     * holds an object). With "take", the last matching record's value at that key (an array)
     * replaces "into"; with "lookup":
     * {"in": "key", "by": "field"} each value is first swapped for the element of the answer's
     * array "key" whose "field" equals it.
     */
    private void read(JsonObject answer, JsonObject spec, JsonObject params) {
        String into = spec.get("into").getAsString();
        List<JsonObject> found = new ArrayList<>();
        JsonArray kept = mStore.getOrDefault(spec.get("from").getAsString(), new JsonArray());
        synchronized (kept) {
            for (JsonElement element : kept) {
                boolean match = true;
                if (spec.has("match")) {
                    JsonObject keys = spec.get("match").isJsonObject() ? spec.getAsJsonObject("match") : new JsonObject();
                    if (spec.get("match").isJsonArray()) {
                        for (JsonElement key : spec.getAsJsonArray("match")) {
                            keys.add(key.getAsString(), key);
                        }
                    }
                    for (Map.Entry<String, JsonElement> key : keys.entrySet()) {
                        JsonElement want = params.get(key.getKey());
                        JsonElement have = element.getAsJsonObject().get(key.getValue().getAsString());
                        match &= want != null && have != null && text(want).equals(text(have));
                    }
                }
                if (match) {
                    JsonObject record = element.getAsJsonObject().deepCopy();
                    if (spec.has("fields")) {
                        JsonObject picked = new JsonObject();
                        spec.getAsJsonObject("fields").entrySet().forEach(e -> picked.add(e.getKey(),
                                record.has(e.getValue().getAsString()) ? record.get(e.getValue().getAsString()) : com.google.gson.JsonNull.INSTANCE));
                        found.add(picked);
                    } else {
                        found.add(record);
                    }
                }
            }
        }
        if (found.isEmpty()) {
            return;
        }
        JsonObject last = found.get(found.size() - 1);
        if (spec.has("take")) {
            JsonElement taken = last.get(spec.get("take").getAsString());
            if (taken == null || !taken.isJsonArray()) {
                return;
            }
            JsonArray values = new JsonArray();
            for (JsonElement value : taken.getAsJsonArray()) {
                if (spec.has("lookup")) {
                    JsonObject lookup = spec.getAsJsonObject("lookup");
                    String by = lookup.get("by").getAsString();
                    for (JsonElement candidate : answer.getAsJsonArray(lookup.get("in").getAsString())) {
                        JsonElement key = candidate.getAsJsonObject().get(by);
                        if (key != null && text(key).equals(text(value))) {
                            values.add(candidate.deepCopy());
                            break;
                        }
                    }
                } else {
                    values.add(value);
                }
            }
            answer.add(into, values);
        } else if (answer.has(into) && answer.get(into).isJsonObject()) {
            JsonObject target = answer.getAsJsonObject(into);
            last.entrySet().forEach(e -> target.add(e.getKey(), e.getValue()));
            if (spec.has("set")) {
                spec.getAsJsonObject("set").entrySet().forEach(e -> target.add(e.getKey(), e.getValue()));
            }
            if (spec.has("count")) {
                String field = spec.get("count").getAsString();
                target.addProperty(field, (target.has(field) ? target.get(field).getAsLong() : 0) + found.size());
            }
        } else {
            JsonArray list = answer.has(into) ? answer.getAsJsonArray(into) : new JsonArray();
            if (spec.has("newest") && spec.get("newest").getAsBoolean()) {
                Collections.reverse(found);
            }
            found.forEach(list::add);
            answer.add(into, list);
            if (spec.has("count")) {
                String field = spec.get("count").getAsString();
                answer.addProperty(field, (answer.has(field) ? answer.get(field).getAsLong() : 0) + found.size());
            }
        }
    }

    /**
     * Adds to the call's parameters the "fields" ({"to": "from"}) of the record that "path" answers
     * for the same parameters; nothing when only that path's default.json answers.
     */
    private void join(JsonObject spec, JsonObject params) throws IOException {
        File record = find(spec.get("path").getAsString(), params);
        if (record == null || record.getName().equals("default.json")) {
            return;
        }
        JsonObject found = read(record);
        for (Map.Entry<String, JsonElement> field : spec.getAsJsonObject("fields").entrySet()) {
            JsonElement value = found.get(field.getValue().getAsString());
            if (value != null) {
                params.add(field.getKey(), value);
            }
        }
    }

    /**
     * For a call that names several items in one array parameter: adds to the answer's array
     * "into" the record of each item, the file of the same folder named by the item's "key"
     * ({"param": "city", "key": "id", "into": "detail"} adds id=101.json for {"id": 101}).
     */
    private void each(String path, JsonObject answer, JsonObject spec, JsonObject params) throws IOException {
        String key = spec.get("key").getAsString();
        String into = spec.get("into").getAsString();
        JsonArray list = answer.has(into) ? answer.getAsJsonArray(into) : new JsonArray();
        JsonElement items = params.get(spec.get("param").getAsString());
        if (items != null && items.isJsonPrimitive()) {
            items = new JsonParser().parse(items.getAsString());
        }
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                JsonElement value = item.isJsonObject() ? item.getAsJsonObject().get(key) : null;
                File record;
                if (value != null) {
                    JsonObject select = new JsonObject();
                    select.add(key, value);
                    record = find(path, select);
                } else if (item.isJsonObject() && item.getAsJsonObject().has("lat") && item.getAsJsonObject().has("lon")) {
                    record = nearest(path, item.getAsJsonObject().get("lat").getAsDouble(), item.getAsJsonObject().get("lon").getAsDouble());
                } else {
                    continue;
                }
                if (record == null || record.getName().equals("default.json")) {
                    continue;
                }
                JsonObject one = read(record);
                list.add(substitute(one, params));
            }
        }
        answer.add(into, list);
    }

    private static JsonObject read(File file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** For an item given by position (a location): the record of the folder path/ nearest to it by its lat and lon. */
    private File nearest(String path, double lat, double lon) throws IOException {
        File[] files = new File(mData, path.replaceAll("/+$", "").replace("..", "")).listFiles();
        File best = null;
        double bestDistance = Double.MAX_VALUE;
        for (File file : files == null ? new File[0] : files) {
            if (!file.getName().endsWith(".json") || file.getName().equals("default.json")) {
                continue;
            }
            JsonObject one = read(file);
            if (one.has("lat") && one.has("lon")) {
                double distance = Math.pow(one.get("lat").getAsDouble() - lat, 2) + Math.pow(one.get("lon").getAsDouble() - lon, 2);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = file;
                }
            }
        }
        return best;
    }

    /** The record for a path: path.json, or the best matching file in the folder path/. */
    private File find(String path, JsonObject params) {
        String clean = path.replaceAll("/+$", "").replace("..", "");
        File file = new File(mData, clean + ".json");
        if (file.isFile()) {
            return file;
        }
        File dir = new File(mData, clean);
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            return null;
        }
        File best = null;
        int bestPairs = -1;
        for (File candidate : files) {
            String name = candidate.getName().substring(0, candidate.getName().length() - 5);
            if (name.equals("default")) {
                if (bestPairs < 0) {
                    best = candidate;
                    bestPairs = 0;
                }
                continue;
            }
            String[] pairs = name.split(",");
            boolean all = true;
            for (String pair : pairs) {
                int eq = pair.indexOf('=');
                JsonElement value = eq < 0 ? null : params.get(pair.substring(0, eq));
                all &= value != null && !value.isJsonNull() && text(value).equals(pair.substring(eq + 1));
            }
            if (all && pairs.length > bestPairs) {
                best = candidate;
                bestPairs = pairs.length;
            }
        }
        return best;
    }

    private static String text(JsonElement value) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            double d = value.getAsDouble();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private JsonElement substitute(JsonElement element, JsonObject params) {
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), substitute(entry.getValue(), params));
            }
            return out;
        }
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                out.add(substitute(item, params));
            }
            return out;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String s = element.getAsString();
            if (s.startsWith("${") && s.endsWith("}")) {
                String[] key = s.substring(2, s.length() - 1).split("\\|", 2);
                JsonElement value = params.get(key[0]);
                if (value != null && key.length > 1) {
                    return day(value.getAsLong(), key[1]);
                }
                return value == null ? com.google.gson.JsonNull.INSTANCE : value.deepCopy();
            }
        }
        return element;
    }

    /** The day of a time in ms: "week" its weekday, 0 (Sunday) to 6, else that date pattern of it. */
    private static JsonPrimitive day(long time, String format) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        return format.equals("week") ? new JsonPrimitive(day.get(Calendar.DAY_OF_WEEK) - 1)
                : new JsonPrimitive(new SimpleDateFormat(format, Locale.US).format(day.getTime()));
    }

    /** The call's parameters: query, JSON body, url-encoded or multipart form. */
    private JsonObject params(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            addForm(params, query);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) {
            return params;
        }
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, mFiles, params);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            addForm(params, new String(body, StandardCharsets.UTF_8));
        } else {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                boolean shaped = object.has("params") && object.get("params").isJsonObject();
                if (shaped && object.has("common") && object.get("common").isJsonObject()) {
                    object.getAsJsonObject("common").entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
                }
                (shaped ? object.getAsJsonObject("params") : object).entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            }
        }
        return params;
    }

    private static void addForm(JsonObject params, String form) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.add(key, new JsonPrimitive(value));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
