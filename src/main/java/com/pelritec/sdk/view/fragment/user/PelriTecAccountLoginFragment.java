/*
 * Runs the account login screen. It prefills credentials, applies hints and length limits from
 * SdkConfig, and wires buttons for password login, id-based login, password recovery and sign-up.
 * Password login checks both fields, shows a modal LoadingDialog and calls ApiClient.login; on
 * success it saves the name under "uname" and hands the result to the host's updateUser. The
 * second button either logs in with a null id or, when a local account file lists ids, offers them
 * in a dialog and logs in with the chosen one. Several steps cast the host to PelriTecMainActivity
 * or use its static fields, so the fragment only works inside that activity.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.PathBuilder;
import com.pelritec.v4.HtmlTextLoader;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.PelriTecBaseFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PelriTecAccountLoginFragment extends PelriTecBaseFragment {

    /**
     * Set in initViews; every listener and dialog uses it.
     */
    public FragmentActivity activity;

    public Button loginButton;

    public TextView forgetPwdText;

    public Button guestLoginButton, signButton;

    public ImageView pwdClear, phoneClear;

    public EditText phoneEdit, pwdEdit;

    /**
     * Filled by loadLocalAccounts in initViews. It is null when no account file exists, and a
     * non-empty list turns the guest button into an account chooser.
     */
    public List<String> accountList;

    /**
     * Static, so one value applies to every instance. When it is true, initViews gives the back
     * image a 24dp selector and a back-press listener; otherwise the image gets no listener here.
     */
    public static boolean isShowBack = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ly_fragment_account_login"), container, false);
        initViews(root, getActivity());
        return root;
    }

    public final void initViews(View root, FragmentActivity hostActivity) {
        this.activity = hostActivity;
        phoneEdit = (EditText) root.findViewById(ResourceUtil.getId(hostActivity, "ly_login_phone"));
        pwdEdit = (EditText) root.findViewById(ResourceUtil.getId(hostActivity, "ly_login_pwd"));
        TextView wechatMsg = (TextView) root.findViewById(ResourceUtil.getId(hostActivity, "ly_account_Messages"));
        new HtmlTextLoader(hostActivity, "wechatMsg").load(wechatMsg);
        // Values handed over by the host are used once. Both are shown, with the password in plain
        // text through HideReturnsTransformationMethod, and the host fields are then cleared so a
        // later view creation falls back to the saved name.
        if (!StringUtil.isEmpty(((PelriTecMainActivity) hostActivity).mLastAccount)) {
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            phoneEdit.setText(((PelriTecMainActivity) hostActivity).mLastAccount);
            pwdEdit.setText(((PelriTecMainActivity) hostActivity).mLastPwd);
            ((PelriTecMainActivity) hostActivity).mLastPwd = null;
            ((PelriTecMainActivity) hostActivity).mLastAccount = null;
        } else {
            // This is the name stored under "uname" after a successful password login.
            String uname = PreferenceUtil.getString(hostActivity, "uname", "");
            if (!StringUtil.isEmpty(uname))
                phoneEdit.setText(uname);
        }
        phoneClear = (ImageView) root.findViewById(ResourceUtil.getId(hostActivity, "ly_login_phone_clear"));
        pwdClear = (ImageView) root.findViewById(ResourceUtil.getId(hostActivity, "ly_login_pwd_clear"));
        loginButton = (Button) root.findViewById(ResourceUtil.getId(hostActivity, "ly_account_login_login"));
        forgetPwdText = (TextView) root.findViewById(ResourceUtil.getId(hostActivity, "ly_account_login_forgetpwd"));
        forgetPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        guestLoginButton = (Button) root.findViewById(ResourceUtil.getId(hostActivity, "ly_account_login_guest_login"));
        signButton = (Button) root.findViewById(ResourceUtil.getId(hostActivity, "ly_account_login_sign"));
        ImageView back = (ImageView) root.findViewById(ResourceUtil.getId(hostActivity, "ly_login_back"));
        if (isShowBack) {
            back.setImageResource(ResourceUtil.getDrawableId(hostActivity, "ly_back_selector"));
            ViewGroup.LayoutParams params = back.getLayoutParams();
            params.height = StringUtil.dp2px(hostActivity, 24);
            params.width = StringUtil.dp2px(hostActivity, 24);
            back.setLayoutParams(params);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        bindListeners();
        phoneEdit.setHint(TextUtils.isEmpty(SdkConfig.userInfo.getUserLimit().getUnameTip()) ? "请输入用户名/邮箱" : SdkConfig.userInfo.getUserLimit().getUnameTip());
        pwdEdit.setHint(TextUtils.isEmpty(SdkConfig.userInfo.getUserLimit().getPwdTip()) ? "密码长度6到20位" : SdkConfig.userInfo.getUserLimit().getPwdTip());
        // The caps come from the configured maximums, and checkPwdValid checks against the same
        // password maximum.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SdkConfig.userInfo.getUserLimit().getUnameLenMax())});
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SdkConfig.userInfo.getUserLimit().getPwdLenMax())});
        accountList = loadLocalAccounts();
        // With at least one saved id, the guest button becomes an account chooser and sign-up is
        // hidden.
        if (accountList != null && accountList.size() > 0) {
            guestLoginButton.setText("选择账号");
            signButton.setVisibility(View.GONE);
        }
    }

    public final void bindListeners() {
        phoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
        pwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdEdit.setText("");
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, name first and then password. The first failure shows its
                // hint as a toast and stops, and each hint falls back to a built-in text when the
                // configured tip is empty.
                if (!checkAccountFilled()) {
                    ToastUtil.show(activity, TextUtils.isEmpty(SdkConfig.userInfo.getUserLimit().getUnameTip()) ? "请输入用户名/邮箱" : SdkConfig.userInfo.getUserLimit().getUnameTip());
                    return;
                }
                if (!checkPwdValid()) {
                    ToastUtil.show(activity, TextUtils.isEmpty(SdkConfig.userInfo.getUserLimit().getPwdTip()) ? "密码长度6到20位" : SdkConfig.userInfo.getUserLimit().getPwdTip());
                    return;
                }
                final LoadingDialog dialog = LoadingDialog.create(activity);
                // Not cancelable, so the user waits for the callback, which dismisses it on both
                // success and failure.
                dialog.setCancelable(false);
                dialog.show();
                // Final because the callback saves this exact text as "uname" after success.
                final String account = phoneEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                ApiClient.getInstance().login(account, pwd, new ResultCallback() {
                    @Override
                    public void onResult(PelriTecResult result, Bundle extras) {
                        dialog.dismiss();
                        if (result.isOK()) {
                            PreferenceUtil.putString(activity, "uname", account);
                            ((PelriTecMainActivity) activity).updateUser(result, extras);
                        } else {
                            ToastUtil.show(activity, result.getMsg());
                        }
                    }
                });
            }
        });
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) activity).goToForGetPwdFragment();
            }
        });
        guestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountList != null && accountList.size() > 0) {
                    showAccountDialog(accountList);
                } else {
                    loginWithCid(null);
                }
            }
        });
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed name is put in the host's static mLastLoginAccount before switching
                // screens; an empty field leaves any earlier value in place.
                if (!StringUtil.isEmpty(phoneEdit.getText().toString())) {
                    PelriTecMainActivity.mLastLoginAccount = phoneEdit.getText().toString();
                }
                ((PelriTecMainActivity) activity).goToSignInFragment();
            }
        });
    }

    /**
     * Logs in by account id through ApiClient.loginByCid behind a non-cancelable LoadingDialog; a
     * null cid is the path taken when no local ids exist. On success the id goes into
     * PelriTecMainActivity.cid before updateUser is called, and on failure the server message is
     * shown as a toast.
     */
    public final void loginWithCid(final String cid) {
        final LoadingDialog dialog = LoadingDialog.create(activity);
        dialog.setCancelable(false);
        dialog.show();
        ApiClient.getInstance().loginByCid(activity, cid, new ResultCallback() {
            @Override
            public void onResult(PelriTecResult result, Bundle extras) {
                dialog.dismiss();
                if (result.isOK()) {
                    PelriTecMainActivity.cid = cid;
                    ((PelriTecMainActivity) activity).updateUser(result, extras);
                } else {
                    ToastUtil.show(activity, result.getMsg());
                }
            }
        });
    }

    public final void showAccountDialog(final List<String> accounts) {
        if (accounts == null || accounts.size() == 0) return;
        int size = accounts.size();
        CharSequence[] items = new CharSequence[size];
        // Labels are numbered from 1 while the click index starts at 0: with three ids the labels
        // end in 1, 2 and 3, and tapping the second logs in with accounts.get(1).
        for (int i = 1; i <= size; i++) {
            items[i - 1] = "账号" + i;
        }
        new AlertDialog.Builder(activity).setTitle("请选择账号").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loginWithCid(accounts.get(which));
            }
        }).create().show();
    }

    // Reads locally saved account ids, one per line, up to the first empty line.
    public final List<String> loadLocalAccounts() {
        List<String> result = null;
        LinkedHashMap<String, String> params = new LinkedHashMap<>(1);
        params.put("channel", "pelritec");
        // The directory is built by PathBuilder from SdkConfig.sdkPath, the documents directory
        // name and a channel parameter; the file name is StringUtil.encode("cid") plus ".txt".
        String path = new PathBuilder().build(SdkConfig.sdkPath, Environment.DIRECTORY_DOCUMENTS, params);
        File file = new File(path, StringUtil.encode("cid") + ".txt");
        // With no file the method returns null; once the file exists it returns a list, possibly
        // empty.
        if (file.exists()) {
            result = new ArrayList<>();
            try {
                FileReader fr = new FileReader(file);
                BufferedReader bf = new BufferedReader(fr);
                String line;
                // readLine returns null at end of file, and TextUtils.isEmpty is true for both
                // null and "", so reading stops at the end or at the first blank line: lines "a",
                // "b", "", "c" give [a, b].
                while (!TextUtils.isEmpty(line = bf.readLine())) {
                    result.add(line);
                }
                bf.close();
                fr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Only non-emptiness is checked here; the maximum length is enforced by the input filter.
     */
    public final boolean checkAccountFilled() {
        return !StringUtil.isEmpty(phoneEdit.getText().toString());
    }

    /**
     * Accepts lengths from the configured minimum to maximum, both inclusive: with 6 and 20, a
     * five-character password fails and a twenty-character one passes.
     */
    public final boolean checkPwdValid() {
        String pwd = pwdEdit.getText().toString();
        return !StringUtil.isEmpty(pwd) && pwd.length() >= SdkConfig.userInfo.getUserLimit().getPwdLenMin() && pwd.length() <= SdkConfig.userInfo.getUserLimit().getPwdLenMax();
    }
}
