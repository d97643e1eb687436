/*
 * Collects a real name, the currently bound ID number and a new ID number, checks them locally and
 * asks the server to replace the account's bound ID. onCreateView inflates the layout and calls
 * bindViews, which looks up the widgets and then calls bindEvents to show the old values from the
 * fragment arguments and attach the click handlers. The submit handler runs the checks, shows a
 * blocking loading dialog and sends the change through ApiClient. The callback closes the dialog
 * and then either marks the shared current user as identified or shows the error.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.ToastUtil;

import java.util.Calendar;

public class PelriTecApproveEditFragment extends BaseFragment {
	
	public Activity activity;
	
	public ImageView backView;
	public TextView oldNameView;
	public TextView oldNumView;
	public EditText newCardNumEdit;
	public EditText cardNameEdit;
	public EditText cardNumEdit;
	public Button submitButton;
	/**
	 * Taken from getArguments() when the view is created; bindEvents reads its "name" and "num"
	 * strings, so the fragment must be given a Bundle before it is shown.
	 */
	public Bundle arguments;

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
			@Nullable final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		activity = getActivity();
		arguments = getArguments();
		final View rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "cx_fragment_approve_edit_layout"), container, false);
		bindViews(rootView);
		return rootView;
	}
	
	/**
	 * Resolves every view id by name through ResourceUtil; it must finish before bindEvents runs,
	 * because the texts and listeners are set on these fields, which is why it calls bindEvents
	 * last.
	 */
	public final void bindViews(View rootView) {
		backView = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_back"));
		oldNameView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_old_name"));
		oldNumView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_old_num"));
		cardNameEdit  = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_inputpwd_cardName"));
		cardNumEdit = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_inputpwd_cardNum"));
		newCardNumEdit = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_inputpwd_cardNum_New"));
		submitButton = (Button) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_button_submit"));
		
		bindEvents();
	}
	
	public final void bindEvents() {
		oldNameView.setText(arguments.getString("name"));
		oldNumView.setText(arguments.getString("num"));
		
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String token = SdkConfig.userInfo.getToken();
				final String cardName = cardNameEdit.getText().toString().trim();
				final String cardNum = cardNumEdit.getText().toString().trim();
				final String cardNumNew = newCardNumEdit.getText().toString().trim();
				
				// Checks stop at the first failure, which shows a toast, moves focus to that field
				// and returns without a request: name, old ID format, new ID format, then age,
				// which is judged from the new ID only.
				if(!isChineseName(cardName)) {
					ToastUtil.show(activity, "真实姓名不合法");
					cardNameEdit.requestFocus();
					return;
				}
				
				if(!isValidIdCard(cardNum)){
					ToastUtil.show(activity, "请输入正确格式身份证号");
					cardNumEdit.requestFocus();
					return;
				}
				
				if(!isValidIdCard(cardNumNew)){
					ToastUtil.show(activity, "请输入正确格式身份证号");
					newCardNumEdit.requestFocus();
					return;
				}
			
				if(!isAdult(cardNumNew)){
					ToastUtil.show(activity, "本游戏不对未成年人开放");
					newCardNumEdit.requestFocus();
					return;
				}
				
				// The dialog cannot be cancelled, so it stays up until the callback dismisses it,
				// which the callback does first on both outcomes.
				final LoadingDialog loadingDialog = LoadingDialog.create(activity);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
				ApiClient.getInstance().changeIdentify(token, cardName, cardNum,cardNumNew, new ResultCallback() {

					@Override
					public void onResult(PelriTecResult result, Bundle extras) {
						loadingDialog.dismiss();
						if (result.isOK()) {
							// Marks the shared SdkConfig.userInfo as identified with the string
							// "1" before this screen closes.
							SdkConfig.userInfo.setIdentify("1");
							ToastUtil.show(activity, "提交成功");
							dismiss();
						}else{
							// An empty server message falls back to a fixed failure text.
							ToastUtil.show(activity, TextUtils.isEmpty(result.getMsg())?"提交失败":result.getMsg());
						}
						
					}
				});

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Accepts only 18-character numbers: a six-digit area part not starting with 0, a birth year
	 * 1900–2099, month 01–12 and day 01–31 (the day is not checked against the month), three
	 * digits, then a digit or x/X. Null or empty returns false before any matching.
	 */
	public final boolean isValidIdCard(String idCard) {
		if (StringUtil.isEmpty(idCard)) {
			return false;
		}
		
		return idCard.matches(
				"^[1-9][0-9]{5}(19[0-9]{2}|20[0-9]{2})(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9xX]$");
	}
	
	/**
	 * Takes characters 6 to length-4 as yyyyMMdd and compares the current time with 23:59 on the
	 * 18th birthday. For example, a year part of 2000 becomes 2018, and a month part of 03 becomes
	 * Calendar index 2, because Calendar months start at 0. Lengths other than 15 or 18 return
	 * false.
	 */
	public final boolean isAdult(String idCard) {
		boolean hasValidLength = false;
		if (15 == idCard.length() || 18 == idCard.length()) {
			hasValidLength = true;
		}
		long diff = 0l;
		if (!TextUtils.isEmpty(idCard) && hasValidLength) {
			idCard = idCard.substring(6, idCard.length() - 4);
			final Calendar calendar = Calendar.getInstance();
			calendar.set(Integer.parseInt(idCard.substring(0, 4)) + 18,
					Integer.parseInt(idCard.substring(4, 6)) - 1,
					Integer.parseInt(idCard.substring(6)), 23, 59);
			diff = System.currentTimeMillis() - calendar.getTimeInMillis();
			if (0 <= diff) {
				return true;
			} else {
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	/**
	 * True only for a non-empty string made entirely of characters from U+4E00 to U+9FA5, with no
	 * length limit.
	 */
	public final boolean isChineseName(String name) {
		return !TextUtils.isEmpty(name) && name.matches("[\\u4e00-\\u9fa5]+");
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
