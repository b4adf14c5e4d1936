// Stand-in for the SDK back-end (the sign-in, billing, config and log services of the platform and fusion SDKs):
// one small in-memory HTTP server on the loopback address, port 80, for the tests, the start class and the example.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import cn.kkk.sdk.util.EncoderUtil;

public class BackendServer {

    static final Object LOCK = new Object();
    static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    static final Map<String, Integer> received = new HashMap<>();
    static JsonObject data;
    static String lastOrderId;
    private static final String HOLDER = "backend-stand-in-holder";
    private static Thread holder;
    private static int orderSeq;

    public static synchronized void start() {
        if (holder != null && holder.isAlive()) {
            return;
        }
        // A server left running by another class loader of this JVM (another Robolectric sandbox) gives way.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(HOLDER)) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        reset();
        try {
            data = loadData();
            HttpServer s = null;
            for (int tries = 0; s == null; tries++) {
                try {
                    s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
                } catch (java.net.BindException e) {
                    // port 80 held by another JVM on this machine: wait a little for it to end
                    if (tries == 30) {
                        throw e;
                    }
                    Thread.sleep(1000);
                }
            }
            HttpServer server = s;
            server.createContext("/", BackendServer::handle);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.start();
            holder = new Thread(() -> {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    // stop
                }
                server.stop(0);
                pool.shutdownNow();
            }, HOLDER);
            holder.setDaemon(true);
            holder.start();
            System.out.println("[backend] listening on " + server.getAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (holder == null) {
            return;
        }
        holder.interrupt();
        try {
            holder.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        holder = null;
        reset();
    }

    private static void reset() {
        synchronized (LOCK) {
            orders.clear();
            received.clear();
            lastOrderId = null;
            PlatformApi.reset();
            FusionApi.reset();
        }
    }

    // ---- test-only calls ----

    /** The last SMS code issued for this phone, or null. */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) {
            return PlatformApi.lastCodes.get(phone);
        }
    }

    /** Marks an order paid (the only way an order gets paid); false if there is no such order. */
    public static boolean markPaid(String orderId) {
        synchronized (LOCK) {
            JsonObject o = orders.get(orderId);
            if (o == null) {
                return false;
            }
            if (!o.get("paid").getAsBoolean()) {
                o.addProperty("paid", true);
                PlatformApi.paid(o);
            }
            return true;
        }
    }

    public static String lastOrderId() {
        synchronized (LOCK) {
            return lastOrderId;
        }
    }

    /** Overrides the data file's ban switch of the fusion init notice (and refuses fusion logins while set). */
    public static void setBan(boolean ban) {
        synchronized (LOCK) {
            FusionApi.ban = ban;
        }
    }

    /** Overrides a value of the data file's platform config (dotted path, e.g. "init.init_notice.url") until stop(). */
    public static void setPlatformConfig(String path, String value) {
        synchronized (LOCK) {
            String[] keys = path.split("\\.");
            JsonObject o = data.getAsJsonObject("platform");
            for (int i = 0; i < keys.length - 1; i++) {
                o = o.getAsJsonObject(keys[i]);
            }
            o.addProperty(keys[keys.length - 1], value);
        }
    }

    /** Overrides the data file's fusion cut_pay switch until stop(). */
    public static void setCutPay(boolean cutPay) {
        synchronized (LOCK) {
            data.getAsJsonObject("fusion").addProperty("cut_pay", cutPay);
        }
    }

    /** The fusion login verification refuses this channel user id from now on. */
    public static void blockAccount(String channelUid) {
        synchronized (LOCK) {
            FusionApi.blocked.add(channelUid);
        }
    }

    /** The roles kept for a fusion user id, as JSON texts. */
    public static List<String> roles(String userId) {
        synchronized (LOCK) {
            List<String> list = new ArrayList<>();
            Map<String, JsonObject> m = FusionApi.roles.get(userId);
            if (m != null) {
                for (JsonObject r : m.values()) {
                    list.add(r.toString());
                }
            }
            return list;
        }
    }

    /** How many requests came for ct/ac (ac "" when the request has none). */
    public static int received(String ct, String ac) {
        synchronized (LOCK) {
            return received.getOrDefault(ct + "/" + ac, 0);
        }
    }

