// Stand-in for the app's web API: accounts (login, SMS, register, passwords, profile), follows,
// fans, nearby users, messages and the splash image.
package webapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static webapi.Api.ApiError;
import static webapi.Api.m;
import static webapi.Api.ok;
import static webapi.Api.done;
import static webapi.Api.str;
import static webapi.Store.list;
import static webapi.Store.s;

final class AccountRoutes {
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(final WebApiServer w) {
        final Store st = w.store;

        w.add("/mobile/auth/login", r -> {
            String phone = r.need("username", "请输入手机号");
            String password = r.need("password", "请输入密码");
            Map<String, Object> u = st.find("users", "phone", phone);
            if (u == null || !password.equals(s(u, "password"))) throw new ApiError("用户名或密码错误");
            u.put("client_id", r.p("client_id"));
            return loginAnswer(st, u, "登录成功");
        });

        w.add("/mobile/auth/wxLogin", r -> {
            String openid = r.need("openid", "微信授权失败");
            Map<String, Object> u = st.find("users", "openid", openid);
            if (u == null) {
                u = m("uid", st.nextId("users", "uid"), "phone", "", "password", "", "real_name",
                        r.p("nickname", "微信用户"), "username", r.p("nickname"), "avatar", r.p("avatar"),
                        "sex", r.p("sex", "0"), "age", "", "city_str", "", "job", "0", "openid", openid,
                        "unionid", r.p("unionid"), "level", "", "trait", "", "lat", "", "lng", "",
                        "follows", new ArrayList<Object>(), "team_follows", new ArrayList<Object>(), "created_at", Store.now());
                st.table("users").add(u);
            }
            u.put("client_id", r.p("client_id"));
            return loginAnswer(st, u, "登录成功");
        });

        w.add("/mobile/auth/logout", r -> {
            if (st.sessions.remove(r.p("authToken")) == null) throw new ApiError("-1", "请先登录");
            return done("退出成功");
        });

        w.add("/mobile/auth/sms", r -> {
            String phone = r.need("phone", "请输入手机号码");
            if (!Api.isMobile(phone)) throw new ApiError("请填写正确的手机号码");
            boolean known = st.find("users", "phone", phone) != null;
            if ("2".equals(r.p("type")) && !known) throw new ApiError("该手机号未注册");
            if (!"2".equals(r.p("type")) && known) throw new ApiError("该手机号已注册");
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            st.smsCodes.put(phone, code);
            // No SMS is sent. The code is only printed to standard output, so whoever registers,
            // resets a password or binds a phone here must read it from there.
            System.out.println("[webapi] SMS code for " + phone + ": " + code);
            return done("验证码已发送");
        });

        w.add("/mobile/auth/register", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (!Api.isMobile(phone)) throw new ApiError("无效的手机号");
            checkCode(st, phone, r.need("code", "请输入验证码"));
            String password = r.need("password", "请输入密码");
            if (password.length() < 6) throw new ApiError("密码不得少于6位");
            if (st.find("users", "phone", phone) != null) throw new ApiError("该手机号已注册");
            String uid = st.nextId("users", "uid");
            String name = r.p("real_name", r.p("username", "用户" + phone.substring(7)));
            Map<String, Object> u = m("uid", uid, "phone", phone, "password", password, "real_name", name,
                    "username", phone, "avatar", "", "sex", "0", "age", "", "city_str", "", "job", "0",
                    "openid", "", "level", "", "trait", "", "lat", "", "lng", "",
                    "follows", new ArrayList<Object>(), "team_follows", new ArrayList<Object>(), "created_at", Store.now());
            st.table("users").add(u);
            st.smsCodes.remove(phone);
            return loginAnswer(st, u, "注册成功");
        });

        w.add("/mobile/auth/modifyPassword", r -> {
            String phone = r.need("phone", "请输入手机号");
            Map<String, Object> u = st.get("users", "phone", phone, "该手机号未注册");
            checkCode(st, phone, r.need("code", "请输入验证码"));
            String password = r.need("password", "请输入密码");
            if (password.length() < 6) throw new ApiError("密码不得少于6位");
            u.put("password", password);
            st.smsCodes.remove(phone);
            return done("密码重置成功");
        });

        w.add("/mobile/user/modifyPassword", r -> {
            Map<String, Object> u = r.login();
            if (!r.p("password").equals(s(u, "password"))) throw new ApiError("原密码错误");
            String pw = r.need("newPassword", "尚有信息为空");
            if (!pw.equals(r.p("reNewPassword"))) throw new ApiError("新密码与确认密码不一致");
            if (pw.length() < 6) throw new ApiError("密码不得少于6位");
            u.put("password", pw);
            st.sessions.values().removeIf(uid -> uid.equals(s(u, "uid")));
            return done("密码重置成功");
        });

