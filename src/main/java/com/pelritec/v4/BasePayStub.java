/*
 * Base of the chargers that take the game's pay request as a PayParam, so the proxy can hold them
 * as its SGChargerInf.
 */
package com.pelritec.v4;

import android.content.Context;

import com.pelritec.game.interf.SGChargerInf;

public abstract class BasePayStub implements SGChargerInf {
    public abstract void payFixed(Context context, PayParam payParam);

    public abstract void payUnFixed(Context context, PayParam payParam);
}
