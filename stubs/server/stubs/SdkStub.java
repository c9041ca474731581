// Stand-in for the sign-in and billing server of the channel SDK (https://api.sdk-host.example): the hw
// channel API (/hw/*) and the xh SDK API (/api/*) of the team contract, in memory. Accounts with passwords,
// SMS codes (readable by a test), tokens, realname and play time, notices from a settings map a test can
// switch, orders that stay unpaid unless a test marks them paid, role logs; plus the pages, images and the
// update file those answers point at. Every POST is checked against the game ids and keys of src/main/assets.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class SdkStub {
    static final String BASE = "https://api.sdk-host.example";
    /** pid → {gid, game key} */
    private static final Map<String, String[]> GAMES = Map.of(
            "101", new String[]{"1001", "hw-game-key-1001"},
            "201", new String[]{"2001", "xh-game-key-2001"});
    private static final SecureRandom random = new SecureRandom();

    private static final Map<String, String> settings = new HashMap<>();
    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Account> xhTokens = new HashMap<>();
    private static final Map<String, Account> hwTokens = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, List<String>> roleLogs = new HashMap<>();
    private static int seq;

    private static final class Account {
        String uid, uname, password, mobile = "", idNumber;
        boolean adult;
        long played;
    }

    private static final class Order {
        double price;
        boolean paid;
    }

    static {
        load();
    }

    /** Restores every setting and the seeded account, and forgets codes, tokens, orders and logs. */
    public static synchronized void reset() {
        if (StubServer.isCopy(SdkStub.class)) {
            StubServer.forward(SdkStub.class, "reset");
            return;
        }
        load();
    }

    private static void load() {
        settings.clear();
        settings.put("latestVersion", "0");
        settings.put("initCode", "200");
        settings.put("updateDesc", "发现新版本，请更新后进入游戏");
        settings.put("device", "{\"login\":false,\"play\":false}");
        settings.put("hwPayDevice", "");
        settings.put("ballUrl", "");
        settings.put("initDialogState", "0");
        settings.put("initDialogUrl", BASE + "/notice/init.html");
        settings.put("initDialogBack", "1");
        settings.put("loginDialogState", "0");
        settings.put("loginDialogUrl", BASE + "/notice/login.html");
        settings.put("loginDialogBack", "1");
        settings.put("loginDialogInterval", "0");
        settings.put("topMsgState", "0");
        settings.put("topMsgContent", "欢迎来到游戏，祝您游戏愉快！");
        settings.put("topMsgUrl", BASE + "/notice/top.html");
        settings.put("exitContent", "确定要退出游戏吗？");
        settings.put("exitUrl", "");
        settings.put("userAgreementUrl", BASE + "/agreement/user.html");
        settings.put("minorDelay", "60");
        settings.put("minorLimit", "3600");
        accounts.clear();
        codes.clear();
        xhTokens.clear();
        hwTokens.clear();
        orders.clear();
        roleLogs.clear();
        seq = 0;
        Account tester = newAccount("tester", "abc123");
        tester.mobile = "13800138000";
    }

    /** Switches a setting (keys as in load()); the next answers use it. */
    public static synchronized void set(String key, String value) {
        if (StubServer.isCopy(SdkStub.class)) {
            StubServer.forward(SdkStub.class, "set", key, value);
            return;
        }
        settings.put(key, value);
    }

    /** The SMS code last made for mobile and type (reg, findpwd, quick_login, ...), null if none. */
    public static synchronized String smsCode(String mobile, String type) {
        if (StubServer.isCopy(SdkStub.class)) {
            return (String) StubServer.forward(SdkStub.class, "smsCode", mobile, type);
        }
        return codes.get(mobile + "|" + type);
    }

    /** Marks an order (HW… or XH…) paid; false if there is no such order. */
    public static synchronized boolean markPaid(String orderNo) {
        if (StubServer.isCopy(SdkStub.class)) {
            return (Boolean) StubServer.forward(SdkStub.class, "markPaid", orderNo);
        }
        Order order = orders.get(orderNo);
        if (order != null) {
            order.paid = true;
        }
        return order != null;
    }

    /** Numbers of the orders made so far (hw and xh), oldest first. */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> orders() {
        if (StubServer.isCopy(SdkStub.class)) {
            return (List<String>) StubServer.forward(SdkStub.class, "orders");
        }
        return new ArrayList<>(orders.keySet());
    }

    /** role_info of every role log (hw /hw/roleLog and xh /api/log/role) with that action, oldest first. */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> roleLogs(String action) {
        if (StubServer.isCopy(SdkStub.class)) {
            return (List<String>) StubServer.forward(SdkStub.class, "roleLogs", action);
        }
        return new ArrayList<>(roleLogs.getOrDefault(action, new ArrayList<>()));
    }

    static synchronized StubServer.Reply handle(String method, String path, Map<String, String> p) throws Exception {
        if (method.equals("GET")) {
            return get(path, p);
        }
        String[] game = GAMES.get(p.get("pid"));
        if (game == null || !game[0].equals(p.get("gid"))) {
            return fail(404, "游戏不存在");
        }
        if (empty(p.get("tm")) || !sign(p, game[1]).equals(p.get("sign"))) {
            return fail(403, "签名错误");
        }
        String key = game[1];
        String mobile = p.getOrDefault("mobile", "");
        String password = p.getOrDefault("password", "");
        Account a;
        switch (path) {
            case "/hw/init":
                return ok(obj("common", obj("device", encrypt(settings.get("device"), key))));
            case "/hw/deviceLog":
            case "/api/log/device":
            case "/api/log/behavior":
                return ok(new JSONObject());
            case "/hw/login":
                String xhToken = null;
                try {
                    xhToken = JSON.parseObject(p.get("partner_data")).getString("access_token");
                } catch (Exception ignored) {
                }
                a = xhToken == null ? null : xhTokens.get(xhToken);
                if (a == null) {
                    return fail(401, "登录已过期，请重新登录");
                }
                String hwToken = token();
                hwTokens.put(hwToken, a);
                return ok(loginData(a, hwToken, false, false));
            case "/hw/order":
                if (!hwTokens.containsKey(p.get("access_token"))) {
                    return fail(401, "请先登录");
                }
                JSONObject hwOrder = order("HW", p);
                if (hwOrder != null && !empty(settings.get("hwPayDevice"))) {
                    hwOrder.put("device", encrypt(settings.get("hwPayDevice"), key));
                }
                return hwOrder == null ? fail(400, "订单金额错误") : ok(hwOrder);
            case "/hw/roleLog":
            case "/api/log/role":
                roleLogs.computeIfAbsent(p.getOrDefault("action", ""), k -> new ArrayList<>()).add(p.get("role_info"));
                return ok(new JSONObject());
            case "/api/sdk/init":
                return "200".equals(settings.get("initCode")) ? ok(init(p, key)) : fail((int) num("initCode"), "初始化失败，请稍后再试");
            case "/api/sdk/ball":
                return ok(obj("full_img", BASE + "/img/full_img.png", "left_img", BASE + "/img/left_img.png",
                        "right_img", BASE + "/img/right_img.png"));
            case "/api/com/initDialog":
                return ok(obj("state", num("initDialogState"), "url", settings.get("initDialogUrl"), "back", num("initDialogBack")));
            case "/api/com/loginDialog":
                return ok(obj("state", num("loginDialogState"), "url", settings.get("loginDialogUrl"),
                        "back", num("loginDialogBack"), "interval", num("loginDialogInterval")));
            case "/api/com/topMsg":
                return ok(obj("state", num("topMsgState"), "content", settings.get("topMsgContent"), "url", settings.get("topMsgUrl")));
            case "/api/com/exitGame":
                return ok(obj("content", settings.get("exitContent"), "url", settings.get("exitUrl")));
            case "/api/com/privacyTips":
                return ok(obj("user_agreement_url", settings.get("userAgreementUrl"), "privacy_policy_url", BASE + "/agreement/privacy.html",
                        "instructions_text", "请阅读并同意《用户协议》和《隐私政策》后进入游戏"));
            case "/api/login/account":
                a = find(p.get("uname"), null);
                if (a == null || !a.password.equals(password)) {
                    return fail(401, "账号或密码错误");
                }
                return xhLogin(a, false);
            case "/api/login/mobile":
                if (p.containsKey("code")) {
                    if (!codeOk(mobile, "quick_login", p.get("code"))) {
                        return fail(400, "验证码错误");
                    }
                    a = find(null, mobile);
                    if (a == null) {
                        a = newAccount(mobile, "");
                        a.mobile = mobile;
                        return xhLogin(a, true);
                    }
                    return xhLogin(a, false);
                }
                a = find(null, mobile);
                if (a == null || empty(password) || !a.password.equals(password)) {
                    return fail(401, "账号或密码错误");
                }
                return xhLogin(a, false);
            case "/api/login/token":
                a = xhTokens.get(p.get("access_token"));
                if (a == null) {
                    return fail(401, "登录已过期，请重新登录");
                }
                return ok(loginData(a, p.get("access_token"), false, true));
            case "/api/reg/account":
                if (empty(p.get("uname")) || empty(password)) {
                    return fail(400, "账号和密码不能为空");
                }
                if (find(p.get("uname"), null) != null) {
                    return fail(400, "账号已存在");
                }
                return xhLogin(newAccount(p.get("uname"), password), true);
            case "/api/reg/mobile":
                if (!codeOk(mobile, "reg", p.get("code"))) {
                    return fail(400, "验证码错误");
                }
                if (find(null, mobile) != null) {
                    return fail(400, "该手机号已注册");
                }
                a = newAccount(mobile, password);
                a.mobile = mobile;
                return xhLogin(a, true);
            case "/api/code/mobile":
                if (!mobile.matches("1\\d{10}")) {
                    return fail(400, "手机号格式不正确");
                }
                codes.put(mobile + "|" + p.getOrDefault("type", ""), String.format("%06d", random.nextInt(1000000)));
                return ok(new JSONObject());
            case "/api/password/findPwd":
                if (!codeOk(mobile, "findpwd", p.get("code"))) {
                    return fail(400, "验证码错误");
                }
                a = find(null, mobile);
                if (a == null) {
                    return fail(400, "该手机号未注册");
                }
                a.password = password;
                return ok(new JSONObject());
            case "/api/bind/idConf":
                a = xhTokens.get(p.get("access_token"));
                return a == null ? fail(401, "登录已过期，请重新登录") : ok(playState(a));
            case "/api/bind/id":
                a = xhTokens.get(p.get("access_token"));
                if (a == null) {
                    return fail(401, "登录已过期，请重新登录");
                }
                Boolean adult = adult(p.get("id_number"));
                if (empty(p.get("real_name")) || adult == null) {
                    return fail(400, "姓名或身份证号码不正确");
                }
                a.idNumber = p.get("id_number");
                a.adult = adult;
                return ok(obj("realname", true, "adult", adult));
            case "/api/user/online":
                a = xhTokens.get(p.get("access_token"));
                if (a == null) {
                    return fail(401, "登录已过期，请重新登录");
                }
                try {
                    a.played += Long.parseLong(p.getOrDefault("duration", "0"));
                } catch (NumberFormatException ignored) {
                }
                JSONObject state = playState(a);
                return ok(obj("enter_game", state.get("enter_game"), "msg", state.get("msg")));
            case "/api/order/create":
                if (!xhTokens.containsKey(p.get("access_token"))) {
                    return fail(401, "请先登录");
                }
                JSONObject xhOrder = order("XH", p);
                if (xhOrder == null) {
                    return fail(400, "订单金额错误");
                }
                xhOrder.put("url", BASE + "/pay/page?order_no=" + xhOrder.getString("my_order_no"));
                return ok(xhOrder);
            case "/api/order/query":
                Order order = orders.get(p.get("my_order_no"));
                if (order == null) {
                    return fail(404, "订单不存在");
                }
                return ok(obj("play", order.paid ? 1 : 0, "send", order.paid ? 1 : 0, "amt", order.price));
            default:
                return fail(404, "接口不存在");
        }
    }

    private static StubServer.Reply get(String path, Map<String, String> p) throws Exception {
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            int color = path.contains("full") ? 0x3F7FE0 : path.contains("left") ? 0x3CB371 : path.contains("right") ? 0xFF8C00 : 0x999999;
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, color);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StubServer.Reply(200, "image/png", png.toByteArray());
        }
        if (path.equals("/update/app.apk")) {
            byte[] apk = new byte[8192];
            byte[] text = "stand-in apk ".getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < apk.length; i++) {
                apk[i] = text[i % text.length];
            }
            return new StubServer.Reply(200, "application/vnd.android.package-archive", apk);
        }
        if (path.equals("/pay/page")) {
            String orderNo = p.getOrDefault("order_no", "").replaceAll("[^0-9A-Za-z]", "");
            Order order = orders.get(orderNo);
            return StubServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                    + "<p>订单号：" + orderNo + "</p><p>金额：" + (order == null ? "" : order.price) + " 元</p>"
                    + "<button id=\"pay_success\" onclick=\"window.XHPay.paySuccess()\">支付成功</button>"
                    + "<button id=\"pay_fail\" onclick=\"window.XHPay.payFail()\">支付失败</button>"
                    + "<button id=\"pay_close\" onclick=\"window.XHPay.payClose()\">关闭</button></body></html>");
        }
        if (path.startsWith("/agreement/") || path.startsWith("/notice/") || path.startsWith("/page/")) {
            String name = path.replaceAll("[^0-9A-Za-z/._-]", "");
            return StubServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                    + "<body><h3>" + name + "</h3><p>这是测试页面。</p></body></html>");
        }
        return null;
    }

    private static JSONObject init(Map<String, String> p, String key) {
        JSONObject api = obj(
                "login", obj("account", BASE + "/api/login/account", "mobile", BASE + "/api/login/mobile", "token", BASE + "/api/login/token"),
                "reg", obj("account", BASE + "/api/reg/account", "mobile", BASE + "/api/reg/mobile"),
                "code", obj("mobile", BASE + "/api/code/mobile"),
                "password", obj("findPwd", BASE + "/api/password/findPwd"),
                "bind", obj("idConf", BASE + "/api/bind/idConf", "id", BASE + "/api/bind/id"),
                "order", obj("create", BASE + "/api/order/create", "query", BASE + "/api/order/query"),
                "log", obj("role", BASE + "/api/log/role"));
        JSONObject url = obj("api", api,
                "page", obj("id", BASE + "/page/id.html", "agreement", BASE + "/agreement/user.html", "play", BASE + "/page/play.html"),
                "privacy", obj("state", false, "is_check", false, "is_alert", false,
                        "user_agreement_url", BASE + "/agreement/user.html", "privacy_policy_url", BASE + "/agreement/privacy.html"));
        JSONObject common = obj("accountReg", true, "device", encrypt(settings.get("device"), key));
        long version = 0;
        try {
            version = Long.parseLong(p.getOrDefault("version", "0"));
        } catch (NumberFormatException ignored) {
        }
        if (num("latestVersion") > version) {
            common.put("update", obj("url", BASE + "/update/app.apk", "desc", settings.get("updateDesc")));
        }
        return obj("url", url, "common", common);
    }

    /** need_auth until verified; then an adult plays freely, a minor with a heartbeat until the limit is passed. */
    private static JSONObject playState(Account a) {
        if (a.idNumber == null) {
            return obj("need_auth", true, "enter_game", false, "heartbeat", false, "delay", 0, "msg", "请先完成实名认证");
        }
        if (a.adult) {
            return obj("need_auth", false, "enter_game", true, "heartbeat", false, "delay", 0, "msg", "");
        }
        if (a.played > num("minorLimit")) {
            return obj("need_auth", false, "enter_game", false, "heartbeat", false, "delay", 0,
                    "msg", "您今日的游戏时长已达上限，请注意休息，合理安排游戏时间");
        }
        return obj("need_auth", false, "enter_game", true, "heartbeat", true, "delay", num("minorDelay"), "msg", "");
    }

    /** Adult (true) or minor (false) by the birth date at digits 7-14 of an 18-digit ID; null if not valid. */
    private static Boolean adult(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate today = LocalDate.now();
            return birth.isAfter(today) ? null : !birth.plusYears(18).isAfter(today);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject order(String prefix, Map<String, String> p) {
        Order order = new Order();
        try {
            order.price = Double.parseDouble(p.getOrDefault("price", ""));
        } catch (NumberFormatException e) {
            return null;
        }
        String no = prefix + System.currentTimeMillis() + (++seq);
        orders.put(no, order);
        return obj("my_order_no", no, "price", order.price);
    }

    private static StubServer.Reply xhLogin(Account a, boolean isReg) {
        String token = token();
        xhTokens.put(token, a);
        return ok(loginData(a, token, isReg, true));
    }

    private static JSONObject loginData(Account a, String token, boolean isReg, boolean ball) {
        JSONObject data = obj("access_token", token, "is_reg", isReg, "uinfo", obj("uid", a.uid, "uname", a.uname, "mobile", a.mobile));
        if (ball && !empty(settings.get("ballUrl"))) {
            data.put("ball", obj("url", settings.get("ballUrl")));
        }
        return data;
    }

    private static Account newAccount(String uname, String password) {
        Account a = new Account();
        a.uid = String.valueOf(10001 + accounts.size());
        a.uname = uname;
        a.password = password;
        accounts.add(a);
        return a;
    }

    private static Account find(String uname, String mobile) {
        for (Account a : accounts) {
            if (uname != null && uname.equals(a.uname) || mobile != null && !mobile.isEmpty() && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private static boolean codeOk(String mobile, String type, String code) {
        return code != null && code.equals(codes.get(mobile + "|" + type));
    }

    /** CommonHttApi.encodeMd5Parameter: sorted keys, "k=v&" for each but sign, then the game key, md5 hex. */
    private static String sign(Map<String, String> p, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return StubServer.md5(text.append(key).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The contract's device config encoding: Base64 of AES/ECB/PKCS5Padding, key = the MD5 bytes of the game key. */
    private static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static long num(String setting) {
        return Long.parseLong(settings.get(setting));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static StubServer.Reply ok(JSONObject data) {
        return StubServer.Reply.json(obj("code", 200, "msg", "成功", "data", data).toJSONString());
    }

    private static StubServer.Reply fail(int code, String msg) {
        return StubServer.Reply.json(obj("code", code, "msg", msg).toJSONString());
    }
}
