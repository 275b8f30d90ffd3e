/*
 * Stand-in for the SDK's account and payment server (a game's server is not rebuilt here).
 * A small in-memory HTTP server on loopback: it registers and checks accounts, binds channel
 * accounts to game accounts, issues tokens for the password and refresh_token grants and checks
 * them (code 1002 for an unknown token where the call needs login), gives uids, order ids and
 * SMS codes (printed to its console), and works out age and sex from an ID number. Replies are
 * {"code":1,"data":{...}}, or another code with "error". Paths are taken as the app sends them:
 * extra slashes and trailing spaces are ignored. Form bodies are URL-decoded.
 */
package sdkserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {
    /** check-order's "default": 1 sends the pay to the SDK's own pay page; off unless set. */
    public static volatile boolean defaultPay;
    private static final long MINOR_PLAY_MILLIS = 60 * 60 * 1000L;

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> channelAccounts = new ConcurrentHashMap<>();
    private final Map<String, Account> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> certifications = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 100001;
    private int nextOrder = 1;

    static class Account {
        final String user;
        String password;
        final String uid;

        Account(String user, String password, String uid) {
            this.user = user;
            this.password = password;
            this.uid = uid;
        }
    }

    /** Starts the server on 127.0.0.1:port; false when the port is already taken. */
    public static boolean start(int port) throws IOException {
        final ServerSocket socket;
        try {
            socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (BindException e) {
            return false;
        }
        final SdkServer server = new SdkServer();
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    final Socket client = socket.accept();
                    new Thread(() -> server.serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "sdk-server");
        thread.setDaemon(true);
        thread.start();
        System.out.println("[server] listening on 127.0.0.1:" + port);
        return true;
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            // Only a Content-Length body is read; without that header the body is taken as empty.
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            byte[] body = in.readNBytes(length);
            // the target sits between the method and the version and may itself hold spaces
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' ')).trim();
            String path = target.split("\\?")[0].replaceAll("/+", "/").replaceAll("^/", "");
            Map<String, String> params = parseForm(new String(body, StandardCharsets.UTF_8));
            String reply;
            String type = "application/json; charset=utf-8";
            int status = 200;
            if (path.equals("api/pay/dopay")) {
                reply = payPage(params);
                type = "text/html; charset=utf-8";
            } else {
                JSONObject answer = answer(path, params, headers.get("authorization"));
                if (answer == null) {
                    status = 404;
                    answer = fail(404, "no such path");
                }
                reply = answer.toString();
            }
            System.out.println("[server] " + path + " -> " + reply);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            // Any status other than 200 goes out as "Not Found"; 404 is the only other status set.
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            System.out.println("[server] error: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** The app joins key=value pairs with '&' and encodes nothing. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private synchronized JSONObject answer(String path, Map<String, String> p, String authorization) throws JSONException {
        switch (path) {
            case "api/home/init":
            case "api/home/get-relate-key":
                return ok(new JSONObject().put("app_id", p.get("app_id")).put("channel", p.get("channel")));
            case "api/user/register":
                return register(p.get("user"), p.get("password"));
            case "api/user/check-auth2-user":
                return channelUser(p.get("openid"), p.get("access_token"));
            case "api/oauth/token":
                return token(p);
            case "api/user/phone-send-code":
                return sendCode(p.get("phone"));
            case "api/user/phone-action":
                return phoneAction(p);
            case "api/user/post-user-bind":
            case "api/user/post-second-bind":
                return bind(p);
            case "api/third/get-activity":
            case "api/third/get-notice":
            case "api/game/hotgame":
            case "api/game/newgame":
                return ok(new JSONArray());
        }
        String token = authorization == null ? "" : authorization.replaceFirst("^\\S*\\s+", "");
        Account account = accessTokens.get(token);
        switch (path) {
            case "api/user/verification":
            case "api/home/create-role":
            case "api/user/logout":
            case "api/third/check-order":
            case "api/pay/preloaded":
            case "api/user/certification":
            case "api/user/getCertification":
            case "api/callpay/googlePay":
            case "api/callpay/paypalH5Pay":
            case "api/callpay/verifySams":
            case "chengzi/phonebind":
                if (account == null) {
                    return fail(1002, "登录已失效，请重新登录");
                }
                break;
            default:
                return null;
        }
        switch (path) {
            case "api/user/verification":
                return ok(new JSONObject().put("uid", account.uid).put("user", account.user));
            case "api/home/create-role":
                if (isEmpty(p.get("role_id"))) {
                    return fail(0, "角色ID不能为空");
                }
                return ok(new JSONObject().put("uid", account.uid).put("role_id", p.get("role_id")).put("role_name", p.get("role_name")));
            case "api/user/logout":
                accessTokens.remove(token);
                return ok(new JSONObject().put("uid", account.uid));
            case "api/third/check-order":
                return ok(new JSONObject().put("default", defaultPay ? 1 : 0).put("money", p.get("money")));
            case "api/pay/preloaded":
                String order = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new java.util.Date()) + (nextOrder++);
                Map<String, String> stored = new HashMap<>(p);
                stored.put("uid", account.uid);
                orders.put(order, stored);
                return ok(new JSONObject().put("order", order).put("ext", p.getOrDefault("ext", "")).put("money", p.get("money")));
            case "api/user/certification":
                return certify(p.get("user"), p.get("name"), p.get("id_no"));
            case "api/user/getCertification":
                JSONObject known = certifications.get(String.valueOf(p.get("user")));
                return ok(known != null ? known : new JSONObject().put("verify_status", 0));
            case "chengzi/phonebind":
                if (!checkCode(p.get("phone"), p.get("code"))) {
                    return fail(0, "验证码错误");
                }
                return ok(new JSONObject().put("user", account.user).put("phone", p.get("phone")));
            default: // pay confirmations
                if (isEmpty(p.get("order"))) {
                    return fail(0, "订单不存在");
                }
                return ok(new JSONObject().put("order", p.get("order"))).put("msg", "success");
        }
    }

    private JSONObject register(String user, String password) throws JSONException {
        if (isEmpty(user) || isEmpty(password)) {
            return fail(0, "账号和密码不能为空");
        }
        if (accounts.containsKey(user)) {
            return fail(0, "账号已存在");
        }
        Account account = newAccount(user, password);
        return ok(new JSONObject().put("user", account.user).put("uid", account.uid));
    }

    private Account newAccount(String user, String password) {
        Account account = new Account(user, password, String.valueOf(nextUid++));
        accounts.put(user, account);
        return account;
    }

    private JSONObject channelUser(String openid, String channelToken) throws JSONException {
        if (isEmpty(openid) || isEmpty(channelToken)) {
            return fail(0, "渠道登录校验失败");
        }
        String user = channelAccounts.get(openid);
        if (user == null) {
            user = "qk_" + openid;
            newAccount(user, randomDigits(8));
            channelAccounts.put(openid, user);
        }
        Account account = accounts.get(user);
        return ok(new JSONObject().put("user", account.user).put("password", account.password));
    }

    private JSONObject token(Map<String, String> p) throws JSONException {
        Account account;
        if ("password".equals(p.get("grant_type"))) {
            account = accounts.get(String.valueOf(p.get("username")));
            if (account == null || !account.password.equals(p.get("password"))) {
                return fail(1001, "账号或密码错误");
            }
        } else if ("refresh_token".equals(p.get("grant_type"))) {
            account = refreshTokens.remove(String.valueOf(p.get("refresh_token")));
            if (account == null) {
                return fail(0, "refresh_token 无效");
            }
        } else {
            return fail(0, "unsupported grant_type");
        }
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, account);
        refreshTokens.put(refresh, account);
        // Tokens are reported as lasting 7200 seconds, but nothing here ever expires them; only
        // logout drops an access token and only a refresh drops a refresh token.
        return ok(new JSONObject().put("access_token", access).put("token_type", "Bearer")
                .put("expires_in", "7200").put("refresh_token", refresh));
    }

    private JSONObject sendCode(String phone) throws JSONException {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return fail(0, "手机号码有误");
        }
        String code = randomDigits(6);
        smsCodes.put(phone, code);
        System.out.println("[server] SMS to " + phone + ": " + code);
        return ok(new JSONObject().put("phone", phone));
    }

    private boolean checkCode(String phone, String code) {
        // A code works once: a match removes it, so checking the same code again fails.
        return code != null && code.equals(smsCodes.get(String.valueOf(phone))) && smsCodes.remove(phone) != null;
    }

    private JSONObject phoneAction(Map<String, String> p) throws JSONException {
        String phone = p.get("phone");
        if (!checkCode(phone, p.get("code"))) {
            return fail(0, "验证码错误");
        }
        if (isEmpty(p.get("password"))) {
            return fail(0, "密码不能为空");
        }
        if ("register".equals(p.get("action_type"))) {
            return register(phone, p.get("password"));
        }
        Account account = accounts.get(phone);
        if (account == null) {
            return fail(0, "手机号未注册");
        }
        account.password = p.get("password");
        return ok(new JSONObject().put("user", phone));
    }

    private JSONObject bind(Map<String, String> p) throws JSONException {
        Account account = accounts.get(String.valueOf(p.get("user")));
        if (account == null || !account.password.equals(p.get("password"))) {
            return fail(1001, "账号或密码错误");
        }
        if (!isEmpty(p.get("openid"))) {
            channelAccounts.put(p.get("openid"), account.user);
        }
        return ok(new JSONObject().put("user", account.user).put("uid", account.uid));
    }

    private JSONObject certify(String user, String name, String idNo) throws JSONException {
        if (isEmpty(name) || idNo == null || !idNo.matches("\\d{17}[0-9Xx]")) {
            return fail(0, "实名信息有误");
        }
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(idNo.substring(6, 10));
        int monthDay = Integer.parseInt(idNo.substring(10, 14));
        // A birthday not yet reached this year takes one off: in March 2025 (0315), an ID born
        // 2000-05-20 (0520) gives 2025 - 2000 - 1 = 24.
        int age = now.get(Calendar.YEAR) - year
                - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay ? 1 : 0);
        JSONObject data = new JSONObject().put("verify_status", 1).put("age", String.valueOf(age))
                .put("sex", (idNo.charAt(16) - '0') % 2 == 1 ? "M" : "F")
                .put("limit_time", age < 18 ? MINOR_PLAY_MILLIS : 0);
        certifications.put(String.valueOf(user), data);
        return ok(data);
    }

    private String payPage(Map<String, String> p) {
        return "<html><body><h3>" + p.get("product_id") + " " + p.get("money") + " " + p.get("fee_type") + "</h3>"
                + "<p>" + p.get("server_name") + " " + p.get("roleName") + " " + p.get("cporder") + "</p>"
                + "<p>未支付 (unpaid)</p></body></html>";
    }

    private String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 1).put("data", data);
    }

    private static JSONObject fail(int code, String error) {
        try {
            return new JSONObject().put("code", code).put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
