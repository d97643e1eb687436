// Stand-in for the user server's account answers: accounts and guests kept in memory, tokens issued at login.
package com.pelritec.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApi {
    /** Password per account name; a guest's name is its guest id. */
    public static final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** Account name per bound phone. */
    public static final Map<String, String> phones = new ConcurrentHashMap<>();
    /** The last code sent to each phone; a player reads it from the SMS. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Real name given by each account that has one. */
    public static final Map<String, String> realNames = new ConcurrentHashMap<>();
    /** Account names of each phone that several accounts share. */
    public static final Map<String, List<String>> sharedPhones = new ConcurrentHashMap<>();
    /** The time each shared phone's last login answered with; choosing an account must give it back. */
    private static final Map<String, String> listedAt = new ConcurrentHashMap<>();
    /** When each account last logged in, as yyyy-MM-dd HH:mm:ss. */
    private static final Map<String, String> lastLogin = new ConcurrentHashMap<>();
    /** Account name per issued token. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private AccountApi() {
    }

    public static void install() {
        InitApi.install();
        StubServer.on("user/login", signed(AccountApi::login));
        StubServer.on("user/visitor", signed(AccountApi::visitor));
        StubServer.on("user/checkLogin", signed(AccountApi::checkLogin));
        StubServer.on("user/sendRestPwdSms", signed(AccountApi::sendResetCode));
        StubServer.on("user/sendSms", signed(AccountApi::sendCode));
        StubServer.on("user/setIdentifyCard", signed(AccountApi::setIdentity));
        StubServer.on("user/sendUnbindSms", signed(p -> p.getOrDefault("phone", "").trim().equals(boundPhone(p)) ? sendCode(p) : "{\"code\":0,\"msg\":\"不是绑定的手机\"}"));
        StubServer.on("user/unbindPhone", p -> checked(p, q -> {
            if (!q.get("phone").trim().equals(boundPhone(q))) {
                return "{\"code\":0,\"msg\":\"不是绑定的手机\"}";
            }
            phones.remove(q.get("phone").trim());
            return ok(q);
        }));
        StubServer.on("user/sendBindSms", signed(p -> tokens.containsKey(p.getOrDefault("token", "")) ? sendCode(p) : "{\"code\":0,\"msg\":\"登录已失效\"}"));
        StubServer.on("user/bindPhone", p -> checked(p, q -> {
            String uname = tokens.get(q.getOrDefault("token", ""));
            if (uname == null) {
                return "{\"code\":0,\"msg\":\"登录已失效\"}";
            }
            String phone = q.get("phone").trim();
            if (q.containsKey("pwd")) {
                // A guest becomes an account named by its verified phone, with a password.
                passwords.put(phone, q.get("pwd"));
                tokens.put(q.get("token"), phone);
                uname = phone;
            }
            phones.put(phone, uname);
            return ok(q);
        }));
        StubServer.on("user/checkVisitorSms", p -> checked(p, AccountApi::ok));
        StubServer.on("user/getToken", signed(AccountApi::chosenAccount));
        StubServer.on("api/getinfo", p -> "{\"code\":1,\"data\":[]}");
        StubServer.on("user/phonelogin", p -> checked(p, AccountApi::phoneLogin));
        StubServer.on("user/checkPhoneSms", p -> checked(p, AccountApi::ok));
        StubServer.on("user/resetPwdByPhone", p -> checked(p, q -> {
            passwords.put(phones.get(q.get("phone")), q.getOrDefault("pwd", ""));
            return ok(q);
        }));
    }

    /** A new name is registered with the password; a known one must give its password. */
    private static String login(Map<String, String> p) {
        String uname = p.getOrDefault("uname", "");
        String known = passwords.putIfAbsent(uname, p.getOrDefault("pwd", ""));
        if (known != null && !known.equals(p.get("pwd"))) {
            return "{\"code\":0,\"msg\":\"账号或密码错误\"}";
        }
        return user(uname, "");
    }

    /** Without a guest id a new guest is made; with one, that guest logs in again. */
    private static String visitor(Map<String, String> p) {
        String cid = p.get("cid");
        if (cid == null) {
            cid = "ly" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            passwords.put(cid, "");
        } else if (!passwords.containsKey(cid)) {
            return "{\"code\":0,\"msg\":\"游客不存在\"}";
        }
        return user(cid, ",\"cid\":\"" + cid + "\"");
    }

    private static String checkLogin(Map<String, String> p) {
        String uname = tokens.get(p.getOrDefault("token", ""));
        if (uname == null) {
            return "{\"code\":0,\"msg\":\"登录已失效\"}";
        }
        return "{\"code\":1,\"data\":" + fields(uname, p.get("token"), "") + "}";
    }

    private static String sendCode(Map<String, String> p) {
        codes.put(p.getOrDefault("phone", "").trim(), String.valueOf(100000 + new java.util.Random().nextInt(900000)));
        return ok(p);
    }

    /** Logs in the account bound to the phone; a phone without one gets a new account named by it. */
    private static String phoneLogin(Map<String, String> p) {
        String phone = p.get("phone").trim();
        List<String> shared = sharedPhones.get(phone);
        if (shared != null) {
            String time = String.valueOf(System.currentTimeMillis());
            listedAt.put(phone, time);
            StringBuilder list = new StringBuilder();
            for (String uname : shared) {
                list.append(list.length() == 0 ? "" : ",").append("{\"uid\":\"").append(uid(uname))
                        .append("\",\"uname\":").append(InitApi.quote(uname)).append(",\"lastTime\":\"").append(lastLogin.getOrDefault(uname, "2026-01-01 00:00:00")).append("\"}");
            }
            return "{\"code\":1,\"data\":{\"token\":\"\",\"timestamp\":\"" + time + "\",\"userlist\":[" + list + "]}}";
        }
        String uname = phones.computeIfAbsent(phone, k -> k);
        passwords.putIfAbsent(uname, "");
        return user(uname, "");
    }

    /** Records the real name of the token's account; the SDK checks the name and id card first. */
    private static String setIdentity(Map<String, String> p) {
        String uname = tokens.get(p.getOrDefault("token", ""));
        if (uname == null || p.getOrDefault("idcard", "").length() != 18) {
            return "{\"code\":0,\"msg\":\"认证失败\"}";
        }
        realNames.put(uname, p.getOrDefault("name", ""));
        return ok(p);
    }

    /** Logs in the account chosen from a shared phone's list, given back with the list's time. */
    private static String chosenAccount(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (!sharedPhones.containsKey(phone) || !p.getOrDefault("timestamp", "").equals(listedAt.get(phone))) {
            return "{\"code\":0,\"msg\":\"请重新登录\"}";
        }
        for (String uname : sharedPhones.get(phone)) {
            if (uid(uname).equals(p.get("uid"))) {
                return user(uname, "");
            }
        }
        return "{\"code\":0,\"msg\":\"账号不存在\"}";
    }

    private static String uid(String uname) {
        return Integer.toHexString(uname.hashCode());
    }

    /** A reset code goes only to a phone bound to an account. */
    private static String sendResetCode(Map<String, String> p) {
        if (!phones.containsKey(p.getOrDefault("phone", "").trim())) {
            return "{\"code\":0,\"msg\":\"该手机未绑定账号\"}";
        }
        return sendCode(p);
    }

    /** The answer only for a request signed with its game's key. */
    private static StubServer.Handler signed(StubServer.Handler answer) {
        return p -> {
            String refused = refused(p);
            return refused != null ? refused : answer.answer(p);
        };
    }

    /** Runs the answer only for a signed request whose code is the one last sent to its phone. */
    private static String checked(Map<String, String> p, java.util.function.Function<Map<String, String>, String> answer) {
        String refused = refused(p);
        if (refused != null) {
            return refused;
        }
        String code = codes.get(p.getOrDefault("phone", "").trim());
        return code != null && code.equals(p.get("code")) ? answer.apply(p) : "{\"code\":0,\"msg\":\"验证码错误\"}";
    }

    /** The phone bound to the token's account, or null. */
    private static String boundPhone(Map<String, String> p) {
        return phoneOf(tokens.get(p.getOrDefault("token", "")));
    }

    /** The phone bound to the account, or null. */
    private static String phoneOf(String uname) {
        for (Map.Entry<String, String> bound : phones.entrySet()) {
            if (bound.getValue().equals(uname)) {
                return bound.getKey();
            }
        }
        return null;
    }

    private static String ok(Map<String, String> p) {
        return "{\"code\":1,\"data\":{}}";
    }

    private static String user(String uname, String extra) {
        String token = UUID.randomUUID().toString().replace("-", "");
        lastLogin.put(uname, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(new java.util.Date()));
        tokens.put(token, uname);
        return "{\"code\":1,\"data\":" + fields(uname, token, extra) + "}";
    }

    private static String fields(String uname, String token, String extra) {
        String phone = InitApi.quote(java.util.Objects.toString(phoneOf(uname), ""));
        return "{\"uid\":\"" + uid(uname) + "\",\"uname\":" + InitApi.quote(uname)
                + ",\"token\":\"" + token + "\",\"flag\":\"0\",\"identify\":\"" + (InitApi.identified || realNames.containsKey(uname) ? "1" : "0")
                + "\",\"mobile\":" + phone + ",\"phone\":" + phone + extra + "}";
    }

    /** The refusal for a request not signed with its game's key, or null when the sign holds. */
    static String refused(Map<String, String> p) {
        String key = InitApi.signKeys.get(p.getOrDefault("game", ""));
        List<String> names = new ArrayList<>(p.keySet());
        names.remove("sign");
        Collections.sort(names);
        StringBuilder signed = new StringBuilder();
        for (String name : names) {
            signed.append(signed.length() == 0 ? "" : "&").append(name).append('=').append(p.get(name));
        }
        return key != null && InitApi.md5(signed + key).equals(p.get("sign")) ? null : "{\"code\":0,\"msg\":\"sign error\"}";
    }
}
