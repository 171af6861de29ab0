// Stand-in for the app's own server (its real one can't be had): its state, in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The server's state: tables of JSON rows, one per data file {@code stubs/server/data/<table>.json}
 * (a JSON array of objects; Gson reads it leniently, so // comment lines are fine), read again at
 * each {@link StubServer#start}; the SMS codes handed out;
 * the uploaded files. Endpoints run under the lock of this class; its methods take it too, so tests
 * may read the state while the server runs.
 *
 * <p>The data folder is {@code -Dstubserver.data=<dir>}, else {@code stubs/server/data} under the
 * working directory or one of its parents.
 */
public final class Store {

    /** Where the server serves its images; image URLs in the data start with this. */
    public static final String IMG_BASE = "http://127.0.0.1:" + StubServer.PORT + "/img/";

    private static final Map<String, List<JsonObject>> tables = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();

    private Store() {
    }

    /** Forgets everything and reads the data files again. */
    public static synchronized void reset() {
        tables.clear();
        codes.clear();
        uploads.clear();
        Path dir = dataDir();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path file : files) {
                String name = file.getFileName().toString().replaceFirst("\\.json$", "");
                List<JsonObject> rows = table(name);
                for (JsonElement row : JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8))
                        .getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("stubserver: can't read data in " + dir.toAbsolutePath(), e);
        }
    }

    static Path dataDir() {
        String set = System.getProperty("stubserver.data");
        if (set != null) {
            return Paths.get(set);
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path dir = p.resolve("stubs/server/data");
            if (Files.isDirectory(dir)) {
                return dir;
            }
        }
        throw new IllegalStateException("stubserver: no stubs/server/data; set -Dstubserver.data");
    }

    // ---- tables ----

    /** The live rows of a table (created empty when unknown); add to it to insert. */
    public static synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose {@code field} has the text {@code value}, or null. */
    public static synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(StubServer.str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a table that pass {@code test}, in table order (a new list). */
    public static synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Whether one of {@code fields} of the row contains {@code keyword} (an empty keyword matches). */
    public static boolean contains(JsonObject row, String keyword, String... fields) {
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (StubServer.str(row, f).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies of {@code count} rows from {@code offset} on. Most list requests of the app send the
     * number of rows it already shows (under the name "pageSize"): that is the offset.
     */
    public static JsonArray slice(List<JsonObject> rows, long offset, int count) {
        JsonArray out = new JsonArray();
        for (long i = Math.max(0, offset); i < rows.size() && out.size() < count; i++) {
            out.add(rows.get((int) i).deepCopy());
        }
        return out;
    }

    /** Copies of page {@code pageNo} (from 1) of {@code pageSize} rows. */
    public static JsonArray page(List<JsonObject> rows, long pageNo, int pageSize) {
        return slice(rows, (Math.max(1, pageNo) - 1) * pageSize, pageSize);
    }

    /** One more than the largest numeric {@code idField} of the table, as text. */
    public static synchronized String nextId(String table, String idField) {
        long max = 0;
        for (JsonObject row : table(table)) {
            max = Math.max(max, StubServer.num(row, idField, 0));
        }
        return String.valueOf(max + 1);
    }

    /** The address of image {@code name} on this server (a placeholder PNG unless uploaded). */
    public static String img(String name) {
        return IMG_BASE + name + ".png";
    }

    // ---- SMS codes ----

    public static synchronized void putCode(String phone, String code) {
        codes.put(phone, code);
    }

    /** The last code sent to {@code phone} and not used yet, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized void dropCode(String phone) {
        codes.remove(phone);
    }

    // ---- uploaded files ----

    /** Keeps an uploaded file and returns the name it is served under at /img/. */
    public static synchronized String putUpload(String fileName, byte[] bytes) {
        int dot = fileName.lastIndexOf('.');
        String name = "up" + (uploads.size() + 1) + (dot >= 0 ? fileName.substring(dot).toLowerCase() : ".jpg");
        uploads.put(name, bytes);
        return name;
    }

    /** The bytes uploaded under {@code name}, or null. */
    public static synchronized byte[] upload(String name) {
        return uploads.get(name);
    }
}
