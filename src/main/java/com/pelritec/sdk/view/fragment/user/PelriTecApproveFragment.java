/*
 * Shows the real-name verification dialog, which collects a Chinese name and an 18-character ID
 * number, validates them locally and submits them through one of two server calls. A single shared
 * instance is used, so its flags and the static uName and uPwd carry over between showings. When
 * isTrialIndentify is set, the trial call is sent with a stored token; otherwise uName and uPwd go
 * to identifyAndLogin. isBack makes verification forced by hiding the back button and swallowing
 * the back key. On success each path updates the current user and dismisses related login or
 * account dialogs that are attached before closing itself.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.ToastUtil;

import java.util.Calendar;

public class PelriTecApproveFragment extends BaseFragment {

	/**
	 * Holder idiom: instance is created when the holder class is first initialised, which happens
	 * on the first getInstance call, and every caller gets that same object.
	 */
	public static class ApproveFragmentHolder {
		public static final PelriTecApproveFragment instance = new PelriTecApproveFragment();

		public static PelriTecApproveFragment getInstance() {
			return instance;
		}
	}
	
	public static PelriTecApproveFragment getInstance() {
		return ApproveFragmentHolder.getInstance();
	}

	/**
	 * Selects the submit path, and is reset to false after a successful trial submission, so the
	 * next showing uses identifyAndLogin unless it is set again.
	 */
	public boolean isTrialIndentify = false;
	/**
	 * Read in onCreateView and bindEvents, so it must be set before the dialog is shown; it is
	 * also cleared after a successful trial submission.
	 */
	public boolean isBack = false; // 判断是否强制实名认证

	public Activity activity;
	public ImageView backButton;
	public TextView messageView;
	public EditText cardNameEdit;
	public EditText cardNumEdit;
	public Button submitButton;
	
	/**
	 * Read only on the non-trial submit path, where both are passed to identifyAndLogin and uName
	 * is saved under "uname" on success.
	 */
	public static String uName;
	public static String uPwd;

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
			@Nullable final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		activity = getActivity();
		final View rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "cx_fragment_approve_layout"), container, false);
		bindViews(rootView);
		
		// 如果是强制实名，屏蔽实名的返回接口
		if (isBack) {
			// Returning true for KEYCODE_BACK consumes the key so the dialog does not close on
			// back; every other key is passed on.
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;

				}
			});
		}
		
		return rootView;
	}
	
	public final void bindViews(View rootView) {
		backButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_back"));
		messageView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_msg"));
		cardNameEdit  = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_inputpwd_cardName"));
		cardNumEdit = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_inputpwd_cardNum"));
		submitButton = (Button) rootView.findViewById(ResourceUtil.getId(activity, "cx_approve_button_submit"));
		
		bindEvents();
	}
	
	public final void bindEvents() {
		if (isBack) {
			backButton.setVisibility(View.GONE);
		}
		
		String html = "<html><body>尊敬的游戏用户：<br>"
				+ "你好，根据中华人民共和国文化部<font color=\"#DC143C\">《互联网文化管理暂行规定》</font>和<font"
				+ " color=\"#DC143C\">《网络游戏暂行办法》</font>对于移动游戏市场的相关规定及要求，游戏用户需要登记如下个人信息：</body></html>";
		messageView.setText(Html.fromHtml(html));
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token stored in preferences under "token" takes priority, and the current
				// user's token is used only when that is empty; only the trial call uses it.
				String token = PreferenceUtil.getString(activity, "token", "");
				if(StringUtil.isEmpty(token)){
					token = SdkConfig.userInfo.getToken();
				}
				
				final String cardName = cardNameEdit.getText().toString().trim();
				final String cardNum = cardNumEdit.getText().toString().trim();
				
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
				
				if(!isAdult(cardNum)){
					ToastUtil.show(activity, "本游戏不对未成年人开放");
					cardNumEdit.requestFocus();
					return;
				}
				
				final LoadingDialog loadingDialog = LoadingDialog.create(activity);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
				if (isTrialIndentify) {
					ApiClient.getInstance().identifyTrial(token, cardName, cardNum, new ResultCallback() {

						@Override
						public void onResult(PelriTecResult result, Bundle extras) {
							loadingDialog.dismiss();
							if (result.isOK()) {
								// Clears both flags on the shared instance, so a later showing is
								// neither trial nor forced unless they are set again.
								isTrialIndentify = false;
								isBack = false;
								
								SdkConfig.userInfo.setIdentify("1");
								ToastUtil.show(activity, "提交成功");
								// The other dialogs are also shared instances; isAdded keeps
								// dismiss from being called on ones that are not currently
								// attached.
								if (PelriTecHBUserListFragment.getInstance().isAdded()) {
									PelriTecHBUserListFragment.getInstance().dismiss();
								}

								if (PelriTecHBAccountListFragment.getInstance().isAdded()) {
									PelriTecHBAccountListFragment.getInstance().dismiss();
								}
								dismiss();
							}else{
								ToastUtil.show(activity, TextUtils.isEmpty(result.getMsg())?"提交失败":result.getMsg());
							}
							
						}
					});					
				} else {
					ApiClient.getInstance().identifyAndLogin(uName, uPwd, cardNum, cardName, new ResultCallback() {
						
						@Override
						public void onResult(PelriTecResult result, Bundle extras) {
							loadingDialog.dismiss();
							if (result.isOK()) {							
								// Saves the account name first, then updateUser applies the login
								// result and extras before the login and sign-in dialogs are
								// closed.
								PreferenceUtil.putString(activity, "uname", uName);
								ToastUtil.show(activity, getString(ResourceUtil.getStringId(activity, "ly_unbind_tip")));
								
								PelriTecMainActivity.updateUser(activity, result, extras);

								if (PelriTecHBLoginFragment.getInstance().isAdded()) {
									PelriTecHBLoginFragment.getInstance().dismiss();
								}
								if (PelriTecSignInFragment.getInstance().isAdded()) {
									PelriTecSignInFragment.getInstance().dismiss();
								}
								dismiss();
							}else{
								// Unlike the trial path, the server message is shown as it is,
								// with no fallback text.
								ToastUtil.show(activity, result.getMsg());
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Runs after onCreateView has bound the fields, so both inputs exist here and are emptied on
	 * every start.
	 */
	@Override
	public void onStart() {
		super.onStart();
		cardNameEdit.setText("");
		cardNumEdit.setText("");
	}
	
	public final boolean isValidIdCard(String idCard) {
		if (StringUtil.isEmpty(idCard)) {
			return false;
		}
		
		return idCard.matches(
				"^[1-9][0-9]{5}(19[0-9]{2}|20[0-9]{2})(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9xX]$");
	}
	
	/**
	 * Same rule as the edit screen: the yyyyMMdd part at characters 6–13 plus 18 years, taken at
	 * 23:59, must not be later than now. For example, a year part of 2005 becomes 2023 and a day
	 * part of 09 stays 9, so the result is true from that minute on.
	 */
	public final boolean isAdult(String idCard) {
		long diff = 0l;

		if (!TextUtils.isEmpty(idCard) 
				&& (	15 == idCard.length() || 18 == idCard.length())
				) {
			idCard = idCard.substring(6, idCard.length() - 4);
			final Calendar calendar = Calendar.getInstance();
			calendar.set(Integer.parseInt(idCard.substring(0, 4)) + 18,
					Integer.parseInt(idCard.substring(4, 6)) - 1,
					Integer.parseInt(idCard.substring(6)), 23, 59);
			diff = System.currentTimeMillis() - calendar.getTimeInMillis();
			if (0 <= diff) {
				return true;
			}
		}
		return false;
	}
	
	public final boolean isChineseName(String name) {
		// Allows 2 to 10 characters, each either a literal dot (inside a character class '.' is
		// not a wildcard) or a character from U+4E00 to U+9FA5.
		return !TextUtils.isEmpty(name) && name.matches("[.\\u4e00-\\u9fa5]{2,10}");
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
