/*
 * Two callbacks, each carrying an SGResult: one for login, one for logout.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

public interface SGUserListenerInf {
	void onLogin(SGResult result);

	void onLogout(SGResult result);
}
