/*
 * Runs the user-centre phone-binding screen by reusing the forgot-password layout, with its own
 * title, hints and input limits. A single shared instance comes from a holder class. onCreateView
 * stores the activity, and initViews then finds the widgets, builds the countdown handler and
 * wires the listeners. Sending a code calls ApiClient.sendVerificationCode and, on success, starts
 * a 60-second resend countdown run by messages on the main looper. Finishing calls
 * ApiClient.bindPhone and, on success, updates SdkConfig.userInfo, refreshes the account, opens
 * PelriTecHBLoginFragment and closes both this screen and the user centre if it is showing.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.AccountManager;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

/**
 * 用户中心-绑定手机号
 */
public class PelriTecBindFragment extends BaseFragment {

    public EditText verifyCodeInput;
    public Button sendCodeButton;
    public ProgressBar progressBar;
    public Button nextButton;
    /**
     * Drives the resend countdown. Every message it handles has what equal to 1, and arg1 holds
     * the seconds left.
     */
    public Handler timerHandler;
    public EditText phoneInput;
    public TextView titleText;
    /**
     * Toast text shown when the phone field is empty, used by both the send-code and finish
     * buttons.
     */
    public String bindHint;
    public ImageView backButton;
    public Activity activity;

    public PelriTecBindFragment() {
        this.bindHint = "请填写要绑定的手机号";
    }

    /**
     * Every call returns the same instance, which is why onStart clears the inputs on each start.
     */
    public static PelriTecBindFragment getInstance() {
        return BindFragmentHolder.getInstance();
    }

    public static class BindFragmentHolder {
        public static final PelriTecBindFragment INSTANCE = new PelriTecBindFragment();

        public static PelriTecBindFragment getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        // The forgot-password layout is reused here, and setClickListeners overrides its title,
        // hint, input type and button text for binding.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cx_fragment_forget_pwd_layout"), container, false);
        initViews(view, activity);
        return view;
    }


    public final void setClickListeners() {
        // Retitles the borrowed layout and sets its phone field to phone input capped at 11
        // characters. The code field is capped at 8.
        titleText.setText(ResourceUtil.getStringId(activity, "ly_user_center_bind_phone"));
        phoneInput.setHint(ResourceUtil.getStringId(activity, "ly_input_bind_phone"));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        final InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        phoneInput.setFilters(filters);
        final InputFilter[] codeFilters = {new InputFilter.LengthFilter(8)};
        verifyCodeInput.setFilters(codeFilters);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the text settles at exactly 11 characters and shows the
                // invalid-phone toast when hasPhone returns false.
                if (11 == s.toString().length() && !hasPhone()) {
                    ToastUtil.show(activity
                            , getString(ResourceUtil.getStringId(activity, "ly_sign_invaild_phone")));
                }
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPhone()) {
                    ToastUtil.show(activity
                            , bindHint);
                    phoneInput.requestFocus();
                    return;
                }

                // Before the request, the progress bar is shown, focus moves to the code field,
                // and the button is disabled and blanked so it cannot be pressed twice.
                progressBar.setVisibility(View.VISIBLE);
                verifyCodeInput.requestFocus();
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText("");
                ApiClient.getInstance().sendVerificationCode(activity
                        , phoneInput.getText().toString(), 1, new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Restores the button whatever the result. On success, the
                                // countdown message queued below disables it again on the next
                                // main-looper turn.
                                sendCodeButton.setText("获取验证码");
                                sendCodeButton.setEnabled(true);
                                progressBar.setVisibility(View.GONE);
                                if (result.isOK()) {
                                    ToastUtil.show(activity
                                            , activity.getString(ResourceUtil.getStringId(activity, "ly_forget_pwd_send_verification_code_suc")));
                                    // Starting with arg1 = 60 shows 60s后重试 down to 1s后重试, one
                                    // second apart, then the message with arg1 = 0 re-enables the
                                    // button with the resend label.
                                    Message message = new Message();
                                    message.what = 1;
                                    message.arg1 = 60;
                                    timerHandler.sendMessage(message);
                                } else {
                                    ToastUtil.show(activity, result.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });
        nextButton.setText(ResourceUtil.getStringId(activity, "ly_finish"));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPhone()) {
                    ToastUtil.show(activity, bindHint);
                    phoneInput.requestFocus();
                    return;
                }

