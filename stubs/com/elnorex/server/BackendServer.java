// Stand-in for the app's backend server (the maker's server can't be had); see the class Javadoc.
package com.elnorex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The stand-in for the app's backend server (the maker's server can't be had): a small in-memory
 * HTTP server on 127.0.0.1 serving {@code POST /api/<method>} with a JSON body and a {@code token}
 * header, and answering {@code {"code":..,"message":..,"data":..}} (code 0 = success).
 * The SMS gateway is a stand-in too: codes are printed to stdout.
 */
public final class BackendServer {
    static final int OK = 0, FAIL = 1, NOT_INSTALLED = 101, ALREADY_FRIENDS = 102, NOT_FRIEND = 103,
            NO_LOCATION = 104, TOKEN_INVALID = 900;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final String WECHAT_APP_ID = "wx00elnorexstandin";
    /** Methods that need a valid token. */
    private static final Set<String> TOKEN_METHODS = new HashSet<>(Arrays.asList("requestFriend", "isNotFriend",
            "processRequest", "requestList", "friendList", "askForFriendLocation", "addLocation",
            "updateLocationTime", "lastLocation", "pay", "orderStatus", "userFeatures"));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Guards all state and settings; not the class lock, so stop() never waits on a handler that waits on it. */
    private static final Object STATE = new Object();

    private static HttpServer server;
    private static int port;
    private static JsonArray products;
    private static long orderSeq;

    private static boolean needSmsCode;
    private static final Set<String> freeCities = new HashSet<>();
    private static int pageSize = 10;

    private static final Map<String, String> users = new HashMap<>(); // userName -> password
    private static final Map<String, String> tokens = new HashMap<>(); // token -> userName
    private static final Map<String, String> smsCodes = new HashMap<>(); // mobile -> last code
    private static final List<FriendRequest> requests = new ArrayList<>();
    private static final Map<String, Map<String, String>> friends = new HashMap<>(); // user -> friend -> remark
    private static final Map<String, Location> locations = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, Map<String, Long>> features = new HashMap<>(); // user -> feature -> expiry
    private static long nextRequestId = 1;

    /** A friend request, as the client's JPushBean. */
    static class FriendRequest {
        long id;
        String userName;
        String otherUserName;
        String remark;
        String requestStatus = "PENDING";
    }

    /** A user's last location, read from addLocation's body and written as the client's LocationVO. */
    static class Location {
        @SerializedName(value = "latitude", alternate = "latituide")
        double latitude;
        @SerializedName(value = "longitude", alternate = "logituide")
        double longitude;
        String address;
        String netName;
        long time;
    }

    /** An order, as the client's OrderVO. */
    static class Order {
        String orderNo;
        String payStatus = "PENDING";
        String payInfo;
        transient String userName;
        transient JsonObject product;
    }

    static class Reply {
        int code;
        String message;
        Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    public static void main(String[] args) {
        start(18089);
        System.out.println("BackendServer on http://localhost:18089/api/");
    }

