/*
 * Declares the operations a game Activity calls on an SDK implementation: setup and teardown,
 * login and logout, exit, payment, role creation and level updates, data reports, version checks,
 * floating and binding menus, user details, and forwarding of Activity lifecycle events. Several
 * operations take a callback interface argument (exit, payment, role, report, update and the user
 * listener). Only postZCUnReadMessage, userCenter and getUser return a value.
 */
package com.pelritec.game.interf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelritec.v4.UserInfo;

/********************************************************
 * 类描述: 【 SDK与游戏联系的桥梁 】                           *
 * 调用:   Activity通过proxy调用SDK里面的所有方法                 *
 ********************************************************/
public interface SGGameProxyBaseInf
{
	void applicationInit(Activity activity);

	void applicationDestroy(Activity activity);

	void login(Activity activity, Bundle bundle);

	void logout(Activity activity, Bundle bundle);

	void exit(Activity activity, SGExitCallbackInf callback);

	/**
	 * Takes a Context rather than an Activity, unlike the login and role calls. Because the method
	 * is void, the SGPayCallBackInf argument is the only way back to the caller.
	 */
	void payFixed(Context context, String goodsId, String goodsName, int money, int count, String orderId, SGPayCallBackInf callBack);

	/**
	 * Has exactly the same parameter list as payFixed, so callers choose between the two payment
	 * kinds by method name alone.
	 */
	void payUnFixed(Context context, String goodsId, String goodsName, int money, int count, String orderId, SGPayCallBackInf callBack);

	void createRole(Activity activity, String roleName, String desc, String extendStr, SGRoleOptCallBackInf callBack);

	void upgradeRole(Activity activity, String roleName, String level, String desc, String extendStr, SGRoleOptCallBackInf callBack);

	void reportOptData(Activity activity, String roleId, String roleName, String level, String type, String desc, String extendStr, SGReportDataBackInf callBack);

	void checkVersionUpdate(Activity activity, SGUpdateCallBackInf callBack);

	int postZCUnReadMessage(Activity activity);

	/**
	 * Registers an SGUserListenerInf against an Activity, separately from the per-call callbacks
	 * the other methods take.
	 */
	void setUserListener(Activity activity, SGUserListenerInf listener);

	void showFloatMenu(Activity activity);

	void hideFloatMenu(Activity activity);

	boolean userCenter(Activity activity);

	/**
	 * This setter and the next two take only a string, with no Activity or callback.
	 */
	void setUserRoleId(String roleId);

	void setUserRoleName(String roleName);

	void setUserRoleLevel(String roleLevel);

	void showBindMenu(Activity activity);

	UserInfo getUser();

	/**
	 * This method through onDestroy take the Activity whose lifecycle event is being forwarded,
	 * while onNewIntent takes only the Intent.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onCreate(Activity activity);

	void onStop(Activity activity);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onRestart(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent intent);

	void showProhibit(Activity activity);

	void downloadApk(Activity activity, String url);
}
