// Stand-in for the SDK back-end: the platform SDK's api./pay./log. services. Requests carry p ciphered with the
// key of their ts; answers are {code, msg, data:{d, ts}} with d ciphered by the client's own cn.kkk.sdk.util classes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import static backend.BackendServer.envelope;
import static backend.BackendServer.md5;
import static backend.BackendServer.num;
import static backend.BackendServer.s;

final class PlatformApi {

    static final class Account {
        int id;
        String name, password, phone = "", email = "";
        String birthday = "", sex = "", occupation = "", province = "", city = "";
        int realNameStatus, age, chargeLimit;
        long chargedFen;
        int playMinutes;
        String day = "";
        final List<String[]> devices = new ArrayList<>();
        final Map<String, String> gifts = new HashMap<>();

        void rollDay() {
            if (!day.equals(BackendServer.today())) {
                day = BackendServer.today();
                chargedFen = 0;
                playMinutes = 0;
            }
        }
    }

    static final class Sms {
        String code, sign;
        long expire;
    }

    static final Map<Integer, Account> accounts = new LinkedHashMap<>();
    static final Map<String, Sms> codes = new HashMap<>();
    static final Map<String, String> lastCodes = new HashMap<>();
    static final Map<String, Integer> giftsGiven = new HashMap<>();
    static final List<JsonObject> logs = new ArrayList<>();
    private static final Random RND = new Random();
    private static int nextId = 10001;

    static void reset() {
        accounts.clear();
        codes.clear();
        lastCodes.clear();
        giftsGiven.clear();
        logs.clear();
        nextId = 10001;
    }

    private static JsonObject cfg() {
        return BackendServer.data.getAsJsonObject("platform");
    }

    private static String key(String ts) {
        String md5 = md5(ts);
        return StrUtil.getEvenStr(md5 + md5);
    }

    static BackendServer.Reply ok(JsonElement payload, String msg) {
        String ts = BackendServer.now();
        JsonObject d = new JsonObject();
        d.addProperty("d", Encryption.encrypt(payload.toString(), key(ts)));
        d.addProperty("ts", ts);
        return BackendServer.Reply.json(envelope(0, msg, d));
    }

    static BackendServer.Reply ok(JsonElement payload) {
        return ok(payload, "");
    }

    static BackendServer.Reply err(int code, String msg) {
        return BackendServer.Reply.json(envelope(code, msg, null));
    }

