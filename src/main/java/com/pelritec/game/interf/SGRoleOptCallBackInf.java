/*
 * Two callbacks, each carrying an SGResult: one for role creation, one for role upgrade.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

public interface SGRoleOptCallBackInf {
	void onCreate(SGResult result);

	void onUpgrade(SGResult result);
}
