// Stand-in for the app's web API: one parsed request (query, form or multipart fields, files).
package webapi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request as the routes see it: text params, uploaded files and the caller behind authToken. */
public class Req {
    /** An uploaded file part. */
    public static class Upload {
        public final String field, fileName;
        public final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    final Store store;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();

    Req(Store store, String path) {
        this.store = store;
        this.path = path;
    }

    /** A param, trimmed, "" when absent. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    String p(String name, String def) {
        String v = p(name);
        return v.isEmpty() ? def : v;
    }

    int i(String name, int def) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A param that must be present, else the failure message. */
    String need(String name, String msg) {
        String v = p(name);
        if (v.isEmpty()) throw new Api.ApiError(msg);
        return v;
    }

    /** The logged-in user behind authToken, or null. */
    Map<String, Object> me() {
        return store.userByToken(p("authToken"));
    }

    /** The logged-in user; fails with "请先登录" when authToken names nobody. */
    Map<String, Object> login() {
        Map<String, Object> u = me();
        if (u == null) throw new Api.ApiError("-1", "请先登录");
        return u;
    }

    String myUid() {
        Map<String, Object> u = me();
        return u == null ? "" : Store.s(u, "uid");
    }

    void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(k, v);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
    }

    void parseBody(String contentType, byte[] body) {
        String lower = contentType.toLowerCase();
        if (lower.startsWith("multipart/form-data")) {
            int b = lower.indexOf("boundary=");
            if (b < 0) return;
            String boundary = contentType.substring(b + 9).split(";")[0].trim();
            if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, byte[] delim) {
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            part(Arrays.copyOfRange(body, start, end));
            pos = next;
        }
    }

    private void part(byte[] part) {
        int sep = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (sep < 0) return;
        String head = new String(part, 0, sep, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, sep + 4, part.length);
        String name = null, fileName = null;
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            name = attr(line, "name");
            fileName = attr(line, "filename");
        }
        if (name == null) return;
        if (fileName != null) {
            files.put(name, new Upload(name, fileName, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String v = piece.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') return i + 2;
        return i;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
