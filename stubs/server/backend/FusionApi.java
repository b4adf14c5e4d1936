// Stand-in for the SDK back-end: the fusion SDK's service on sdk-api.example (init, login verify, orders,
// roles, real name, advert reports, game url). Plain {code, msg, data} answers from what it keeps in memory.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.envelope;
import static backend.BackendServer.md5;
import static backend.BackendServer.num;
import static backend.BackendServer.s;

final class FusionApi {

    static final Map<String, JsonObject> users = new HashMap<>();
    static final Map<String, Map<String, JsonObject>> roles = new HashMap<>();
    static final Set<String> blocked = new HashSet<>();
    static final List<JsonObject> reports = new ArrayList<>();
    static Boolean ban;
    private static int nextUserId = 20001;

    static void reset() {
        users.clear();
        roles.clear();
        blocked.clear();
        reports.clear();
        ban = null;
        nextUserId = 20001;
    }

    private static JsonObject cfg() {
        return BackendServer.data.getAsJsonObject("fusion");
    }

    private static boolean banned() {
        return ban != null ? ban : cfg().get("ban").getAsBoolean();
    }

    private static BackendServer.Reply ok(JsonObject data) {
        return BackendServer.Reply.json(envelope(0, "success", data));
    }

    private static BackendServer.Reply err(int code, String msg) {
        return BackendServer.Reply.json(envelope(code, msg, null));
    }

    private static JsonObject user(Map<String, String> p) {
        for (JsonObject u : users.values()) {
            if (s(u, "user_id").equals(p.getOrDefault("user_id", ""))) {
                return u;
            }
        }
        return null;
    }

