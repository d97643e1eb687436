/*
 * Runs a password-reset dialog driven by a verification code. onCreateView inflates the layout,
 * and bindViews looks up each widget by resource name and builds a main-looper countdown Handler
 * before bindListeners wires the buttons. Send-code posts the account text to ApiClient; on
 * success, a what=1 message starts a countdown that re-posts itself every second. Finish validates
 * the fields, calls resetPassword, and on success logs out, shows the login fragment, dismisses
 * the user center if it is added, and dismisses itself. One shared instance is handed out, so
 * onCreateView refills the fields on each show.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.v4.AccountManager;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.ToastUtil;

public class PelriTecResetPwdFragment extends BaseFragment {

    /**
     * Set in onCreateView from getActivity(); used for resource lookups, toasts and runOnUiThread
     * in every callback.
     */
    private Activity hostActivity;
    private ImageView backButton;
    /**
     * onCreateView fills it with the stored uname, its text is what sendVerificationCode receives,
     * and finish reports it as the username.
     */
    private EditText unameInput;
    private EditText newPwdInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private ProgressBar progressBar;
    private Button finishButton;
    /**
     * Read from preferences in bindListeners, trimmed, with "" as the default when nothing is
     * stored.
     */
    private String uname;
    /**
     * Countdown handler on the main looper; messages with what 1 carry the remaining seconds in
     * arg1.
     */
    private Handler handler;
    private String unameHint = "请填写用户名";

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so every caller
     * gets the same fragment object.
     */
    private static class SingletonHolder {
        private static final PelriTecResetPwdFragment INSTANCE = new PelriTecResetPwdFragment();

        private static PelriTecResetPwdFragment getInstance() {
            return INSTANCE;
        }
    }

    public static PelriTecResetPwdFragment getInstance() {
        return SingletonHolder.getInstance();
    }


    private void bindListeners() {
        // Re-read each time the view is created, which then copies it into the account field.
        uname = PreferenceUtil.getString(hostActivity, "uname", "").trim();
        // Caps the typed verification code at 10 characters.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account field must be non-empty to request a code; the code and
                // new-password fields are not checked here.
                if (isUnameFilled()) {
                    progressBar.setVisibility(View.VISIBLE);
                    codeInput.requestFocus();
                    // The button is disabled and blanked while the progress bar shows, so it
                    // cannot be tapped again until the callback restores it.
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setText("");
                    ApiClient.getInstance().sendVerificationCode(hostActivity, unameInput.getText().toString(), 2, new ResultCallback() {
                        @Override
                        public void onResult(final PelriTecResult result, Bundle args) {
                            // Views are touched only inside runOnUiThread, whatever thread
                            // delivers the result.
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendCodeButton.setText("获取验证码");
                                    sendCodeButton.setEnabled(true);
                                    progressBar.setVisibility(View.GONE);
                                    if(result.isOK()){
                                        ToastUtil.show(hostActivity,hostActivity.getString(ResourceUtil.getStringId(hostActivity,"ly_forget_pwd_send_verification_code_suc")));
                                        // Starting at 60, the handler shows "60s后重试", then 59 and
                                        // so on, once a second, down to 1. The message carrying 0
                                        // then re-enables the button with the re-send text.
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.arg1 = 60;
                                        handler.sendMessage(msg);
                                    }else {
                                        ToastUtil.show(hostActivity,result.getMsg());
                                    }
                                }
                            });
                        }
                    });
                } else {
                    ToastUtil.show(hostActivity, unameHint);
                    unameInput.requestFocus();
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (account, code, new-password length), and only the first
                // failing field gets a toast and focus.
                if (StringUtil.isEmpty(unameInput.getText().toString())) {
                    ToastUtil.show(hostActivity, "请输入注册的用户名");
                    unameInput.requestFocus();
                } else if (StringUtil.isEmpty(codeInput.getText().toString())) {
                    ToastUtil.show(hostActivity, "请输入验证码");
                    codeInput.requestFocus();
                } else if (!isNewPwdLengthValid()) {
                    ToastUtil.show(hostActivity, "请输入6-20位新密码");
                    newPwdInput.requestFocus();
                } else {
                    // The loading dialog is captured final so the callback can dismiss it whatever
                    // the result.
                    final LoadingDialog loadingDialog = LoadingDialog.create(hostActivity);
                    loadingDialog.show();
                    ApiClient.getInstance().resetPassword(hostActivity, codeInput.getText().toString().trim(), newPwdInput.getText().toString(), new ResultCallback() {
                        @Override
                        public void onResult(final PelriTecResult result, Bundle args) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    if(result.isOK()){
                                        ToastUtil.show(hostActivity,hostActivity.getString(ResourceUtil.getStringId(hostActivity,"ly_reset_pwd_success")));
                                        // Success sequence: end the session, open the login
                                        // dialog, close the user center, then close this dialog.
                                        AccountManager.getInstance().logout(hostActivity);
                                        PelriTecHBLoginFragment.getInstance().show(hostActivity.getFragmentManager(), "PelriTecHBLoginFragment");
                                        PelriTecUserCenterFragment userCenterFragment = PelriTecUserCenterFragment.getInstance();
                                        // The user center is dismissed only while it is added to
                                        // an activity.
                                        if (userCenterFragment.isAdded()) {
                                            userCenterFragment.dismiss();
                                        }
                                        dismiss();
                                    }else {
                                        ToastUtil.show(hostActivity,result.getMsg());
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void bindViews(View view, Activity hostActivity) {
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(hostActivity,"cx_reset_pwd_back"));
        unameInput = (EditText) view.findViewById(ResourceUtil.getId(hostActivity,"cx_resetpwd_old"));
        newPwdInput = (EditText) view.findViewById(ResourceUtil.getId(hostActivity,"cx_resetpwd_new"));
        codeInput = (EditText) view.findViewById(ResourceUtil.getId(hostActivity,"cx_resetpwd_ver"));
        sendCodeButton = (Button) view.findViewById(ResourceUtil.getId(hostActivity,"cx_resetpwd_ver_code_btn"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(hostActivity,"cx_resetpwd_ver_code_progress"));
        finishButton = (Button) view.findViewById(ResourceUtil.getId(hostActivity,"cx_resetpwd_finish"));
        // 验证码倒计时：每秒发送一次剩余秒数
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Only what 1 is handled; other messages are ignored.
                if (1 == msg.what) {
                    // While arg1 is at least 1, the button stays disabled and the next message
                    // with arg1 - 1 is scheduled 1000 ms later. Reaching 0 ends the chain.
                    if (msg.arg1 >= 1) {
                        sendCodeButton.setEnabled(false);

                        setSendCodeText(msg.arg1 + "s后重试");
                        Message newMsg = new Message();
                        newMsg.what = 1;
                        newMsg.arg1 = msg.arg1 - 1;
                        handler.sendMessageDelayed(newMsg, 1000);
                    } else {
                        sendCodeButton.setEnabled(true);

                        // Passes the string resource id, so the button shows that resource's text.
                        sendCodeButton.setText(ResourceUtil.getStringId(hostActivity,"ly_forget_pwd_re_send"));
                    }
                }
            }
        };
        bindListeners();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        hostActivity = getActivity();
        View layoutView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"cx_fragment_reset_pwd_layout"), container, false);
        bindViews(layoutView, hostActivity);
        // Runs once per show, so a return from reading the SMS keeps what was typed: the account
        // field gets the stored uname, or a notice as a hint (so it counts as empty) when uname is
        // empty.
        if(!StringUtil.isEmpty(uname)){
            unameInput.setText(uname);
        }else {
            unameInput.setHint("未获取到账号信息，请稍后再试");
        }
        // Code and new-password fields are cleared so entries from an earlier show of the shared
        // instance do not persist.
        codeInput.requestFocus();
        codeInput.setText("");
        newPwdInput.setText("");
        return layoutView;
    }

    @Override
    public void onDetach() {
        // Pending countdown messages are removed when the fragment detaches, which stops the
        // self-re-posting chain.
        if(handler.hasMessages(1)){
            handler.removeMessages(1);
        }
        super.onDetach();
    }

    private void setSendCodeText(String s) {
        sendCodeButton.setText(s);
    }
    /**
     * Compares the trimmed length, inclusively, against the configured bounds. If min is 6 and max
     * 20, "abc12" (5) fails and "abc123" (6) passes.
     */
    private boolean isNewPwdLengthValid() {
        String pwd = newPwdInput.getText().toString().trim();
        return pwd.length() >= SdkConfig.userInfo.getUserLimit().getPwdLenMin()
                && pwd.length() <= SdkConfig.userInfo.getUserLimit().getPwdLenMax();
    }

    /**
     * True when StringUtil.isEmpty reports the account field's text as not empty.
     */
    private boolean isUnameFilled() {
        return !StringUtil.isEmpty(unameInput.getText().toString());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
