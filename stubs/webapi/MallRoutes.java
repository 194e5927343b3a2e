// Stand-in for the app's web API: the mall (goods, sports travel, customized travel, goods news
// with its forum comments), shipping addresses and orders.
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

final class MallRoutes {
    private MallRoutes() {
    }

    static void register(final WebApiServer w) {
        final Store st = w.store;
        final String mall = "/mobile/mall/";

        // ---- goods ----
        w.add(mall + "goodsLists", r -> {
            String two = r.p("type_two"), three = r.p("type_three");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : Api.newest(st.table("goods"), "gid")) {
                if (!two.isEmpty() && !"11".equals(two) && !s(g, "type_two").equals(two)) continue;
                if (!three.isEmpty() && !s(g, "type_three").equals(three)) continue;
                rows.add(m("gid", s(g, "gid"), "title", s(g, "title"), "describe", s(g, "describe"),
                        "imgs", new ArrayList<Object>(list(g, "imgs")), "sale_price", s(g, "sale_price"),
                        "price", s(g, "price"), "buy_num", str(sold(st, s(g, "gid"), "1"))));
            }
            return ok(Api.page(r, rows, "lists", "total_page"));
        });

        w.add(mall + "goodsType", r -> {
            String two = r.need("type_two", "请选择分类");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : st.table("goods_types")) {
                if (s(c, "type_two").equals(two) || "11".equals(two)) rows.add(m("cid", s(c, "cid"), "name", s(c, "name")));
            }
            return ok(rows);
        });

        w.add(mall + "goodsInfo", r -> {
            Map<String, Object> g = st.get("goods", "gid", r.need("gid", "缺少商品"), "商品不存在");
            List<Map<String, Object>> comments = goodsComments(st, s(g, "gid"));
            Map<String, Object> d = Api.copy(g);
            d.put("comment", comments.size() > 3 ? new ArrayList<Object>(comments.subList(0, 3)) : comments);
            d.put("comment_num", str(comments.size()));
            d.put("buy_num", str(sold(st, s(g, "gid"), "1")));
            return ok(d);
        });

        w.add(mall + "allComments", r -> ok(goodsComments(st, r.need("gid", "缺少商品"))));

        w.add(mall + "createOrder", r -> {
            Map<String, Object> me = r.login();
            String type = r.p("type", "1");
            String gid = r.need("gid", "缺少商品");
            Map<String, Object> item = st.get("2".equals(type) ? "travels" : "goods", "gid", gid, "商品不存在");
            int num = Math.max(1, r.i("num", 1));
            String price = "2".equals(type) ? s(item, "reserve_price") : s(item, "sale_price");
            if (!r.p("address_id").isEmpty()) address(st, me, r.p("address_id"));
            return ok("下单成功", order(st, me, gid, type, s(item, "title"), r.p("norms"), num,
                    String.format("%.2f", Store.d(price) * num), r.p("address_id")));
        });

        // ---- travel ----
        w.add(mall + "travelList", r -> {
            String type = r.p("type");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : Api.newest(st.table("travels"), "gid")) {
                if (!type.isEmpty() && !s(t, "type").equals(type)) continue;
                rows.add(m("gid", s(t, "gid"), "title", s(t, "title"), "describe", s(t, "describe"),
                        "price", s(t, "price"), "join_num", str(Store.n(t, "join_num") + sold(st, s(t, "gid"), "2")),
                        "imgs", s(t, "imgs").split("#")[0]));
            }
            return ok(Api.page(r, rows, "lists", "total_page"));
        });

        w.add(mall + "travelInfo", r -> {
            Map<String, Object> t = st.get("travels", "gid", r.need("gid", "缺少产品"), "产品不存在");
            Map<String, Object> d = Api.copy(t);
            d.put("join_num", str(Store.n(t, "join_num") + sold(st, s(t, "gid"), "2")));
            return ok(d);
        });

        w.add(mall + "customTravelList", r -> {
            String type = r.p("type");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : Api.newest(st.table("custom_travels"), "gid")) {
                if (!type.isEmpty() && !s(t, "type").equals(type)) continue;
                rows.add(m("gid", s(t, "gid"), "title", s(t, "title"), "imgs", s(t, "imgs").split("#")[0],
                        "price", s(t, "price"), "time_length", s(t, "time_length"),
                        "join_num", str(Store.n(t, "join_num") + sold(st, s(t, "gid"), "3"))));
            }
            return ok(Api.page(r, rows, "lists", "total_page"));
        });

        w.add(mall + "customizedTravel", r -> {
            Map<String, Object> t = st.get("custom_travels", "gid", r.need("gid", "缺少产品"), "产品不存在");
            Map<String, Object> d = Api.copy(t);
            d.put("join_num", str(Store.n(t, "join_num") + sold(st, s(t, "gid"), "3")));
            return ok(d);
        });

        w.add(mall + "buyCustomTravel", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> t = st.get("custom_travels", "gid", r.need("gid", "缺少产品"), "产品不存在");
            String norms = r.need("norms", "请选择旅行时长~");
            return ok("您的需求已提交", order(st, me, s(t, "gid"), "3", s(t, "title"), norms,
                    Math.max(1, r.i("num", 1)), r.p("total_price", "0"), r.p("address_id")));
        });

        // ---- goods news and its forum ----
        w.add(mall + "goodsNewsList", r -> {
            String kw = r.p("title");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : Api.newest(st.table("goods_news"), "new_id")) {
                if (!Api.contains(s(n, "title") + s(n, "describe"), kw)) continue;
                List<Object> imgs = list(n, "new_imgs");
                rows.add(m("new_id", s(n, "new_id"), "title", s(n, "title"), "describe", s(n, "describe"),
                        "cover", imgs.isEmpty() ? "" : imgs.get(0), "new_imgs", new ArrayList<Object>(imgs),
                        "created_at", s(n, "created_at"), "comment_num", str(forums(st, s(n, "new_id"), "").size())));
            }
            return ok(Api.page(r, rows, "lists", "total_page"));
        });

        w.add(mall + "goodsNewsInfo", r -> {
            Map<String, Object> n = st.get("goods_news", "new_id", r.need("new_id", "缺少资讯"), "资讯不存在");
            Map<String, Object> d = Api.copy(n);
            List<Object> goods = new ArrayList<>();
            for (Object o : list(n, "goods")) {
                Map<String, Object> ref = (Map<String, Object>) o;
                boolean travel = "2".equals(s(ref, "type"));
                Map<String, Object> g = st.find(travel ? "travels" : "goods", "gid", s(ref, "gid"));
                if (g == null) continue;
                List<Object> imgs = new ArrayList<>();
                if (travel) for (String p : s(g, "imgs").split("#")) imgs.add(p);
                else imgs.addAll(list(g, "imgs"));
                goods.add(m("gid", s(g, "gid"), "type", travel ? "2" : "1", "title", s(g, "title"),
                        "describe", s(g, "describe"), "price", travel ? s(g, "price") : s(g, "sale_price"), "imgs", imgs));
            }
            d.put("goods", goods);
            d.put("comment", m("forums", forums(st, s(n, "new_id"), r.myUid())));
            return ok(d);
        });

        w.add("/mobile/forum/add", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> n = st.get("goods_news", "new_id", r.need("id", "缺少资讯"), "资讯不存在");
            String text = r.need("reply_content", "请输入评论内容~");
            Map<String, Object> f = m("id", st.nextId("forums", "id"), "plate", r.p("plate", "9"), "data_id", s(n, "new_id"),
                    "uid", s(me, "uid"), "topic", text, "time", Store.now(), "hits", new ArrayList<Object>(),
                    "replys", new ArrayList<Object>());
            st.table("forums").add(f);
            return ok("评论成功", forum(st, f, s(me, "uid")));
        });

        w.add("/mobile/forum/reply", r -> {
            Map<String, Object> me = r.login();
            String text = r.need("reply_content", "请输入回复内容~");
            String id = r.need("forum_id", "缺少评论");
            Map<String, Object> f = st.find("forums", "id", id);
            if (f == null) {
                for (Map<String, Object> x : st.table("forums")) {
                    for (Object o : list(x, "replys")) if (id.equals(s((Map<String, Object>) o, "fid"))) f = x;
                }
            }
            if (f == null) throw new ApiError("评论不存在");
            Map<String, Object> reply = m("fid", nextReply(st), "uid", s(me, "uid"), "content", text, "time", Store.now());
            list(f, "replys").add(reply);
            return ok("回复成功", replyView(st, reply));
        });

        w.add("/mobile/forum/forumHit", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> f = st.get("forums", "id", r.need("commentId", "缺少评论"), "评论不存在");
            boolean added = Api.toggle(f, "hits", s(me, "uid"));
            return ok(added ? "点赞成功" : "取消点赞", m("hits", str(list(f, "hits").size())));
        });

        // ---- addresses ----
        w.add(mall + "orderAddressLists", r -> {
            String uid = s(r.login(), "uid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : st.table("addresses")) if (s(a, "uid").equals(uid)) rows.add(Api.copy(a));
            rows.sort((a, b) -> s(b, "is_default").compareTo(s(a, "is_default")));
            return ok(rows);
        });

        w.add("/mobile/user/addOrderAddress", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> a = addressFrom(st, r, m("address_id", st.nextId("addresses", "address_id"), "uid", s(me, "uid")));
            boolean first = true;
            for (Map<String, Object> x : st.table("addresses")) if (s(x, "uid").equals(s(me, "uid"))) first = false;
            a.put("is_default", first ? "1" : "0");
            st.table("addresses").add(a);
            return ok("添加成功", Api.copy(a));
        });

        w.add("/mobile/user/updateOrderAddress", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> a = address(st, me, r.need("address_id", "缺少地址"));
            addressFrom(st, r, a);
            return ok("修改成功", Api.copy(a));
        });

        w.add("/mobile/user/delAddress", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> a = address(st, me, r.need("address_id", "缺少地址"));
            st.table("addresses").remove(a);
            if ("1".equals(s(a, "is_default"))) {
                for (Map<String, Object> x : st.table("addresses")) {
                    if (s(x, "uid").equals(s(me, "uid"))) {
                        x.put("is_default", "1");
                        break;
                    }
                }
            }
            return done("删除成功！");
        });

        w.add("/mobile/user/defaultAddress", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> a = address(st, me, r.need("address_id", "缺少地址"));
            for (Map<String, Object> x : st.table("addresses")) {
                if (s(x, "uid").equals(s(me, "uid"))) x.put("is_default", x == a ? "1" : "0");
            }
            return done("设置成功");
        });

        // ---- orders ----
        w.add(mall + "orderList", r -> {
            String uid = s(r.login(), "uid"), status = r.p("status");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : Api.newest(st.table("orders"), "order_id")) {
                if (s(o, "uid").equals(uid) && (status.isEmpty() || s(o, "status").equals(status))) rows.add(orderView(st, o));
            }
            return ok(Api.page(r, rows, "orders", "total_page"));
        });

        w.add(mall + "orderInfo", r -> {
            Map<String, Object> me = r.login();
            return ok(orderView(st, myOrder(st, me, r.need("order_id", "缺少订单"))));
        });

        w.add(mall + "updateOrder", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> o = myOrder(st, me, r.need("order_id", "缺少订单"));
            if (!"0".equals(s(o, "status"))) throw new ApiError("订单已支付");
            if (Math.abs(Store.d(r.p("real_price")) - Store.d(s(o, "total_price"))) > 0.001) throw new ApiError("支付金额不符");
            o.put("status", "1");
            o.put("payment", r.p("payment"));
            o.put("real_price", r.p("real_price"));
            o.put("paid_at", Store.now());
            return done("支付成功");
        });

        w.add(mall + "evaluateOrder", r -> {
            Map<String, Object> me = r.login();
            Map<String, Object> o = myOrder(st, me, r.need("order_id", "缺少订单"));
            String content = r.need("content", "请输入评论内容~");
            if (!s(o, "comment").isEmpty()) throw new ApiError("该订单已评价");
            o.put("comment", content);
            st.table("goods_comments").add(m("id", st.nextId("goods_comments", "id"), "gid", s(o, "gid"), "uid", s(me, "uid"),
                    "content", content, "norms", s(o, "norms"), "time", Store.now()));
            return done("评价成功");
        });
    }

    // ---- helpers ----

    private static int sold(Store st, String gid, String type) {
        int n = 0;
        for (Map<String, Object> o : st.table("orders")) if (s(o, "gid").equals(gid) && s(o, "type").equals(type)) n += Math.max(1, Store.n(o, "num"));
        return n;
    }

    private static List<Map<String, Object>> goodsComments(Store st, String gid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : Api.newest(st.table("goods_comments"), "id")) {
            if (!s(c, "gid").equals(gid)) continue;
            Map<String, Object> u = st.user(s(c, "uid"));
            rows.add(m("id", s(c, "id"), "uid", s(c, "uid"), "uavatar", s(u, "avatar"), "uname", s(u, "real_name"),
                    "content", s(c, "content"), "norms", s(c, "norms"), "time", s(c, "time")));
        }
        return rows;
    }

    private static List<Map<String, Object>> forums(Store st, String newId, String me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : Api.newest(st.table("forums"), "id")) {
            if (s(f, "data_id").equals(newId)) rows.add(forum(st, f, me));
        }
        return rows;
    }

    private static Map<String, Object> forum(Store st, Map<String, Object> f, String me) {
        Map<String, Object> u = st.user(s(f, "uid"));
        List<Object> replys = new ArrayList<>();
        for (Object o : list(f, "replys")) replys.add(replyView(st, (Map<String, Object>) o));
        return m("id", s(f, "id"), "uid", s(f, "uid"), "uavatar", s(u, "avatar"), "uname", s(u, "real_name"),
                "topic", s(f, "topic"), "time", s(f, "time"), "hits", str(list(f, "hits").size()),
                "is_hit", list(f, "hits").contains(me) ? "1" : "0", "reply_num", str(replys.size()), "replys", replys);
    }

    private static Map<String, Object> replyView(Store st, Map<String, Object> reply) {
        Map<String, Object> u = st.user(s(reply, "uid"));
        return m("fid", s(reply, "fid"), "uid", s(reply, "uid"), "uavatar", s(u, "avatar"), "uname", s(u, "real_name"),
                "content", s(reply, "content"), "time", s(reply, "time"));
    }

    private static String nextReply(Store st) {
        long max = 1000;
        for (Map<String, Object> f : st.table("forums")) {
            for (Object o : list(f, "replys")) max = Math.max(max, Api.num((Map<String, Object>) o, "fid"));
        }
        return String.valueOf(max + 1);
    }

    private static Map<String, Object> address(Store st, Map<String, Object> me, String id) {
        Map<String, Object> a = st.get("addresses", "address_id", id, "地址不存在");
        if (!s(a, "uid").equals(s(me, "uid"))) throw new ApiError("地址不存在");
        return a;
    }

    private static Map<String, Object> addressFrom(Store st, Req r, Map<String, Object> a) {
        String province = r.need("province", "请选择城市~");
        a.put("province", province);
        a.put("city", r.p("city"));
        a.put("town", r.p("town"));
        a.put("address", r.need("address", "请填写详细地址~"));
        a.put("username", r.need("username", "请填写姓名~"));
        String mobile = r.need("mobile", "请填写联系方式~");
        if (!Api.isMobile(mobile)) throw new ApiError("请填写正确的手机号码");
        a.put("mobile", mobile);
        a.put("address_cn", r.p("address_cn", cityText(st, province, r.p("city"), r.p("town"))));
        return a;
    }

    /** The region text for province/city/town ids from the regions table (ids kept when unknown). */
    private static String cityText(Store st, String... ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (id.isEmpty()) continue;
            Map<String, Object> reg = st.find("regions", "id", id);
            sb.append(reg == null ? id : s(reg, "name"));
        }
        return sb.toString();
    }

    private static String order(Store st, Map<String, Object> me, String gid, String type, String title, String norms,
                                int num, String total, String addressId) {
        String id = st.nextId("orders", "order_id");
        st.table("orders").add(m("order_id", id, "order_sn", "PG" + Store.now() + id, "uid", s(me, "uid"), "gid", gid,
                "type", type, "title", title, "norms", norms, "num", str(num), "total_price", total, "real_price", "",
                "address_id", addressId, "status", "0", "payment", "", "comment", "", "created_at", Store.now()));
        return id;
    }

    private static Map<String, Object> myOrder(Store st, Map<String, Object> me, String id) {
        Map<String, Object> o = st.get("orders", "order_id", id, "订单不存在");
        if (!s(o, "uid").equals(s(me, "uid"))) throw new ApiError("订单不存在");
        return o;
    }

    private static Map<String, Object> orderView(Store st, Map<String, Object> o) {
        Map<String, Object> v = Api.copy(o);
        String[] names = {"待付款", "已付款", "已完成"};
        int status = Store.n(o, "status");
        v.put("status_str", status >= 0 && status < names.length ? names[status] : "");
        Map<String, Object> a = st.find("addresses", "address_id", s(o, "address_id"));
        v.put("address", a == null ? m() : Api.copy(a));
        return v;
    }
}
