/*
 * Answers every request in memory, choosing the service by the Host header and the rest of the
 * path; query and body parameters are merged into one map, with body values replacing query values
 * of the same name. Each request is handled under the server's own lock, which also guards the
 * public readers, so requests(), urls() and orders() see a consistent state. Every request is
 * counted and its URL kept, handled or not; an unhandled one gets 404 with an empty body, the
 * others 200 with JSON carrying the service's own error code.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers, in memory, on the JDK's HTTP server: the real-name service
 * (member.sdk.example), the account platform's server (account.sdk.example: user/reg,
 * user/login and user/quicklogin, by GET or POST) and the SDK server (api.sdk.example: login
 * verification, order, pay verification, remote_log). The app reaches it as an HTTP proxy
 * (http.proxyHost/http.proxyPort), so the host names in the code stay as they are.
 */
public class StandInServer {
    /** The real-name service's app registry: app id and its signing key. */
    private static final Map<String, String> APP_KEYS = new HashMap<>();

    static {
        APP_KEYS.put("sgqh", "6f0199a112f4bb55");
    }

    private final HttpServer server;
    /** "type:openid" to {idcard, name}. */
    private final Map<String, String[]> idCards = new HashMap<>();
    /** The account platform's accounts by user name. */
    private final Map<String, Account> accounts = new HashMap<>();
    private int nextUid = 10001;

    /** An account of the platform, with its current login (token, time) and quick-login (ltoken, ltime). */
    static class Account {
        String uid, username, password, token, time, ltime, ltoken, mobile = "";
    }