        w.add("/mobile/user/bindPhone", r -> {
            Map<String, Object> u = r.login();
            String phone = r.need("phone", "手机号码不能为空");
            if (!Api.isMobile(phone)) throw new ApiError("手机号码格式错误");
            checkCode(st, phone, r.need("code", "请输入验证码"));
            Map<String, Object> other = st.find("users", "phone", phone);
            if (other != null && other != u) throw new ApiError("该手机号已被绑定");
            u.put("phone", phone);
            st.smsCodes.remove(phone);
            return done("绑定成功");
        });

        w.add("/mobile/user/editRealName", r -> {
            Map<String, Object> u = r.login();
            String name = r.need("real_name", "请输入姓名");
            if (name.length() > 15) throw new ApiError("姓名最多15个字符");
            u.put("real_name", name);
            return done("修改成功");
        });

        w.add("/mobile/user/editInfo", r -> {
            Map<String, Object> u = r.login();
            if (!r.p("sex").isEmpty()) u.put("sex", r.p("sex"));
            if (!r.p("age").isEmpty()) u.put("age", r.p("age").replace("岁", ""));
            if (!r.p("job").isEmpty()) u.put("job", r.p("job"));
            return done("修改成功");
        });

        w.add("/mobile/user/updateCity", r -> {
            Map<String, Object> u = r.login();
            u.put("city_ids", r.need("cityids", "请选择城市"));
            u.put("city_str", r.need("citystr", "请选择城市"));
            return done("修改成功");
        });

        w.add("/mobile/user/uploadAvatar", r -> {
            Map<String, Object> u = r.login();
            Req.Upload up = r.files.get("avatar");
            if (up == null && !r.files.isEmpty()) up = r.files.values().iterator().next();
            if (up == null || up.bytes.length == 0) throw new ApiError("请选择头像");
            String path = st.saveUpload(up, "avatar");
            u.put("avatar", path);
            return ok("修改成功", path);
        });

        w.add("/mobile/user/editLevel", r -> {
            Map<String, Object> u = r.login();
            u.put("level", r.p("levels"));
            u.put("trait", r.p("traits"));
            return done("修改成功");
        });

        w.add("/mobile/user/updateLng", r -> {
            Map<String, Object> u = r.login();
            u.put("lat", r.need("lat", "缺少位置"));
            u.put("lng", r.need("lng", "缺少位置"));
            return done("更新成功");
        });

        w.add("/mobile/member/getUser", r -> {
            Map<String, Object> u = r.login();
            return ok(counters(st, s(u, "uid")));
        });

        w.add("/mobile/member/info", r -> {
            String id = r.p("member_id", r.p("uid"));
            Map<String, Object> u = st.get("users", "uid", id, "用户不存在");
            Map<String, Object> me = r.me();
            Map<String, Object> d = Api.userBrief(st, id);
            d.put("level", s(u, "level"));
            d.put("trait", s(u, "trait"));
            d.put("job", s(u, "job"));
            d.put("is_attention", String.valueOf(me != null && list(me, "follows").contains(id)));
            d.putAll(counters(st, id));
            return ok(d);
        });

        w.add("/mobile/user/attention", r -> {
            Map<String, Object> me = r.login();
            String target = r.p("member_id", r.p("uid"));
            if (target.equals(s(me, "uid"))) throw new ApiError("不能关注自己");
            st.get("users", "uid", target, "用户不存在");
            boolean added = Api.toggle(me, "follows", target);
            if (added) notify(st, target, "3", "新粉丝", s(me, "real_name") + "关注了你", s(me, "uid"), "user", s(me, "uid"));
            return done(added ? "关注成功" : "取消关注");
        });

        w.add("/mobile/user/userFans", r -> fans(st, r, s(r.login(), "uid")));
        w.add("/mobile/member/userFans", r -> fans(st, r, r.need("member_id", "缺少用户")));
        w.add("/mobile/user/userAttentions", r -> attentions(st, r, r.login()));
        w.add("/mobile/member/userAttentions", r ->
                attentions(st, r, st.get("users", "uid", r.need("member_id", "缺少用户"), "用户不存在")));

