// Stand-in for the app's web API: the social feed (/api/web/v2/sns/..., posts, reposts, comments,
// likes) and the team/match "dynamics" feeds (/mobile/index/dynamic...).
package webapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static webapi.Api.ApiError;
import static webapi.Api.done;
import static webapi.Api.m;
import static webapi.Api.ok;
import static webapi.Api.str;
import static webapi.Store.list;
import static webapi.Store.s;

final class SnsRoutes {
    private SnsRoutes() {
    }

    static void register(final WebApiServer w) {
        final Store st = w.store;
        final String v2 = "/api/web/v2/";

        w.add(v2 + "sns/list", r -> {
            String type = r.p("type", "1");
            Map<String, Object> me = r.me();
            if ("3".equals(type) && me == null) throw new ApiError("-1", "请先登录");
            String sid = r.p("sid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : Api.newest(st.table("sns"), "sns_id")) {
                boolean keep;
                switch (type) {
                    case "2": keep = "201".equals(s(x, "data_type")); break;
                    case "3": keep = s(x, "uid").equals(s(me, "uid")) || list(me, "follows").contains(s(x, "uid")); break;
                    case "4": keep = !sid.isEmpty() && sid.equals(s(x, "retweet_id")); break;
                    default: keep = true;
                }
                if (keep) rows.add(view(st, x, s(me, "uid"), true));
            }
            return ok(Api.page(r, rows, "models", "totalPage"));
        });

        w.add(v2 + "user/sns-list", r -> {
            String uid = r.p("uid", r.myUid());
            if (uid.isEmpty()) throw new ApiError("-1", "请先登录");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : Api.newest(st.table("sns"), "sns_id")) {
                if (s(x, "uid").equals(uid)) rows.add(view(st, x, r.myUid(), true));
            }
            return ok(Api.page(r, rows, "models", "totalPage"));
        });

        w.add(v2 + "sns/detail", r -> ok(view(st, post(st, r), r.myUid(), true)));

        w.add(v2 + "sns/create", r -> {
            Map<String, Object> me = r.login();
            String type = r.p("type", "1");
            String content = r.p("content");
            String retweet = "";
            Map<String, Object> data = m("imgs", new ArrayList<Object>(), "video", m());
            if ("2".equals(type)) {
                Map<String, Object> target = st.get("sns", "sns_id", r.need("sns_id", "缺少转发的动态"), "动态不存在");
                retweet = s(target, "sns_id");
                if (content.isEmpty()) content = "转发乐土";
            } else if ("3".equals(type)) {
                data.put("video", m("video_url", r.need("video_url", "请选择视频"), "video_thumb", r.p("video_thumb")));
            } else {
                for (String p : r.p("imgs").split("#")) {
                    if (!p.trim().isEmpty()) ((List<Object>) data.get("imgs")).add(m("path", p.trim(), "width", "180"));
                }
                if (content.isEmpty() && ((List<?>) data.get("imgs")).isEmpty()) throw new ApiError("请输入发布内容~");
            }
            Map<String, Object> x = create(st, s(me, "uid"), type, "0", "", content, r.p("location"), data, retweet);
            x.put("lat", r.p("lat"));
            x.put("lng", r.p("lng"));
            return ok("发布成功", view(st, x, s(me, "uid"), true));
        });

