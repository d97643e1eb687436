package com.pelritec.game.interf;

/** A channel's payment handler; BasePayStub and BaseCharger give the two forms of its calls. */
public interface SGChargerInf {
}
