/*
 * One payment channel. The pay screens load an implementation by class name and hand it the order,
 * the channel parameters (payChannel, orderType, payChannelType) and a callback for the result.
 */
package com.pelritec.sdk.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.sdk.model.PelriTecPayInfo;

public interface IPelriTecPayment {
    void pay(Activity activity, PelriTecPayInfo payInfo, Bundle params, IPelriTecCallBack callBack);
}