        w.add(v2 + "sns/del", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> x = post(st, r);
            if (!s(x, "uid").equals(s(me, "uid"))) throw new ApiError("只能删除自己的动态");
            st.table("sns").remove(x);
            st.table("sns_comments").removeIf(c -> s(c, "sns_id").equals(s(x, "sns_id")));
            return done("删除成功");
        });

        w.add(v2 + "sns/hit", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> x = post(st, r);
            boolean added = Api.toggle(x, "hits", s(me, "uid"));
            return ok(added ? "点赞成功" : "取消点赞", hit(st, s(me, "uid")));
        });

        w.add(v2 + "sns/hits", r -> {
            Map<String, Object> x = post(st, r);
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Object> hits = new ArrayList<>(list(x, "hits"));
            for (int i = hits.size() - 1; i >= 0; i--) {
                Map<String, Object> row = hit(st, String.valueOf(hits.get(i)));
                row.putAll(Api.userBrief(st, String.valueOf(hits.get(i))));
                rows.add(row);
            }
            return ok(Api.page(r, rows, "models", "totalPage"));
        });

        w.add(v2 + "sns/comments", r -> {
            Map<String, Object> x = post(st, r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : Api.newest(st.table("sns_comments"), "comment_id")) {
                if (s(c, "sns_id").equals(s(x, "sns_id"))) rows.add(comment(st, c));
            }
            return ok(Api.page(r, rows, "models", "totalPage"));
        });

        w.add(v2 + "sns/comment", r -> comment(st, r, ""));
        w.add(v2 + "sns/reply", r -> {
            Map<String, Object> parent = st.get("sns_comments", "comment_id", r.need("comment_id", "缺少评论"), "评论不存在");
            return comment(st, r, s(parent, "uid"));
        });

        // ---- team / match dynamics ----
        w.add("/mobile/index/dynamicTeam", r -> {
            String me = s(r.login(), "uid");
            return dynamics(st, r, x -> "team".equals(s(x, "kind")) && teamHas(st, s(x, "blid"), "members", me));
        });
        w.add("/mobile/index/dynamicAttention", r -> {
            Map<String, Object> me = r.login();
            return dynamics(st, r, x -> list(me, "follows").contains(s(x, "uid"))
                    || ("team".equals(s(x, "kind")) && list(me, "team_follows").contains(s(x, "blid"))));
        });
        w.add("/mobile/index/dynamicMatch", r -> dynamics(st, r, x -> "match".equals(s(x, "kind"))));

        w.add("/mobile/index/hitDynamic", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> x = st.get("dynamics", "log_id", r.need("id", "缺少动态"), "动态不存在");
            boolean added = Api.toggle(x, "hits", s(me, "uid"));
            return ok(added ? "点赞成功" : "取消点赞", m("hits", str(list(x, "hits").size())));
        });

        w.add("/mobile/user/publishDynamicForApp", r -> {
            Map<String, Object> me = r.login();
            String title = r.need("title", "请输入话题内容~");
            List<Object> imgs = new ArrayList<>();
            for (Req.Upload up : r.files.values()) imgs.add(st.saveUpload(up, "dynamic"));
            addDynamic(st, "user", "", s(me, "uid"), "1", title, imgs, m());
            return done("发布成功！");
        });
    }

    /** Adds a post; type 1 text/images, 2 repost, 3 video. Returns the stored row. */
    static Map<String, Object> create(Store st, String uid, String type, String dataType, String dataId,
                                      String content, String location, Map<String, Object> snsData, String retweetId) {
        Map<String, Object> x = m("sns_id", st.nextId("sns", "sns_id"), "uid", uid, "type", type,
                "data_type", dataType, "data_id", dataId, "content", content, "location", location,
                "sns_data", snsData, "retweet_id", retweetId, "created_at", Store.now(), "hits", new ArrayList<Object>());
        st.table("sns").add(x);
        return x;
    }

    /** A post as the feed shows it: author, likes, comments (latest 3), reposted post. */
    static Map<String, Object> view(Store st, Map<String, Object> x, String me, boolean withRetweet) {
        Map<String, Object> v = Api.copy(x);
        v.remove("retweet_id");
        v.remove("hits");
        Map<String, Object> data = x.get("sns_data") instanceof Map ? Api.copy((Map<String, Object>) x.get("sns_data")) : m();
        if (!(data.get("imgs") instanceof List)) data.put("imgs", new ArrayList<Object>());
        if (!(data.get("video") instanceof Map)) data.put("video", m());
        v.put("sns_data", data);
        v.put("user", Api.userBrief(st, s(x, "uid")));
        List<Object> hitIds = list(x, "hits");
        List<Object> hits = new ArrayList<>();
        for (int i = hitIds.size() - 1; i >= 0; i--) hits.add(hit(st, String.valueOf(hitIds.get(i))));
        v.put("hits", hits);
        v.put("hit_num", str(hitIds.size()));
        v.put("is_hit", hitIds.contains(me) ? "1" : "0");
        List<Object> comments = new ArrayList<>();
        int commentNum = 0, retNum = 0;
        for (Map<String, Object> c : Api.newest(st.table("sns_comments"), "comment_id")) {
            if (!s(c, "sns_id").equals(s(x, "sns_id"))) continue;
            if (commentNum++ < 3) comments.add(comment(st, c));
        }
        for (Map<String, Object> y : st.table("sns")) if (s(y, "retweet_id").equals(s(x, "sns_id"))) retNum++;
        v.put("comments", comments);
        v.put("comment_num", str(commentNum));
        v.put("ret_num", str(retNum));
        if (withRetweet && !s(x, "retweet_id").isEmpty()) {
            Map<String, Object> orig = st.find("sns", "sns_id", s(x, "retweet_id"));
            v.put("retweeted", orig != null ? view(st, orig, me, false)
                    : m("sns_id", s(x, "retweet_id"), "type", "1", "content", "原动态已删除",
                    "user", m("uid", "", "real_name", "", "avatar", ""), "sns_data", m("imgs", new ArrayList<Object>(), "video", m())));
        }
        return v;
    }

    private static Map<String, Object> hit(Store st, String uid) {
        return m("uid", uid, "user", Api.userBrief(st, uid));
    }

    private static Map<String, Object> comment(Store st, Map<String, Object> c) {
        boolean reply = !s(c, "buid").isEmpty();
        return m("comment_id", s(c, "comment_id"), "sns_id", s(c, "sns_id"), "uid", s(c, "uid"),
                "content", s(c, "content"), "created_at", s(c, "created_at"), "type", reply ? "1" : "0",
                "user", Api.userBrief(st, s(c, "uid")),
                "buser", reply ? Api.userBrief(st, s(c, "buid")) : m("uid", "", "real_name", "", "username", ""));
    }

    private static Map<String, Object> comment(Store st, Req r, String buid) {
        Map<String, Object> me = r.login();
        Map<String, Object> x = post(st, r);
        String content = r.need("content", buid.isEmpty() ? "请输入评论内容" : "请输入回复内容");
        Map<String, Object> c = m("comment_id", st.nextId("sns_comments", "comment_id"), "sns_id", s(x, "sns_id"),
                "uid", s(me, "uid"), "buid", buid, "content", content, "created_at", Store.now());
        st.table("sns_comments").add(c);
        String to = buid.isEmpty() ? s(x, "uid") : buid;
        if (!to.equals(s(me, "uid"))) {
            AccountRoutes.notify(st, to, "3", buid.isEmpty() ? "新评论" : "新回复", content, s(me, "uid"), "sns", s(x, "sns_id"));
        }
        return ok(buid.isEmpty() ? "评论成功" : "回复成功", comment(st, c));
    }

    private static Map<String, Object> post(Store st, Req r) {
        String sid = r.p("sid", r.p("sns_id"));
        if (sid.isEmpty()) throw new ApiError("缺少动态");
        return st.get("sns", "sns_id", sid, "动态不存在");
    }

    // ---- dynamics ----

    interface Filter {
        boolean keep(Map<String, Object> x);
    }

    private static Map<String, Object> dynamics(Store st, Req r, Filter f) {
        String me = r.myUid();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : Api.newest(st.table("dynamics"), "log_id")) {
            if (!f.keep(x)) continue;
            Map<String, Object> v = Api.copy(x);
            List<Object> hits = list(x, "hits");
            v.put("hits", str(hits.size()));
            v.put("is_hit", String.valueOf(hits.contains(me)));
            v.put("comments", str(Store.n(x, "comments")));
            Map<String, Object> owner = "team".equals(s(x, "kind")) ? st.find("teams", "id", s(x, "blid"))
                    : "match".equals(s(x, "kind")) ? st.find("matches", "mid", s(x, "blid")) : st.user(s(x, "uid"));
            v.put("name", s(owner, "name").isEmpty() ? s(owner, "real_name") : s(owner, "name"));
            v.put("avatar", s(owner, "avatar").isEmpty() ? s(owner, "cover") : s(owner, "avatar"));
            rows.add(v);
        }
        return ok(Api.page(r, rows, "dynamics", "total_page"));
    }

    static void addDynamic(Store st, String kind, String blid, String uid, String type, String title,
                           List<Object> imgs, Map<String, Object> logData) {
        st.table("dynamics").add(m("log_id", st.nextId("dynamics", "log_id"), "kind", kind, "blid", blid, "uid", uid,
                "type", type, "title", title, "imgs", imgs, "path", imgs.isEmpty() ? "" : imgs.get(0),
                "log_data", logData, "data_id", "", "data_type", type, "time", Store.now(),
                "hits", new ArrayList<Object>(), "comments", "0"));
    }

    private static boolean teamHas(Store st, String teamId, String key, String uid) {
        Map<String, Object> t = st.find("teams", "id", teamId);
        return t != null && list(t, key).contains(uid);
    }
}
