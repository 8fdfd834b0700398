/*
 * Stand-in for the game's server (accounts, real name, phone, pay, messages, reports), not the
 * real server. It listens on 127.0.0.1:443 (TLS) and 127.0.0.1:80 for every host the SDK names
 * (the hosts-file setting maps them here) and computes each answer from what it was sent and what
 * it stored. Tests change or read its state only through the /stub/ admin calls below.
 */
package com.game.sdk.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStandIn implements HttpHandler {
    private static final String STARTED = "llhy.backend.standin.started";
    private static final String ADMIN = "http://platform.example/stub/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Account {
        String uid, uname, pwd, token, fcm = "0", phone = "", bindPhone = "0";
        int coins;
        long loginAt;
    }

    static class Order {
        String uid;
        int money;
        boolean paid;
    }

    static class Msg {
        int id, state, msgType = 1;
        String uid, title, content, createTime;
    }

    private final Random random = new Random();
    private int nextUid = 10001, nextId = 1;
    private Map<String, Account> accounts;
    private Map<String, Order> orders;
    private List<Msg> messages;
    private Map<String, String> codes;
    private Set<String> redLogs, downHosts;
    private Map<String, List<Map<String, String>>> received;
    private List<Map<String, Object>> vouchers;
    private String latestVersion;
    private int updateType, isUserFCM, isLonginFCM, isPayFCM, overTime, loginFcm, payFcm;
    private byte[] apk;
    private boolean needReport;
    private boolean noCustomerList;

    BackendStandIn() {
        clear();
    }

    private void clear() {
        accounts = new LinkedHashMap<>();
        orders = new HashMap<>();
        messages = new ArrayList<>();
        codes = new HashMap<>();
        redLogs = new HashSet<>();
        downHosts = new HashSet<>();
        received = new LinkedHashMap<>();
        vouchers = new ArrayList<>();
        latestVersion = null;
        apk = null;
        updateType = isUserFCM = isLonginFCM = isPayFCM = overTime = loginFcm = payFcm = 0;
        needReport = true;
        noCustomerList = false;
    }

    /** Starts the stand-in once per JVM (Robolectric loads this class again in each sandbox). */
    public static void start() {
        synchronized (System.class) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            try {
                KeyStore ks = KeyStore.getInstance("JKS");
                char[] pass = "changeit".toCharArray();
                try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.jks"))) {
                    ks.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                BackendStandIn handler = new BackendStandIn();
                HttpsServer https = HttpsServer.create();
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                HttpServer http = HttpServer.create();
                https.bind(new InetSocketAddress("127.0.0.1", 443), 0);
                http.bind(new InetSocketAddress("127.0.0.1", 80), 0);
                for (HttpServer s : new HttpServer[]{https, http}) {
                    s.createContext("/", handler);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "backend-stand-in");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                }
                System.setProperty(STARTED, "1");
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start (ports 80/443 busy: another JVM running it?)", e);
            }
        }
    }

    // ---- admin helpers (HTTP calls to /stub/..., so they work from any sandbox's copy) ----

    /** Marks an order paid: payQuery then answers 200. */
    public static void markPaid(String orderId) {
        admin("paid?orderId=" + enc(orderId), null);
    }

    /** The version check answers this version and updateType, with a URL serving apkBytes. */
    public static void setLatestVersion(String version, int updateType, byte[] apkBytes) {
        admin("version?version=" + enc(version) + "&updateType=" + updateType, apkBytes);
    }

    /** A down host answers 503 on "/" (the domain check). */
    public static void setDomainDown(String host, boolean down) {
        admin("down?host=" + enc(host) + "&down=" + down, null);
    }

    /** Adds a message for uid; state 0 unread, 1 read, 3 notice. */
    public static void addMessage(String uid, String title, String content, int state) {
        admin("message?uid=" + enc(uid) + "&title=" + enc(title) + "&content=" + enc(content) + "&state=" + state, null);
    }

    public static void setCoins(String uid, int coins) {
        admin("coins?uid=" + enc(uid) + "&n=" + coins, null);
    }

    /** Adds a voucher (name, amount) to uid's voucher list. */
    public static void addVoucher(String uid, String name, int amount) {
        admin("voucher?uid=" + enc(uid) + "&name=" + enc(name) + "&amount=" + amount, null);
    }

    /** Anti-addiction switches of the two checks (for users not yet verified). */
    public static void setFcmSwitches(int isUserFCM, int isLonginFCM, int isPayFCM) {
        admin("fcm?isUserFCM=" + isUserFCM + "&isLonginFCM=" + isLonginFCM + "&isPayFCM=" + isPayFCM, null);
    }

    /** overTime the time check reports for users not yet verified (0 = none). */
    public static void setOverTime(int overTime) {
        admin("overtime?n=" + overTime, null);
    }

    /** loginFcm / payFcm tip types of the login answer (0 = off). */
    public static void setLoginFcm(int loginFcm, int payFcm) {
        admin("loginfcm?loginFcm=" + loginFcm + "&payFcm=" + payFcm, null);
    }

    /** needreport of /v2/report (default true). */
    public static void setNeedReport(boolean needReport) {
        admin("needreport?v=" + needReport, null);
    }

    /** The customer-service answer leaves out its data list (true) or lists the entries (false, default). */
    public static void setCustomerListMissing(boolean missing) {
        admin("nocustomerlist?v=" + missing, null);
    }

    /** The code the stand-in sent to this phone (null if none). */
    public static String phoneCode(String phone) {
        return GSON.fromJson(admin("code?phone=" + enc(phone), null), String.class);
    }

    /** Parameters of every request whose path ends with pathEnd, oldest first. */
    public static List<Map<String, String>> received(String pathEnd) {
        return GSON.fromJson(admin("received?path=" + enc(pathEnd), null),
                new TypeToken<List<Map<String, String>>>() { }.getType());
    }

    /** Forgets all accounts, orders, messages, settings and received requests. */
    public static void reset() {
        admin("reset", null);
    }

    private static String admin(String call, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ADMIN + call).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                if (body != null) {
                    out.write(body);
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), "UTF-8");
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in admin call " + call, e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    // ---- serving ----

    @Override
    public void handle(HttpExchange ex) {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String base = (ex instanceof HttpsExchange ? "https://" : "http://") + host;
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            int status = 200;
            String type = "application/json;charset=utf-8";
            byte[] out;
            synchronized (this) {
                if (path.startsWith("/stub/")) {
                    out = GSON.toJson(admin(path.substring(6), p, body)).getBytes("UTF-8");
                } else if (path.equals("/")) {
                    status = downHosts.contains(host) ? 503 : 200;
                    type = "text/plain";
                    out = (status == 200 ? "ok" : "down").getBytes("UTF-8");
                } else if (path.startsWith("/download/")) {
                    type = "application/vnd.android.package-archive";
                    status = apk == null ? 404 : 200;
                    out = apk == null ? new byte[0] : apk;
                } else if (path.startsWith("/h5/")) {
                    type = "text/html;charset=utf-8";
                    out = page(path, p).getBytes("UTF-8");
                } else {
                    if (!"GET".equals(ex.getRequestMethod())) {
                        parse(new String(body, "UTF-8"), p);
                    }
                    received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
                    out = GSON.toJson(answer(path, p, base)).getBytes("UTF-8");
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void parse(String form, Map<String, String> p) throws java.io.IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private Object admin(String call, Map<String, String> p, byte[] body) {
        switch (call) {
            case "paid":
                orders.get(p.get("orderId")).paid = true;
                break;
            case "version":
                latestVersion = p.get("version");
                updateType = Integer.parseInt(p.get("updateType"));
                apk = body;
                break;
            case "down":
                if (Boolean.parseBoolean(p.get("down"))) downHosts.add(p.get("host"));
                else downHosts.remove(p.get("host"));
                break;
            case "message":
                Msg m = new Msg();
                m.id = nextId++;
                m.uid = p.get("uid");
                m.title = p.get("title");
                m.content = p.get("content");
                m.state = Integer.parseInt(p.get("state"));
                m.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                messages.add(0, m);
                break;
            case "coins":
                byUid(p.get("uid")).coins = Integer.parseInt(p.get("n"));
                break;
            case "voucher":
                vouchers.add(map("uid", p.get("uid"), "name", p.get("name"), "amount", Integer.parseInt(p.get("amount"))));
                break;
            case "fcm":
                isUserFCM = Integer.parseInt(p.get("isUserFCM"));
                isLonginFCM = Integer.parseInt(p.get("isLonginFCM"));
                isPayFCM = Integer.parseInt(p.get("isPayFCM"));
                break;
            case "overtime":
                overTime = Integer.parseInt(p.get("n"));
                break;
            case "loginfcm":
                loginFcm = Integer.parseInt(p.get("loginFcm"));
                payFcm = Integer.parseInt(p.get("payFcm"));
                break;
            case "needreport":
                needReport = Boolean.parseBoolean(p.get("v"));
                break;
            case "nocustomerlist":
                noCustomerList = Boolean.parseBoolean(p.get("v"));
                break;
            case "code":
                return codes.get(p.get("phone"));
            case "received":
                List<Map<String, String>> list = new ArrayList<>();
                for (Map.Entry<String, List<Map<String, String>>> e : received.entrySet()) {
                    if (e.getKey().endsWith(p.get("path"))) list.addAll(e.getValue());
                }
                return list;
            case "reset":
                clear();
                break;
            default:
                throw new IllegalArgumentException("unknown admin call " + call);
        }
        return "ok";
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return map("code", 200, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("code", 400, "msg", msg);
    }

    private Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) return a;
        }
        return null;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private Map<String, Object> loginReturn(Account a) {
        return map("uid", a.uid, "uname", a.uname, "pwd", a.pwd, "token", a.token, "phone", a.phone,
                "bindPhone", a.bindPhone, "fcm", a.fcm, "loginFcm", loginFcm, "payFcm", payFcm,
                "accountRedDot", unread(a.uid) > 0 ? 1 : 0);
    }

    private int unread(String uid) {
        int n = 0;
        for (Msg m : messages) {
            if (m.uid.equals(uid) && m.state == 0) n++;
        }
        return n;
    }

    private Map<String, Object> news(Msg m) {
        return map("id", m.id, "msgType", m.msgType, "title", m.title, "content", m.content, "createTime", m.createTime);
    }

    private int paidMoney(String uid) {
        int sum = 0;
        for (Order o : orders.values()) {
            if (o.paid && o.uid.equals(uid)) sum += o.money;
        }
        return sum;
    }

    private Object answer(String path, Map<String, String> p, String base) {
        String uid = p.containsKey("userId") ? p.get("userId") : p.get("uid");
        Account a = byUid(uid);
        switch (path) {
            case "/llpassport/api/member/reg": {
                String uname = p.get("uname"), pwd = p.get("pwd");
                if (uname == null || uname.isEmpty() || pwd == null || pwd.isEmpty()) return fail("账号和密码不能为空");
                if (accounts.containsKey(uname)) return fail("账号已存在");
                a = new Account();
                a.uid = String.valueOf(nextUid++);
                a.uname = uname;
                a.pwd = pwd;
                a.token = token();
                accounts.put(uname, a);
                return ok("注册成功", loginReturn(a));
            }
            case "/llpassport/api/member/login":
                a = accounts.get(p.get("uname"));
                if (a == null) return fail("账号不存在");
                if (!a.pwd.equals(p.get("pwd"))) return fail("密码错误");
                a.token = token();
                a.loginAt = System.currentTimeMillis();
                return ok("登录成功", loginReturn(a));
            case "/llpassport/api/member/token":
                if (a == null || !a.token.equals(p.get("token"))) return fail("登录已失效，请重新登录");
                a.loginAt = System.currentTimeMillis();
                return ok("验证成功", loginReturn(a));
            case "/llpassport/api/member/unlogin":
                if (a == null || !a.uname.equals(p.get("uname"))) return fail("账号不存在");
                a.loginAt = 0;
                return ok("退出成功", null);
            case "/llpassport/api/member/password":
                a = accounts.get(p.get("uname"));
                if (a == null) return fail("账号不存在");
                if (!a.pwd.equals(p.get("oldpwd"))) return fail("原密码错误");
                if (p.get("newpwd") == null || p.get("newpwd").isEmpty()) return fail("新密码不能为空");
                a.pwd = p.get("newpwd");
                return ok("密码修改成功", null);
            case "/llpassport/api/member/setFcm": {
                if (a == null) return fail("账号不存在");
                String name = p.get("realName"), id = p.get("idCard");
                if (name == null || name.trim().isEmpty()) return fail("请输入真实姓名");
                if (id == null || !id.matches("\\d{17}[\\dXx]")) return fail("身份证号码格式错误");
                a.fcm = "1";
                return ok("实名认证成功", null);
            }
            case "/llpassport/api/member/code": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号码格式错误");
                codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                return ok("验证码已发送", null);
            }
            case "/llpassport/api/member/bind_phone_code": {
                String phone = p.get("phone");
                if (a == null) return fail("账号不存在");
                if (phone == null || !p.get("code").equals(codes.get(phone))) return fail("验证码错误");
                codes.remove(phone);
                a.phone = phone;
                a.bindPhone = "1";
                return ok("绑定成功", null);
            }
            case "/llpassport/api/member/checkVersion":
                return ok("", map("newVersion", latestVersion == null ? p.get("cur_version") : latestVersion,
                        "updateType", updateType, "newVersionUrl", latestVersion == null ? "" : base + "/download/game-" + latestVersion + ".apk"));
            case "/llpassport/api/member/device":
                return ok("激活成功", map("count", received.get(path).size()));
            case "/llpassport/api/member/getUserInfo":
                return a == null ? fail("账号不存在") : ok("上报成功", null);
            case "/llpassport/api/member/checkFCMState":
            case "/llpassport/api/member/checkFCMTime": {
                a = byUid(p.get("id"));
                if (a == null) return fail("账号不存在");
                boolean verified = "1".equals(a.fcm);
                long minutes = a.loginAt == 0 ? 0 : (System.currentTimeMillis() - a.loginAt) / 60000;
                return ok("", map("isUserFCM", verified ? 1 : isUserFCM, "isLonginFCM", isLonginFCM,
                        "isPayFCM", isPayFCM, "overTime", verified ? 0 : overTime, "time", minutes));
            }
            case "/llpassport/api/member/customer":
                if (noCustomerList) return ok("", null);
                return ok("", new Object[]{map("type", "qq", "value", base + "/h5/kefu?sysnum=1"),
                        map("type", "gzh", "value", "示例游戏服务号"), map("type", "phone", "value", "400-000-0000")});
            case "/llpassport/api/member/agreement":
                return ok("", map("content", "用户协议\n1. 注册账号即表示您同意本协议。\n2. 请妥善保管账号和密码。"));
            case "/llgamepay/paycenter/pay/addOrder": {
                if (a == null || !a.token.equals(p.get("sessionid"))) return fail("登录已失效，请重新登录");
                Order o = new Order();
                o.uid = a.uid;
                o.money = Integer.parseInt(p.get("money"));
                String id = "LL" + System.currentTimeMillis() + (nextId++);
                orders.put(id, o);
                return ok("下单成功", map("orderid", id, "ext", p.get("extension"), "hotline", "400-000-0000"));
            }
            case "/llgamepay/paycenter/pay/v5/prepay": {
                Order o = orders.get(p.get("orderId"));
                if (o == null) return fail("订单不存在");
                if (o.paid) return fail("订单已支付");
                if ("2".equals(p.get("type"))) {
                    a = byUid(o.uid);
                    if (a.coins < o.money) return fail("用户游币不足");
                    a.coins -= o.money;
                    o.paid = true;
                    return ok("支付成功", map("orderid", p.get("orderId"), "pay_url", ""));
                }
                String payType = p.get("payType");
                if (!"ALIPAY-APP".equals(payType) && !"WXPAY-APP".equals(payType)) return fail("不支持的支付方式");
                return ok("", map("orderid", p.get("orderId"),
                        "pay_url", base + "/h5/pay?orderId=" + p.get("orderId") + "&payType=" + payType));
            }
            case "/llgamepay/paycenter/pay/v5/payQuery": {
                Order o = orders.get(p.get("orderId"));
                if (o == null) return fail("订单不存在");
                return o.paid ? ok("支付成功", null) : map("code", 201, "msg", "订单未支付");
            }
            case "/llgamepay/paycenter/pay/v2/report":
                return ok("", map("needreport", needReport));
            case "/api/ad/report":
                return ok("", null);
            case "/api/gameCenter/getCenterCoin":
                return a == null ? fail("账号不存在") : ok("", map("data", map("coin", a.coins)));
            case "/api/gameCenter/getCenterData": {
                a = accounts.get(p.get("uname"));
                if (a == null || !a.uid.equals(p.get("uid"))) return fail("账号不存在");
                long now = System.currentTimeMillis() / 1000;
                String accessToken = token();
                return ok("", map("access_token", accessToken, "platform", p.get("platform"), "uid", a.uid,
                        "req_time", String.valueOf(now), "expire_time", String.valueOf(now + 7200),
                        "type", p.get("gameCenterType"), "sign", Integer.toHexString((a.uid + accessToken + now).hashCode()),
                        "isnuoer", p.get("isnuoer"), "channel", p.get("platform"), "game_id", "1",
                        "bindPhone", a.bindPhone, "fcm", a.fcm));
            }
            case "/api/website/sobot/getUserInfo": {
                if (a == null) return fail("账号不存在");
                int total = paidMoney(a.uid);
                return ok("", map("gameName", "游戏" + p.get("appid"), "ip", "127.0.0.1",
                        "isVip", total >= 1000 ? "1" : "0", "tolMoney", String.valueOf(total)));
            }
            case "/api/sdk/new/newsList": {
                List<Object> list = new ArrayList<>();
                for (Msg m : messages) {
                    if (m.uid.equals(uid)) list.add(map("isRead", m.state, "sdkNews", news(m)));
                }
                return ok("", list);
            }
            case "/api/sdk/new/getNewsDetail":
                for (Msg m : messages) {
                    if (m.uid.equals(uid) && String.valueOf(m.id).equals(p.get("sdkNewsId"))) {
                        if (m.state == 0) m.state = 1;
                        return ok("", news(m));
                    }
                }
                return fail("消息不存在");
            case "/api/sdk/new/isShowRedpoint":
                return ok("", map("isShowRedpoint", unread(uid) > 0 ? 1 : 0,
                        "redPointCountsVo", map("emailCount", unread(uid))));
            case "/api/sdk/new/getAllRedPoint":
                return ok("", map("emailCount", unread(uid)));
            case "/api/sdk/new/getSdkRedLogs":
                return ok("", map("email", unread(uid) > 0 ? 0 : 1, "officialAccount", redLogs.contains(uid + ":22") ? 1 : 0,
                        "mobileBind", a != null && "1".equals(a.bindPhone) ? 1 : 0,
                        "wallet", a != null && a.coins > 0 ? 0 : 1, "isReport", redLogs.contains(uid + ":0") ? 1 : 0));
            case "/api/sdk/new/addSdkRedLog":
                redLogs.add(uid + ":" + p.get("redType"));
                return ok("", null);
            case "/api/sdk/getChargeAmountList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> v : vouchers) {
                    if (v.get("uid").equals(uid)) list.add(map("name", v.get("name"), "amount", v.get("amount")));
                }
                return ok("", list);
            }
            default:
                return map("code", 404, "msg", "no such endpoint: " + path);
        }
    }

    private String page(String path, Map<String, String> p) {
        if (path.equals("/h5/pay")) {
            Order o = orders.get(p.get("orderId"));
            String app = "WXPAY-APP".equals(p.get("payType")) ? "weixin://wap/pay?orderId=" : "alipays://platformapi/startapp?orderId=";
            return "<html><body>" + (o == null ? "订单不存在" : "支付 " + o.money + " 元<script>location.href='"
                    + app + p.get("orderId") + "'</script>") + "</body></html>";
        }
        return "<html><body>在线客服</body></html>";
    }
}
