package com.pelritec.game.interf;

/** What the game passes to checkVersionUpdate; no code in the SDK calls back through it. */
public interface SGUpdateCallBackInf {
}
