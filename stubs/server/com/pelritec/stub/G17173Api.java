// Stand-in for the login server of the operator behind G17173: each login gets a new user id and token.
package com.pelritec.stub;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class G17173Api {
    /** The user id of each token handed out. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final AtomicInteger next = new AtomicInteger();

    private G17173Api() {
    }

    public static void install() {
        InitApi.install();
        StubServer.on("g17173/login", G17173Api::login);
    }

    private static String login(Map<String, String> p) {
        String appId = "g" + next.incrementAndGet();
        String token = UUID.randomUUID().toString();
        tokens.put(token, appId);
        return "{\"app_id\":\"" + appId + "\",\"authorization\":\"" + token + "\",\"user_agent\":\""
                + p.getOrDefault("ua", "") + "\"}";
    }
}
