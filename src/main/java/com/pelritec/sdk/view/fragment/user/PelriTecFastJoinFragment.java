/*
 * Runs a login dialog that offers account-and-password login and a guest login keyed by cids that
 * are read from a text file under the documents storage directory. onCreateView picks a layout
 * based on whether a username was saved in preferences, then bindViews looks up the views and
 * setupViews loads the cids and wires the listeners; onStart fills in the username. The guest
 * buttons either show a picker over the cached cids or log in with a null cid. A successful login
 * writes into PelriTecMainActivity's static state and dismisses the dialog. getInstance returns one
 * shared instance, so its fields carry over between shows.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelritec.game.view.AccountListFramentDialog;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.AccountManager;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.PathBuilder;
import com.pelritec.v4.HtmlTextLoader;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.ExecutorHolder;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PelriTecFastJoinFragment extends BaseFragment {

	public TextView serviceText, accountListText;
	public EditText phoneInput, pwdInput;
	public TextView fastJoinText, forgetPwdText;
	public Button signButton, loginButton, guestButton;
	public TextView messagesText;

	public static boolean isVisibility;
	/**
	 * Static flag read by setupViews; only when it is true is the account-list entry made visible,
	 * since nothing here hides it.
	 */
	public static boolean isQ;
	public List<String> cachedCids;// 已有的cid列表。
	/**
	 * Trimmed "uname" preference read in onCreateView; it chooses the layout, whether fastJoinText
	 * shows, and what onStart pre-fills.
	 */
	public String savedUsername;

	/**
	 * Host activity captured in onCreateView; most callbacks here use this field, so it must be
	 * set before bindViews runs.
	 */
	public Activity activity;

	/**
	 * Must run after inflation; setupViews at the end relies on every view field being bound here.
	 */
	public final void bindViews(View view, Activity activity) {

		serviceText = (TextView) view.findViewById(ResourceUtil.getId(activity, "cx_images_service"));
		accountListText = (TextView) view.findViewById(ResourceUtil.getId(activity, "cx_images_accountList"));
		phoneInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "cx_login_phone"));
		pwdInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "cx_login_pwd"));

		fastJoinText = (TextView) view.findViewById(ResourceUtil.getId(activity, "cx_text_fast_join"));
		forgetPwdText = (TextView) view.findViewById(ResourceUtil.getId(activity, "cx_account_login_forgetpwd"));
		signButton = (Button) view.findViewById(ResourceUtil.getId(activity, "cx_account_login_sign"));
		loginButton = (Button) view.findViewById(ResourceUtil.getId(activity, "cx_account_login_login"));
		guestButton = (Button) view.findViewById(ResourceUtil.getId(activity, "cx_account_button_guest"));
		messagesText = (TextView) view.findViewById(ResourceUtil.getId(activity, "ly_text_account_messages"));

		setupViews();
	}

	/**
	 * id登录,游客
	 *
	 * @param cid
	 */
	public final void loginWithCid(final String cid) {

		// The loading dialog cannot be cancelled, so the user is blocked until the callback
		// dismisses it, which happens before the result is checked on both branches.
		final LoadingDialog loadingDialog = LoadingDialog.create(activity);
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		ApiClient.getInstance().loginByCid(activity, cid, new ResultCallback() {
			@Override
			public void onResult(PelriTecResult result, Bundle bundle) {
				loadingDialog.dismiss();
				if (result.isOK()) {
					// The cid is stored even when it is null, as it is for a fresh guest login
					// from the buttons below.
					PelriTecMainActivity.cid = cid;
					PelriTecMainActivity.updateUser(activity, result, bundle);
					dismiss();
				} else {
					ToastUtil.show(activity, result.getMsg());
				}
			}
		});
	}

	/**
	 * 账号列表
	 *
	 * @param cids
	 */
	public final void showAccountList(final List<String> cids) {
		// A null or empty list returns with no dialog, so nothing happens on the screen.
		if (cids == null || cids.size() == 0)
			return;

		String[] accounts = new String[cids.size()];
		// Labels are 1-based while list indexes are 0-based: with three cids the items read 账号1,
		// 账号2, 账号3, and tapping 账号2 gives which = 1, so cids.get(1) is used.
		for (int i = 1; i <= accounts.length; i++) {
			accounts[i - 1] = "账号" + i;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择账号").setItems(accounts, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loginWithCid(cids.get(which));
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 加载cid列表，存储在documents目录下的文件中
	 */
	public final List<String> loadCidList() {
		// Stays null when the file does not exist, which the click handlers treat the same as an
		// empty list.
		List<String> cids = null;
		LinkedHashMap<String, String> map = new LinkedHashMap<>(1);
		map.put("channel", "pelritec");
		String path = new PathBuilder().build(SdkConfig.sdkPath, Environment.DIRECTORY_DOCUMENTS, map);
		// The directory comes from PathBuilder, built from SdkConfig.sdkPath, the documents
		// directory name and a single channel entry.
		File cidFile = new File(path, StringUtil.encode("cid") + ".txt");
		if (cidFile.exists()) {
			cids = new ArrayList<>();
			try {
				FileReader fileReader = new FileReader(cidFile);
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				String line;
				while (true) {
					line = bufferedReader.readLine();
					// Reading stops at the first empty line as well as at end of file, because
					// readLine returns null there and isEmpty treats null as empty; later lines
					// are ignored.
					if (TextUtils.isEmpty(line)) {
						break;
					} else {
						cids.add(line);
					}
				}
				bufferedReader.close();
				fileReader.close();
			} catch (Exception e) {
				// On a read error, the cids collected so far are still returned.
				e.printStackTrace();
			}
		}

		return cids;
	}

	public final void setupViews() {
		if (isQ) {
			accountListText.setVisibility(View.VISIBLE);
		}
		// Closes the account-list dialog after a 200 ms delay if it is currently added to a
		// fragment manager.
		ExecutorHolder.Holder.getExecutor().schedule(new Runnable() {
			@Override
			public void run() {
				if (AccountListFramentDialog.getInstance().isAdded()) {
					AccountListFramentDialog.getInstance().dismiss();
				}
			}
		}, 200L, TimeUnit.MILLISECONDS);
		if (StringUtil.isEmpty(savedUsername)) {
			// INVISIBLE hides the link but keeps its space in the layout.
			fastJoinText.setVisibility(View.INVISIBLE);
		}
		// The cid list is loaded once per view creation; later changes to the file are only seen
		// after the view is rebuilt.
		cachedCids = loadCidList();
		new HtmlTextLoader(activity, "wechatMsg").load(messagesText);
		serviceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountManager.getInstance().openService(getActivity());
			}
		});
		accountListText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountListFramentDialog.getInstance().show(activity.getFragmentManager(), null);
			}
		});

		fastJoinText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This handler and the guest button's handler behave the same way: they open the
				// picker when cids exist and otherwise ask the server for a new guest with a null
				// cid.
				if (cachedCids != null && cachedCids.size() > 0) {// 有账号
					showAccountList(cachedCids);
				} else {// 无账号，直接游客登陆
					loginWithCid(null);
				}
			}
		});

		guestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cachedCids != null && cachedCids.size() > 0) {// 有账号
					showAccountList(cachedCids);
				} else {// 无账号，直接游客登陆
					loginWithCid(null);
				}
			}
		});

		forgetPwdText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty typed account is copied to PelriTecMainActivity.mLastLoginAccount
				// before the next fragment opens, so that fragment can read it.
				if (!StringUtil.isEmpty(phoneInput.getText().toString())) {
					PelriTecMainActivity.mLastLoginAccount = phoneInput.getText().toString();
				}
				PelriTecForgetPwdFragment.getInstance().show(activity.getFragmentManager(),
						"PelriTecForgetPwdFragment");
			}
		});

		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!StringUtil.isEmpty(phoneInput.getText().toString())) {
					PelriTecMainActivity.mLastLoginAccount = phoneInput.getText().toString();
				}
				PelriTecSignInFragment.getInstance().show(activity.getFragmentManager(),
						"PelriTecSignInFragment");
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username is checked before the password, so only the first failing field
				// gets the toast and the focus.
				if (!isPhoneInputValid()) {
					ToastUtil.show(activity, "请输入16—20位用户名");
					phoneInput.requestFocus();
					return;
				}

				if (!isPwdInputValid()) {
					ToastUtil.show(activity, "请输入16—20位密码");
					pwdInput.requestFocus();
					return;
				}

				final LoadingDialog loadingDialog = new LoadingDialog(activity);
				loadingDialog.setCancelable(false);
				loadingDialog.show();

				// The values are trimmed the same way the validators trim them, so the lengths
				// that were checked are the lengths that are sent.
				final String uname = phoneInput.getText().toString().trim();
				final String password = pwdInput.getText().toString().trim();
				ApiClient.getInstance().login(uname, password, new ResultCallback() {
					@Override
					public void onResult(PelriTecResult result, Bundle bundle) {
						loadingDialog.dismiss();
						if (result.isOK()) {
							// Saving the username here is what makes the next onCreateView pick
							// the second layout and makes onStart pre-fill the name.
							PreferenceUtil.putString(activity, "uname", uname);
							PelriTecMainActivity.updateUser(activity, result, bundle);
							dismiss();
						} else {
							ToastUtil.show(activity, result.getMsg());
						}
					}
				});

			}
		});
	}

	public final boolean isPhoneInputValid() {
		String phone = phoneInput.getText().toString().trim();
		// Accepts a trimmed length within the inclusive bounds set in SdkConfig.userInfo; with
		// bounds 6 to 20, "  abc  " trims to 3 characters and fails.
		return !StringUtil.isEmpty(phone) && phone.length() >= SdkConfig.userInfo.getUserLimit().getUnameLenMin()
				&& phone.length() <= SdkConfig.userInfo.getUserLimit().getUnameLenMax();
	}

	public final boolean isPwdInputValid() {
		String pwd = pwdInput.getText().toString().trim();
		// Uses the same inclusive trimmed-length rule as the username check, but with the password
		// bounds.
		return !StringUtil.isEmpty(pwd) && pwd.length() >= SdkConfig.userInfo.getUserLimit().getPwdLenMin()
				&& pwd.length() <= SdkConfig.userInfo.getUserLimit().getPwdLenMax();
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView;
		activity = getActivity();
		savedUsername = PreferenceUtil.getString(activity, "uname", "").trim();
		if (!StringUtil.isEmpty(savedUsername)) {
			rootView = inflater.inflate(
					ResourceUtil.getLayoutId(activity, "cx_fragment_fast_join_gone"), container,
					false);
		} else {
			rootView = inflater.inflate(
					ResourceUtil.getLayoutId(activity, "cx_fragment_fast_join"), container, false);
		}
		bindViews(rootView, activity);
		// Returning true for the back key consumes it, so the back button cannot close this
		// dialog.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Because the instance is shared, this runs on every show; it pre-fills the saved name and
		// moves focus to the password field.
		if (!StringUtil.isEmpty(savedUsername)) {
			phoneInput.setText(savedUsername);
			pwdInput.requestFocus();
		}
		// The password is cleared on every start, whether or not a name is pre-filled.
		pwdInput.setText("");
	}

	/**
	 * The holder class is loaded on the first getInstance call, which creates the single instance
	 * that every later call returns.
	 */
	public static class InstanceHolder {
		public static final PelriTecFastJoinFragment INSTANCE = new PelriTecFastJoinFragment();
	}

	public static PelriTecFastJoinFragment getInstance() {
		return InstanceHolder.INSTANCE;
	}
}