    /** Starts serving on 127.0.0.1:port; does nothing if already running on that port. */
    public static synchronized void start(int port) {
        if (server != null) {
            if (port == BackendServer.port) {
                return;
            }
            stop();
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/api/", BackendServer::handle);
            s.start();
            server = s;
            BackendServer.port = s.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets all state and puts the settings back to their defaults. */
    public static void reset() {
        synchronized (STATE) {
            needSmsCode = false;
            freeCities.clear();
            pageSize = 10;
            users.clear();
            tokens.clear();
            smsCodes.clear();
            requests.clear();
            friends.clear();
            locations.clear();
            orders.clear();
            features.clear();
            nextRequestId = 1;
        }
    }

    public static void setNeedSmsCode(boolean need) {
        synchronized (STATE) {
            needSmsCode = need;
        }
    }

    public static void setFreeCities(String... cities) {
        synchronized (STATE) {
            freeCities.clear();
            freeCities.addAll(Arrays.asList(cities));
        }
    }

    public static void setPageSize(int size) {
        synchronized (STATE) {
            pageSize = Math.max(1, size);
        }
    }

    /** @return the last code sent to the mobile, or null */
    public static String lastSmsCode(String mobile) {
        synchronized (STATE) {
            return smsCodes.get(mobile);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Reply reply;
        try {
            String method = exchange.getRequestURI().getPath().substring("/api/".length());
            JsonObject body = parseBody(exchange.getRequestBody());
            synchronized (STATE) {
                reply = call(method, body, exchange.getRequestHeaders().getFirst("token"));
            }
            if (reply == null) {
                status = 404;
                reply = fail(404, "未知接口: " + method);
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = fail(400, "请求错误: " + e);
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** @return the reply to the method, or null for an unknown method */
    private static Reply call(String method, JsonObject body, String token) {
        String me = token == null ? null : tokens.get(token);
        if (TOKEN_METHODS.contains(method) && me == null) {
            return fail(TOKEN_INVALID, "登录已过期，请重新登录");
        }
        switch (method) {
            case "newDeviceUser": return ok(null);
            case "configs": return ok(configs());
            case "login": return login(str(body, "userName"), str(body, "password"));
            case "register": return register(str(body, "userName"), str(body, "password"));
            case "registerBySmsCode":
                return registerBySmsCode(str(body, "mobile"), str(body, "smsCode"),
                        str(body, "userName"), str(body, "password"));
            case "sendSmsCode": return sendSmsCode(str(body, "mobile"));
            case "requestFriend": return requestFriend(me, str(body, "otherUserName"), str(body, "friendRemark"));
            case "isNotFriend": return relation(me, str(body, "otherUserName"));
            case "processRequest":
                return processRequest(me, num(body, "requestId"), "true".equals(str(body, "accept")));
            case "requestList": return requestList(me, (int) num(body, "pageIndex"));
            case "friendList": return friendList(me);
            case "askForFriendLocation":
                return isFriend(me, str(body, "userName")) ? ok(null) : fail(NOT_FRIEND, "对方不是您的好友");
            case "addLocation": return addLocation(me, body);
            case "updateLocationTime":
                if (locations.containsKey(me)) {
                    locations.get(me).time = System.currentTimeMillis();
                }
                return ok(null);
            case "lastLocation": return lastLocation(me, str(body, "userName"));
            case "isCityFree": return ok(freeCities.contains(str(body, "city")));
            case "products": return ok(productList());
            case "pay": return pay(me, str(body, "productId"), str(body, "payType"));
            case "orderStatus":
                Order order = orders.get(str(body, "orderNo"));
                return order != null && order.userName.equals(me) ? ok(order) : fail(FAIL, "订单不存在");
            case "userFeatures": return ok(featureList(me));
            case "alipayNotify": return alipayNotify(str(body, "out_trade_no"));
            default: return null;
        }
    }

    private static Map<String, String> configs() {
        Map<String, String> configs = new LinkedHashMap<>();
        configs.put("need_sms_verification_code", String.valueOf(needSmsCode));
        configs.put("wxappId", WECHAT_APP_ID);
        return configs;
    }

    private static Reply login(String userName, String password) {
        if (userName == null || password == null || !password.equals(users.get(userName))) {
            return fail(FAIL, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userName);
        JsonObject vo = new JsonObject();
        vo.addProperty("userName", userName);
        vo.addProperty("token", token);
        vo.add("configs", GSON.toJsonTree(configs()));
        vo.add("userFeatures", featureList(userName));
        return ok(vo);
    }

    private static Reply register(String userName, String password) {
        if (isEmpty(userName) || isEmpty(password)) {
            return fail(FAIL, "用户名和密码不能为空");
        }
        if (users.containsKey(userName)) {
            return fail(FAIL, "该用户已注册");
        }
        users.put(userName, password);
        return ok(null);
    }

    private static Reply registerBySmsCode(String mobile, String smsCode, String userName, String password) {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(smsCode)) {
            return fail(FAIL, "验证码错误");
        }
        Reply reply = register(userName != null ? userName : mobile, password);
        if (reply.code == OK) {
            smsCodes.remove(mobile);
        }
        return reply;
    }

    private static Reply sendSmsCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码 " + code);
        return ok(null);
    }

    private static boolean isFriend(String me, String other) {
        return friendsOf(me).containsKey(other);
    }

    /** 101 unregistered, 102 already friends, else 0. */
    private static Reply relation(String me, String other) {
        if (other == null || !users.containsKey(other)) {
            return fail(NOT_INSTALLED, "对方未安装APP");
        }
        return isFriend(me, other) ? fail(ALREADY_FRIENDS, "你们已经是好友") : ok(null);
    }

    private static Reply requestFriend(String me, String other, String remark) {
        Reply reply = relation(me, other);
        if (reply.code != OK) {
            return reply;
        }
        if (me.equals(other)) {
            return fail(FAIL, "不能添加自己为好友");
        }
        FriendRequest request = new FriendRequest();
        request.id = nextRequestId++;
        request.userName = me;
        request.otherUserName = other;
        request.remark = remark;
        requests.add(request);
        return ok(null);
    }

    private static Reply processRequest(String me, long requestId, boolean accept) {
        for (FriendRequest request : requests) {
            if (request.id != requestId) {
                continue;
            }
            if (!request.otherUserName.equals(me)) {
                return fail(FAIL, "无权处理该请求");
            }
            if (!"PENDING".equals(request.requestStatus)) {
                return fail(FAIL, "该请求已处理");
            }
            request.requestStatus = accept ? "ACCEPT" : "DENIED";
            if (accept) {
                friendsOf(request.userName).put(me, request.remark == null ? "" : request.remark);
                friendsOf(me).put(request.userName, "");
            }
            return ok(null);
        }
        return fail(FAIL, "请求不存在");
    }

    private static Map<String, String> friendsOf(String user) {
        return friends.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** Pages over all requests to me, so answering one moves no other; a page lists its pending ones. */
    private static Reply requestList(String me, int pageIndex) {
        List<FriendRequest> mine = requests.stream().filter(request -> request.otherUserName.equals(me))
                .collect(Collectors.toList());
        int from = Math.min(Math.max(0, pageIndex) * pageSize, mine.size());
        JsonObject page = new JsonObject();
        page.add("list", GSON.toJsonTree(mine.subList(from, Math.min(from + pageSize, mine.size())).stream()
                .filter(request -> "PENDING".equals(request.requestStatus)).collect(Collectors.toList())));
        page.addProperty("totalPage", (mine.size() + pageSize - 1) / pageSize);
        return ok(page);
    }

    private static Reply friendList(String me) {
        JsonArray list = new JsonArray();
        friendsOf(me).forEach((userName, remark) -> {
            JsonObject user = new JsonObject();
            user.addProperty("userName", userName);
            user.addProperty("friendRemark", remark);
            list.add(user);
        });
        return ok(list);
    }

    private static Reply addLocation(String me, JsonObject body) {
        Location location = GSON.fromJson(body, Location.class);
        location.time = System.currentTimeMillis();
        locations.put(me, location);
        return ok(null);
    }

    private static Reply lastLocation(String me, String userName) {
        if (!isFriend(me, userName)) {
            return fail(NOT_FRIEND, "对方不是您的好友");
        }
        Location location = locations.get(userName);
        return location != null ? ok(location) : fail(NO_LOCATION, "暂无对方位置信息");
    }

    /** The products without their feature and days, as the client's ProductVO. */
    private static JsonArray productList() {
        JsonArray list = new JsonArray();
        for (JsonElement element : loadProducts()) {
            JsonObject product = element.getAsJsonObject(), vo = new JsonObject();
            for (String key : new String[]{"id", "name", "description", "price"}) {
                vo.add(key, product.get(key));
            }
            list.add(vo);
        }
        return list;
    }

    /** Reads products.json from the class path. */
    private static JsonArray loadProducts() {
        if (products == null) {
            try (Reader reader = new InputStreamReader(BackendServer.class.getResourceAsStream("products.json"), StandardCharsets.UTF_8)) {
                products = JsonParser.parseReader(reader).getAsJsonArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return products;
    }

    private static Reply pay(String me, String productId, String payType) {
        JsonObject product = null;
        for (JsonElement element : loadProducts()) {
            if (element.getAsJsonObject().get("id").getAsString().equals(productId)) {
                product = element.getAsJsonObject();
            }
        }
        if (product == null) {
            return fail(FAIL, "商品不存在");
        }
        Order order = new Order();
        order.orderNo = "EL" + System.currentTimeMillis() + (++orderSeq);
        order.userName = me;
        order.product = product;
        if ("ALIPAY_APP".equals(payType)) {
            // Alipay's app payment takes an order string signed with the merchant's key; this one
            // is unsigned and carries only these four fields.
            order.payInfo = "out_trade_no=" + order.orderNo + "&total_amount=" + product.get("price").getAsString()
                    + "&subject=" + product.get("name").getAsString()
                    + "&notify_url=http://localhost:" + port + "/api/alipayNotify";
        } else if ("WXPAY_APP".equals(payType)) {
            order.payInfo = GSON.toJson(wechatPayInfo(order.orderNo));
        } else {
            return fail(FAIL, "不支持的支付方式");
        }
        orders.put(order.orderNo, order);
        return ok(order);
    }

    /** WeChat's app-pay parameters (the stand-in signs with a random value: nothing checks it). */
    private static Map<String, String> wechatPayInfo(String orderNo) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("appId", WECHAT_APP_ID);
        info.put("partnerId", "1900000000");
        info.put("prepayId", "wx" + orderNo);
        info.put("nonceStr", new BigInteger(64, RANDOM).toString(16));
        info.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        info.put("packageValue", "Sign=WXPay");
        info.put("sign", String.format("%032X", new BigInteger(128, RANDOM)));
        return info;
    }

    /** The provider's confirmation: a pending order becomes PAID and grants (or extends) its feature. */
    private static Reply alipayNotify(String orderNo) {
        // Alipay posts its notifications form-encoded and signed, and they are checked against
        // Alipay's key. This one takes a JSON body and checks no signature and no amount. So a
        // test can mark an order paid by posting just its out_trade_no here.
        Order order = orders.get(orderNo);
        if (order == null) {
            return fail(FAIL, "订单不存在");
        }
        if ("PENDING".equals(order.payStatus)) {
            order.payStatus = "PAID";
            Map<String, Long> mine = features.computeIfAbsent(order.userName, k -> new LinkedHashMap<>());
            String feature = order.product.get("feature").getAsString();
            long from = Math.max(System.currentTimeMillis(), mine.getOrDefault(feature, 0L));
            mine.put(feature, from + order.product.get("days").getAsLong() * DAY_MS);
        }
        return ok(null);
    }

    private static JsonArray featureList(String user) {
        JsonArray list = new JsonArray();
        features.getOrDefault(user, Collections.emptyMap()).forEach((feature, expiry) -> {
            JsonObject vo = new JsonObject();
            vo.addProperty("feature", feature);
            vo.addProperty("expiry", expiry);
            list.add(vo);
        });
        return list;
    }

    private static Reply ok(Object data) {
        return new Reply(OK, "成功", data);
    }

    private static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** The request's JSON body; {} when empty. */
    private static JsonObject parseBody(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next().trim() : "";
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }
}
