/*
 * Every operation takes the Activity to act from, and login, logout and changeAccount carry their
 * options in a Bundle. setUserListener takes an SGUserListenerInf, whose callbacks cover login and
 * logout. roleCreate and roleUpgrade each come in two overloads, the second adding a map of string
 * extras. Callers can ask isHasUserCenter before calling userCenter, and isSupportChangeAccount
 * before calling changeAccount.
 */
package com.pelritec.game.interf;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.model.SGRoleParam;

import java.util.Map;

/** A channel's account calls. */
public interface SGUserManagerInf {
	void login(Activity activity, Bundle params);

	void logout(Activity activity, Bundle params);

	void changeAccount(Activity activity, Bundle params);

	void setUserListener(Activity activity, SGUserListenerInf listener);

	void userCenter(Activity activity);

	boolean isHasUserCenter();

	boolean isSupportChangeAccount();

	void showBindMenu(Activity activity);

	void showFloatMenu(Activity activity);

	void hideFloatMenu(Activity activity);

	void showProhibit(Activity activity);

	void downloadApk(Activity activity, String url);

	void openZcChat(Activity activity);

	int postZCUnReadMessage(Activity activity);

	void roleCreate(Activity activity, SGRoleParam role);

	void roleCreate(Activity activity, SGRoleParam role, Map<String, String> extras);

	void roleUpgrade(Activity activity, SGRoleParam role);

	void roleUpgrade(Activity activity, SGRoleParam role, Map<String, String> extras);

	void reportOptData(Activity activity, SGRoleParam param);

	void submitExtendData(Activity activity, Bundle bundle);
}
