/*
 * A game's pay request as the proxy hands it to a BaseCharger charger: product, amount, count, the
 * game's order id and the callback that gets the result.
 */
package com.pelritec.v4;

import com.pelritec.game.interf.SGPayCallBackInf;

public class PayInfo {
    private final String productId;
    private final String productName;
    private final Money amount;
    private final int count;
    private final String orderId;
    private final SGPayCallBackInf payCallBack;

    public PayInfo(String productId, String productName, float amount, int count, String orderId, SGPayCallBackInf payCallBack) {
        this.productId = productId;
        this.productName = productName;
        this.amount = new Money(amount);
        this.count = count;
        this.orderId = orderId;
        this.payCallBack = payCallBack;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public Money getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public String getOrderId() {
        return orderId;
    }

    public SGPayCallBackInf getPayCallBack() {
        return payCallBack;
    }
}
