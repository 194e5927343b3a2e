// Stand-in for the app's web API: teams, activities (活动) and challenges (约战), with the
// "my ..." lists of a user or another member.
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

final class TeamRoutes {
    private TeamRoutes() {
    }

    static void register(final WebApiServer w) {
        final Store st = w.store;

        // ---- teams ----
        w.add("/mobile/team/search", r -> {
            String type = r.p("type", "0"), province = r.p("province"), kw = r.p("keyword");
            Map<String, Object> me = r.me();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : Api.newest(st.table("teams"), "id")) {
                if (!"0".equals(type) && !s(t, "project").equals(type)) continue;
                if (!province.isEmpty() && !s(t, "province").equals(province)) continue;
                if (!Api.contains(s(t, "name") + s(t, "city_str"), kw)) continue;
                rows.add(team(st, t, me));
            }
            return ok(Api.page(r, rows, "teams", "total_page"));
        });

        w.add("/mobile/team/getTeamInfo", r -> ok(team(st, teamOf(st, r), r.me())));

        w.add("/mobile/team/uploadImg", r -> {
            r.login();
            Req.Upload up = r.files.get("img");
            if (up == null && !r.files.isEmpty()) up = r.files.values().iterator().next();
            if (up == null || up.bytes.length == 0) throw new ApiError("请选择图片");
            return ok("上传成功", st.saveUpload(up, "team"));
        });

        w.add("/mobile/team/createTeam", r -> {
            Map<String, Object> me = r.login();
            String name = r.need("teamName", "请输入球队名~");
            if (name.length() > 15) throw new ApiError("球队名称最多15个字符");
            String project = r.need("teamType", "请输入球队类型~");
            String cityStr = r.need("citydata", "请输入球队地址~");
            String[] ids = r.p("citydataforids").split("-");
            String id = st.nextId("teams", "id");
            List<Object> members = new ArrayList<>();
            members.add(s(me, "uid"));
            st.table("teams").add(m("id", id, "uid", s(me, "uid"), "name", name, "project", project,
                    "avatar", r.p("uploadAvatarImg_no_pre"), "description", r.p("content"), "zhangcheng", "",
                    "qiuyi", "", "banner", "", "province", ids.length > 0 ? ids[0] : "", "city", ids.length > 1 ? ids[1] : "",
                    "district", ids.length > 2 ? ids[2] : "", "city_str", cityStr, "address", cityStr,
                    "members", members, "applies", new ArrayList<Object>(), "created_at", Store.now()));
            return ok("创建成功", id);
        });

