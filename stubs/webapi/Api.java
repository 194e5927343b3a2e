// Stand-in for the app's web API: the answer shape, paging, the signature check and shared views.
package webapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Helpers shared by the route classes. */
final class Api {
    static final int PAGE_SIZE = 10;
    /** Where the app finds stored files (image URLs built by the server). */
    static final String MEDIA = "http://media.example/storage/web/source";

    private Api() {
    }

    /** One path's handler: takes the parsed request, returns the answer map. */
    interface Route {
        Map<String, Object> handle(Req r);
    }

    /** A refused request: becomes {status, msg}. */
    static class ApiError extends RuntimeException {
        final String status;

        ApiError(String msg) {
            this("0", msg);
        }

        ApiError(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", WebApiServer.SUCCEED);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return ok("请求成功", data);
    }

    static Map<String, Object> done(String msg) {
        return ok(msg, new LinkedHashMap<String, Object>());
    }

    static Map<String, Object> fail(String status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        // null, not []: screens read a refusal with the same Gson model as the answer, whose data
        // may be an object
        m.put("data", null);
        return m;
    }

    /** A map from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** One page of rows (param "page", 1-based) as {totalKey, listKey}; page past the end is empty. */
    static Map<String, Object> page(Req r, List<? extends Object> rows, String listKey, String totalKey) {
        int page = Math.max(1, r.i("page", 1));
        int total = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(totalKey, String.valueOf(total));
        m.put(listKey, new ArrayList<Object>(rows.subList(from, to)));
        return m;
    }

    /**
     * Signed requests (all of /api/web/v2, and the /mobile ones that send a {@code token}) must send
     * {@code token} = MD5(time + Constant.KEY) with their {@code time}. The key is the app's own utils.Constant.KEY when that
     * class is on the class path, else the system property webapi.key.
     */
    static void checkSignature(Req r) {
        boolean signed = r.path.startsWith("/api/web/v2/") || r.params.containsKey("token");
        if (!signed) return;
        String key = key();
        if (key == null) return; // no key known to this server: nothing to check against
        String time = r.p("time");
        if (time.isEmpty() || r.p("token").isEmpty()) throw new ApiError("403", "缺少签名参数");
        if (!Store.md5(time + key).equalsIgnoreCase(r.p("token"))) throw new ApiError("403", "签名错误");
    }

    private static String cachedKey;

    static synchronized String key() {
        if (cachedKey != null) return cachedKey;
        try {
            Class<?> c = Class.forName("com.elvatix.luck.paradisegolf.utils.Constant");
            cachedKey = String.valueOf(c.getField("KEY").get(null));
        } catch (Exception | LinkageError e) {
            cachedKey = System.getProperty("webapi.key");
        }
        return cachedKey;
    }

    // ---- shared views -------------------------------------------------------------------

    /** A user as rows show one. */
    static Map<String, Object> userBrief(Store st, String uid) {
        Map<String, Object> u = st.user(uid);
        if (u == null) return m("uid", uid, "real_name", "", "username", "", "avatar", "", "sex", "0", "age", "");
        return m("uid", Store.s(u, "uid"), "real_name", Store.s(u, "real_name"), "username", Store.s(u, "username"),
                "avatar", Store.s(u, "avatar"), "sex", Store.s(u, "sex"), "age", Store.s(u, "age"),
                "city_str", Store.s(u, "city_str"));
    }

    /** Toggles uid in a list column; true when it was added. */
    static boolean toggle(Map<String, Object> row, String key, String uid) {
        List<Object> l = Store.list(row, key);
        if (l.remove(uid)) return false;
        l.add(uid);
        return true;
    }

    static boolean contains(String haystack, String kw) {
        return kw.isEmpty() || haystack.toLowerCase().contains(kw.toLowerCase());
    }

    static String str(int n) {
        return String.valueOf(n);
    }

    /** Rows in reverse order of a numeric or date ("2024-04-11") column (newest first). */
    static List<Map<String, Object>> newest(List<Map<String, Object>> rows, final String key) {
        List<Map<String, Object>> l = new ArrayList<>(rows);
        l.sort((a, b) -> Long.compare(order(b, key), order(a, key)));
        return l;
    }

    /** A column to order by: a number as it is, a date by its digits (2024-04-11 -> 20240411). */
    private static long order(Map<String, Object> row, String key) {
        String v = Store.s(row, key);
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            String digits = v.replaceAll("[^0-9]", "");
            return digits.isEmpty() || digits.length() > 18 ? 0 : Long.parseLong(digits);
        }
    }

    static long num(Map<String, Object> row, String key) {
        try {
            return (long) Double.parseDouble(Store.s(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The sport names the app uses for project ids 1..9. */
    static final List<String> PROJECTS = java.util.Arrays.asList("全部", "足球", "篮球", "网球", "乒乓球", "羽毛球", "高尔夫", "斯诺克", "美式台球", "其他");

    static String projectName(String id) {
        try {
            return PROJECTS.get(Integer.parseInt(id));
        } catch (RuntimeException e) {
            return "其他";
        }
    }

    /** A shallow copy of a row. */
    static Map<String, Object> copy(Map<String, Object> row) {
        return new LinkedHashMap<>(row);
    }

    static boolean isMobile(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
