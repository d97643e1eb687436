/*
 * Base of the chargers that take the game's pay request as a PayInfo, so the proxy can hold them
 * as its SGChargerInf.
 */
package com.pelritec.v4;

import android.content.Context;

import com.pelritec.game.interf.SGChargerInf;

public abstract class BaseCharger implements SGChargerInf {
    public abstract void payFixed(Context ctx, PayInfo payInfo);

    public abstract void payUnFixed(Context ctx, PayInfo payInfo);
}