        w.add("/mobile/team/updateTeam", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> t = teamOf(st, r);
            if (!s(t, "uid").equals(s(me, "uid"))) throw new ApiError("只有队长可以编辑球队");
            String name = r.need("name", "请输入球队名~");
            String address = r.need("address", "请选择球队地址~");
            t.put("name", name);
            t.put("city_str", address);
            t.put("address", address);
            if (!r.p("teamType").isEmpty()) t.put("project", r.p("teamType"));
            for (String k : new String[]{"province", "city", "district", "avatar", "description", "qiuyi", "zhangcheng", "banner"}) {
                if (hasParam(r, k)) t.put(k, r.p(k));
            }
            return done("编辑成功");
        });

        w.add("/mobile/team/joinTeam", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> t = teamOf(st, r);
            String uid = s(me, "uid");
            if (list(t, "members").contains(uid)) throw new ApiError("你已经是球队成员");
            for (Object a : list(t, "applies")) {
                if (uid.equals(s((Map<String, Object>) a, "uid"))) throw new ApiError("已提交过申请，请等待审核");
            }
            list(t, "applies").add(m("uid", uid, "content", r.p("content"), "created_at", Store.now()));
            AccountRoutes.notify(st, s(t, "uid"), "2", "入队申请", s(me, "real_name") + "申请加入" + s(t, "name")
                    + (r.p("content").isEmpty() ? "" : "：" + r.p("content")), uid, "team", s(t, "id"));
            return done("申请成功");
        });

        w.add("/mobile/team/attention", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> t = teamOf(st, r);
            boolean added = Api.toggle(me, "team_follows", s(t, "id"));
            return done(added ? "关注成功" : "取消关注");
        });

        w.add("/mobile/team/publishActivity", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> t = teamOf(st, r);
            if (!list(t, "members").contains(s(me, "uid"))) throw new ApiError("只有球队成员可以发布活动");
            Map<String, Object> a = activityFrom(st, r, me, m());
            a.put("team_id", s(t, "id"));
            // the screen sends its sport by name; none chosen keeps the team's own
            a.put("project", r.p("project").isEmpty() ? s(t, "project") : String.valueOf(Api.PROJECTS.indexOf(r.p("project"))));
            st.table("activities").add(a);
            SnsRoutes.addDynamic(st, "team", s(t, "id"), s(me, "uid"), "2", "发布了活动：" + s(a, "title"),
                    new ArrayList<Object>(), m());
            return ok("发布成功", s(a, "activity_id"));
        });

        w.add("/mobile/team/publishNewsAndroid", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> t = teamOf(st, r);
            if (!list(t, "members").contains(s(me, "uid"))) throw new ApiError("只有球队成员可以发布动态");
            String text = r.need("description", "请输入动态内容~");
            List<Object> imgs = new ArrayList<>();
            for (Req.Upload up : r.files.values()) imgs.add(st.saveUpload(up, "team"));
            SnsRoutes.addDynamic(st, "team", s(t, "id"), s(me, "uid"), "1", text, imgs, m());
            return done("发布成功！");
        });

        w.add("/mobile/team/uploadAlbumImgAndroid", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> t = teamOf(st, r);
            if (!list(t, "members").contains(s(me, "uid"))) throw new ApiError("只有球队成员可以上传相册");
            if (r.files.isEmpty()) throw new ApiError("请选择图片");
            List<Object> imgs = new ArrayList<>();
            for (Req.Upload up : r.files.values()) {
                String path = st.saveUpload(up, "album");
                imgs.add(path);
                st.table("album_imgs").add(m("id", st.nextId("album_imgs", "id"), "team_id", s(t, "id"),
                        "album_id", r.p("album_id"), "path", path, "uid", s(me, "uid"), "created_at", Store.now()));
            }
            SnsRoutes.addDynamic(st, "team", s(t, "id"), s(me, "uid"), "3", "上传了" + imgs.size() + "张照片",
                    imgs, m("imgs", imgs.get(0), "album_id", r.p("album_id")));
            return done("发布成功！");
        });

        w.add("/mobile/user/myTeams", r -> ok(teamsOf(st, r, s(r.login(), "uid"), true)));
        w.add("/mobile/member/myTeams", r -> ok(teamsOf(st, r, r.need("member_id", "缺少用户"), true)));
        w.add("/mobile/user/myJoinTeams", r -> ok(teamsOf(st, r, s(r.login(), "uid"), false)));
        w.add("/mobile/member/myJoinTeams", r -> ok(teamsOf(st, r, r.need("member_id", "缺少用户"), false)));
        w.add("/mobile/user/teamAttentions", r -> teamAttentions(st, r, r.login()));
        w.add("/mobile/member/teamAttentions", r ->
                teamAttentions(st, r, st.get("users", "uid", r.need("member_id", "缺少用户"), "用户不存在")));

        // ---- activities ----
        w.add("/mobile/activity/search", r -> {
            String state = r.p("state", "0"), project = r.p("project", "0");
            long[] window = window(r.p("time", "0"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : Api.newest(st.table("activities"), "activity_id")) {
                if (!"0".equals(project) && !s(a, "project").equals(project)) continue;
                if (!stateOk(state, time(s(a, "deadline")))) continue;
                if (!inWindow(window, time(s(a, "open_time")))) continue;
                rows.add(activity(st, a));
            }
            return ok(Api.page(r, rows, "activities", "total_page"));
        });

        w.add("/mobile/activity/detail", r -> ok(activity(st, st.get("activities", "activity_id",
                r.need("activity_id", "缺少活动"), "活动不存在"))));

        w.add("/mobile/activity/publish", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> a = activityFrom(st, r, me, m());
            a.put("project", r.need("project", "请选择活动分类~"));
            st.table("activities").add(a);
            return ok("发布成功!", s(a, "activity_id"));
        });

        w.add("/mobile/activity/edit", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> a = st.get("activities", "activity_id", r.need("activity_id", "缺少活动"), "活动不存在");
            if (!s(a, "uid").equals(s(me, "uid"))) throw new ApiError("只能编辑自己的活动");
            activityFrom(st, r, me, a);
            a.put("project", r.need("project", "请选择活动分类~"));
            return done("编辑成功！");
        });

        w.add("/mobile/user/myActivity", r -> {
            String uid = s(r.login(), "uid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : Api.newest(st.table("activities"), "activity_id")) {
                if (s(a, "uid").equals(uid)) rows.add(activity(st, a));
            }
            return ok(Api.page(r, rows, "activities", "total_page"));
        });

        w.add("/mobile/user/myJoinActivity", r -> {
            String uid = s(r.login(), "uid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : Api.newest(st.table("activities"), "activity_id")) {
                if (list(a, "members").contains(uid)) rows.add(activity(st, a));
            }
            return ok(Api.page(r, rows, "activities", "total_page"));
        });

        w.add("/mobile/user/delActivity", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> a = st.get("activities", "activity_id", r.need("aid", "缺少活动"), "活动不存在");
            if (!s(a, "uid").equals(s(me, "uid"))) throw new ApiError("只能删除自己创建的活动");
            st.table("activities").remove(a);
            return done("删除成功");
        });

        // ---- challenges ----
        w.add("/mobile/invite/search", r -> {
            String state = r.p("state", "0"), project = r.p("project", "0");
            long[] window = window(r.p("time", "0"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : Api.newest(st.table("invites"), "invite_id")) {
                if (!"0".equals(project) && !s(x, "project").equals(project)) continue;
                if (!stateOk(state, time(s(x, "open_time")))) continue;
                if (!inWindow(window, time(s(x, "open_time")))) continue;
                rows.add(invite(st, x));
            }
            return ok(Api.page(r, rows, "invites", "total_page"));
        });

        w.add("/mobile/invite/detail", r -> {
            Map<String, Object> v = invite(st, st.get("invites", "invite_id", r.need("invite_id", "缺少约战"), "约战不存在"));
            // the edit form takes uid/uname as its team: a team challenge answers the challenging team there
            if (!s(v, "team_id").isEmpty()) {
                v.put("uid", s(v, "team_id"));
                v.put("uname", s(v, "team_name"));
            }
            return ok(v);
        });

        w.add("/mobile/invite/publish", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> x = inviteFrom(st, r, me, m("invite_id", st.nextId("invites", "invite_id"),
                    "uid", s(me, "uid"), "joins", new ArrayList<Object>(), "created_at", Store.now()));
            st.table("invites").add(x);
            return ok("发起成功!", s(x, "invite_id"));
        });

        w.add("/mobile/invite/edit", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> x = st.get("invites", "invite_id", r.need("invite_id", "缺少约战"), "约战不存在");
            if (!s(x, "uid").equals(s(me, "uid"))) throw new ApiError("只能编辑自己的约战");
            inviteFrom(st, r, me, x);
            return done("编辑成功!");
        });

        w.add("/mobile/user/myInvites", r -> ok(invitesOf(st, r, s(r.login(), "uid"), true)));
        w.add("/mobile/user/myJoinInvites", r -> ok(invitesOf(st, r, s(r.login(), "uid"), false)));
        // a member's page asks myJoinInvites for the challenges he made and myInvites for those he joined
        w.add("/mobile/member/myInvites", r -> ok(invitesOf(st, r, r.need("member_id", "缺少用户"), false)));
        w.add("/mobile/member/myJoinInvites", r -> ok(invitesOf(st, r, r.need("member_id", "缺少用户"), true)));

        w.add("/mobile/user/delInvite", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> x = st.get("invites", "invite_id", r.need("invite_id", "缺少约战"), "约战不存在");
            if (!s(x, "uid").equals(s(me, "uid"))) throw new ApiError("只能删除自己发起的约战");
            st.table("invites").remove(x);
            return done("删除成功");
        });
    }

    // ---- views and helpers ----

    private static boolean hasParam(Req r, String k) {
        return r.params.containsKey(k);
    }

    private static Map<String, Object> teamOf(Store st, Req r) {
        return st.get("teams", "id", r.p("team_id", r.p("t_id")), "球队不存在");
    }

    static Map<String, Object> team(Store st, Map<String, Object> t, Map<String, Object> me) {
        String uid = s(me, "uid");
        boolean applied = false;
        for (Object a : list(t, "applies")) if (uid.equals(s((Map<String, Object>) a, "uid"))) applied = true;
        String priv = s(t, "uid").equals(uid) && !uid.isEmpty() ? "1"
                : list(t, "members").contains(uid) || applied ? "0" : "-1";
        Map<String, Object> v = Api.copy(t);
        v.remove("members");
        v.remove("applies");
        v.put("type", Api.projectName(s(t, "project")));
        v.put("num", str(list(t, "members").size()));
        v.put("is_attention", String.valueOf(me != null && list(me, "team_follows").contains(s(t, "id"))));
        v.put("is_member", String.valueOf(list(t, "members").contains(uid)));
        v.put("priv", priv);
        return v;
    }

    private static Object teamsOf(Store st, Req r, String uid, boolean all) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : Api.newest(st.table("teams"), "id")) {
            boolean member = list(t, "members").contains(uid);
            if (all ? member : member && !s(t, "uid").equals(uid)) rows.add(team(st, t, r.me()));
        }
        if (rows.isEmpty()) throw new ApiError("没有球队");
        return rows;
    }

    private static Map<String, Object> teamAttentions(Store st, Req r, Map<String, Object> u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object id : list(u, "team_follows")) {
            Map<String, Object> t = st.find("teams", "id", String.valueOf(id));
            if (t != null) rows.add(m("team", team(st, t, r.me())));
        }
        return ok(Api.page(r, rows, "attentions", "total_page"));
    }

    private static Map<String, Object> activityFrom(Store st, Req r, Map<String, Object> me, Map<String, Object> a) {
        a.put("title", r.need("title", "请输入活动名称~"));
        a.put("address", r.need("address", "请输入活动地点~"));
        a.put("num", r.need("num", "请输入活动人数~"));
        a.put("fee", r.need("fee", "请输入活动费用~"));
        a.put("open_time", r.need("open_time", "请选择报名开始时间~"));
        a.put("deadline", r.need("deadline", "请选择报名截止时间~"));
        a.put("description", r.p("description"));
        if (!a.containsKey("activity_id")) {
            a.put("activity_id", st.nextId("activities", "activity_id"));
            a.put("uid", s(me, "uid"));
            List<Object> members = new ArrayList<>();
            members.add(s(me, "uid"));
            a.put("members", members);
            a.put("created_at", Store.now());
        }
        return a;
    }

    static Map<String, Object> activity(Store st, Map<String, Object> a) {
        Map<String, Object> v = Api.copy(a);
        v.remove("members");
        v.put("join_num", str(list(a, "members").size()));
        v.put("uavatar", s(st.user(s(a, "uid")), "avatar"));
        v.put("uname", s(st.user(s(a, "uid")), "real_name"));
        v.put("project_name", Api.projectName(s(a, "project")));
        v.put("status_str", time(s(a, "deadline")) > System.currentTimeMillis() / 1000 ? "进行中" : "已结束");
        return v;
    }

    private static Map<String, Object> inviteFrom(Store st, Req r, Map<String, Object> me, Map<String, Object> x) {
        String kind = r.p("invite_type", "1");
        x.put("invite_type", kind);
        x.put("title", r.need("title", "请输入约战标题~"));
        x.put("project", r.need("project", "请选择项目类型~"));
        if ("1".equals(kind)) {
            Map<String, Object> t = st.get("teams", "id", r.need("team_id", "请选择你的球队~"), "球队不存在");
            if (!list(t, "members").contains(s(me, "uid"))) throw new ApiError("请选择你的球队~");
            x.put("team_id", s(t, "id"));
        } else {
            x.put("team_id", "");
        }
        x.put("type", r.need("type", "请选择约球类型~"));
        x.put("open_time", r.need("open_time", "请选择打球时间~"));
        x.put("address", r.need("address", "请输入场地~"));
        x.put("fee", r.need("fee", "请输入费用~"));
        x.put("name", r.need("name", "请输入联系人~"));
        String contact = r.need("contact", "请输入联系方式~");
        if (!Api.isMobile(contact)) throw new ApiError("请输入正确的联系方式~");
        x.put("contact", contact);
        x.put("comment", r.p("comment"));
        x.put("description", r.p("comment"));
        return x;
    }

    static Map<String, Object> invite(Store st, Map<String, Object> x) {
        Map<String, Object> v = Api.copy(x);
        v.remove("joins");
        Map<String, Object> u = st.user(s(x, "uid"));
        v.put("uname", s(u, "real_name"));
        v.put("uavatar", s(u, "avatar"));
        v.put("team_name", s(st.find("teams", "id", s(x, "team_id")), "name"));
        v.put("project_name", Api.projectName(s(x, "project")));
        v.put("join_num", str(list(x, "joins").size()));
        v.put("status_str", time(s(x, "open_time")) > System.currentTimeMillis() / 1000 ? "进行中" : "已结束");
        return v;
    }

    private static Map<String, Object> invitesOf(Store st, Req r, String uid, boolean created) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : Api.newest(st.table("invites"), "invite_id")) {
            if (created ? s(x, "uid").equals(uid) : list(x, "joins").contains(uid)) rows.add(invite(st, x));
        }
        return Api.page(r, rows, "invites", "total_page");
    }

    /** A time param as unix seconds: digits as they are, or "yyyy-MM-dd HH:mm[:ss]" text. */
    static long time(String v) {
        if (v.matches("\\d{9,11}")) return Long.parseLong(v);
        if (v.matches("\\d{12,13}")) return Long.parseLong(v) / 1000;
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new java.text.SimpleDateFormat(f).parse(v).getTime() / 1000;
            } catch (java.text.ParseException e) {
                // try the next format
            }
        }
        return 0;
    }

    private static boolean stateOk(String state, long end) {
        long now = System.currentTimeMillis() / 1000;
        if ("1".equals(state)) return end > now || end == 0;
        if ("2".equals(state)) return end != 0 && end <= now;
        return true;
    }

    /** The time filter ids of the challenge list: 1 today, 2 weekend, 11 3 days, 12 1 week, 13 1 month, 14 3 months. */
    private static long[] window(String id) {
        long now = System.currentTimeMillis() / 1000, day = 86400;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        long today = c.getTimeInMillis() / 1000;
        switch (id) {
            case "1": return new long[]{today, today + day};
            case "2": {
                int dow = c.get(java.util.Calendar.DAY_OF_WEEK);
                long sat = today + ((java.util.Calendar.SATURDAY - dow + 7) % 7) * day;
                if (dow == java.util.Calendar.SUNDAY) sat = today - day;
                return new long[]{sat, sat + 2 * day};
            }
            case "11": return new long[]{now, now + 3 * day};
            case "12": return new long[]{now, now + 7 * day};
            case "13": return new long[]{now, now + 30 * day};
            case "14": return new long[]{now, now + 90 * day};
            default: return null;
        }
    }

    private static boolean inWindow(long[] w, long t) {
        return w == null || (t >= w[0] && t < w[1]);
    }
}
