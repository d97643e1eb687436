/*
 * A game's pay request as the proxy hands it to a BasePayStub charger: goods, amount, count, the
 * game's order id and the callback that gets the result.
 */
package com.pelritec.v4;

import com.pelritec.game.interf.SGPayCallBackInf;

public class PayParam {
    private final String goodsId;
    private final String goodsName;
    private final Money money;
    private final int count;
    private final String orderId;
    private final SGPayCallBackInf callBack;
    /**
     * The game's pay call carries no callback address or data, so these stay null.
     */
    private String callbackUrl;
    private String callbackInfo;

    public PayParam(String goodsId, String goodsName, float money, int count, String orderId, SGPayCallBackInf callBack) {
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.money = new Money(money);
        this.count = count;
        this.orderId = orderId;
        this.callBack = callBack;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public Money getMoney() {
        return money;
    }

    public int getCount() {
        return count;
    }

    public String getOrderId() {
        return orderId;
    }

    public SGPayCallBackInf getCallBack() {
        return callBack;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }
}