                if (!hasVerifyCode()) {
                    ToastUtil.show(activity
                            , getString(ResourceUtil.getStringId(activity, "ly_forget_pwd_invaild_ver_code")));
                    verifyCodeInput.requestFocus();
                    return;
                }
                // No cancelable flag is set here, unlike on the verification screen.
                final LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.show();
                ApiClient.getInstance().bindPhone(activity
                        , phoneInput.getText().toString(), verifyCodeInput.getText().toString(), new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (result.isOK()) {
                                    // Stores the phone field's text as it is when the callback
                                    // runs, and sets the trial flag to 0 on the shared user info.
                                    SdkConfig.userInfo.setMobile(phoneInput.getText().toString());
                                    SdkConfig.userInfo.setIsTrial(0);
                                    ToastUtil.show(activity
                                            , activity.getString(ResourceUtil.getStringId(activity, "ly_user_center_bind_phone_success")));
                                    // Refreshes the account, then opens PelriTecHBLoginFragment on
                                    // the activity's fragment manager.
                                    AccountManager.getInstance().refreshAccount(activity);
                                    PelriTecHBLoginFragment.getInstance().show(activity.getFragmentManager()
                                            , "PelriTecHBLoginFragment");
                                    // The isAdded check skips dismissing the user centre when it
                                    // is not attached.
                                    if (PelriTecUserCenterFragment.getInstance().isAdded()) {
                                        PelriTecUserCenterFragment.getInstance().dismiss();
                                    }
                                    dismiss();
                                } else {
                                    ToastUtil.show(activity, result.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public final void initViews(View view, Activity activity) {
        // Lookups use this.activity, which onCreateView has already set, rather than the
        // parameter.
        titleText = (TextView) view.findViewById(ResourceUtil.getId(this.activity, "cx_forget_pwd_title"));
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(this.activity, "cx_forget_pwd_back"));
        phoneInput = (EditText) view.findViewById(ResourceUtil.getId(this.activity, "cx_forget_pwd_phone"));
        verifyCodeInput = (EditText) view.findViewById(ResourceUtil.getId(this.activity, "cx_ver_phone"));
        sendCodeButton = (Button) view.findViewById(ResourceUtil.getId(this.activity, "cx_obtain_ver_code_btn"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(this.activity, "cx_obtain_ver_code_progress"));
        nextButton = (Button) view.findViewById(ResourceUtil.getId(this.activity, "cx_ver_next_step"));

        // countdown for the resend button, one tick per second
        timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages with any other what value are ignored. Each tick with arg1 of 1 or more
                // reschedules itself with arg1 minus one, so the chain stops by itself at 0.
                if (1 == msg.what) {
                    if (msg.arg1 >= 1) {
                        sendCodeButton.setEnabled(false);
                        setSendCodeText(msg.arg1 + "s后重试");
                        Message newMsg = new Message();
                        newMsg.what = 1;
                        newMsg.arg1 = msg.arg1 - 1;
                        // Each tick posts a new Message one second later on the same main-looper
                        // handler, so the view updates in handleMessage run on the UI thread.
                        timerHandler.sendMessageDelayed(newMsg, 1000);
                    } else {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(ResourceUtil.getStringId(PelriTecBindFragment.this.activity
                                , "ly_forget_pwd_re_send"));
                    }
                }
            }
        };
        // Called last, because the listeners use every widget found above as well as timerHandler.
        setClickListeners();
    }

    public final void setSendCodeText(String text) {
        sendCodeButton.setText(text);
    }

    /**
     * Checks only that the field is non-empty. Length is limited by the 11-character filter, and
     * content by the phone input type.
     */
    public final boolean hasPhone() {
        return !StringUtil.isEmpty(phoneInput.getText().toString());
    }

    /**
     * Checks only that the code is non-empty. Its length is capped at 8 by the filter set in
     * setClickListeners.
     */
    public final boolean hasVerifyCode() {
        return !StringUtil.isEmpty(verifyCodeInput.getText().toString());
    }

    @Override
    public void onDetach() {
        // Drops any pending countdown tick so the chain stops once the fragment is detached.
        if (timerHandler.hasMessages(1)) {
            timerHandler.removeMessages(1);
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears both inputs on every start, because the shared instance would otherwise keep the
        // previous phone and code.
        phoneInput.setText("");
        verifyCodeInput.setText("");
    }
}