        w.add("/mobile/mall/nearUser", r -> {
            double lat = Store.d(r.p("lat")), lng = Store.d(r.p("lng"));
            if (lat == 0 && lng == 0) throw new ApiError("无法获取你的位置");
            String me = r.myUid();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : st.table("users")) {
                if (s(u, "uid").equals(me) || s(u, "lat").isEmpty()) continue;
                double km = Store.km(lat, lng, Store.d(s(u, "lat")), Store.d(s(u, "lng")));
                if (km > 50) continue;
                Map<String, Object> row = Api.userBrief(st, s(u, "uid"));
                row.put("distance", String.format("%.1f", km));
                rows.add(row);
            }
            rows.sort((a, b) -> Double.compare(Store.d(s(a, "distance")), Store.d(s(b, "distance"))));
            return ok(rows);
        });

        w.add("/mobile/mall/searchUser", r -> {
            String name = r.need("name", "请输入关键字~");
            String me = r.myUid();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : st.table("users")) {
                if (s(u, "uid").equals(me)) continue;
                if (Api.contains(s(u, "real_name"), name) || Api.contains(s(u, "username"), name)) {
                    rows.add(Api.userBrief(st, s(u, "uid")));
                }
            }
            return ok(Api.page(r, rows, "list", "total_page").get("list"));
        });

        w.add("/mobile/mall/loadImgs", r -> {
            List<Map<String, Object>> splash = Api.newest(st.table("splash"), "id");
            return ok(m("path", splash.isEmpty() ? "" : s(splash.get(0), "path")));
        });

        w.add("/mobile/member/syncMessage", r -> {
            String uid = r.need("uid", "请先登录");
            st.get("users", "uid", uid, "用户不存在");
            List<String> have = new ArrayList<>();
            for (String id : r.p("message_ids").split(",")) if (!id.trim().isEmpty()) have.add(id.trim());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> msg : st.table("messages")) {
                String to = s(msg, "to");
                if ((to.equals(uid) || to.equals("0")) && !have.contains(s(msg, "mid"))) {
                    Map<String, Object> row = Api.copy(msg);
                    row.remove("to");
                    rows.add(row);
                }
            }
            // The message screen hands data to Gson as text, so data is the list's JSON text.
            return ok(new com.google.gson.Gson().toJson(rows));
        });
    }

    /** The login/register answer: data{uid, phone, real_name, avatar, openid, sex, user_info} and authToken. */
    static Map<String, Object> loginAnswer(Store st, Map<String, Object> u, String msg) {
        Object info = s(u, "age").isEmpty() && s(u, "city_str").isEmpty() && s(u, "level").isEmpty()
                ? new ArrayList<Object>()
                : m("age", s(u, "age"), "city_str", s(u, "city_str"), "job", s(u, "job"),
                "level", s(u, "level"), "trait", s(u, "trait"));
        Map<String, Object> data = m("uid", s(u, "uid"), "phone", s(u, "phone"), "real_name", s(u, "real_name"),
                "avatar", s(u, "avatar"), "openid", s(u, "openid"), "sex", s(u, "sex"), "user_info", info);
        Map<String, Object> answer = ok(msg, data);
        answer.put("authToken", st.newSession(s(u, "uid")));
        return answer;
    }

    private static void checkCode(Store st, String phone, String code) {
        if (!code.equals(st.smsCodes.get(phone))) throw new ApiError("验证码错误");
    }

    static Map<String, Object> counters(Store st, String uid) {
        Map<String, Object> u = st.user(uid);
        int fans = 0;
        for (Map<String, Object> x : st.table("users")) if (list(x, "follows").contains(uid)) fans++;
        int invites = 0;
        for (Map<String, Object> x : st.table("invites")) if (s(x, "uid").equals(uid)) invites++;
        int teams = 0;
        for (Map<String, Object> x : st.table("teams")) if (list(x, "members").contains(uid)) teams++;
        return m("attention_num", str(u == null ? 0 : list(u, "follows").size()), "invite_num", str(invites),
                "fans_num", str(fans), "team_num", str(teams));
    }

    private static Map<String, Object> fans(Store st, Req r, String uid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : st.table("users")) {
            if (list(x, "follows").contains(uid)) rows.add(m("user", Api.userBrief(st, s(x, "uid"))));
        }
        return ok(Api.page(r, rows, "attentions", "total_page"));
    }

    private static Map<String, Object> attentions(Store st, Req r, Map<String, Object> u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object id : list(u, "follows")) rows.add(m("user", Api.userBrief(st, String.valueOf(id))));
        return ok(Api.page(r, rows, "attentions", "total_page"));
    }

    /** Adds a message for a user (type 1 system, 2 team, 3 personal, 4 activity, 5 challenge). */
    static void notify(Store st, String to, String type, String title, String content, String fromUid,
                       String dataType, String dataId) {
        Map<String, Object> from = st.user(fromUid);
        st.table("messages").add(m("mid", st.nextId("messages", "mid"), "to", to, "title", title, "link_url", "",
                "uid", fromUid, "uname", s(from, "real_name"), "uavatar", s(from, "avatar"), "type", type,
                "data_type", dataType, "data_id", dataId, "data", "", "content", content, "created_at", Store.now()));
    }
}