    static BackendServer.Reply handle(String ct, String ac, Map<String, String> p) {
        switch (ct + "/" + ac) {
            case "sdk/init":
                return init(p);
            case "user/login_verify":
                return loginVerify(p);
            case "order/create":
                return orderCreate(p);
            case "order/h5_create":
                return h5Create(p);
            case "order/state": {
                JsonObject r = BackendServer.orderState(p.getOrDefault("order_id", ""));
                return r.has("code") ? BackendServer.Reply.json(r) : ok(r);
            }
            case "role/create":
            case "role/login":
            case "role/level_update":
                return role(ac, p);
            case "user/realname_apply":
                return realName(p);
            case "sdk/getgameurl":
            case "h5/get_h5url":
                return gameUrl(p);
            case "advert/data":
            case "user/login_log":
            case "sdk/active":
            case "sdk/error_log":
            case "role/data":
                JsonObject r = new JsonObject();
                r.addProperty("kind", ct + "/" + ac);
                p.forEach(r::addProperty);
                reports.add(r);
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    private static BackendServer.Reply init(Map<String, String> p) {
        if (!BackendServer.knownGame(p.getOrDefault("game_id", ""))) {
            return err(1001, "游戏未配置, game_id " + p.get("game_id"));
        }
        JsonObject notice = cfg().getAsJsonObject("init_notice").deepCopy();
        if (banned()) {
            notice.addProperty("title", s(cfg().getAsJsonObject("ban_notice"), "title"));
            notice.addProperty("content", s(cfg().getAsJsonObject("ban_notice"), "content"));
        }
        notice.addProperty("isban", banned() ? "true" : "false");
        JsonObject d = new JsonObject();
        d.add("init_notice", notice);
        d.addProperty("is_debug", cfg().get("is_debug").getAsInt());
        return ok(d);
    }

    /**
     * Any non-empty uid whose ext JSON holds an account passes, with no call to the channel to
     * check the sign-in as a real verification makes; only the ban switch and blockAccount refuse
     * one.
     */
    private static BackendServer.Reply loginVerify(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        JsonObject ext = BackendServer.obj(p.getOrDefault("ext", ""));
        if (banned()) {
            return err(3001, s(cfg().getAsJsonObject("ban_notice"), "content"));
        }
        if (uid.isEmpty() || ext == null || s(ext, "account").isEmpty()) {
            return err(3002, "渠道登录校验失败");
        }
        if (blocked.contains(uid)) {
            return err(3003, "该账号已被封禁");
        }
        String key = p.getOrDefault("channel", "") + ":" + uid;
        JsonObject u = users.get(key);
        boolean isNew = u == null;
        if (isNew) {
            u = new JsonObject();
            u.addProperty("user_id", String.valueOf(nextUserId++));
            u.addProperty("guid", md5(key + System.nanoTime()));
            u.addProperty("channel_uid", uid);
            u.addProperty("user_name", p.getOrDefault("user_name", ""));
            u.addProperty("age", -1);
            users.put(key, u);
        }
        String ts = BackendServer.now();
        JsonObject d = new JsonObject();
        d.addProperty("user_id", s(u, "user_id"));
        d.addProperty("guid", s(u, "guid"));
        d.addProperty("cp_ext", "");
        d.addProperty("new_sign", md5(s(u, "user_id") + ts + p.getOrDefault("game_id", "")));
        d.addProperty("timestamp", ts);
        d.addProperty("is_register", isNew ? 1 : 0);
        d.addProperty("from_id", p.getOrDefault("from_id", ""));
        JsonObject e = new JsonObject();
        e.addProperty("is_realname", cfg().get("login_realname").getAsInt() == 1 && u.get("age").getAsInt() < 0 ? 1 : 0);
        d.add("ext", e);
        return ok(d);
    }

    private static BackendServer.Reply orderCreate(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return err(5001, "用户未登录");
        }
        JsonObject extra = BackendServer.obj(p.getOrDefault("", ""));
        int fen = num(p.getOrDefault("amount", extra != null ? s(extra, "amount") : ""));
        if (fen <= 0) {
            return err(5002, "充值金额错误");
        }
        String product = p.getOrDefault("product_name", extra != null ? s(extra, "product_name") : "");
        JsonObject o = BackendServer.newOrder("fusion", s(u, "user_id"), fen, product);
        String id = s(o, "order_id");
        JsonObject d = new JsonObject();
        d.addProperty("order_id", id);
        d.addProperty("order_sign", md5(id + fen + s(u, "user_id")));
        d.addProperty("cut_pay", cfg().get("cut_pay").getAsBoolean() ? "true" : "false");
        JsonObject ext = new JsonObject();
        ext.addProperty("sign", md5(id + (extra != null ? extra.toString() : "")));
        d.add("ext", ext);
        return ok(d);
    }

    private static BackendServer.Reply h5Create(Map<String, String> p) {
        String cb = p.getOrDefault("callback_info", "");
        JsonObject o = BackendServer.orders.get(cb.substring(cb.lastIndexOf('|') + 1));
        if (o == null) {
            int fen = num(p.getOrDefault("amount", p.getOrDefault("fee", "")));
            if (fen <= 0) {
                return BackendServer.Reply.html("支付", "<p>订单信息错误</p>");
            }
            o = BackendServer.newOrder("fusion", p.getOrDefault("uid", ""), fen, p.getOrDefault("product_name", ""));
        }
        return BackendServer.payPage(o);
    }

    private static BackendServer.Reply role(String ac, Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return err(6001, "用户不存在");
        }
        String key = p.getOrDefault("server_id", "") + ":" + p.getOrDefault("role_id", "");
        Map<String, JsonObject> mine = roles.computeIfAbsent(s(u, "user_id"), k -> new LinkedHashMap<>());
        JsonObject r = mine.get(key);
        if (ac.equals("create") && r != null) {
            return err(6002, "角色已存在");
        }
        if (ac.equals("level_update") && r == null) {
            return err(6003, "角色不存在");
        }
        if (r == null) {
            r = new JsonObject();
            mine.put(key, r);
        }
        for (String k : new String[]{"role_id", "role_name", "role_level", "server_id", "server_name", "vip_level"}) {
            if (p.containsKey(k)) {
                r.addProperty(k, p.get(k));
            }
        }
        r.addProperty("last", ac);
        System.out.println("[backend] role " + ac + " user " + s(u, "user_id") + " " + r);
        return ok(new JsonObject());
    }

    /**
     * A name of two or more characters with a resident id whose checksum and birth date are valid
     * passes, and nothing checks that the name belongs to that id, as real-name verification does.
     */
    private static BackendServer.Reply realName(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return err(7001, "用户不存在");
        }
        String id = p.getOrDefault("id_number", p.getOrDefault("id_card", ""));
        String name = p.getOrDefault("real_name", p.getOrDefault("name", ""));
        if (!id.isEmpty()) {
            int age = BackendServer.ageOf(id);
            if (name.trim().length() < 2 || age < 0) {
                return err(7002, "姓名或身份证号码有误");
            }
            u.addProperty("age", age);
        } else if (u.get("age").getAsInt() < 0) {
            return err(7003, "未实名认证");
        }
        JsonObject d = new JsonObject();
        d.addProperty("age", u.get("age").getAsInt());
        return ok(d);
    }

    private static BackendServer.Reply gameUrl(Map<String, String> p) {
        String game = p.getOrDefault("game_id", "");
        if (!BackendServer.knownGame(game)) {
            return err(1001, "游戏未配置, game_id " + game);
        }
        String pkg = p.getOrDefault("package_id", "");
        JsonObject d = new JsonObject();
        d.addProperty("app_game_url", "http://sdk-api.example/game/index.html?game_id=" + game);
        d.addProperty("from_id", pkg.isEmpty() || pkg.equals("0") ? s(BackendServer.data, "from_id") : pkg);
        return ok(d);
    }
}
