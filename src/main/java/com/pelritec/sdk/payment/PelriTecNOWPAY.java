/*
 * The cashier payment channel that the pay screens name for "nowPayNew" and the switch list. It
 * creates the order on the pay server with the channel parameters and opens the answer's cashier
 * page in ScancodeH5Activity; closing that page reports 5 through PelriTecPayActivity, and a refused
 * order reports 5 with the server's message here.
 */
package com.pelritec.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;
import com.pelritec.v4.ApiResponse;
import com.pelritec.v4.HttpClient;
import com.pelritec.v4.HttpResponse;
import com.pelritec.v4.JsonCallback;
import com.pelritec.v4.SdkConfig;

public class PelriTecNOWPAY implements IPelriTecPayment {

    @Override
    public void pay(final Activity activity, PelriTecPayInfo payInfo, Bundle params, final IPelriTecCallBack callBack) {
        Bundle order = new Bundle(params);
        order.putString("game", SdkConfig.gameId);
        order.putString("token", SdkConfig.userInfo.getToken());
        order.putString("goodsId", payInfo.getGoodsId());
        order.putString("goodsName", payInfo.getGoodsName());
        order.putString("count", String.valueOf(payInfo.getCount()));
        order.putString("money", String.valueOf(payInfo.getMoney()));
        order.putString("cpOrderId", payInfo.getOrderId());
        order.putString("callbackUrl", payInfo.getCallbackUrl());
        order.putString("callbackInfo", payInfo.getCallbackInfo());
        new HttpClient().sendRequest(PelriTecConstant.createOrderUrl, order, new JsonCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                final ApiResponse answer = new ApiResponse();
                answer.parse(response.getBody());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer.getResult().isOK()) {
                            Intent intent = new Intent(activity, ScancodeH5Activity.class);
                            intent.putExtra("type", 0);
                            intent.putExtra("payInfo", answer.getString("payUrl"));
                            activity.startActivityForResult(intent, ScancodeH5Activity.REQUESTCODE);
                        } else {
                            callBack.callBack(5, answer.getResult().getMsg());
                        }
                    }
                });
            }
        });
    }
}