    static BackendServer.Reply handle(String ct, String ac, Map<String, String> q) {
        JsonObject p = null;
        try {
            p = BackendServer.obj(Encryption.decrypt(q.getOrDefault("p", ""), key(q.getOrDefault("ts", ""))));
        } catch (RuntimeException e) {
            // p that does not open with the key of its ts
        }
        String what = ac.isEmpty() ? ct : ct + "/" + ac;
        if (ct.equals("log") || what.equals("ad/tt_reported")) {
            JsonObject r = p != null ? p : new JsonObject();
            r.addProperty("kind", what);
            logs.add(r);
            return BackendServer.Reply.json(envelope(0, "", null));
        }
        if (p == null) {
            return err(1, "参数错误");
        }
        Account a = accounts.get(num(s(p, "user_id")));
        switch (what) {
            case "init":
                return init(p);
            case "user/login":
                return login(p);
            case "user/register":
                return register(p);
            case "send_code":
                return sendCode(p);
            case "cfg/zone":
                return ok(cfg().get("zones"));
            case "cfg/occupation":
                return ok(cfg().get("occupations"));
            case "cfg/charge_limit":
                return ok(cfg().get("charge_limit_options"));
            case "gonglue":
                return page(cfg().getAsJsonArray("guides"), p, s(p, "type"));
            case "tweet":
                return page(cfg().getAsJsonArray("tweets"), p, null);
            case "package":
                return packages();
            case "sdk/midas": {
                a = accounts.get(num(s(p, "uid")));
                if (a == null) {
                    return err(1001, "用户不存在");
                }
                JsonObject d = new JsonObject();
                d.addProperty("order_id", s(BackendServer.newOrder("platform", s(p, "uid"), num(s(p, "fee")), s(p, "server_name")), "order_id"));
                return ok(d);
            }
            case "order/checkPayStatus": {
                JsonObject r = BackendServer.orderState(s(p, "order_id"));
                return r.has("code") ? BackendServer.Reply.json(r) : ok(r);
            }
            case "wap": {
                int fen = num(s(p, "fee"));
                if (accounts.get(num(s(p, "uid"))) == null || fen <= 0) {
                    return BackendServer.Reply.html("支付", "<p>订单信息错误</p>");
                }
                return BackendServer.payPage(BackendServer.newOrder("platform", s(p, "uid"), fen, s(p, "server_name") + " " + s(p, "role_id")));
            }
            default:
                break;
        }
        if (!what.startsWith("user/") && !what.startsWith("wallow/") && !what.equals("package/receive")) {
            return null;
        }
        if (a == null) {
            return err(what.equals("wallow/report") ? 2200 : 1001, "用户不存在");
        }
        a.rollDay();
        switch (what) {
            case "user/real_name":
                return realName(a, p);
            case "user/charge_check":
                return chargeCheck(a, num(s(p, "charge_money")));
            case "wallow/report":
                return wallow(a, num(s(p, "interval")));
            case "user/charge_limit": {
                int limit = num(s(p, "count"));
                if (limit == 0 || limit < -1) {
                    return err(1401, "限额设置错误");
                }
                a.chargeLimit = limit;
                return ok(new JsonObject());
            }
            case "user/bind_mail": {
                String email = s(p, "email");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return err(1501, "邮箱格式错误");
                }
                a.email = email;
                return ok(new JsonObject());
            }
            case "user/unbind_mail":
                if (a.email.isEmpty()) {
                    return err(1502, "未绑定邮箱");
                }
                a.email = "";
                return ok(new JsonObject());
            case "user/bind_phone":
            case "user/unbind_phone": {
                String phone = s(p, "phone");
                boolean bind = what.equals("user/bind_phone");
                if (bind && byPhone(phone) != null) {
                    return err(1007, "该手机号已绑定其他账号");
                }
                if (!bind && !phone.equals(a.phone)) {
                    return err(1008, "手机号与绑定的不一致");
                }
                String bad = checkCode(phone, s(p, "code"), s(p, "code_sign"));
                if (bad != null) {
                    return err(1009, bad);
                }
                a.phone = bind ? phone : "";
                return ok(new JsonObject());
            }
            case "user/password": {
                String pw = s(p, "new_password");
                if (num(s(p, "mode")) == 2) {
                    return a.email.isEmpty() ? err(1502, "未绑定邮箱") : ok(new JsonObject());
                }
                if (num(s(p, "mode")) == 0) {
                    if (!a.password.equals(s(p, "old_password"))) {
                        return err(1101, "原密码错误");
                    }
                } else {
                    String bad = checkCode(a.phone, s(p, "code"), s(p, "code_sign"));
                    if (bad != null) {
                        return err(1009, bad);
                    }
                }
                if (pw.length() < 6) {
                    return err(1102, "密码至少6位");
                }
                a.password = pw;
                return ok(new JsonObject());
            }
            case "user/update_info":
                a.province = s(p, "province");
                a.city = s(p, "city");
                a.birthday = s(p, "birthday");
                a.sex = s(p, "sex");
                a.occupation = s(p, "occupation");
                return ok(new JsonObject());
            case "user/user_info": {
                JsonObject d = new JsonObject();
                d.addProperty("birthday", a.birthday);
                d.addProperty("sex", a.sex);
                d.addProperty("occupation", a.occupation);
                d.addProperty("province", a.province);
                d.addProperty("city", a.city);
                d.addProperty("email", a.email);
                return ok(d);
            }
            case "user/login_device": {
                JsonArray list = new JsonArray();
                for (String[] dev : a.devices) {
                    JsonObject d = new JsonObject();
                    d.addProperty("name", dev[0]);
                    d.addProperty("time", dev[1]);
                    list.add(d);
                }
                return ok(list);
            }
            case "package/receive":
                return receive(a, s(p, "package_id"));
            default:
                return null;
        }
    }

    private static BackendServer.Reply init(JsonObject p) {
        if (!BackendServer.knownGame(s(p, "game_id"))) {
            JsonObject d = new JsonObject();
            d.addProperty("message", "游戏未配置, game_id " + s(p, "game_id"));
            return BackendServer.Reply.json(envelope(1001, s(d, "message"), d));
        }
        return ok(cfg().get("init"));
    }

    static Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    static Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private static Account create(String name, String password, String phone) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.password = password;
        a.phone = phone;
        accounts.put(a.id, a);
        return a;
    }

    private static BackendServer.Reply login(JsonObject p) {
        int mode = num(s(p, "mode"));
        String account = s(p, "account");
        Account a;
        boolean created = false;
        if (mode == 0) {
            a = byName(account);
            if (a == null) {
                a = byPhone(account);
            }
            if (a == null) {
                return err(1002, "账号不存在");
            }
            if (!a.password.equals(s(p, "password"))) {
                return err(1003, "密码错误");
            }
        } else if (mode == 1) {
            String bad = checkCode(account, s(p, "code"), s(p, "code_sign"));
            if (bad != null) {
                return err(1009, bad);
            }
            a = byPhone(account);
            if (a == null) {
                return err(1004, "该手机号未注册");
            }
        } else if (mode == 4 || mode == 5) {
            String name = mode == 4 ? account : s(p, "unionid");
            if (name.isEmpty()) {
                return err(1005, "账号信息缺失");
            }
            a = byName(name);
            if (a == null) {
                a = create(name, s(p, "password"), "");
                created = true;
            }
        } else {
            return err(1, "参数错误");
        }
        return session(a, created, p);
    }

    private static BackendServer.Reply register(JsonObject p) {
        int mode = num(s(p, "mode"));
        String account = s(p, "account");
        int age = 0;
        if (p.has("real_name")) {
            age = BackendServer.ageOf(s(p, "id_number"));
            if (s(p, "real_name").trim().length() < 2 || age < 0) {
                return err(1201, "姓名或身份证号码有误");
            }
        }
        Account a;
        if (mode == 0) {
            if (account.isEmpty() || s(p, "password").isEmpty()) {
                return err(1005, "账号或密码不能为空");
            }
            if (byName(account) != null) {
                return err(1006, "该账号已被注册");
            }
            a = create(account, s(p, "password"), "");
        } else {
            if (byPhone(account) != null || byName(account) != null) {
                return err(1007, "该手机号已注册");
            }
            String bad = checkCode(account, s(p, "code"), s(p, "code_sign"));
            if (bad != null) {
                return err(1009, bad);
            }
            a = create(account, String.format("%06d", RND.nextInt(1000000)), account);
        }
        if (p.has("real_name")) {
            a.realNameStatus = 1;
            a.age = age;
        }
        return session(a, true, p);
    }

    private static BackendServer.Reply session(Account a, boolean isRegister, JsonObject p) {
        a.rollDay();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        a.devices.add(0, new String[]{s(p, "model").isEmpty() ? "Android" : s(p, "model"), time});
        if (a.devices.size() > 5) {
            a.devices.remove(5);
        }
        String ts = BackendServer.now();
        JsonObject d = new JsonObject();
        d.addProperty("user_id", a.id);
        d.addProperty("old_id", String.valueOf(a.id));
        d.addProperty("timestamp", ts);
        d.addProperty("sign", md5(a.id + ts + s(p, "game_id")));
        d.addProperty("name", a.name);
        d.addProperty("password", a.password);
        d.addProperty("phone", a.phone);
        d.addProperty("email", a.email);
        d.addProperty("real_name_status", a.realNameStatus);
        d.addProperty("charge_limit", a.chargeLimit);
        d.addProperty("login_real_name_cfg", a.realNameStatus == 1 ? 0 : cfg().get("login_real_name_cfg").getAsInt());
        d.addProperty("charge_limit_view_cfg", cfg().get("charge_limit_view_cfg").getAsInt());
        d.addProperty("gm_url", s(cfg(), "gm_url"));
        if (a.realNameStatus == 1) {
            d.addProperty("age", a.age);
        }
        d.addProperty("is_register", isRegister ? 1 : 0);
        d.addProperty("from_id", num(s(p, "from_id")));
        System.out.println("[backend] " + (isRegister ? "register " : "login ") + a.name + " -> user_id " + a.id);
        return ok(d);
    }

    private static BackendServer.Reply sendCode(JsonObject p) {
        String phone = s(p, "phone");
        int pos = num(s(p, "pos"));
        if (!phone.matches("1\\d{10}")) {
            return err(1010, "手机号格式错误");
        }
        if (pos == 1 && byPhone(phone) == null) {
            return err(1004, "该手机号未注册");
        }
        if (pos == 2 && byPhone(phone) != null) {
            return err(1007, "该手机号已注册");
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", RND.nextInt(1000000));
        sms.expire = System.currentTimeMillis() / 1000 + 300;
        sms.sign = md5(phone + sms.code + sms.expire + RND.nextLong());
        codes.put(phone, sms);
        lastCodes.put(phone, sms.code);
        System.out.println("[backend] SMS to " + phone + ": 验证码 " + sms.code + " (5 分钟内有效)");
        JsonObject d = new JsonObject();
        d.addProperty("code_sign", sms.sign);
        d.addProperty("timeout", String.valueOf(sms.expire));
        return ok(d);
    }

    /** Null when the code is the one issued for the phone, unused and in time; else the refusal. */
    private static String checkCode(String phone, String code, String sign) {
        Sms sms = codes.get(phone);
        if (sms == null || !sms.code.equals(code) || !sms.sign.equals(sign)) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() / 1000 > sms.expire) {
            return "验证码已过期";
        }
        codes.remove(phone);
        return null;
    }

    private static BackendServer.Reply realName(Account a, JsonObject p) {
        if (a.realNameStatus == 1) {
            return err(1202, "该账号已实名认证");
        }
        int age = BackendServer.ageOf(s(p, "id_number"));
        if (s(p, "real_name").trim().length() < 2 || age < 0) {
            return err(1201, "姓名或身份证号码有误");
        }
        a.realNameStatus = 1;
        a.age = age;
        JsonObject d = new JsonObject();
        d.addProperty("real_name_status", 1);
        d.addProperty("age", age);
        return ok(d);
    }

    private static BackendServer.Reply chargeCheck(Account a, int fen) {
        JsonObject limit = new JsonObject();
        if (a.chargeLimit == 0) {
            limit.addProperty("type", 0);
            limit.addProperty("mode", cfg().get("charge_limit_mode").getAsInt());
        } else {
            limit.addProperty("type", 1);
            limit.addProperty("mode", a.chargeLimit > 0 && (a.chargedFen + fen) > a.chargeLimit * 100L ? 1 : 0);
        }
        JsonObject wallow = new JsonObject();
        boolean minor = a.realNameStatus == 1 && a.age < 18;
        wallow.addProperty("status", minor ? 1 : 0);
        wallow.addProperty("type", minor ? 3 : 0);
        wallow.addProperty("msg", minor ? "根据规定, 未成年人暂不能充值" : "");
        JsonObject d = new JsonObject();
        d.add("charge_limit_cfg", limit);
        d.addProperty("charge_real_name_cfg", a.realNameStatus == 1 ? 0 : cfg().get("charge_real_name_cfg").getAsInt());
        d.add("wallow_cfg", wallow);
        return ok(d);
    }

    private static BackendServer.Reply wallow(Account a, int minutes) {
        JsonObject d = new JsonObject();
        if (a.realNameStatus == 1 && a.age >= 18) {
            d.addProperty("op_type", "0");
            return ok(d);
        }
        a.playMinutes += minutes;
        boolean over = a.playMinutes >= cfg().get("minor_daily_minutes").getAsInt();
        d.addProperty("op_type", over ? "1" : "0");
        return ok(d, over ? "今日游戏时长已用完, 请注意休息" : "");
    }

    private static BackendServer.Reply page(JsonArray all, JsonObject p, String type) {
        int page = Math.max(1, num(s(p, "page")));
        JsonArray list = new JsonArray();
        int i = 0;
        for (JsonElement e : all) {
            if (type != null && !type.isEmpty() && !s(e.getAsJsonObject(), "type").equals(type)) {
                continue;
            }
            if (i / 10 + 1 == page) {
                list.add(e);
            }
            i++;
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    private static BackendServer.Reply packages() {
        JsonObject d = new JsonObject();
        for (String kind : new String[]{"sdk_package", "sq_package"}) {
            JsonArray list = new JsonArray();
            for (JsonElement e : cfg().getAsJsonArray(kind)) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.addProperty("left_count", g.get("total_count").getAsInt() - giftsGiven.getOrDefault(s(g, "id"), 0));
                list.add(g);
            }
            d.add(kind, list);
        }
        return ok(d);
    }

    private static BackendServer.Reply receive(Account a, String packageId) {
        JsonObject gift = null;
        for (String kind : new String[]{"sdk_package", "sq_package"}) {
            for (JsonElement e : cfg().getAsJsonArray(kind)) {
                if (s(e.getAsJsonObject(), "id").equals(packageId)) {
                    gift = e.getAsJsonObject();
                }
            }
        }
        if (gift == null) {
            return err(1301, "礼包不存在");
        }
        JsonObject d = new JsonObject();
        String had = a.gifts.get(packageId);
        if (had == null) {
            int given = giftsGiven.getOrDefault(packageId, 0);
            if (given >= gift.get("total_count").getAsInt()) {
                return err(1302, "礼包已领完");
            }
            giftsGiven.put(packageId, given + 1);
            a.gifts.put(packageId, "G" + packageId + "-" + Integer.toHexString(RND.nextInt()).toUpperCase());
        }
        d.addProperty("status", had == null ? 0 : 1);
        d.addProperty("code", a.gifts.get(packageId));
        return ok(d);
    }

    /** Called when a test marks a platform order paid: it counts toward the day's charge limit. */
    static void paid(JsonObject order) {
        Account a = accounts.get(num(s(order, "user_id")));
        if (a != null && "platform".equals(s(order, "source"))) {
            a.rollDay();
            a.chargedFen += order.get("amount").getAsInt();
        }
    }
}
