/*
 * Stand-in for the SDK's servers, which this machine cannot reach: the npsdk binary chunk protocol
 * (BASE_URL + "/fs/service"), push (/device/save), the JSON calls (/statistic, /bs/avatars,
 * /bs/account/get|post) and the account web pages (/pass/sdkos/...). One JDK HttpServer bound to
 * 127.0.0.1; accounts, sessions, bindings, profiles, orders and events live in memory, and every
 * answer is made from what the client sent. Point the SDK at it with -Dnpsdk.server=url().
 */
package com.netease.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.nusdk.utils.ByteCrypto;
import com.netease.nusdk.utils.ByteReader;
import com.netease.nusdk.utils.ByteWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class NPServer {
    private static final long REQ_MAGIC = 0x8EEF9FE1L;
    private static final int RESP_MAGIC = 35093;
    // Result codes the client's login screens know (AutoLoginTokenFragment, ReLoginDialog).
    static final int MISSING_PARAMS = 10000, INVALID_PARAMS = 10001, SESSION_EXPIRED = 20100,
            VALIDATION_FAILED = 20102, ACCOUNT_INEXISTENT = 20103;
    private static final long SESSION_MS = 30L * 24 * 3600 * 1000;
    private static final int AVATARS = 6;

    // Fields of the app config reply (0x83). Set them before the client initialises.
    /** 0 = login screens; 1 = silent (guest token) login, LoginInfo.isSilentLogin. */
    public long loginStyle = 0;
    /** The first login screen, LoginInfo.mType: 0 login page, 1 or 2 the first one or two ways as large buttons, 3 e-mail. */
    public int loginScreen = 0;
    public long isWestern = 1;
    public long isRealNameAuth = 0;
    public long antiAddiction = 0;
    public long privacyFlag = 0;
    public long agreementVersion = 1;
    public long privacyVersion = 1;
    /** The announcement after a login: version -1 = none; type 0 none, 1 once a day, 2 always, 3 until closed. */
    public int announcementVersion = -1;
    public int announcementType = 0;
    public int floatView = 1;
    public int payStatus = 1;
    public String areaCode = "886";
    public String countryCode = "TW";
    public String continentCode = "AS";
    public String googleClientId = "npserver-google.apps.local";
    public String wechatAppId = "wxnpserver";
    /** Login types offered: 3 e-mail, 1 phone, 5 guest, 7 WeChat, 8 Facebook, 9 Google. */
    public int[] loginTypes = {3, 1, 5, 7, 8, 9};
    /** Pay types the pay screen knows (NePayFragment); the first is preselected. */
    public int[] payTypes = {12, 5, 2, 14, 1001, 1002, 1003};
    public String currencyName = "coin";
    public int payRate = 10;
    /** Gift codes that can be redeemed (0x33), each once per account. */
    public Set<String> giftCodes = new LinkedHashSet<>();

    public static final class Account {
        public final long id;
        public final int type;
        public final String account;
        public final Set<Integer> bound = new TreeSet<>();
        public final Set<String> games = new LinkedHashSet<>();
        public final Map<String, String[]> roles = new LinkedHashMap<>();
        public final Set<String> gifts = new LinkedHashSet<>();
        final Set<String> keys = new LinkedHashSet<>();
        String pwd;
        public String name;
        public String avatar = "";
        public String country = "";
        public String realName = "";
        public String idNo = "";
        public boolean adult;
        public long currency;
        public long wallet;

        Account(long id, int type, String account, String pwd, String name) {
            this.id = id;
            this.type = type;
            this.account = account;
            this.pwd = pwd;
            this.name = name;
        }
    }

    public static final class Order {
        public String orderId, productId, productName, currency, channel = "", state = "created";
        public long userId, fee;
    }

    public static final class Event {
        public int type, netType;
        public long deviceId, appId, channelId, userId, time, value1, value2;
        public String appVersion, roleId, level;
        /** An exception's text (types 9 and 16): the string-table entry that value1 points to. */
        public String error;

        @Override
        public String toString() {
            return "event " + type + " user " + userId + " app " + appId + " role " + roleId + " at " + time;
        }
    }

    private static final class Req {
        long appId, channelId, userId;
        String session = "";
        Order order;
        List<String> texts = new ArrayList<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> byId = new LinkedHashMap<>();
    private final Map<String, Account> byKey = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Long> guestTokens = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final List<String> statistics = new ArrayList<>();
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    private long nextId = 10000001;
    private long nextOrder = 1;

    private final HttpServer http;
    private final ExecutorService executor;

    private NPServer(HttpServer http) {
        this.http = http;
        this.executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static NPServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            NPServer server = new NPServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("NPServer cannot listen on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- what tests and the start may look at or set up ----

    public synchronized Account account(long userId) {
        return byId.get(userId);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(byId.values());
    }

    /** The last verification code issued for this phone number, or null. */
    public synchronized String verifyCode(String mobile) {
        return verifyCodes.get("phone:" + phone(mobile));
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    public synchronized int eventCount() {
        return events.size();
    }

    /** Bodies posted to /payserver/statistic. */
    public synchronized List<String> statistics() {
        return new ArrayList<>(statistics);
    }

    /** Push token by user id (as sent, a decimal string). */
    public synchronized String pushToken(String userId) {
        return pushTokens.get(userId);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && (path.equals("/payserver/fs/service") || path.equals("/device/save"))) {
                byte[] out;
                synchronized (this) {
                    out = service(body);
                }
                if (out == null) {
                    send(ex, 400, "text/plain", "bad packet".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", out);
                }
            } else if ("POST".equals(method) && path.equals("/order")) {
                byte[] out;
                synchronized (this) {
                    out = aggregatorOrder(body);
                }
                send(ex, out == null ? 400 : 200, "application/octet-stream", out == null ? new byte[0] : out);
            } else if ("POST".equals(method) && path.equals("/payserver/statistic")) {
                send(ex, 200, "application/json", json(statistic(new String(body, StandardCharsets.UTF_8))));
            } else if (path.equals("/payserver/bs/avatars")) {
                send(ex, 200, "application/json", json(avatars()));
            } else if (path.startsWith("/payserver/bs/avatar/") && path.endsWith(".png")) {
                int n = parseInt(path.substring(21, path.length() - 4));
                if (n < 1 || n > AVATARS) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/png", png(n));
                }
            } else if (path.equals("/payserver/bs/account/get") || path.equals("/payserver/bs/account/post")) {
                JSONObject reply;
                synchronized (this) {
                    reply = accountAgent(ex, new String(body, StandardCharsets.UTF_8));
                }
                send(ex, 200, "application/json", json(reply));
            } else if (path.startsWith("/payserver/pay/1/")) {
                String page;
                synchronized (this) {
                    page = webPayPage(path);
                }
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pass/sdkos")) {
                String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + path
                        + "</h3><p>Account page of the stand-in server.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static byte[] json(JSONObject o) {
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- the aggregator's order request (com.netease.nusdk.base.Charger, ComReq) ----

    /**
     * The request is masked (ByteCrypto) and holds a message: magic, version, time, then packets of
     * I16 type, I32 size; the order packet (0x20) has the item, price, count, product, currency,
     * callback info and URL and the user id. The reply, masked too: magic, I16 count, one packet
     * 0x21 with I16 code 0 and the order id, or a code and a message.
     */
    private byte[] aggregatorOrder(byte[] body) {
        ByteReader r = new ByteReader(ByteCrypto.mask(body));
        if (r.readInt() != 0x9FFE891D) {
            return null;
        }
        r.readByte();
        while ((r.readByte() & 0x80) != 0) {
            // the time, a var-long
        }
        int count = r.readShort();
        ByteWriter reply = new ByteWriter();
        for (int i = 0; i < count && !r.error; i++) {
            int type = r.readShort();
            int size = r.readInt();
            if (type != 0x20) {
                r.skip(size);
                continue;
            }
            Order o = new Order();
            o.productName = r.readPrefixedString(-1, 2);
            long unitPrice = r.readInt();
            o.fee = unitPrice * r.readInt();
            o.productId = r.readPrefixedString(-1, 2);
            o.currency = r.readPrefixedString(-1, 2);
            r.readPrefixedString(-1, 2);
            r.readPrefixedString(-1, 2);
            o.userId = r.readUnsignedInt();
            if (r.error) {
                return null;
            }
            long id = 900000000L + nextOrder++;
            o.orderId = String.valueOf(id);
            o.channel = "aggregator";
            orders.put(o.orderId, o);
            if (o.fee <= 0) {
                reply.writeShort(1);
                reply.writeString("bad price", 2);
            } else {
                reply.writeShort(0);
                reply.writeLong(id);
            }
        }
        if (reply.size() == 0) {
            return null;
        }
        ByteWriter out = new ByteWriter();
        out.writeInt(0x9FFE891E);
        out.writeShort(1);
        out.writeShort(0x21);
        out.writeInt(reply.size());
        out.writeBytes(reply.toByteArray());
        return ByteCrypto.unmask(out.toByteArray());
    }

    // ---- the binary chunk protocol ----

    /** Reads one request packet and answers it; null when the packet itself is malformed. */
    private byte[] service(byte[] body) {
        PacketReader r = new PacketReader(body);
        if (r.readU32() != REQ_MAGIC) {
            return null;
        }
        r.readU8();
        int count = r.readU16();
        int plainLen = r.readI32();
        if (r.isBad()) {
            return null;
        }
        byte[] plain = NPSDK.NPDecode(r.readBytes(r.remain()));
        if (plainLen < 0 || plainLen > plain.length) {
            return null;
        }
        PacketReader chunks = new PacketReader(plain, plainLen);
        Req q = new Req();
        int type = -1;
        byte[] payload = null;
        for (int i = 0; i < count; i++) {
            int t = chunks.readI16();
            byte[] p = chunks.readBytes(chunks.readI32());
            if (chunks.isBad()) {
                return null;
            }
            if (t == 0x02) {
                baseInfo(new PacketReader(p), q);
            } else if (t == 0x24) {
                q.order = orderInfo(new PacketReader(p));
            } else if (t == 0x59) {
                // the string table: U32 n, n strs
                PacketReader table = new PacketReader(p);
                for (long n = table.readU32(); n > 0 && !table.isBad(); n--) {
                    q.texts.add(str(table));
                }
            } else if (t != 0x01 && t != 0x4d) {
                // DEVICE_INFO and APP_INFO are context only; the rest is the body.
                type = t;
                payload = p;
            }
        }
        PacketWriter w = new PacketWriter();
        int respType = payload == null ? -1 : handle(type, new PacketReader(payload), q, w);
        return response(respType, w);
    }

    /** One chunk of respType, or none (the client's error path) when respType is -1. */
    private static byte[] response(int respType, PacketWriter payload) {
        PacketWriter plain = new PacketWriter();
        if (respType >= 0) {
            plain.writeI16(respType);
            plain.writeI32(payload.getLength());
            plain.write(payload.toByteArray());
        }
        byte[] content = plain.toByteArray();
        PacketWriter out = new PacketWriter();
        out.writeU32(RESP_MAGIC);
        out.writeU16(respType >= 0 ? 1 : 0);
        out.writeI32(content.length);
        out.write(NPSDK.NPEncode(content));
        return out.toByteArray();
    }

    private int handle(int type, PacketReader in, Req q, PacketWriter w) {
        switch (type) {
            case 0x82: config(w); return 0x83;
            case 0x08: verifyCode(in, w); return 0x09;
            case 0x03: login(in, q, w); return 0x05;
            case 0x04: autoLogin(in, q, w); return 0x05;
            case 0x12: logout(in, w); return 0x13;
            case 0x84: profile(in, q, w); return 0x85;
            case 0x90: boundAccounts(in, q, w); return 0x91;
            case 0x92: hasAccount(in, q, w); return 0x93;
            case 0x98: accountGames(q, w); return 0x99;
            case 0x9a: deleteAccount(in, q, w); return 0x9b;
            case 0x22: submitRole(in, q, w); return 0x23;
            case 0x1E: antiAddiction(q, w); return 0x1F;
            case 0x67: realName(in, q, w); return 0x68;
            case 0x33: giftCode(in, q, w); return 0x34;
            case 0x2b: payInfo(q, w); return 0x2c;
            case 0x35: currencyInfo(q, w); return 0x36;
            case 0x3B: payCurrency(q, w); return 0x3C;
            case 0x5a: walletBalance(q, w); return 0x5b;
            case 0x25: wechatPrepay(in, q, w); return 0x26;
            case 0x27: alipayOrder(q, w); return 0x28;
            case 0x8a: gashPay(q, w); return 0x8b;
            case 120: dratenorPrepay(in, q, w); return 121;
            case 0x86: googleVerify(in, q, w); return 0x87;
            case 0x45: events(in, q, w); return 0x46;
            case 0x601: pushToken(in, w); return 0x602;
            default: return -1;
        }
    }

    private static String str(PacketReader r) {
        return r.readUTF8AsStringWithULEB128Length();
    }

    private static void result8(PacketWriter w, int code, String msg) {
        w.writeU8(code);
        w.writeUTF8WithULEB128Length(msg);
    }

    private static void result16(PacketWriter w, int code, String msg) {
        w.writeU16(code);
        w.writeUTF8WithULEB128Length(msg);
    }

    private static void baseInfo(PacketReader r, Req q) {
        r.readU8();
        q.appId = r.readU64();
        q.channelId = r.readU64();
        q.userId = r.readU64();
        q.session = str(r);
    }

    private Order orderInfo(PacketReader r) {
        Order o = new Order();
        r.readU64();
        o.productName = str(r);
        o.fee = r.readU32();
        o.userId = r.readU64();
        str(r);
        o.orderId = str(r);
        str(r);
        r.readU8();
        str(r);
        r.readU64();
        o.productId = str(r);
        o.currency = str(r);
        if (r.isBad()) {
            return null;
        }
        if (o.orderId.isEmpty()) {
            o.orderId = "NP" + System.currentTimeMillis() + "-" + nextOrder++;
        }
        Order known = orders.get(o.orderId);
        return known != null ? known : o;
    }

    /** The account of the request's session (BASE_INFO), or null. */
    private Account me(Req q) {
        return session(q.session);
    }

    private Account session(String sessionId) {
        Long id = sessions.get(sessionId);
        return id == null ? null : byId.get(id);
    }

    // 0x82 -> 0x83, read in LoginInfo.initLoginConfig order.
    private void config(PacketWriter w) {
        String wechat = new JSONObject().fluentPut("appId", wechatAppId).fluentPut("appSecret", "")
                .fluentPut("mchId", "npserver").fluentPut("apiKey", "")
                .fluentPut("callbackUrl", url() + "/payserver/notify/wechat").toJSONString();
        w.writeU8(0);
        w.writeUTF8WithULEB128Length("");
        w.writeU64(isWestern);
        w.writeU64(isRealNameAuth);
        w.writeU16(loginTypes.length);
        for (int t : loginTypes) {
            w.writeI32(t);
            w.writeUTF8WithULEB128Length(loginName(t));
            w.writeUTF8WithULEB128Length("");
            w.writeUTF8WithULEB128Length(t == 7 ? wechat
                    : t == 9 ? new JSONObject().fluentPut("appId", googleClientId).toJSONString() : "");
        }
        w.writeU16(payTypes.length);
        for (int t : payTypes) {
            w.writeI32(t);
            w.writeUTF8WithULEB128Length(payName(t));
            w.writeUTF8WithULEB128Length("");
            w.writeUTF8WithULEB128Length(t == 5 ? wechat : "");
        }
        w.writeU64(agreementVersion);
        w.writeUTF8WithULEB128Length(url() + "/pass/sdkos/agreement");
        w.writeU16(loginScreen);
        w.writeU16(0);
        w.writeI8(floatView);
        w.writeU8(payStatus);
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length(url() + "/pass/sdkos/privacy");
        w.writeU64(privacyVersion);
        w.writeUTF8WithULEB128Length(new JSONObject().fluentPut("type", announcementType)
                .fluentPut("version", announcementVersion).fluentPut("url", url() + "/pass/sdkos/announcement").toJSONString());
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length(areaCode);
        w.writeU64(0);
        w.writeUTF8WithULEB128Length("");
        w.writeU64(0);
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length("");
        w.writeU64(antiAddiction);
        w.writeU64(loginStyle);
        w.writeUTF8WithULEB128Length(countryCode);
        w.writeUTF8WithULEB128Length(continentCode);
        w.writeU32((int) privacyFlag);
    }

    private static String loginName(int t) {
        switch (t) {
            case 1: return "Phone";
            case 2: return "Phone password";
            case 3: return "Email";
            case 5: return "Guest";
            case 7: return "WeChat";
            case 8: return "Facebook";
            case 9: return "Google";
            default: return "Login " + t;
        }
    }

    private static String payName(int t) {
        switch (t) {
            case 2: case 1001: return "Alipay";
            case 5: case 1002: return "WeChat Pay";
            case 12: return "Google Play";
            case 14: return "GASH";
            case 1003: return "UnionPay";
            default: return "Pay " + t;
        }
    }

    private static boolean has(int[] list, int v) {
        for (int x : list) {
            if (x == v) {
                return true;
            }
        }
        return false;
    }

    /** A phone number as one key: "86-138..." and "138..." are the same account. */
    private static String phone(String mobile) {
        String m = mobile.trim().replace(" ", "");
        return m.startsWith("86-") ? m.substring(3) : m;
    }

    // 0x08 -> 0x09: U8 typeCode, str mobile -> U8 result, str msg, U8 interval, U8 hasPassword.
    private void verifyCode(PacketReader in, PacketWriter w) {
        in.readU8();
        String mobile = str(in);
        if (in.isBad() || mobile.trim().isEmpty()) {
            result8(w, 1, "A phone number is required.");
            w.writeU8(0);
            w.writeU8(0);
            return;
        }
        String key = "phone:" + phone(mobile);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        verifyCodes.put(key, code);
        System.out.println("verify code " + mobile + " " + code);
        Account a = byKey.get(key);
        result8(w, 0, "");
        w.writeU8(60);
        w.writeU8(a != null && !a.pwd.isEmpty() ? 1 : 0);
    }

    private Account create(int type, String key, String account, String pwd, String name) {
        Account a = new Account(nextId++, type, account, pwd, name);
        a.keys.add(key);
        if (type != 5) {
            a.bound.add(type);
        }
        byId.put(a.id, a);
        byKey.put(key, a);
        return a;
    }

    // 0x03 -> 0x05: str account, str password (MD5 for 2/3, the code for 1, a token for 5/7/8/9), U8 type.
    private void login(PacketReader in, Req q, PacketWriter w) {
        String acc = str(in).trim();
        String pwd = str(in);
        int type = in.readU8();
        if (in.isBad()) {
            result16(w, INVALID_PARAMS, "The login request could not be read.");
            return;
        }
        Account a;
        if (type == 5) {
            Long id = pwd.isEmpty() ? null : guestTokens.get(pwd);
            a = id == null ? null : byId.get(id);
            if (a == null) {
                long id2 = nextId;
                a = create(5, "guest:" + id2, "Guest" + id2, "", "Guest" + id2);
            }
        } else if (type == 1 || type == 2 || type == 3) {
            if (acc.isEmpty() || pwd.isEmpty()) {
                result16(w, MISSING_PARAMS, "Account and password are required.");
                return;
            }
            if (type == 3 && !acc.contains("@")) {
                result16(w, INVALID_PARAMS, "This is not an e-mail address.");
                return;
            }
            String key = type == 3 ? "email:" + acc.toLowerCase(Locale.ROOT) : "phone:" + phone(acc);
            a = byKey.get(key);
            if (type == 1) {
                if (!pwd.equals(verifyCodes.get(key))) {
                    result16(w, VALIDATION_FAILED, "The verification code is wrong.");
                    return;
                }
                verifyCodes.remove(key);
                if (a == null) {
                    a = create(1, key, acc, "", acc);
                }
            } else if (a == null) {
                a = create(type == 3 ? 3 : 1, key, acc, pwd, type == 3 ? acc.substring(0, acc.indexOf('@')) : acc);
            } else if (a.pwd.isEmpty()) {
                result16(w, VALIDATION_FAILED, "This account has no password; log in with a verification code.");
                return;
            } else if (!a.pwd.equalsIgnoreCase(pwd)) {
                result16(w, VALIDATION_FAILED, "The password is wrong.");
                return;
            }
        } else if (type == 7 || type == 8 || type == 9) {
            String[] id = identity(type, pwd);
            if (id == null) {
                result16(w, VALIDATION_FAILED, "The sign-in token was not accepted.");
                return;
            }
            a = byKey.get(id[0]);
            if (a == null) {
                a = create(type, id[0], id[2], "", id[1]);
            }
        } else {
            result16(w, INVALID_PARAMS, "Login type " + type + " is not offered.");
            return;
        }
        loginOk(w, a, q, newSession(a));
    }

    // 0x04 -> 0x05: U64 userId, str session (or the guest token).
    private void autoLogin(PacketReader in, Req q, PacketWriter w) {
        long uid = in.readU64();
        String token = str(in);
        if (in.isBad() || uid == 0 || token.isEmpty()) {
            result16(w, MISSING_PARAMS, "User id and token are required.");
            return;
        }
        Account a = byId.get(uid);
        if (a == null) {
            result16(w, ACCOUNT_INEXISTENT, "This account does not exist.");
            return;
        }
        Long live = sessions.get(token);
        if (live != null && live == uid) {
            loginOk(w, a, q, token);
        } else if (a.type == 5 && Long.valueOf(uid).equals(guestTokens.get(token))) {
            loginOk(w, a, q, newSession(a));
        } else {
            result16(w, SESSION_EXPIRED, "The session has expired; please log in again.");
        }
    }

    private String newSession(Account a) {
        String s = hex(16);
        sessions.put(s, a.id);
        if (a.type == 5) {
            guestTokens.put(s, a.id);
        }
        return s;
    }

    private void loginOk(PacketWriter w, Account a, Req q, String session) {
        if (q.appId != 0) {
            a.games.add("App " + q.appId);
        }
        result16(w, 0, "");
        w.writeUTF8WithULEB128Length(a.name);
        w.writeU64(a.id);
        w.writeUTF8WithULEB128Length(session);
        w.writeU64(System.currentTimeMillis() + SESSION_MS);
        w.writeU16(a.idNo.isEmpty() ? 0 : 1);
        w.writeUTF8WithULEB128Length(hex(8));
        w.writeUTF8WithULEB128Length(a.account);
        w.writeUTF8WithULEB128Length(a.avatar);
        w.writeU16(a.adult ? 1 : 0);
        w.writeUTF8WithULEB128Length(String.valueOf(a.id));
        w.writeU16(a.pwd.isEmpty() ? 0 : 1);
        w.writeUTF8WithULEB128Length(a.country);
        w.writeUTF8WithULEB128Length(mask(a.account));
    }

    private static String mask(String account) {
        int at = account.indexOf('@');
        if (at > 0) {
            return account.substring(0, Math.min(2, at)) + "***" + account.substring(at);
        }
        return account.length() > 7 ? account.substring(0, 3) + "****" + account.substring(account.length() - 4) : account;
    }

    private static byte[] sha256(String s) {
        try {
            return java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    /**
     * The stable identity in a sign-in stand-in's credential ({"appId","code"} for WeChat and
     * Facebook, {"clientId","idToken"} for Google): {key, display name, account (the e-mail, else the key)}, or null.
     */
    private String[] identity(int type, String credential) {
        try {
            JSONObject j = JSON.parseObject(credential);
            String token = j == null ? null : j.getString(type == 9 ? "idToken" : "code");
            String[] p = token == null ? new String[0] : token.split("\\.");
            if (p.length != 3) {
                return null;
            }
            String part = new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8);
            if (type == 7 || type == 8) {
                if (!p[0].equals(type == 7 ? "wx" : "fb") || part.isEmpty()) {
                    return null;
                }
                return new String[]{type + ":" + part, part, type + ":" + part};
            }
            JSONObject claims = JSON.parseObject(part);
            String sub = claims.getString("sub");
            if (sub == null || !googleClientId.equals(claims.getString("aud"))) {
                return null;
            }
            String email = claims.getString("email");
            String name = claims.getString("name");
            return new String[]{"9:" + sub, name != null ? name : sub, email != null ? email : ""};
        } catch (RuntimeException e) {
            return null;
        }
    }

    // 0x12 -> 0x13: str session -> U8, str.
    private void logout(PacketReader in, PacketWriter w) {
        String s = str(in);
        if (sessions.remove(s) != null) {
            result8(w, 0, "");
        } else {
            result8(w, 1, "This session is not logged in.");
        }
    }

    // 0x84 -> 0x85: (name, avatar) or ("", "", country) -> U8, str.
    private void profile(PacketReader in, Req q, PacketWriter w) {
        Account a = me(q);
        String first = str(in);
        String second = str(in);
        String country = in.remain() > 0 ? str(in) : "";
        if (a == null) {
            result8(w, 1, "The session has expired; please log in again.");
            return;
        }
        if (in.isBad() || (first.trim().isEmpty() && second.isEmpty() && country.isEmpty())) {
            result8(w, 1, "Nothing to update.");
            return;
        }
        if (first.trim().length() > 32) {
            result8(w, 1, "The name is too long.");
            return;
        }
        if (!first.trim().isEmpty()) {
            a.name = first.trim();
        }
        if (!second.isEmpty()) {
            a.avatar = second;
        }
        if (!country.isEmpty()) {
            a.country = country;
        }
        result8(w, 0, "");
    }

    // 0x90 -> 0x91: str session -> U8, str, U16 n, n x (U32 type, U32 bound).
    private void boundAccounts(PacketReader in, Req q, PacketWriter w) {
        String key = str(in);
        Account a = key.isEmpty() ? me(q) : session(key);
        if (a == null) {
            result8(w, 1, "The session has expired; please log in again.");
            return;
        }
        List<Integer> types = new ArrayList<>();
        for (int t : new int[]{1, 3, 7, 8, 9}) {
            if (has(loginTypes, t)) {
                types.add(t);
            }
        }
        result8(w, 0, "");
        w.writeU16(types.size());
        for (int t : types) {
            w.writeU32(t);
            w.writeU32(a.bound.contains(t) ? 1 : 0);
        }
    }

    // 0x92 -> 0x93: str session -> U8, str, U16 (0 = no phone or e-mail account bound).
    private void hasAccount(PacketReader in, Req q, PacketWriter w) {
        String key = str(in);
        Account a = key.isEmpty() ? me(q) : session(key);
        if (a == null) {
            result8(w, 1, "The session has expired; please log in again.");
            return;
        }
        result8(w, 0, "");
        w.writeU16(a.bound.contains(1) || a.bound.contains(3) ? 1 : 0);
    }

    // 0x98 -> 0x99: -> U16, str, U8 n, n x str.
    private void accountGames(Req q, PacketWriter w) {
        Account a = me(q);
        if (a == null) {
            result16(w, SESSION_EXPIRED, "The session has expired; please log in again.");
            return;
        }
        List<String> games = new ArrayList<>(a.games);
        result16(w, 0, "");
        w.writeU8(Math.min(games.size(), 255));
        for (int i = 0; i < games.size() && i < 255; i++) {
            w.writeUTF8WithULEB128Length(games.get(i));
        }
    }

    // 0x9a -> 0x9b: str "Delete" -> U16, str.
    private void deleteAccount(PacketReader in, Req q, PacketWriter w) {
        Account a = me(q);
        if (a == null) {
            result16(w, SESSION_EXPIRED, "The session has expired; please log in again.");
            return;
        }
        if (!"Delete".equals(str(in))) {
            result16(w, INVALID_PARAMS, "The deletion was not confirmed.");
            return;
        }
        byId.remove(a.id);
        for (String k : a.keys) {
            byKey.remove(k);
        }
        sessions.values().removeIf(id -> id == a.id);
        guestTokens.values().removeIf(id -> id == a.id);
        result16(w, 0, "");
    }

    // 0x22 -> 0x23: U8 roleType, str roleId, roleName, roleLevel, serverId, serverName -> U8, str.
    private void submitRole(PacketReader in, Req q, PacketWriter w) {
        Account a = me(q);
        int roleType = in.readU8();
        String[] role = {String.valueOf(roleType), str(in), str(in), str(in), str(in), str(in)};
        if (a == null) {
            result8(w, 1, "The session has expired; please log in again.");
            return;
        }
        if (in.isBad() || role[1].isEmpty()) {
            result8(w, 1, "A role id is required.");
            return;
        }
        a.roles.put(role[4] + "/" + role[1], role);
        result8(w, 0, "");
    }

    // 0x1E -> 0x1F: -> U8, str, U8 status (0 unknown, 1 minor, 2 adult).
    private void antiAddiction(Req q, PacketWriter w) {
        Account a = me(q);
        if (a == null) {
            result8(w, 1, "The session has expired; please log in again.");
            return;
        }
        result8(w, 0, "");
        w.writeU8(a.idNo.isEmpty() ? 0 : a.adult ? 2 : 1);
    }

    // 0x67 -> 0x68: str name, str idNo, str extend -> U16, str.
    private void realName(PacketReader in, Req q, PacketWriter w) {
        Account a = me(q);
        String name = str(in).trim();
        String idNo = str(in).trim().toUpperCase(Locale.ROOT);
        if (a == null) {
            result16(w, SESSION_EXPIRED, "The session has expired; please log in again.");
            return;
        }
        int age = age(idNo);
        if (name.isEmpty() || age < 0) {
            result16(w, INVALID_PARAMS, "The name or ID number is not valid.");
            return;
        }
        a.realName = name;
        a.idNo = idNo;
        a.adult = age >= 18;
        result16(w, 0, "");
    }

    /** Age from an 18-character ID number (birth date at 6..14), or -1. */
    private static int age(String idNo) {
        if (!idNo.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(idNo.substring(6, 14),
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            java.time.LocalDate now = java.time.LocalDate.now();
            return birth.isAfter(now) ? -1 : java.time.Period.between(birth, now).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // 0x33 -> 0x34: str code -> U8, str.
    private void giftCode(PacketReader in, Req q, PacketWriter w) {
        Account a = me(q);
        String code = str(in).trim();
        if (a == null) {
            result8(w, 1, "The session has expired; please log in again.");
        } else if (!giftCodes.contains(code)) {
            result8(w, 2, "This gift code is not valid.");
        } else if (!a.gifts.add(code)) {
            result8(w, 3, "This gift code has already been used.");
        } else {
            result8(w, 0, "Gift code " + code + " redeemed.");
        }
    }

    private Order knownOrder(Req q, Account a) {
        Order o = q.order;
        if (o == null || o.fee <= 0) {
            return null;
        }
        o.userId = a.id;
        orders.put(o.orderId, o);
        return o;
    }

    // 0x2b -> 0x2c (with ORDER_INFO): -> U8 rc; U32 mask, str params, U32 actual, currency, wallet
    // pay, wallet balance, str currency info.
    private void payInfo(Req q, PacketWriter w) {
        Account a = me(q);
        Order o = a == null ? null : knownOrder(q, a);
        if (o == null) {
            w.writeU8(a == null ? 1 : 2);
            return;
        }
        int mask = 128;
        JSONArray params = new JSONArray();
        for (int t : payTypes) {
            if (t == 2) {
                mask |= 2;
            } else if (t == 14) {
                mask |= 256;
            } else if (t == 5) {
                mask |= 16;
                params.add(new JSONObject().fluentPut("paytype", 16).fluentPut("payparam",
                        new JSONObject().fluentPut("appid", wechatAppId).fluentPut("mchid", "npserver")
                                .fluentPut("callbackurl", url() + "/payserver/notify/wechat").toJSONString()));
            }
        }
        w.writeU8(0);
        w.writeU32(mask);
        w.writeUTF8WithULEB128Length(params.toJSONString());
        w.writeU32((int) o.fee);
        w.writeU32(0);
        w.writeU32(0);
        w.writeU32((int) a.wallet);
        w.writeUTF8WithULEB128Length(new JSONObject().fluentPut("currencyName", currencyName)
                .fluentPut("currencyBalance", a.currency).fluentPut("payRate", payRate).toJSONString());
    }

    // 0x35 -> 0x36: -> U8, str, str name, U32 balance, U16 rate, U32 wallet.
    private void currencyInfo(Req q, PacketWriter w) {
        Account a = me(q);
        if (a == null) {
            result8(w, 1, "The session has expired; please log in again.");
            return;
        }
        result8(w, 0, "");
        w.writeUTF8WithULEB128Length(currencyName);
        w.writeU32((int) a.currency);
        w.writeU16(payRate);
        w.writeU32((int) a.wallet);
    }

    // 0x3B -> 0x3C (with ORDER_INFO): -> U8, str (the order id on success).
    private void payCurrency(Req q, PacketWriter w) {
        Account a = me(q);
        Order o = a == null ? null : knownOrder(q, a);
        if (o == null) {
            result8(w, 1, a == null ? "The session has expired; please log in again." : "There is no order to pay.");
        } else if (a.currency < o.fee) {
            result8(w, 2, "The " + currencyName + " balance is too low.");
        } else {
            a.currency -= o.fee;
            o.channel = "currency";
            o.state = "paid";
            result8(w, 0, o.orderId);
        }
    }

    // 0x5a -> 0x5b: -> U8, str, U32 balance.
    private void walletBalance(Req q, PacketWriter w) {
        Account a = me(q);
        if (a == null) {
            result8(w, 1, "The session has expired; please log in again.");
            return;
        }
        result8(w, 0, "");
        w.writeU32((int) a.wallet);
    }

    // 0x25 -> 0x26 (with ORDER_INFO): -> U16, str, str prepayId, timestamp, sign, nonce.
    private void wechatPrepay(PacketReader in, Req q, PacketWriter w) {
        Account a = me(q);
        Order o = a == null ? null : knownOrder(q, a);
        str(in);
        String appId = str(in);
        if (o == null) {
            result16(w, a == null ? SESSION_EXPIRED : INVALID_PARAMS,
                    a == null ? "The session has expired; please log in again." : "There is no order to pay.");
            return;
        }
        String prepay = "wx" + hex(12);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = hex(8);
        o.channel = "wechat";
        o.state = "prepaid " + prepay;
        result16(w, 0, "");
        w.writeUTF8WithULEB128Length(prepay);
        w.writeUTF8WithULEB128Length(time);
        w.writeUTF8WithULEB128Length(Integer.toHexString((appId + prepay + time + nonce).hashCode()));
        w.writeUTF8WithULEB128Length(nonce);
    }

    /** Alipay's order string for an order (the app SDK's key="value" pairs). */
    private String alipayOrderString(Order o) {
        return "partner=\"npserver\"&out_trade_no=\"" + o.orderId + "\"&subject=\"" + o.productName
                + "\"&total_fee=\"" + String.format(Locale.ROOT, "%.2f", o.fee / 100.0)
                + "\"&notify_url=\"" + url() + "/payserver/notify/alipay\"";
    }

    // 0x27 -> 0x28 (with ORDER_INFO): str Alipay SDK version -> U8, str orderInfo, str sign.
    private void alipayOrder(Req q, PacketWriter w) {
        Account a = me(q);
        Order o = a == null ? null : knownOrder(q, a);
        if (o == null) {
            w.writeU8(a == null ? 1 : 2);
            return;
        }
        String info = alipayOrderString(o);
        o.channel = "alipay";
        o.state = "sent to alipay";
        w.writeU8(0);
        w.writeUTF8WithULEB128Length(info);
        w.writeUTF8WithULEB128Length(Base64.getEncoder().encodeToString(sha256(info)));
    }

    // 0x8a -> 0x8b (with ORDER_INFO): str "" -> U16, str, str transBody, str transUrl (posted as "data").
    private void gashPay(Req q, PacketWriter w) {
        Account a = me(q);
        Order o = a == null ? null : knownOrder(q, a);
        if (o == null) {
            result16(w, a == null ? SESSION_EXPIRED : INVALID_PARAMS,
                    a == null ? "The session has expired; please log in again." : "There is no order to pay.");
            w.writeUTF8WithULEB128Length("");
            w.writeUTF8WithULEB128Length("");
            return;
        }
        o.channel = "gash";
        o.state = "sent to gash";
        result16(w, 0, "");
        w.writeUTF8WithULEB128Length(Base64.getEncoder().encodeToString(new JSONObject().fluentPut("orderId", o.orderId)
                .fluentPut("amount", o.fee).fluentPut("currency", o.currency).fluentPut("product", o.productName)
                .toJSONString().getBytes(StandardCharsets.UTF_8)));
        w.writeUTF8WithULEB128Length(url() + "/payserver/gash/pay");
    }

    // 120 -> 121 (with ORDER_INFO): U16 method (1001 Alipay, 1002 WeChat, 1003 web) -> U16, str,
    // str {"Payment":{"ID","MethodID","RedirectURL","ReferenceDetails":{"Instructions"}}}.
    private void dratenorPrepay(PacketReader in, Req q, PacketWriter w) {
        Account a = me(q);
        Order o = a == null ? null : knownOrder(q, a);
        int method = in.readU16();
        if (o == null || method < 1001 || method > 1003) {
            result16(w, a == null ? SESSION_EXPIRED : INVALID_PARAMS,
                    a == null ? "The session has expired; please log in again." : "There is no order to pay this way.");
            return;
        }
        long id = nextOrder++;
        JSONObject payment = new JSONObject().fluentPut("ID", id).fluentPut("MethodID", method);
        String instructions = "";
        if (method == 1001) {
            instructions = alipayOrderString(o);
        } else if (method == 1002) {
            String prepay = "wx" + hex(12);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String nonce = hex(8);
            instructions = new JSONObject().fluentPut("appid", wechatAppId).fluentPut("partnerid", "npserver")
                    .fluentPut("prepayid", prepay).fluentPut("package", "Sign=WXPay").fluentPut("noncestr", nonce)
                    .fluentPut("timestamp", time)
                    .fluentPut("sign", Integer.toHexString((wechatAppId + prepay + time + nonce).hashCode())).toJSONString();
        } else {
            payment.put("RedirectURL", url() + "/payserver/pay/1/dratenor/" + id + "/");
        }
        payment.put("ReferenceDetails", new JSONObject().fluentPut("Instructions", instructions));
        o.channel = "dratenor " + method;
        o.state = "payment " + id;
        result16(w, 0, "");
        w.writeUTF8WithULEB128Length(new JSONObject().fluentPut("Payment", payment).toJSONString());
    }

    /** The tags of the web-pay query (PayParameters) that hold a ULEB128-length string, not I16 size + value. */
    private static final Set<Integer> WEB_PAY_STRINGS = new TreeSet<>(java.util.Arrays.asList(
            4, 5, 6, 10, 11, 12, 15, 16, 20, 21, 22, 23, 24, 28, 31, 39, 40, 41));

    /** The web-pay query (base64url(I32 len + NPEncode(I32 20180119, I16 count, tags)) as tag -> value, or null. */
    private static Map<Integer, Object> webPayQuery(String query) {
        PacketReader r = new PacketReader(Base64.getUrlDecoder().decode(query));
        int len = r.readI32();
        PacketReader p = new PacketReader(NPSDK.NPDecode(r.readBytes(r.remain())));
        if (r.isBad() || p.readI32() != 20180119) {
            return null;
        }
        Map<Integer, Object> tags = new HashMap<>();
        int count = p.readI16();
        for (int i = 0; i < count && !p.isBad(); i++) {
            int tag = p.readI16();
            if (WEB_PAY_STRINGS.contains(tag & 0xFFF)) {
                tags.put(tag, str(p));
            } else {
                int size = p.readI16();
                tags.put(tag, size == 8 ? p.readI64() : size == 4 ? (long) p.readI32() : size == 2 ? (long) p.readI16()
                        : size == 1 ? (long) p.readU8() : (Object) p.readBytes(size));
            }
        }
        return p.isBad() || len <= 0 ? null : tags;
    }

    /**
     * The player pays on the web-pay page of this pay URL (the WebView's, ".../pay/1/q/<query>/"):
     * the order is paid and the page's key for btjsapi.finish(key, 0) is returned: base64(I32 len +
     * NPEncode(I16 sign length 0, I16 body length, body: I32 0xFAA554C9, I16 4, the tags app id,
     * pay id, device id and the request's time stamp)). Null when the URL holds no known order.
     */
    public synchronized String payWeb(String payUrl) {
        int at = payUrl.indexOf("/pay/1/q/");
        Map<Integer, Object> tags = at < 0 ? null : webPayQuery(payUrl.substring(at + 9).replace("/", ""));
        Order o = tags == null ? null : orders.get(String.valueOf(tags.get(16)));
        if (o == null) {
            return null;
        }
        o.channel = "web " + tags.get(18);
        o.state = "paid";
        PacketWriter body = new PacketWriter();
        body.writeI32(0xFAA554C9);
        body.writeI16(4);
        long[][] fields = {{1, 8, (Long) tags.get(1)}, {2, 4, (Long) tags.get(19)}, {3, 8, 0}, {4, 8, (Long) tags.get(3)}};
        for (long[] f : fields) {
            body.writeI16((int) f[0]);
            body.writeI16((int) f[1]);
            if (f[1] == 8) {
                body.writeI64(f[2]);
            } else {
                body.writeI32((int) f[2]);
            }
        }
        PacketWriter inner = new PacketWriter();
        inner.writeI16(0);
        inner.writeI16(body.getLength());
        inner.write(body.toByteArray());
        PacketWriter key = new PacketWriter();
        key.writeI32(inner.getLength());
        key.write(NPSDK.NPEncode(inner.toByteArray()));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(key.toByteArray());
    }

    /** The web-pay pages: the order's page with a pay link, and the page after paying that hands the key back. */
    private String webPayPage(String path) {
        String head = "<html><head><meta charset=\"utf-8\"></head><body>";
        if (path.startsWith("/payserver/pay/1/q/")) {
            Map<Integer, Object> tags = webPayQuery(path.substring(19).replace("/", ""));
            Order o = tags == null ? null : orders.get(String.valueOf(tags.get(16)));
            return o == null ? null : head + "<h3>" + o.productName + " " + o.fee + " " + o.currency
                    + "</h3><a href=\"/payserver/pay/1/paid/" + path.substring(19) + "\">Pay</a>"
                    + "<a href=\"javascript:btjsapi.finish('',1)\">Cancel</a></body></html>";
        }
        if (path.startsWith("/payserver/pay/1/paid/")) {
            String key = payWeb("/pay/1/q/" + path.substring(22));
            return key == null ? null : head + "<script>btjsapi.finish('" + key + "',0)</script></body></html>";
        }
        if (path.startsWith("/payserver/pay/1/dratenor/")) {
            String id = path.substring(26).replace("/", "");
            return head + "<a href=\"javascript:sfpapi.finish('" + id + "',0)\">Pay</a>"
                    + "<a href=\"javascript:sfpapi.finish('" + id + "',1)\">Cancel</a></body></html>";
        }
        return null;
    }

    // 0x86 -> 0x87 (BASE_INFO, ORDER_INFO): str signedData, str signature -> U8, str.
    private void googleVerify(PacketReader in, Req q, PacketWriter w) {
        Account a = me(q);
        String data = str(in);
        String signature = str(in);
        JSONObject purchase;
        try {
            purchase = JSON.parseObject(data);
        } catch (RuntimeException e) {
            purchase = null;
        }
        // the store signs a purchase with the base64 SHA-256 digest of its JSON (the billing stand-in)
        if (purchase != null && !signature.equals(Base64.getEncoder().encodeToString(sha256(data)))) {
            result8(w, 3, "The purchase signature is not valid.");
            return;
        }
        if (a == null || purchase == null) {
            result8(w, 1, a == null ? "The session has expired; please log in again." : "The purchase data is not readable.");
            return;
        }
        if (purchase.getIntValue("purchaseState") != 0) {
            result8(w, 2, "The purchase is not completed.");
            return;
        }
        Order o = q.order != null && q.order.fee > 0 ? knownOrder(q, a) : null;
        if (o == null) {
            o = new Order();
            o.orderId = "GP-" + purchase.getString("orderId");
            o.productId = purchase.getString("productId");
            o.userId = a.id;
            orders.put(o.orderId, o);
        }
        o.channel = "google";
        o.state = "paid";
        result8(w, 0, "");
    }

    // 0x45 -> 0x46: U32 n, n event records -> U8 (0 = stored). An exception record's value1 indexes the string table.
    private void events(PacketReader in, Req q, PacketWriter w) {
        long n = in.readU32();
        List<Event> got = new ArrayList<>();
        for (long i = 0; i < n && !in.isBad(); i++) {
            Event e = new Event();
            e.type = in.readU16();
            e.deviceId = in.readU64();
            e.appId = in.readU64();
            e.appVersion = str(in);
            e.channelId = in.readU64();
            e.userId = in.readU64();
            e.roleId = str(in);
            e.level = str(in);
            e.netType = in.readU16();
            e.time = in.readU64();
            e.value1 = in.readU64();
            e.value2 = in.readU64();
            if ((e.type == 9 || e.type == 16) && e.value1 < q.texts.size()) {
                e.error = q.texts.get((int) e.value1);
            }
            got.add(e);
        }
        if (in.isBad()) {
            w.writeU8(1);
            return;
        }
        events.addAll(got);
        w.writeU8(0);
    }

    // 0x601 -> 0x602: U16-length strs appId, channelId, userId; U16 tokenType; token; U16 actId -> U8, U16-length str.
    private void pushToken(PacketReader in, PacketWriter w) {
        in.readUTF8AsStringWithLength(2);
        in.readUTF8AsStringWithLength(2);
        String userId = in.readUTF8AsStringWithLength(2);
        in.readU16();
        String token = in.readUTF8AsStringWithLength(2);
        if (in.isBad() || token.isEmpty()) {
            w.writeU8(1);
            w.writeUTF8WithLength("No token was sent.", 2);
            return;
        }
        pushTokens.put(userId, token);
        w.writeU8(0);
        w.writeUTF8WithLength("", 2);
    }

    // ---- JSON calls ----

    private synchronized JSONObject statistic(String body) {
        try {
            JSONArray list = JSON.parseObject(body).getJSONArray("dataList");
            if (list == null) {
                return new JSONObject().fluentPut("code", 1).fluentPut("msg", "dataList is missing");
            }
            statistics.add(body);
            return new JSONObject().fluentPut("code", 0).fluentPut("msg", "").fluentPut("count", list.size());
        } catch (RuntimeException e) {
            return new JSONObject().fluentPut("code", 1).fluentPut("msg", "not JSON");
        }
    }

    private JSONObject avatars() {
        JSONArray list = new JSONArray();
        for (int i = 1; i <= AVATARS; i++) {
            list.add(i + ".png");
        }
        return new JSONObject().fluentPut("code", 0).fluentPut("msg", "").fluentPut("data",
                new JSONObject().fluentPut("baseUrl", url() + "/payserver/bs/avatar/").fluentPut("list", list));
    }

    /** /bs/account/get|post: the headers name the call (x-neshpt-api) and the session. */
    private JSONObject accountAgent(HttpExchange ex, String body) {
        String api = String.valueOf(ex.getRequestHeaders().getFirst("x-neshpt-api"));
        Account a = session(String.valueOf(ex.getRequestHeaders().getFirst("x-neshpt-token")));
        if (a == null || !String.valueOf(a.id).equals(ex.getRequestHeaders().getFirst("x-neshpt-userid"))) {
            return reply(401, "The session has expired; please log in again.");
        }
        if ("GET".equals(ex.getRequestMethod())) {
            return reply(200, "").fluentPut("data", new JSONObject().fluentPut("userId", a.id)
                    .fluentPut("userName", a.name).fluentPut("avatar", a.avatar).fluentPut("bound", a.bound));
        }
        if (!"/user/bindArchive".equals(api)) {
            return reply(404, "Unknown call " + api + ".");
        }
        JSONObject req;
        try {
            req = JSON.parseObject(body);
        } catch (RuntimeException e) {
            req = null;
        }
        int channel = req == null ? 0 : req.getIntValue("channel");
        String[] id = req == null ? null : identity(channel, req.getString("dynamicAuthCode"));
        if (id == null) {
            return reply(400, "The sign-in token was not accepted.");
        }
        Account owner = byKey.get(id[0]);
        if (owner != null && owner != a) {
            return reply(409, "This account is already bound to another user.");
        }
        byKey.put(id[0], a);
        a.keys.add(id[0]);
        a.bound.add(channel);
        return reply(200, "");
    }

    private static JSONObject reply(int status, String message) {
        return new JSONObject().fluentPut("status", status).fluentPut("message", message);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A 48x48 one-colour PNG for avatar n. */
    private static byte[] png(int n) {
        int size = 48;
        int rgb = new int[]{0xE57373, 0x64B5F6, 0x81C784, 0xFFD54F, 0xBA68C8, 0x4DB6AC}[(n - 1) % 6];
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, p = 0; y < size; y++) {
            raw[p++] = 0;
            for (int x = 0; x < size; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        PacketWriter ihdr = new PacketWriter();
        ihdr.writeI32(size);
        ihdr.writeI32(size);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        PacketWriter out = new PacketWriter();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(out, "IHDR", ihdr.toByteArray());
        pngChunk(out, "IDAT", z.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(PacketWriter out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeI32(data.length);
        out.write(t);
        out.write(data);
        out.writeI32((int) crc.getValue());
    }
}
