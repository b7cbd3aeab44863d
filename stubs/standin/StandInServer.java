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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers, in memory, on the JDK's HTTP server: the real-name service
 * (member.sdk.example) and the account platform's server (account.sdk.example: user/reg,
 * user/login and user/quicklogin, by GET or POST). The app reaches it as an HTTP proxy
 * (http.proxyHost/http.proxyPort), so the host names in the code stay as they are.
 */
public class StandInServer {
    /** The real-name service's app registry: app id and its signing key. */
    private static final Map<String, String> APP_KEYS = new HashMap<>();

    static {
        APP_KEYS.put("sgqh", "6f1c2a9d4e8b7a30");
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
                }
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
