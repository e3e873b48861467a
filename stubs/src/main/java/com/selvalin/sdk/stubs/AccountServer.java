package com.selvalin.sdk.stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account server that 002_union's UserAction posts to
 * (https://oauth.sdk-vendor.example, the paths of Constants.URL). It keeps the accounts it is told
 * of (name, MD5 password, optional bound phone, uid, last access token) and the SMS code made for
 * each phone number, which a test reads with smsCode (it stands for the phone). Login takes the
 * name or the bound phone. Every call needs jh_app_id. The answer is
 * {"ret":1,"msg":..,"content":{..}}, or ret 0 with a msg on wrong input.
 */
public class AccountServer {
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final List<String> calls = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    public static class Account {
        public final String uid;
        public final String name;
        public String password;
        public String phone;
        public String accessToken;

        Account(String name, String password, String phone) {
            this.uid = String.valueOf(10000 + accounts.size());
            this.name = name;
            this.password = password;
            this.phone = phone;
        }
    }

    public static void start() throws Exception {
        StubServers.https("/oauth/authorize", exchange -> handle(exchange, form -> {
            Account account = find(form.get("user_name"));
            if (account == null || !account.password.equals(form.get("password"))) {
                return fail("用户名或密码错误");
            }
            account.accessToken = UUID.randomUUID().toString();
            return ok("登录成功", new JSONObject().put("uid", account.uid).put("user_name", account.name)
                    .put("access_token", account.accessToken));
        }));
        StubServers.https("/user/quickRegV3", exchange -> handle(exchange, form -> {
            String name;
            do {
                name = "jh" + (10000000 + random.nextInt(90000000));
            } while (accounts.containsKey(name));
            String password = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
            return ok("ok", new JSONObject().put("user_name", name).put("password", password));
        }));
        StubServers.https("/user/userRegV3", exchange -> handle(exchange, form -> {
            String name = form.get("user_name");
            String password = form.get("password");
            if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                return fail("用户名和密码不能为空");
            }
            if (find(name) != null) {
                return fail("用户名已存在");
            }
            Account account = add(name, password, form.get("tel"));
            return ok("注册成功", new JSONObject().put("uid", account.uid).put("user_name", name));
        }));
        StubServers.https("/user/sendCode", exchange -> handle(exchange, form -> {
            String tel = form.get("tel");
            if (!"reset".equals(form.get("type")) || findByPhone(tel) == null) {
                return fail("该手机号未绑定账号");
            }
            smsCodes.put(tel, String.valueOf(100000 + random.nextInt(900000)));
            return ok("验证码已发送", new JSONObject());
        }));
        StubServers.https("/user/checkCode", exchange -> handle(exchange, form -> {
            if (!codeMatches(form)) {
                return fail("验证码错误");
            }
            return ok("验证码正确", new JSONObject());
        }));
        StubServers.https("/user/changeUserInfo", exchange -> handle(exchange, form -> {
            Account account = findByPhone(form.get("tel"));
            String password = form.get("password");
            if (account == null || !codeMatches(form) || password == null || password.isEmpty()) {
                return fail("验证码错误");
            }
            account.password = password;
            smsCodes.remove(form.get("tel"));
            return ok("密码已修改", new JSONObject().put("user_name", account.name));
        }));
        StubServers.https("/user/bindTel", exchange -> handle(exchange, form -> {
            Account account = find(form.get("user_name"));
            if (account == null || account.phone == null) {
                return fail("未绑定手机");
            }
            return ok("已绑定手机", new JSONObject().put("tel", account.phone));
        }));
    }

    /**
     * Adds an account as the bind page would leave it: a name, its plain password (kept as its MD5,
     * as UserAction sends it) and a bound phone, or null.
     */
    public static synchronized Account addAccount(String name, String plainPassword, String phone) {
        return add(name, md5(plainPassword), phone);
    }

    public static synchronized Account account(String name) {
        return accounts.get(name);
    }

    /**
     * The SMS code last sent to tel, or null.
     */
    public static synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    /**
     * The paths asked so far, oldest first.
     */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Call {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    private static void handle(HttpExchange exchange, Call call) throws IOException {
        Map<String, String> form = StubServers.form(exchange);
        System.out.println("account stand-in " + exchange.getRequestURI().getPath() + ": " + form);
        String answer;
        try {
            String appId = form.get("jh_app_id");
            synchronized (AccountServer.class) {
                calls.add(exchange.getRequestURI().getPath());
                answer = (appId == null || appId.isEmpty() ? fail("缺少jh_app_id") : call.answer(form)).toString();
            }
        } catch (Exception e) {
            answer = "{\"ret\":0,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        StubServers.answer(exchange, answer);
    }

    private static Account add(String name, String password, String phone) {
        Account account = new Account(name, password, phone);
        accounts.put(name, account);
        return account;
    }

    /**
     * The account of this name, or the one whose bound phone it is.
     */
    private static Account find(String name) {
        Account account = account(name);
        return account != null ? account : findByPhone(name);
    }

    private static Account findByPhone(String tel) {
        for (Account account : accounts.values()) {
            if (account.phone != null && account.phone.equals(tel)) {
                return account;
            }
        }
        return null;
    }

    private static boolean codeMatches(Map<String, String> form) {
        String code = smsCode(form.get("tel"));
        return code != null && code.equals(form.get("code"));
    }

    private static JSONObject ok(String msg, JSONObject content) throws Exception {
        return new JSONObject().put("ret", 1).put("msg", msg).put("content", content);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg);
    }
}
