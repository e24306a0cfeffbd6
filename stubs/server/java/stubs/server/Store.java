// Stand-in for the app's backend: its data, loaded from a folder of JSON files and kept in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * The backend's collections. Every {@code <name>.json} of the data folder is one collection: a JSON
 * array is a list of records (JSON objects), a JSON object a single record (trend, app-update).
 * Record keys are the JSON keys the app reads (see stubs/data/backend/README.md).
 *
 * <p>Lists the calls write, when the folder has none: comments, subscriptions, history, users,
 * impressions, views, durations, reports, links, devices, logs, notifications, requests,
 * trend-likes. Writes stay in memory. Reads hand out copies, so a test cannot change the state by
 * accident. All access is synchronized on this object.
 */
public final class Store {
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private final Map<String, JsonObject> objects = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private Store() {
    }

    /** Reads every collection of dir, with its links to https://service.example/ pointed at baseUrl. */
    static Store load(File dir, String baseUrl) throws IOException {
        Store store = new Store();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("no data folder " + dir);
        for (File f : files) {
            String name = f.getName().substring(0, f.getName().length() - 5);
            JsonElement json;
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            try {
                json = JsonParser.parseString(text.replace("https://" + BackendServer.HOST + "/", baseUrl));
            } catch (RuntimeException e) {
                throw new IOException("bad JSON in " + f + ": " + e.getMessage(), e);
            }
            if (json.isJsonArray()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : json.getAsJsonArray()) list.add(e.getAsJsonObject());
                store.lists.put(name, list);
            } else if (json.isJsonObject()) {
                store.objects.put(name, json.getAsJsonObject());
            }
        }
        return store;
    }

    // ---- read access for tests ----

    /** Names of all collections, the loaded ones and those the calls created. */
    public synchronized Set<String> names() {
        Set<String> names = new TreeSet<>(lists.keySet());
        names.addAll(objects.keySet());
        return names;
    }

    /** Copies of the records of one list collection (empty when there is none). */
    public synchronized List<JsonObject> records(String collection) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : list(collection)) copy.add(o.deepCopy());
        return copy;
    }

    /** A copy of a single-record collection (trend, app-update), or null. */
    public synchronized JsonObject object(String collection) {
        JsonObject o = objects.get(collection);
        return o == null ? null : o.deepCopy();
    }

    public synchronized JsonObject user(int userId) {
        JsonObject u = find("users", "userId", userId);
        return u == null ? null : u.deepCopy();
    }

    public synchronized JsonObject episode(int videoId) {
        JsonObject e = find("episodes", "videoId", videoId);
        return e == null ? null : e.deepCopy();
    }

    /** Sets a text field of the records whose key holds the given number (a test's own data). */
    public synchronized void set(String collection, String key, long value, String field, String text) {
        for (JsonObject o : list(collection)) {
            if (lnum(o, key) == value) o.addProperty(field, text);
        }
    }

    /** The stored comments of one video, as saved (comment text as the app sent it). */
    public synchronized List<JsonObject> comments(int videoId) {
        return where("comments", "video_id", videoId);
    }

    /** Watch-history rows one device uploaded (TimerModel keys plus deviceId and time). */
    public synchronized List<JsonObject> historyOf(String deviceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list("history")) {
            if (deviceId.equals(str(o, "deviceId"))) out.add(o.deepCopy());
        }
        return out;
    }

    /** The anime ids a user is subscribed to. */
    public synchronized List<Integer> subscriptionsOf(int userId) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject o : list("subscriptions")) {
            if (num(o, "user_id") == userId) out.add(num(o, "anime_id"));
        }
        return out;
    }

    /** Records of a list collection whose key holds the given number. */
    public synchronized List<JsonObject> where(String collection, String key, long value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(collection)) {
            if (lnum(o, key) == value) out.add(o.deepCopy());
        }
        return out;
    }

    // ---- for the endpoints (callers hold the lock) ----

    List<JsonObject> list(String collection) {
        return lists.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    JsonObject obj(String collection) {
        return objects.computeIfAbsent(collection, k -> new JsonObject());
    }

    JsonObject find(String collection, String key, long value) {
        for (JsonObject o : list(collection)) {
            if (lnum(o, key) == value) return o;
        }
        return null;
    }

    /** One more than the largest value of key in the collection. */
    int nextId(String collection, String key) {
        int max = 0;
        for (JsonObject o : list(collection)) max = Math.max(max, num(o, key));
        return max + 1;
    }

    JsonObject add(String collection, JsonObject record) {
        list(collection).add(record);
        return record;
    }

    synchronized void putUpload(String path, byte[] content) {
        uploads.put(path, content);
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    // ---- record helpers ----

    static int num(JsonObject o, String key) {
        return (int) lnum(o, key);
    }

    static long lnum(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0) : e.getAsLong();
        } catch (NumberFormatException ex) {
            try {
                return (long) Double.parseDouble(e.getAsString());
            } catch (NumberFormatException ex2) {
                return 0;
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : lnum(o, key) != 0);
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The current time as the backend writes dates: yyyy-MM-dd HH:mm:ss, UTC. */
    static String now() {
        return date(new Date());
    }

    static String date(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    static Date parseDate(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(text);
        } catch (Exception e) {
            return null;
        }
    }
}