    // ---- HTTP ----

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement o) {
            return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width\"><title>" + title + "</title></head><body>" + body + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    q.putIfAbsent(e.getKey(), str(e.getValue()));
                }
            } else if (body.contains("=")) {
                parseForm(body, q);
            }
            String ct = q.getOrDefault("ct", "");
            String ac = q.getOrDefault("ac", "");
            synchronized (LOCK) {
                received.merge(ct + "/" + ac, 1, Integer::sum);
                if (path.startsWith("/static/")) {
                    r = new Reply(200, "image/png", png(path));
                } else if (path.startsWith("/page/")) {
                    String name = path.substring(6);
                    String title = data.getAsJsonObject("pages").has(name)
                            ? data.getAsJsonObject("pages").get(name).getAsString() : name;
                    r = Reply.html(title, "<h3>" + title + "</h3>");
                } else if (path.startsWith("/game")) {
                    r = gamePage();
                } else if (host.equals("sdk-api.example")) {
                    r = FusionApi.handle(ct, ac, q);
                } else {
                    r = PlatformApi.handle(ct, ac, q);
                }
            }
            if (r == null) {
                r = Reply.json(envelope(404, "unknown request " + ct + "/" + ac, null));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            r = Reply.json(envelope(500, "server error: " + t, null));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
        String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                : Files.readString(new File("stubs/server/backend/data.json").toPath());
        return JsonParser.parseString(text).getAsJsonObject();
    }

    // ---- shared helpers ----

    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String s(JsonObject o, String key) {
        return o == null ? "" : str(o.get(key));
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static JsonObject obj(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String s) {
        return EncoderUtil.encodeByMD5(s);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static boolean knownGame(String gameId) {
        for (JsonElement g : data.getAsJsonArray("games")) {
            if (g.getAsString().equals(gameId)) {
                return true;
            }
        }
        return false;
    }

    /** Age from an 18-digit resident id (checksum and birth date checked), or -1 if it is not valid. */
    static int ageOf(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return -1;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
            int age = java.time.Period.between(birth, LocalDate.now()).getYears();
            return age < 0 ? -1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    static JsonObject newOrder(String source, String userId, int fen, String body) {
        String id = "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        o.addProperty("source", source);
        o.addProperty("user_id", userId);
        o.addProperty("amount", fen);
        o.addProperty("body", body);
        o.addProperty("paid", false);
        orders.put(id, o);
        lastOrderId = id;
        System.out.println("[backend] order " + id + " user " + userId + " amount " + fen + " (unpaid)");
        return o;
    }

    /** The order-state answer both SDKs read: an unpaid order is refused, a paid one gives its fields. */
    static JsonObject orderState(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) {
            return envelope(5101, "订单不存在", null);
        }
        if (!o.get("paid").getAsBoolean()) {
            return envelope(5102, "订单未支付", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("order_id", orderId);
        d.addProperty("user_id", s(o, "user_id"));
        d.addProperty("amount", o.get("amount").getAsInt());
        d.addProperty("body", s(o, "body"));
        d.addProperty("currency", "CNY");
        d.addProperty("pay_type", "stand-in");
        d.addProperty("content_type", "item");
        d.addProperty("content_id", s(o, "body"));
        d.addProperty("content_num", 1);
        return d;
    }

    /**
     * The page only shows the order and its paid state and offers no way to pay, unlike a real
     * billing page; an order turns paid only through markPaid.
     */
    static Reply payPage(JsonObject order) {
        boolean paid = order.get("paid").getAsBoolean();
        return Reply.html("支付", "<h3>订单 " + s(order, "order_id") + "</h3><p>" + s(order, "body") + "</p><p>金额 "
                + order.get("amount").getAsInt() / 100.0 + " 元</p><p id=\"state\">" + (paid ? "已支付" : "未支付") + "</p>");
    }

    private static Reply gamePage() {
        String role = "roleId:'r1',roleName:'Hero',serverId:'1',serverName:'S1'";
        return Reply.html("Game", "<h3>Game</h3><p id=\"s\">ready</p>"
                + "<button onclick=\"call(1,'')\">登录</button>"
                + "<button onclick=\"call(3,JSON.stringify({dataType:2,roleLevel:'1'," + role + "}))\">创建角色</button>"
                + "<button onclick=\"call(3,JSON.stringify({dataType:3,roleLevel:'1'," + role + "}))\">进入游戏</button>"
                + "<button onclick=\"call(3,JSON.stringify({dataType:4,roleLevel:'2'," + role + "}))\">升级</button>"
                + "<button onclick=\"call(2,JSON.stringify({amount:600,productName:'60 gems',cpProductId:'p6',"
                + "callbackInfo:'cb',callbackURL:'http://netgame.example/platform_api/notify.php'," + role + "}))\">充值</button>"
                + "<button onclick=\"call(4,'')\">注销</button><button onclick=\"call(7,'')\">退出</button>"
                + "<script>var n=0;function show(x){document.getElementById('s').textContent=x;}"
                + "function call(id,d){var b=window.dalvotorWebview;if(!b){show('no bridge');return;}"
                + "b.commonNativeMethod(''+id,d,'t'+(++n));}"
                + "function jsBridge(r){show(JSON.stringify(r));}</script>");
    }

    /** A small solid PNG whose colour comes from its name (menu icons, banners, covers). */
    private static byte[] png(String name) throws IOException {
        int w = 48;
        int rgb = 0x303030 | (name.hashCode() & 0xCFCFCF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] d) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        out.write(ByteBuffer.allocate(4).putInt(d.length).array());
        out.write(t);
        out.write(d);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
