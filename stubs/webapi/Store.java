// Stand-in for the app's web API: the in-memory store, seeded from stubs/webapi/seed.json; every picture
// path the seed names is answered with stubs/webapi/placeholder.png, every PDF path with stubs/webapi/itinerary.pdf.
package webapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tables of rows (maps) read from the seed file; every scalar is kept as a string (numbers become
 * "12", not "12.0"), so answers carry the same text whatever JSON reader the app uses. Also holds
 * the sessions (authToken -> uid), the SMS codes sent and the uploaded files.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int uploadSeq = 0;
    /** Picture and PDF paths the seed names (e.g. "goods/1_1.jpg"): a picture is answered with the placeholder, a PDF with itinerary. */
    private final java.util.Set<String> seedPictures = new java.util.HashSet<>();
    private byte[] placeholder, itinerary;

    /** Reads the seed: system property webapi.seed, else stubs/webapi/seed.json, else the class path. */
    static Store load() throws IOException {
        String prop = System.getProperty("webapi.seed");
        File f = new File(prop != null && !prop.isEmpty() ? prop : "stubs/webapi/seed.json");
        String text = new String(read(f, "/webapi/seed.json"), StandardCharsets.UTF_8);
        Map<String, Object> seed = new Gson().fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
        Store s = new Store();
        s.placeholder = read(new File("stubs/webapi/placeholder.png"), "/webapi/placeholder.png");
        s.itinerary = read(new File("stubs/webapi/itinerary.pdf"), "/webapi/itinerary.pdf");
        s.collectPictures(seed);
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : (List<?>) e.getValue()) rows.add((Map<String, Object>) norm(o));
            s.tables.put(e.getKey(), rows);
        }
        for (Map<String, Object> u : s.table("users")) {
            if (!s(u, "token").isEmpty()) s.sessions.put(s(u, "token"), s(u, "uid"));
            u.remove("token");
        }
        return s;
    }

    /** A file, else the class path resource of that name. */
    private static byte[] read(File f, String resource) throws IOException {
        if (f.isFile()) return Files.readAllBytes(f.toPath());
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) throw new IOException("file not found: " + f.getAbsolutePath());
        return WebApiServer.readAll(in);
    }

    private void collectPictures(Object o) {
        if (o instanceof Map) {
            for (Object v : ((Map<?, ?>) o).values()) collectPictures(v);
        } else if (o instanceof Collection) {
            for (Object v : (Collection<?>) o) collectPictures(v);
        } else if (o instanceof String) {
            for (String part : ((String) o).split("#")) {
                if (part.toLowerCase().matches("[^:]+\\.(jpg|jpeg|png|gif|pdf)")) seedPictures.add(part);
            }
        }
    }

    /** Numbers to strings, maps and lists copied into mutable ones. */
    static Object norm(Object o) {
        if (o instanceof Double) {
            double d = (Double) o;
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), norm(e.getValue()));
            return m;
        }
        if (o instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object x : (Collection<?>) o) l.add(norm(x));
            return l;
        }
        return o;
    }

    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** The first row of a table whose key equals value, or null. */
    public Map<String, Object> find(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, Object> row : table(table)) {
            if (value.equals(s(row, key))) return row;
        }
        return null;
    }

    /** Like find, but fails with msg when there is no such row. */
    Map<String, Object> get(String table, String key, String value, String msg) {
        Map<String, Object> row = find(table, key, value);
        if (row == null) throw new Api.ApiError(msg);
        return row;
    }

    /** Next numeric id of a table's key column. */
    String nextId(String table, String key) {
        long max = 0;
        for (Map<String, Object> row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(s(row, key)));
            } catch (NumberFormatException e) {
                // non-numeric ids do not count
            }
        }
        return String.valueOf(max + 1);
    }

    Map<String, Object> user(String uid) {
        return find("users", "uid", uid);
    }

    Map<String, Object> userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        String uid = sessions.get(token);
        return uid == null ? null : user(uid);
    }

    String newSession(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    /** Keeps an uploaded file; returns the path the app sends back (served under / and /storage/web/*). */
    String saveUpload(Req.Upload up, String folder) {
        String name = up.fileName == null ? "" : up.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : ".jpg";
        String path = "upload/" + folder + "/" + (++uploadSeq) + "_" + System.currentTimeMillis() + ext;
        uploads.put(path, up.bytes);
        return path;
    }

    /** An uploaded file, or the placeholder for a picture the seed names, asked for by URL path; else null. */
    byte[] file(String urlPath) {
        String p = urlPath.startsWith("/") ? urlPath.substring(1) : urlPath;
        for (String prefix : new String[]{"storage/web/source/", "storage/web/thumb180/", "storage/web/thumb360/"}) {
            if (p.startsWith(prefix)) p = p.substring(prefix.length());
        }
        if (uploads.containsKey(p)) return uploads.get(p);
        for (String picture : seedPictures) {
            if (p.equals(picture) || p.endsWith("/" + picture)) return picture.endsWith(".pdf") ? itinerary : placeholder;
        }
        return null;
    }

    public boolean hasUpload(String path) {
        return uploads.containsKey(path);
    }

    /** The uid an authToken signs in as, or null once it has been logged out or revoked. */
    public String uidOf(String token) {
        return sessions.get(token);
    }

    /** Puts a file where the app can fetch it by path (as an upload would). */
    public void putFile(String path, byte[] bytes) {
        uploads.put(path, bytes);
    }

    static String s(Map<String, Object> row, String key) {
        if (row == null) return "";
        Object v = row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static int n(Map<String, Object> row, String key) {
        try {
            return (int) Double.parseDouble(s(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A list column, created empty when missing. */
    static List<Object> list(Map<String, Object> row, String key) {
        Object v = row.get(key);
        if (v instanceof List) return (List<Object>) v;
        List<Object> l = new ArrayList<>();
        row.put(key, l);
        return l;
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Distance in km between two lat/lng points. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
