/*
 * Builds the account manager's game settings from SGVar and initializes it with one result
 * callback, which turns numeric result codes into SGResult answers for the game. Init results go
 * to the game proxy, and login and logout results go to the user listener. Payment results go to
 * the callback stored by the charger, and a login also starts a user session. The activity saved
 * by init is reused by the callback for the session, the float menu and order reports.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.v4.AccountManager;
import com.pelritec.v4.ReportManager;
import com.pelritec.v4.UserSession;

import java.util.HashMap;
import java.util.Map;

public class PELRITECWrapper {
	private PELRITECWrapper() {
	}

	public static class PELRITECWrapperHolder {
		public static final PELRITECWrapper instance = new PELRITECWrapper();

		/** 获得单例 */
		public static PELRITECWrapper getInstance() {
			return instance;
		}
	}

	public static PELRITECWrapper getInstance() {
		return PELRITECWrapperHolder.getInstance();
	}

	/**
	 * Set by init and read later by the callback; it stays null if init was never called, which
	 * the payment branches check before printing or reporting.
	 */
	public Activity activity;

	public void init(Activity activity) {
		this.activity = activity;

		try {
			PelriTecGameSetting setting = new PelriTecGameSetting();
			setting.setGameId(SGVar.productId);
			setting.setSignKey(SGVar.signKey);
			// 设置SDK运行时是否允许注销
			setting.setSupportLogout(SGVar.isSupportLogout);
			// As in the charger, any orientation other than 1 is sent as 2.
			if(SGVar.orientation==1){
				setting.setOrientation(1);
			}else{
				setting.setOrientation(2);
			}	
			//初始化渠道号和分包参数
			setting.setChannel(SGVar.channel);
			setting.setAdvertiseId(SGVar.advertiseId);
			setting.setAdvertise_Child_Id(SGVar.adChannelChildId);
			AccountManager.getInstance().init(activity, setting, pelritecCallBack);
		} catch (Exception e) {
			SGGameProxy.instance().initCallBack(SGResult.withCode(-990000));
		}
	}

	

	public IPelriTecCallBack pelritecCallBack = new IPelriTecCallBack() {

		@Override
		public void callBack(int resultCode, Object data) {
			switch (resultCode) {
			case 1:// 初始化成功
				SGGameProxy.instance().initCallBack(
						SGResult.withCode(1000));
				break;
			case -1:// 初始化失败
				SGGameProxy.instance().initCallBack(
						SGResult.withCodeMsg(-990000,
								data != null ? (String) data : "未知错误"));
				break;
			case 2:// 登录成功
				PelriTecUser user = (PelriTecUser) data;
				Bundle bundle = new Bundle();
				bundle.putString("token", user.getToken());
				// The game's login string is built from a bundle that holds only the token.
				String value = SGGameProxy.instance().getLoginSuccString(bundle);
				PELRITECUserManagerImpl.userListener.onLogin(SGResult
						.withCodeMsg(1000, value));

				// The session is started only after the listener has been told about the login.
				UserSession session = new UserSession(activity);
				session.setUser(user);
				session.start();
				// Only these two product ids get the float menu shown automatically after login.
				if (SGVar.productId.equals("tianlong")
						|| SGVar.productId.equals("ylzj")) {
					SGGameProxy.instance().showFloatMenu(activity);
				}
				break;
			case 3:// 注销成功
				PELRITECUserManagerImpl.userListener.onLogout(SGResult
						.withCode(1000));
				break;
			case -3:// 注销失败
				PELRITECUserManagerImpl.userListener.onLogout(SGResult
						.withCode(-990000));
				break;
			case 4:// 支付成功
				PELRITECCharger.payCallBack.onPay(SGResult
						.withCode(1000));
				// The log line prints only when init stored an activity and the last payFixed
				// amount was positive, e.g. 6 but not 0.
				if (activity != null && PELRITECCharger.amount > 0) {
					System.out
							.println("payTest SGFramework GDT pay report success");

				}
				break;
			case 5:// 支付失败，上报订单
				PELRITECCharger.payCallBack
						.onPay(SGResult.withCodeMsg(
								-990000, data != null ? (String) data : "未知错误"));
				// The failed order is reported under the key "o" only when init stored an activity
				// and payFixed stored a non-empty order id.
				if (activity != null
						&& !TextUtils.isEmpty(PELRITECCharger.orderId)) {
				    Map<String, String> values = new HashMap<String, String>();

			        values.put("o", PELRITECCharger.orderId);  //订单id

			        ReportManager.getInstance().report(activity, "reportAmount", values);
				}
				break;
			case -4:// 支付失败
				PELRITECCharger.payCallBack
						.onPay(SGResult.withCodeMsg(
								-990000, data != null ? (String) data : "未知错误"));
				break;
			}
		}
	};
}
