// Stand-in for the pay server, a billing service that can't be had: it lists one cashier channel and
// takes orders for signed-in players, and its cashier page never reports a payment (always unpaid).
package com.pelritec.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayApi {
    /** Money of each order taken, by order id; none is ever paid. */
    public static final Map<String, String> orders = new ConcurrentHashMap<>();
    /** The game's order ids that the SDK reported as failed. */
    public static final java.util.List<String> failed = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final AtomicInteger next = new AtomicInteger();

    private PayApi() {
    }

    public static void install() {
        AccountApi.install();
        StubServer.on("pay/newPayChannels", PayApi::channels);
        StubServer.on("pay/createOrder", PayApi::createOrder);
        StubServer.on("pay/reportAmount", p -> {
            failed.add(p.getOrDefault("o", ""));
            return "{\"code\":1,\"data\":{}}";
        });
        StubServer.on("pay/cashier", p -> "{\"code\":0,\"msg\":\"未支付\"}");
    }

    private static String channels(Map<String, String> p) {
        String uname = AccountApi.tokens.get(p.getOrDefault("token", ""));
        if (uname == null) {
            return "{\"code\":0,\"msg\":\"请先登录\"}";
        }
        // A guest (its name is its "ly" guest id) or an account without a real name is not certified
        // ("0"); an under-age player may not pay (payable "0").
        boolean certified = !uname.startsWith("ly") && (InitApi.identified || AccountApi.realNames.containsKey(uname));
        return "{\"code\":1,\"data\":{\"certification\":\"" + (certified ? "1" : "0") + "\",\"payable\":\""
                + (InitApi.underAge ? "0" : "1") + "\",\"payChannels\":[{\"name\":\"收银台\",\"payChannel\":\"nowPayNew\","
                + "\"childChannel\":\"cashier\",\"status\":true}]}}";
    }

    private static String createOrder(Map<String, String> p) {
        if (!AccountApi.tokens.containsKey(p.getOrDefault("token", ""))) {
            return "{\"code\":0,\"msg\":\"请先登录\"}";
        }
        String orderId = "o" + next.incrementAndGet();
        orders.put(orderId, p.getOrDefault("money", "0"));
        return "{\"code\":1,\"data\":{\"orderId\":\"" + orderId + "\",\"payUrl\":\""
                + System.getProperty("pelritec.server") + "pay/cashier?orderId=" + orderId + "\"}}";
    }
}
