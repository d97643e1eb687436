/*
 * The order the pay screens show and send: goods, count, amount in fen, the game's order id and
 * its callback address and data. Serializable because it travels in the activity's extras.
 */
package com.pelritec.sdk.model;

import java.io.Serializable;

public class PelriTecPayInfo implements Serializable {
    private String goodsId;
    private String goodsName;
    private int count;
    private int money;
    private String orderId;
    private String callbackUrl;
    private String callbackInfo;
    private String desc;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getDesc() {
        return desc;
    }
}
