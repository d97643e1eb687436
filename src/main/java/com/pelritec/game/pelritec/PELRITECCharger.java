/*
 * Adapts the game's pay requests to the account manager's payment flow and turns payment results
 * back into SGResult codes for the game's callback. payFixed records the order id, amount and
 * callback in static fields, which the wrapper's shared result callback reads later to answer the
 * game and report failed orders. payWithRebate instead re-initializes the account manager with
 * this class's own result callback, which hands all but payment and init results to the wrapper's. It then opens the payment activity directly, with the order
 * and a rebate value in the intent extras.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.v4.AccountManager;
import com.pelritec.v4.BasePayStub;
import com.pelritec.v4.PayParam;

public class PELRITECCharger extends BasePayStub {
	/**
	 * Static so the wrapper's result callback can reach the most recent request; each new pay call
	 * overwrites them.
	 */
	public static PayParam mSGPayParam;
	public static String orderId;
	public static int amount;
	public static SGPayCallBackInf payCallBack;

	/**
	 * Handles results after the init in payWithRebate. Code -4 reports -990000 with the message in
	 * data or a fallback text, and 4 reports 1000. The init answers of payWithRebate's own init are
	 * ignored (the game had its init answer before), and every other code (login, logout, a failed
	 * order) goes on to the wrapper's callback. It relies on payCallBack having been set by the pay
	 * call that started the flow.
	 */
	public IPelriTecCallBack pelritecCallBack = new IPelriTecCallBack() {

		@Override
		public void callBack(int resultCode, Object data) {
			switch (resultCode) {
			case -4:
				payCallBack
						.onPay(SGResult.withCodeMsg(
								-990000, data != null ? (String) data : "未知错误"));
				break;
			case 4:
				payCallBack.onPay(SGResult.withCode(1000));
				break;
			case 1:
			case -1:
				break;
			default:
				PELRITECWrapper.getInstance().pelritecCallBack.callBack(resultCode, data);
			}
		}
	};

	public void payWithRebate(Context context, PayParam payParam, int rebate) {
		payCallBack = payParam.getCallBack();
		PelriTecPayInfo payInfo = new PelriTecPayInfo();
		payInfo.setGoodsId(payParam.getGoodsId());
		payInfo.setGoodsName(payParam.getGoodsName());
		payInfo.setCount(payParam.getCount());
		// intValue() drops any fractional part, so a value of 6.9 would be sent as 6.
		payInfo.setMoney(payParam.getMoney().getValue().intValue());
		payInfo.setOrderId(payParam.getOrderId());
		payInfo.setCallbackUrl(payParam.getCallbackUrl());
		payInfo.setCallbackInfo(payParam.getCallbackInfo());

		PelriTecGameSetting setting = new PelriTecGameSetting();
		setting.setGameId(SGVar.productId);
		setting.setSignKey(SGVar.signKey);
		setting.setPartner("pelritec");
		// Any orientation other than 1 maps to 2; for example 0 is sent as 2.
		if(SGVar.orientation==1){
			setting.setOrientation(1);
		}else{
			setting.setOrientation(2);
		}
		AccountManager.getInstance().init((Activity) context, setting,
				pelritecCallBack);
		Intent intent = new Intent(context, PelriTecPayActivity.class);
		intent.putExtra("payChannel", "tencent");
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", payInfo);
		bundle.putInt("rebate", rebate);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private PELRITECCharger() {
	}

	public static class PELRITECChargerHolder {
		public static final PELRITECCharger instance = new PELRITECCharger();

		/** 获得单例 */
		public static PELRITECCharger getInstance() {
			return instance;
		}
	}

	public static PELRITECCharger getInstance() {
		return PELRITECChargerHolder.getInstance();
	}

	@Override
	public void payFixed(Context context, PayParam payParam) {
		mSGPayParam = payParam;
		orderId = payParam.getOrderId();
		// Unused here: the wrapper's callback later checks amount > 0 on success, and a non-empty
		// orderId before reporting a failed order.
		amount = payParam.getMoney().getValue().intValue();

		payCallBack = payParam.getCallBack();

		PelriTecPayInfo info = new PelriTecPayInfo();
		info.setGoodsId(payParam.getGoodsId());
		info.setGoodsName(payParam.getGoodsName());
		info.setCount(payParam.getCount());
		info.setMoney(payParam.getMoney().getValue().intValue());
		info.setOrderId(payParam.getOrderId());
		info.setCallbackUrl(payParam.getCallbackUrl());
		info.setCallbackInfo(payParam.getCallbackInfo());
		AccountManager.getInstance().pay((Activity) context, info);
	}

	@Override
	public void payUnFixed(Context context, PayParam payParam) {
		// Answers with SGResult.unknown without starting any payment; with no callback the call
		// does nothing.
		if (payParam.getCallBack() != null) {
			payParam.getCallBack().onPay(SGResult.unknown);
		}
	}
}
