// Stand-in for the app's web API: golf courses, areas and rankings, course comments, check-ins,
// search, ads, uploads, matches and live scores, polls and news articles.
package webapi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static webapi.Api.ApiError;
import static webapi.Api.done;
import static webapi.Api.m;
import static webapi.Api.ok;
import static webapi.Api.str;
import static webapi.Store.list;
import static webapi.Store.s;

final class CourseRoutes {
    private CourseRoutes() {
    }

    static void register(final WebApiServer w) {
        final Store st = w.store;
        final String v2 = "/api/web/v2/";

        // ---- courses and rankings ----
        w.add(v2 + "course/golf-info", r -> {
            Map<String, Object> g = st.get("golfs", "golf_id", r.need("golf_id", "缺少球场"), "球场不存在");
            Map<String, Object> d = golf(st, g);
            d.put("designer", s(g, "designer"));
            d.put("tel", s(g, "tel"));
            d.put("attachments", new ArrayList<Object>(list(g, "attachments")));
            return ok(d);
        });

        w.add(v2 + "course/areas", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : st.table("areas")) if ("0".equals(s(a, "parent"))) rows.add(area(a));
            return ok(Api.page(r, rows, "models", "totalPage"));
        });

        w.add(v2 + "course/area-info", r -> {
            Map<String, Object> a = st.get("areas", "area_id", r.need("area_id", "缺少区域"), "区域不存在");
            Map<String, Object> d = area(a);
            List<Object> subs = new ArrayList<>();
            for (Map<String, Object> x : st.table("areas")) {
                if (s(x, "parent").equals(s(a, "area_id"))) {
                    subs.add(m("area_id", s(x, "area_id"), "name", s(x, "name"), "description", s(x, "description")));
                }
            }
            d.put("subArea", subs);
            return ok(d);
        });

        w.add(v2 + "course/ranking", r -> {
            final String areaId = r.need("area_id", "缺少区域");
            st.get("areas", "area_id", areaId, "区域不存在");
            List<Map<String, Object>> ranked = new ArrayList<>();
            for (Map<String, Object> g : st.table("golfs")) if (rank(g, areaId) > 0) ranked.add(g);
            ranked.sort(Comparator.comparingInt(g -> rank(g, areaId)));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : ranked) {
                Map<String, Object> v = golf(st, g);
                v.put("rank", str(rank(g, areaId)));
                rows.add(v);
            }
            return ok(Api.page(r, rows, "models", "totalPage"));
        });

        w.add(v2 + "course/ranks", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> k : st.table("ranks")) rows.add(rankList(k));
            return ok(Api.page(r, rows, "models", "totalPage"));
        });

        w.add(v2 + "course/index-areas", r -> {
            List<Object> areas = new ArrayList<>(), ranks = new ArrayList<>();
            for (Map<String, Object> a : st.table("areas")) if ("1".equals(s(a, "is_index"))) areas.add(area(a));
            for (Map<String, Object> k : st.table("ranks")) if (ranks.size() < 6) ranks.add(rankList(k));
            return ok(m("areas", areas, "ranks", ranks));
        });

        w.add(v2 + "course/hots", r -> {
            List<Map<String, Object>> golfs = new ArrayList<>(st.table("golfs"));
            golfs.sort((a, b) -> Integer.compare(heat(st, b), heat(st, a)));
            return ok(Api.page(r, golfViews(st, golfs), "models", "totalPage"));
        });

        w.add(v2 + "course/golfs", r -> {
            final double lat = Store.d(r.p("lat")), lng = Store.d(r.p("lng"));
            List<Map<String, Object>> golfs = search(st, r.p("keywords"));
            if (lat != 0 || lng != 0) golfs.sort(Comparator.comparingDouble(g -> dist(g, lat, lng)));
            return ok(Api.page(r, golfViews(st, golfs), "models", "totalPage"));
        });

        w.add(v2 + "course/rank-golfs", r -> {
            String kw = r.need("keywords", "请输入搜索关键字");
            return ok(Api.page(r, golfViews(st, search(st, kw)), "models", "totalPage"));
        });

        w.add(v2 + "course/near-golf", r -> {
            double lat = Store.d(r.p("lat")), lng = Store.d(r.p("lng"));
            Map<String, Object> best = null;
            if (lat != 0 || lng != 0) {
                for (Map<String, Object> g : st.table("golfs")) {
                    if (dist(g, lat, lng) <= 30 && (best == null || dist(g, lat, lng) < dist(best, lat, lng))) best = g;
                }
            }
            if (best == null) return ok("附近没有球场", m("cname", "", "ename", "", "golf_id", ""));
            return ok(m("cname", s(best, "cname"), "ename", s(best, "ename"), "golf_id", s(best, "golf_id"),
                    "distance", String.format("%.1f", dist(best, lat, lng))));
        });

        // ---- course comments ----
        w.add(v2 + "course/comments", r -> {
            String golfId = r.need("golf_id", "缺少球场");
            String me = r.myUid();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : Api.newest(st.table("golf_comments"), "comment_id")) {
                if (s(c, "golf_id").equals(golfId)) rows.add(comment(st, c, me));
            }
            return ok(Api.page(r, rows, "models", "totalPage"));
        });

        w.add(v2 + "course/comment", r -> {
            Map<String, Object> me = r.login();
            String golfId = s(st.get("golfs", "golf_id", r.need("golf_id", "缺少球场"), "球场不存在"), "golf_id");
            String content = r.need("content", "请输入评论内容~");
            int star = (int) Math.round(Store.d(r.p("star")));
            if (star < 1 || star > 5) throw new ApiError("请对球场评级哟~");
            Map<String, Object> c = m("comment_id", st.nextId("golf_comments", "comment_id"), "golf_id", golfId,
                    "uid", s(me, "uid"), "buid", "", "content", content, "star", str(star), "created_at", Store.now(),
                    "hits", new ArrayList<Object>());
            st.table("golf_comments").add(c);
            return ok("评论成功", comment(st, c, s(me, "uid")));
        });

        w.add(v2 + "course/reply", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> parent = st.get("golf_comments", "comment_id", r.need("comment_id", "缺少评论"), "评论不存在");
            String content = r.need("content", "请输入回复内容~");
            Map<String, Object> c = m("comment_id", st.nextId("golf_comments", "comment_id"),
                    "golf_id", s(parent, "golf_id"), "uid", s(me, "uid"), "buid", s(parent, "uid"), "content", content,
                    "star", "0", "created_at", Store.now(), "hits", new ArrayList<Object>());
            st.table("golf_comments").add(c);
            return ok("回复成功", comment(st, c, s(me, "uid")));
        });

        w.add(v2 + "comment/hit", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> c = st.get("golf_comments", "comment_id", r.need("comment_id", "缺少评论"), "评论不存在");
            boolean added = Api.toggle(c, "hits", s(me, "uid"));
            return ok(added ? "点赞成功" : "取消点赞", m("hit_num", str(list(c, "hits").size()), "is_hit", added ? "1" : "0"));
        });

        w.add(v2 + "course/del-comment", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> c = st.get("golf_comments", "comment_id", r.need("comment_id", "缺少评论"), "评论不存在");
            if (!s(c, "uid").equals(s(me, "uid"))) throw new ApiError("只能删除自己的评论");
            st.table("golf_comments").remove(c);
            return done("删除成功");
        });

        w.add(v2 + "course/requirement", r -> {
            String name = r.need("name", "请输入您的姓名");
            String email = r.need("email", "请输入您的邮箱");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("请输入正确的邮箱");
            if (r.p("phone").isEmpty() && r.p("wechat").isEmpty()) throw new ApiError("请输入联系方式");
            if (!r.p("phone").isEmpty() && !Api.isMobile(r.p("phone"))) throw new ApiError("请填写正确的手机号码");
            st.table("requirements").add(m("id", st.nextId("requirements", "id"), "title", r.p("title"), "name", name,
                    "email", email, "phone", r.p("phone"), "wechat", r.p("wechat"), "content", r.p("content"),
                    "uid", r.myUid(), "created_at", Store.now()));
            return done("提交成功，我们会尽快与您联系");
        });

        // ---- check-ins ----
        w.add(v2 + "course/sign", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> g = st.get("golfs", "golf_id", r.need("golf_id", "请选择签到球场"), "请选择签到球场");
            String score = r.need("score", "请填写成绩哟");
            String content = r.need("content", "说点什么吧~");
            List<Object> imgs = new ArrayList<>();
            for (String p : r.p("imgs").split("#")) if (!p.trim().isEmpty()) imgs.add(m("path", p.trim(), "width", "180"));
            String signId = st.nextId("signs", "sign_id");
            String playTime = r.p("play_time", Store.now());
            st.table("signs").add(m("sign_id", signId, "uid", s(me, "uid"), "golf_id", s(g, "golf_id"), "score", score,
                    "content", content, "play_time", playTime, "created_at", Store.now(), "imgs", imgs,
                    "lat", r.p("lat"), "lng", r.p("lng")));
            if ("1".equals(r.p("is_sns"))) {
                SnsRoutes.create(st, s(me, "uid"), "1", "102", s(g, "golf_id"), content, s(g, "cname"),
                        m("imgs", new ArrayList<Object>(imgs), "play_time", playTime, "score", score), "");
            }
            return done("签到成功");
        });

        w.add(v2 + "course/sign-list", r -> {
            String uid = s(r.login(), "uid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : Api.newest(st.table("signs"), "sign_id")) {
                if (!s(x, "uid").equals(uid)) continue;
                Map<String, Object> g = st.find("golfs", "golf_id", s(x, "golf_id"));
                rows.add(m("sign_id", s(x, "sign_id"), "golf", m("golf_id", s(x, "golf_id"), "cname", s(g, "cname"),
                        "ename", s(g, "ename")), "content", s(x, "content"), "created_at", s(x, "play_time"),
                        "score", s(x, "score"), "sns_data", m("imgs", new ArrayList<Object>(list(x, "imgs")))));
            }
            return ok(Api.page(r, rows, "models", "totalPage"));
        });

        w.add(v2 + "course/sign-data", r -> {
            String uid = s(r.login(), "uid");
            int signs = signCount(st, uid), courses = courseCount(st, uid);
            int users = 0, fewerSigns = 0, fewerCourses = 0;
            for (Map<String, Object> u : st.table("users")) {
                if (s(u, "uid").equals(uid)) continue;
                users++;
                if (signCount(st, s(u, "uid")) < signs) fewerSigns++;
                if (courseCount(st, s(u, "uid")) < courses) fewerCourses++;
            }
            return ok(m("sign_num", str(signs), "sign_course_num", str(courses),
                    "sign_rank", str(users == 0 ? 0 : fewerSigns * 100 / users),
                    "course_rank", str(users == 0 ? 0 : fewerCourses * 100 / users)));
        });

        w.add(v2 + "course/del-sign", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> x = st.get("signs", "sign_id", r.need("sign_id", "缺少签到"), "签到不存在");
            if (!s(x, "uid").equals(s(me, "uid"))) throw new ApiError("只能删除自己的签到");
            st.table("signs").remove(x);
            return done("删除成功");
        });

        // ---- index: ads and uploads ----
        w.add(v2 + "index/ads", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : st.table("ads")) {
                rows.add(m("id", s(a, "id"), "img_base_url", Api.MEDIA, "img_path", s(a, "img_path"), "href", s(a, "href"),
                        "title", s(a, "title")));
            }
            return ok(rows);
        });

        w.add(v2 + "index/uploads", r -> {
            r.login();
            if (r.files.isEmpty()) throw new ApiError("请选择要上传的文件");
            List<Object> paths = new ArrayList<>();
            for (Req.Upload up : r.files.values()) paths.add(st.saveUpload(up, "sns"));
            return ok("上传成功", paths);
        });

        // ---- matches, live scores, polls, articles ----
        w.add(v2 + "match/list", r -> {
            String project = r.p("project", "0"), province = r.p("province"), kw = r.p("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : Api.newest(st.table("matches"), "start_time")) {
                if (!"0".equals(project) && !s(x, "project").equals(project)) continue;
                if (!province.isEmpty() && !s(x, "province").equals(province)) continue;
                if (!Api.contains(s(x, "name") + s(x, "address"), kw)) continue;
                rows.add(match(x));
            }
            Map<String, Object> page = Api.page(r, rows, "models", "total_page");
            page.put("totalPage", page.get("total_page"));
            return ok(page);
        });

        w.add("/mobile/user/myJoinMatch", r -> myMatches(st, r, "joins"));
        w.add("/mobile/user/myAttentionMatch", r -> myMatches(st, r, "attentions"));

        w.add(v2 + "match/index-scores", r -> {
            List<Object> euro = new ArrayList<>(), pga = new ArrayList<>();
            for (Map<String, Object> t : Api.newest(st.table("tourneys"), "date")) {
                if ("103".equals(s(t, "data_type")) && euro.size() < 5) euro.add(tourney(t));
                if ("102".equals(s(t, "data_type")) && pga.size() < 5) pga.add(tourney(t));
            }
            return ok(m("euro", euro, "pga", pga));
        });

        w.add(v2 + "match/scores", r -> {
            String type = r.p("data_type", "100");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : Api.newest(st.table("tourneys"), "date")) {
                if ("100".equals(type) || s(t, "data_type").equals(type)) rows.add(tourney(t));
            }
            return ok(Api.page(r, rows, "models", "totalPage"));
        });

        w.add("/mobile/match/scoreDetail", r -> {
            Map<String, Object> t = st.get("tourneys", "tourney_id", r.need("tourney_id", "缺少赛事"), "赛事不存在");
            List<Map<String, Object>> items = new ArrayList<>();
            for (Object o : list(t, "items")) items.add(Api.copy((Map<String, Object>) o));
            items.sort(Comparator.comparingInt(x -> Store.n(x, "tot")));
            return ok(m("items", items));
        });

        w.add("/mobile/vote/search", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> v : Api.newest(st.table("votes"), "vote_id")) {
                Map<String, Object> row = Api.copy(v);
                row.put("join_num", str(list(v, "voters").size()));
                row.remove("voters");
                row.put("status_str", Api.num(v, "end_time") * 1000 > System.currentTimeMillis() ? "进行中" : "已结束");
                rows.add(row);
            }
            return ok(Api.page(r, rows, "votes", "total_page"));
        });

        w.add("/mobile/index/articleList", r -> {
            String project = r.p("project", "0");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : Api.newest(st.table("articles"), "created_at")) {
                if ("0".equals(project) || s(a, "project").equals(project)) {
                    Map<String, Object> row = Api.copy(a);
                    row.put("project_name", Api.projectName(s(a, "project")));
                    rows.add(row);
                }
            }
            return ok(Api.page(r, rows, "articles", "total_page"));
        });
    }

    // ---- views and helpers ----

    static Map<String, Object> golf(Store st, Map<String, Object> g) {
        int stars = 0, rated = 0, comments = 0;
        for (Map<String, Object> c : st.table("golf_comments")) {
            if (!s(c, "golf_id").equals(s(g, "golf_id"))) continue;
            comments++;
            if (Store.n(c, "star") > 0) {
                stars += Store.n(c, "star");
                rated++;
            }
        }
        String star = rated == 0 ? s(g, "star") : str(Math.round((float) stars / rated));
        return m("golf_id", s(g, "golf_id"), "cname", s(g, "cname"), "ename", s(g, "ename"), "type", s(g, "type"),
                "position", s(g, "position"), "cover", s(g, "cover"), "img_path_url", Api.MEDIA, "star", star,
                "state", s(g, "state"), "country", s(g, "country"), "flag_area", s(g, "flag_area"),
                "flag_country", s(g, "flag_country"), "flag_state", s(g, "flag_state"),
                "area_rank", str(rankOr(g, s(g, "continent"))), "national_rank", str(rankOr(g, s(g, "country"))),
                "state_rank", str(rankOr(g, s(g, "state"))), "world_rank", str(rankOr(g, "1")),
                "comment_num", str(comments), "lat", s(g, "lat"), "lng", s(g, "lng"));
    }

    private static List<Map<String, Object>> golfViews(Store st, List<Map<String, Object>> golfs) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : golfs) rows.add(golf(st, g));
        return rows;
    }

    /** The course's place in an area's ranking, 0 when not ranked there. */
    static int rank(Map<String, Object> g, String areaId) {
        Object ranks = g.get("ranks");
        if (!(ranks instanceof Map) || areaId.isEmpty()) return 0;
        try {
            return Integer.parseInt(String.valueOf(((Map<?, ?>) ranks).get(areaId)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int rankOr(Map<String, Object> g, String areaId) {
        int k = rank(g, areaId);
        return k > 0 ? k : -1;
    }

    private static Map<String, Object> area(Map<String, Object> a) {
        return m("area_id", s(a, "area_id"), "name", s(a, "name"), "description", s(a, "description"),
                "icon", s(a, "icon"), "base_path_url", Api.MEDIA);
    }

    private static Map<String, Object> rankList(Map<String, Object> k) {
        return m("rank_id", s(k, "rank_id"), "name", s(k, "name"), "cover", s(k, "cover"), "img_base_url", Api.MEDIA);
    }

    private static int heat(Store st, Map<String, Object> g) {
        int n = Store.n(g, "hot");
        for (Map<String, Object> c : st.table("golf_comments")) if (s(c, "golf_id").equals(s(g, "golf_id"))) n++;
        for (Map<String, Object> c : st.table("signs")) if (s(c, "golf_id").equals(s(g, "golf_id"))) n++;
        return n;
    }

    private static List<Map<String, Object>> search(Store st, String kw) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : st.table("golfs")) {
            if (Api.contains(s(g, "cname") + " " + s(g, "ename") + " " + s(g, "position"), kw)) out.add(g);
        }
        return out;
    }

    private static double dist(Map<String, Object> g, double lat, double lng) {
        if (s(g, "lat").isEmpty()) return Double.MAX_VALUE;
        return Store.km(lat, lng, Store.d(s(g, "lat")), Store.d(s(g, "lng")));
    }

    static Map<String, Object> comment(Store st, Map<String, Object> c, String me) {
        Map<String, Object> u = Api.userBrief(st, s(c, "uid"));
        Map<String, Object> b = s(c, "buid").isEmpty() ? m("uid", "", "real_name", "", "avatar", "")
                : Api.userBrief(st, s(c, "buid"));
        List<Object> hits = list(c, "hits");
        return m("comment_id", s(c, "comment_id"), "golf_id", s(c, "golf_id"), "uid", s(c, "uid"),
                "content", s(c, "content"), "star", s(c, "star"), "created_at", s(c, "created_at"),
                "hit_num", str(hits.size()), "is_hit", hits.contains(me) ? "1" : "0", "user", u, "buser", b);
    }

    private static int signCount(Store st, String uid) {
        int n = 0;
        for (Map<String, Object> x : st.table("signs")) if (s(x, "uid").equals(uid)) n++;
        return n;
    }

    private static int courseCount(Store st, String uid) {
        Set<String> golfs = new LinkedHashSet<>();
        for (Map<String, Object> x : st.table("signs")) if (s(x, "uid").equals(uid)) golfs.add(s(x, "golf_id"));
        return golfs.size();
    }

    private static Map<String, Object> match(Map<String, Object> x) {
        Map<String, Object> row = Api.copy(x);
        row.put("mid", s(x, "mid"));
        row.put("id", s(x, "mid"));
        row.put("me_id", s(x, "mid"));
        row.put("project_name", Api.projectName(s(x, "project")));
        row.put("status_str", Api.num(x, "end_time") * 1000 > System.currentTimeMillis() ? "进行中" : "已结束");
        row.put("join_num", str(list(x, "joins").size()));
        row.remove("joins");
        row.remove("attentions");
        return row;
    }

    private static Map<String, Object> myMatches(Store st, Req r, String key) {
        String uid = s(r.login(), "uid");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : Api.newest(st.table("matches"), "start_time")) {
            if (list(x, key).contains(uid)) rows.add(match(x));
        }
        return ok(Api.page(r, rows, "matchs", "total_page"));
    }

    private static Map<String, Object> tourney(Map<String, Object> t) {
        return m("tourney_id", s(t, "tourney_id"), "name", s(t, "name"), "date", s(t, "date"),
                "data_type", s(t, "data_type"), "cover", s(t, "cover"));
    }
}
