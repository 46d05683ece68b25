// Stand-in for the SDK's account and pay server (a game's server is not rebuilt here): a small HTTP
// server on loopback that keeps users, codes, sub-accounts, roles and orders in memory and computes
// every answer from the request. Success is 2xx with the bean's JSON, failure 4xx with {"message": ...}.
// As a billing stand-in it answers every order unpaid, unless a test's own call marks that order paid.
package com.ellelix.zcgamesdk.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class AccountServer {
    private final String appid, appkey;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    public final List<Map<String, Object>> roles = new ArrayList<>();

    private static class User {
        String id, username, password, mobile, realname, idcard;
        int verified;
        final Map<String, List<Map<String, Object>>> subAccounts = new HashMap<>();
    }

    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Listens on the port of the SDK's base URL, for the one game with this APPID and APPKEY. */
    public static AccountServer start(String baseUrl, String appid, String appkey) throws IOException {
        return new AccountServer(URI.create(baseUrl).getPort(), appid, appkey);
    }

    private AccountServer(int port, String appid, String appkey) throws IOException {
        this.appid = appid;
        this.appkey = appkey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to this number, as a phone would show it. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** A test's own call: the order is paid. */
    public synchronized void markPaid(String order) {
        paidOrders.add(order);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        if (!body.startsWith("{")) {
            p.putAll(form(body));
        }
        User me = tokens.get(exchange.getRequestHeaders().getFirst("Authorization"));
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        Object answer;
        try {
            if (!path.matches("/sdk/init|/sms|/user/(login|register|random|mobile|password)")) {
                check(me != null, 401, "请先登录");
            }
            answer = answer(path, p, body, me);
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = map("message", refusal.getMessage());
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> p, String body, User me) {
        User user;
        switch (path) {
            case "/sdk/init":
                check(appid.equals(p.get("appid")) && appkey.equals(p.get("appkey")), 403, "APPID 或 APPKEY 错误");
                return map("verify_realname_model", 0, "sdk_tmpl", 2);
            case "/user/login":
                user = users.get(p.get("username"));
                check(user != null && user.password != null && user.password.equals(p.get("password")), 400, "用户名或密码错误");
                return token(user, 0);
            case "/user/register":
                check(!users.containsKey(p.get("username")), 400, "用户名已存在");
                check(p.get("password").equals(p.get("password_confirmation")), 400, "两次密码不一致");
                user = newUser(p.get("username"));
                user.password = p.get("password");
                return token(user, 1);
            case "/user/random":
                String name;
                do {
                    name = "zc" + (100000 + random.nextInt(900000));
                } while (users.containsKey(name));
                return map("username", name);
            case "/sms":
                check(p.get("mobile").matches("1\\d{10}"), 400, "手机号错误");
                codes.put(p.get("mobile"), String.valueOf(100000 + random.nextInt(900000)));
                return map();
            case "/user/mobile":
                useCode(p);
                user = byMobile(p.get("mobile"));
                if (user != null) {
                    return token(user, 0);
                }
                user = newUser(p.get("mobile"));
                user.mobile = p.get("mobile");
                return token(user, 1);
            case "/user/password":
                useCode(p);
                user = byMobile(p.get("mobile"));
                check(user != null, 400, "该手机号未注册");
                user.password = p.get("password");
                return info(user);
            case "/user/info":
                return info(me);
            case "/user/realname":
                check(p.get("idcard").matches("\\d{17}[\\dXx]"), 400, "身份证号错误");
                me.realname = p.get("realname");
                me.idcard = p.get("idcard");
                me.verified = 1;
                return map("is_verify_realname", 1, "msg", "实名认证成功");
            case "/user/subaccounts":
                return me.subAccounts.computeIfAbsent(p.get("game_id"), game -> new ArrayList<>(List.of(map(
                        "id", me.id + "01", "name", me.username + "-小号1", "pi", "pi" + me.id, "idcard", me.idcard, "realname", me.realname))));
            case "/role":
            case "/pay":
                Map<String, Object> sent = gson.fromJson(body, Map.class);
                sent.put("uid", me.id);
                if (path.equals("/role")) {
                    roles.add(sent);
                    return map();
                }
                check(paidOrders.contains(sent.get("order")), 402, "订单未支付");
                return sent;
            default:
                throw new Refusal(404, "没有这个接口");
        }
    }

    private User newUser(String username) {
        User user = new User();
        user.id = String.valueOf(10000 + users.size());
        user.username = username;
        users.put(username, user);
        return user;
    }

    private User byMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    private void useCode(Map<String, String> p) {
        check(p.get("code") != null && p.get("code").equals(codes.get(p.get("mobile"))), 400, "验证码错误");
        codes.remove(p.get("mobile"));
    }

    private Map<String, Object> token(User user, int actType) {
        String token = UUID.randomUUID().toString();
        tokens.put("Bearer " + token, user);
        return map("id", user.id, "token_type", "Bearer", "token", token, "act_type", actType);
    }

    private Map<String, Object> info(User user) {
        return map("id", user.id, "username", user.username, "is_verify_realname", user.verified);
    }

    private static void check(boolean ok, int status, String message) {
        if (!ok) {
            throw new Refusal(status, message);
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
