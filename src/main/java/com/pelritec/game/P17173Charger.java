/*
 * Turns a host PayInfo into platform order parameters and starts payment through G17173. It
 * reports the outcome to the PayInfo's callback, kept in a static field that the result lambda
 * reads when it runs. Fixed-amount payment is the only path sent to the platform; payUnFixed
 * answers with an unknown result at once.
 */
package com.pelritec.game;

import android.app.Activity;
import android.content.Context;

import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.v4.BaseCharger;
import com.pelritec.v4.PayInfo;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.PayResult;

import java.util.HashMap;

public class P17173Charger extends BaseCharger {

    /**
     * Overwritten on each payFixed call, so a result is delivered to whichever callback was stored
     * last.
     */
    public static SGPayCallBackInf payCallBack;

    public final CreateOrderParams buildOrderParams(final PayInfo payInfo) {
        final float price = payInfo.getAmount().getValue();
        final int count = payInfo.getCount();

        final String productId = payInfo.getProductId();
        final String productName = payInfo.getProductName();
        final String orderId = payInfo.getOrderId();

        // Player and zone come from the proxy's role map; a key absent from the map yields null in
        // the order.
        HashMap<String, String> roleMap = SGGameProxy.instance().getRoleMap();

        final String uid = roleMap.get("roleId");
        final String zoneId = roleMap.get("zoneId");
        final String zoneName = roleMap.get("zoneName");

        CreateOrderParams params = new CreateOrderParams();
        params.setGoodsAmount(price);
        params.setGoodsCount(count);
        params.setGoodsId(productId);
        params.setGoodsName(productName);
        params.setOutTradeNo(orderId);
        // The host order id is sent both as the trade number and as the pass-back parameters.
        params.setPassBackParams(orderId);

        // 17173 分配的游戏 ID
        params.setGameId(0L);
        params.setPlayerId(uid);
        params.setZoneId(zoneId);
        params.setZoneName(zoneName);

        return params;
    }

    @Override
    public void payFixed(final Context ctx, final PayInfo payInfo) {

        payCallBack = payInfo.getPayCallBack();
        G17173.getInstance().pay((Activity) ctx, buildOrderParams(payInfo), (PayResult result) -> {
            // Only code 10000 counts as success; any other code becomes result code -990000
            // carrying the platform's message, e.g. code 10001 with message m gives -990000 and m.
            if (result.getCode() == 10000) {
                payCallBack.onPay(SGResult.succ);
            } else {
                payCallBack.onPay(SGResult.withCodeMsg(-990000, result.getMsg()));
            }
        });
    }

    @Override
    public void payUnFixed(final Context ctx, final PayInfo payInfo) {
        // Calls back only when a callback is set; unfixed amounts never reach the platform.
        if (payInfo.getPayCallBack() != null) {
            payInfo.getPayCallBack().onPay(SGResult.unknown);
        }
    }

}
