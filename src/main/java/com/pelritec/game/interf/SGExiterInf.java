package com.pelritec.game.interf;

import android.app.Activity;

/** A channel's own exit dialog. */
public interface SGExiterInf {
	void exit(Activity activity, SGExitCallbackInf callBack);
}
