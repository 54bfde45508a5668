/*
 * Stand-in: the user (sign-in) server of the login module, UserApi's {base}/v3 on api.user.example (and its sandbox
 * host): tokenx, account state, SMS code, register, login (also WeChat/QQ after ShareSDK), token refresh, logout,
 * profile, avatar upload, password change and reset, phone bind and change. Users, codes and tokens live in this
 * server process's memory. Test-only: GET /standin/sms?phone= gives the last code sent to a phone,
 * GET /standin/user?account= a user as the server holds it.
 */
package local.standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class LoginRoutes {
    private LoginRoutes() {
    }

    /** Seconds a token lasts (UserSession counts it valid until one hour before). */
    static final long EXPIRE_IN = 7200;

    static final class User {
        final String id;
        String phone = "";
        String email = "";
        String third = "";
        String password = "";
        String nickname = "";
        String avatar = "";
        byte[] avatarBytes;
        long birthday;
        int timezone = 13;
        int gender = 2;
        int job;
        int marriage = 3;

        User(String id) {
            this.id = id;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCESS = new ConcurrentHashMap<>();
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>();
    private static final Set<String> TOKENX = Collections.synchronizedSet(new HashSet<>());
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static int nextId = 10000;

    static void add() {
        for (String host : new String[]{"api.user.example", "sandbox.api.user.example"}) {
            StandInServer.route(host, "/v3/", LoginRoutes::answer);
            StandInServer.route(host, "/standin/", LoginRoutes::testOnly);
        }
        // the login page's location lookup: the country of the client's language ("zh-cn" gives CN)
        StandInServer.route("api.example", "/v3/position.json", call -> {
            String lang = call.param("lang");
            String country = lang != null && lang.indexOf('-') > 0 ? lang.substring(lang.indexOf('-') + 1) : "cn";
            return ok(json("country_id", country.toUpperCase()));
        });
    }

    private static synchronized StandInServer.Answer answer(StandInServer.Call call) {
        String path = call.path.substring("/v3".length());
        switch (path) {
            case "/tokenx": {
                String token = random(16);
                TOKENX.add(token);
                return ok(json("token", token));
            }
            case "/account/state": {
                if (!TOKENX.contains(call.param("token"))) {
                    return error(401, "token invalid");
                }
                return ok("{\"state\":" + (find(call.param("account")) != null) + "}");
            }
            case "/sms/send": {
                if (!TOKENX.contains(call.param("token"))) {
                    return error(401, "token invalid");
                }
                String phone = call.param("phone");
                if (phone == null || !phone.matches("[0-9]{8,19}")) {
                    return error(400, "手机号码不正确");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                CODES.put(phone, code);
                return ok(json("task_id", random(8), "phone", phone, "code", "", "msg", "")
                        .replace("}", ",\"status\":true}"));
            }
            case "/login":
                return login(call);
            case "/login/wechat":
            case "/login/qq": {
                // a ShareSDK sign-in: the platform's open id names the user, who is made on the first sign-in
                String openId = call.param("open_id");
                if (openId == null || openId.isEmpty() || call.param("token") == null) {
                    return error(400, "授权信息不完整");
                }
                String third = path.substring("/login/".length()) + ":" + openId;
                User user = null;
                for (User u : USERS.values()) {
                    if (third.equals(u.third)) {
                        user = u;
                    }
                }
                if (user == null) {
                    user = newUser();
                    user.third = third;
                    user.nickname = call.param("nickname") == null ? "" : call.param("nickname");
                    user.avatar = call.param("avatar") == null ? "" : call.param("avatar");
                }
                return ok(issueToken(user));
            }
            case "/register": {
                if (!TOKENX.contains(call.param("token"))) {
                    return error(401, "token invalid");
                }
                String email = call.param("email");
                if (email == null || !email.contains("@") || find(email) != null) {
                    return error(400, "邮箱不可用");
                }
                User user = newUser();
                user.email = email;
                user.password = call.param("password");
                return ok(issueToken(user));
            }
            case "/token/refresh": {
                String userId = REFRESH.remove(String.valueOf(call.param("refresh_token")));
                if (userId == null) {
                    return error(401, "refresh_token invalid");
                }
                ACCESS.remove(String.valueOf(call.param("access_token")));
                return ok(issueToken(USERS.get(userId)));
            }
            case "/forgot": {
                if (!TOKENX.contains(call.param("token"))) {
                    return error(401, "token invalid");
                }
                User user = find(call.param("account"));
                if (user == null) {
                    return error(400, "账号不存在");
                }
                if (!codeMatches(call.param("account"), call.param("code"))) {
                    return error(400, "验证码错误");
                }
                user.password = call.param("password");
                return ok("{\"status\":1}");
            }
            case "/forgot/email": {
                if (!TOKENX.contains(call.param("token")) || find(call.param("email")) == null) {
                    return error(400, "邮箱未注册");
                }
                return ok("{\"status\":1}");
            }
            case "/avatar":
                return avatar(call);
            default:
                break;
        }
        if (path.startsWith("/avatar/")) {
            User user = USERS.get(path.substring("/avatar/".length()).replace(".jpg", ""));
            if (user == null || user.avatarBytes == null) {
                return StandInServer.Answer.status(404, "no avatar");
            }
            return new StandInServer.Answer(200, "image/jpeg", user.avatarBytes);
        }
        // the rest needs a signed-in user
        User user = signedIn(call.param("access_token"));
        if (user == null) {
            return error(401, "access_token invalid");
        }
        switch (path) {
            case "/profile":
                if ("POST".equals(call.method)) {
                    updateProfile(user, call);
                }
                return ok(profile(user));
            case "/logout":
                ACCESS.remove(call.param("access_token"));
                return ok("{\"status\":1}");
            case "/passwd":
                // the client sends the old password as "password" and the new one as "confirm_password"
                if (!user.password.equals(call.param("password"))) {
                    return error(400, "原密码错误");
                }
                user.password = call.param("confirm_password");
                return ok("{\"status\":1}");
            case "/phone/bind": {
                String phone = call.param("phone");
                if (find(phone) != null) {
                    return error(400, "该手机号已被绑定");
                }
                if (!codeMatches(phone, call.param("code"))) {
                    return error(400, "验证码错误");
                }
                user.phone = phone;
                return ok(json("phone", phone));
            }
            case "/phone/modify": {
                String bind = call.param("bind_phone");
                if (!user.phone.equals(call.param("phone"))) {
                    return error(400, "原手机号不正确");
                }
                if (find(bind) != null) {
                    return error(400, "该手机号已被绑定");
                }
                if (!codeMatches(bind, call.param("code"))) {
                    return error(400, "验证码错误");
                }
                user.phone = bind;
                return ok(json("phone", bind));
            }
            default:
                return null;
        }
    }

    /** Phone and code (registering when the phone is new, with the password if given), or account and password. */
    private static StandInServer.Answer login(StandInServer.Call call) {
        String phone = call.param("phone");
        if (phone != null) {
            if (!codeMatches(phone, call.param("code"))) {
                return error(400, "验证码错误");
            }
            User user = find(phone);
            if (user == null) {
                user = newUser();
                user.phone = phone;
                String password = call.param("password");
                user.password = password == null ? "" : password;
            }
            return ok(issueToken(user));
        }
        User user = find(call.param("account"));
        String password = call.param("password");
        if (user == null || user.password.isEmpty() || !user.password.equals(password)) {
            return error(400, "账号或密码错误");
        }
        return ok(issueToken(user));
    }

    private static StandInServer.Answer avatar(StandInServer.Call call) {
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return error(400, "multipart expected");
        }
        Map<String, byte[]> parts = multipart(call.body, type.substring(at + "boundary=".length()));
        byte[] token = parts.get("access_token");
        User user = token == null ? null : signedIn(new String(token, StandardCharsets.UTF_8));
        byte[] image = parts.get("avatar");
        if (user == null || image == null || image.length == 0) {
            return error(400, "upload failed");
        }
        user.avatarBytes = image;
        user.avatar = "https://" + call.host + "/v3/avatar/" + user.id + ".jpg";
        return ok(json("avatar", user.avatar));
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int headerStart = pos + delimiter.length();
            if (text.startsWith("--", headerStart)) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(headerStart, headerEnd);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                parts.put(name, text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            pos = next + 2;
        }
        return parts;
    }

    private static StandInServer.Answer testOnly(StandInServer.Call call) {
        synchronized (LoginRoutes.class) {
            if (call.path.equals("/standin/sms")) {
                String code = CODES.get(String.valueOf(call.param("phone")));
                return code == null ? StandInServer.Answer.status(404, "no code") : ok(json("code", code));
            }
            if (call.path.equals("/standin/user")) {
                User user = find(call.param("account"));
                if (user == null) {
                    return StandInServer.Answer.status(404, "no user");
                }
                return ok(profile(user).replace("}", ",\"password\":\"" + escape(user.password)
                        + "\",\"avatar_size\":" + (user.avatarBytes == null ? 0 : user.avatarBytes.length) + "}"));
            }
            return null;
        }
    }

    private static void updateProfile(User user, StandInServer.Call call) {
        if (call.param("nickname") != null) {
            user.nickname = call.param("nickname");
        }
        if (call.param("avatar") != null) {
            user.avatar = call.param("avatar");
        }
        user.birthday = number(call.param("birthday"), user.birthday);
        user.timezone = (int) number(call.param("birth_timezone"), user.timezone);
        user.gender = (int) number(call.param("gender"), user.gender);
        user.job = (int) number(call.param("job"), user.job);
        user.marriage = (int) number(call.param("marriage"), user.marriage);
    }

    private static String profile(User user) {
        return "{\"user_id\":\"" + user.id + "\",\"nickname\":\"" + escape(user.nickname)
                + "\",\"avatar\":\"" + escape(user.avatar) + "\",\"phone\":\"" + escape(user.phone)
                + "\",\"email\":\"" + escape(user.email) + "\",\"birthday\":" + user.birthday
                + ",\"birth_timezone\":" + user.timezone + ",\"gender\":" + user.gender + ",\"job\":" + user.job
                + ",\"marriage\":" + user.marriage + ",\"password_status\":" + (user.password.isEmpty() ? 0 : 1)
                + ",\"vip\":false}";
    }

    private static String issueToken(User user) {
        String access = random(24);
        String refresh = random(24);
        ACCESS.put(access, user.id);
        REFRESH.put(refresh, user.id);
        return "{\"access_token\":\"" + access + "\",\"expire_in\":" + EXPIRE_IN + ",\"refresh_token\":\"" + refresh
                + "\",\"scope\":[\"user\"]}";
    }

    private static User newUser() {
        User user = new User(String.valueOf(nextId++));
        USERS.put(user.id, user);
        return user;
    }

    private static User signedIn(String accessToken) {
        String userId = accessToken == null ? null : ACCESS.get(accessToken);
        return userId == null ? null : USERS.get(userId);
    }

    /** A user by phone, email or id. */
    private static User find(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (User user : USERS.values()) {
            if (account.equals(user.phone) || account.equals(user.email) || account.equals(user.id)) {
                return user;
            }
        }
        return null;
    }

    /** A code is good once: the one last sent to the phone. */
    private static boolean codeMatches(String phone, String code) {
        if (phone == null || code == null || !code.equals(CODES.get(phone))) {
            return false;
        }
        CODES.remove(phone);
        return true;
    }

    private static long number(String value, long otherwise) {
        try {
            return value == null ? otherwise : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static StandInServer.Answer ok(String json) {
        return StandInServer.Answer.json(json);
    }

    private static StandInServer.Answer error(int status, String msg) {
        return new StandInServer.Answer(status, "application/json; charset=utf-8",
                ("{\"status\":" + status + ",\"msg\":\"" + escape(msg) + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static String json(String... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('"').append(keyValues[i]).append("\":\"").append(escape(keyValues[i + 1])).append('"');
        }
        return sb.append('}').toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