    /** The SDK's users by "from:platform user", their orders by number, and purchase tokens used. */
    private final Map<String, String> sdkUsers = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private final List<String> urls = new ArrayList<>();
    private int nextOrder = 1;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server and makes it this JVM's HTTP proxy.
     */
    public static StandInServer startAsProxy() throws IOException {
        StandInServer standIn = new StandInServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
        JSONObject answer = null;
        try {
            synchronized (this) {
                if ("member.sdk.example".equals(host) && path.startsWith("/idcard/")) {
                    answer = realName(path.substring("/idcard/".length()), params);
                } else if ("account.sdk.example".equals(host) && path.startsWith("/user/")) {
                    answer = accountApi(path.substring("/user/".length()), params);
                } else if ("api.sdk.example".equals(host)) {
                    answer = sdkApi(path.substring(1), params);
                }
                requests.merge(path, 1, Integer::sum);
                urls.add(exchange.getRequestURI().toString());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject realName(String api, Map<String, String> p) throws JSONException {
        String key = APP_KEYS.get(p.get("app"));
        if (key == null || !signed(p, key)) {
            return realNameAnswer(-6003001, "sign error");
        }
        String account = p.get("type") + ":" + p.get("openid");
        if ("user_request".equals(api)) {
            String[] bound = idCards.get(account);
            return realNameAnswer(1, "ok")
                    .put("idcard", bound == null ? "" : bound[0])
                    .put("name", bound == null ? "" : bound[1]);
        }
        if ("user_check".equals(api)) {
            String idCard = p.get("idcard");
            if (isEmpty(p.get("name"))) {
                return realNameAnswer(-6001204, "name is empty");
            }
            if (isEmpty(idCard)) {
                return realNameAnswer(-6001203, "idcard is empty");
            }
            for (Map.Entry<String, String[]> entry : idCards.entrySet()) {
                if (entry.getValue()[0].equalsIgnoreCase(idCard) && !entry.getKey().equals(account)) {
                    return realNameAnswer(-6502041, "idcard bound to another account");
                }
            }
            idCards.put(account, new String[]{idCard, p.get("name")});
            return realNameAnswer(1, "ok");
        }
        return null;
    }

    /** The account of that uid, or null. */
    synchronized Account account(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /**
     * reg creates the account, login checks the password, quicklogin the last quick-login token;
     * each then logs the account in with fresh tokens.
     */
    private JSONObject accountApi(String api, Map<String, String> p) throws JSONException {
        Account account = accounts.get(p.get("username"));
        if ("reg".equals(api)) {
            if (isEmpty(p.get("username")) || isEmpty(p.get("password"))) {
                return accountAnswer(1001, "帳號或密碼不能為空");
            }
            if (account != null) {
                return accountAnswer(1002, "帳號已存在");
            }
            account = new Account();
            account.uid = String.valueOf(nextUid++);
            account.username = p.get("username");
            account.password = p.get("password");
            accounts.put(account.username, account);
        } else if ("login".equals(api)) {
            if (account == null || !account.password.equals(p.get("password"))) {
                return accountAnswer(1003, "帳號或密碼錯誤");
            }
        } else if ("quicklogin".equals(api)) {
            if (account == null || !account.uid.equals(p.get("uid")) || !account.ltime.equals(p.get("ltime"))
                    || !account.ltoken.equals(p.get("qltoken"))) {
                return accountAnswer(1004, "登入已過期，請重新登入");
            }
        } else {
            return null;
        }
        account.time = account.ltime = String.valueOf(System.currentTimeMillis() / 1000);
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.ltoken = UUID.randomUUID().toString().replace("-", "");
        return accountAnswer(0, "ok").put("data", new JSONObject().put("uid", account.uid)
                .put("username", account.username).put("token", account.token).put("time", account.time)
                .put("ltime", account.ltime).put("ltoken", account.ltoken).put("mobile", account.mobile));
    }

    /** How many requests of that path the server has had. */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** The URLs of the requests the server has had, query strings included. */
    public synchronized List<String> urls() {
        return new ArrayList<>(urls);
    }

    /**
     * login verifies a platform login (its token) or a Google or Facebook one and answers the SDK
     * user; order keeps an order of a known user and names the product of its amount; pay accepts a
     * purchase of the order's product, carrying the order number, whose token is new.
     */
    private JSONObject sdkApi(String api, Map<String, String> p) throws JSONException {
        if ("login".equals(api)) {
            String from = p.get("from");
            String platformUser = null;
            if ("zaltevel".equals(from)) {
                Account account = account(p.get("uid"));
                boolean current = account != null && account.token.equals(p.get("token")) && account.time.equals(p.get("time"));
                platformUser = current ? account.uid : null;
            } else if ("google".equals(from) && !isEmpty(p.get("id_token"))) {
                platformUser = p.get("account_name");
            } else if ("facebook".equals(from) && !isEmpty(p.get("access_token"))) {
                platformUser = p.get("id");
            }
            if (isEmpty(platformUser)) {
                return sdkAnswer(2001, "login verification failed");
            }
            String key = from + ":" + platformUser;
            if (!sdkUsers.containsKey(key)) {
                sdkUsers.put(key, String.valueOf(900001 + sdkUsers.size()));
            }
            return sdkAnswer(0, "ok").put("data", new JSONObject().put("userid", sdkUsers.get(key))
                    .put("platform_userid", platformUser).put("platform_id", from)
                    .put("token", UUID.randomUUID().toString().replace("-", "")).put("custom", ""));
        }
        if ("order".equals(api)) {
            if (!sdkUsers.containsValue(p.get("uid"))) {
                return sdkAnswer(2002, "unknown user");
            }
            float amount;
            try {
                amount = Float.parseFloat(p.get("amount"));
            } catch (NumberFormatException | NullPointerException e) {
                return sdkAnswer(2003, "bad amount");
            }
            Map<String, String> order = new HashMap<>(p);
            order.put("order_number", "HT" + (100000 + nextOrder++));
            order.put("sku", "point_" + p.get("amount"));
            orders.put(order.get("order_number"), order);
            return sdkAnswer(0, "ok").put("data", new JSONObject().put("order_number", order.get("order_number"))
                    .put("server_id", p.get("psid")).put("custom", new JSONObject().put("sku", order.get("sku"))
                            .put("type", 0).put("amount", (int) amount)));
        }
        if ("pay".equals(api)) {
            Map<String, String> order = orders.get(p.get("order_number"));
            if (order == null || !order.get("sku").equals(p.get("sku"))
                    || !order.get("order_number").equals(p.get("developer_payload"))) {
                return sdkAnswer(2004, "purchase does not match its order");
            }
            if (order.containsKey("paid") || !usedPurchaseTokens.add(p.get("token"))) {
                return sdkAnswer(2005, "purchase already used");
            }
            order.put("paid", p.get("order_id"));
            return sdkAnswer(0, "ok");
        }
        return "remote_log".equals(api) ? sdkAnswer(0, "ok") : null;
    }

    /** The orders as the game created them, oldest first. */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders.values());
    }

    private static JSONObject sdkAnswer(int errno, String message) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", message);
    }

    private static JSONObject accountAnswer(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("msg", message);
    }

    private static JSONObject realNameAnswer(int code, String message) throws JSONException {
        return new JSONObject().put("return_code", code).put("return_msg", message);
    }

    /**
     * sign is characters 2 to 29 of the MD5 of "k1=v1&...&key=KEY" over the other parameters in
     * the order they were sent.
     */
    private static boolean signed(Map<String, String> p, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        String sign = p.get("sign");
        return sign != null && md5(sb.toString()).substring(2, 30).equals(sign);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
