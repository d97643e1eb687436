/*
 * Second step of changing the account's bound phone: the user types a new number, requests a code
 * for it, and submits that code together with the earlier code received in the arguments under
 * "oldCode". onCreateView stores the activity and arguments, then bindViews finds the views of the
 * shared layout, builds a main-looper Handler that runs the 60-second resend countdown, and calls
 * setupListeners to relabel the views and wire the buttons. Server replies arrive in
 * ResultCallback and are posted to the UI thread before any view is touched. A successful change
 * logs the user out, opens the login dialog and closes this and the earlier account dialogs.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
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
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

public class PelriTecChangeBindFragment extends BaseFragment {
    public Activity activity;
    public Bundle args;
    public TextView titleText;
    public ImageView backImage;
    public EditText phoneEdit;
    public EditText verCodeEdit;
    public Button getCodeButton;
    public ProgressBar progressBar;
    public Button nextButton;
    public Handler handler;
    /**
     * Toast text shown whenever the phone field is empty, which is a different text from the hint
     * placed on the field in setupListeners.
     */
    public String phoneHint = "请填写要解绑的手机号";


    /**
     * 初始化界面文字并设置点击事件
     */
    public final void setupListeners() {
        // The layout is shared with other account screens, so the title, hint and button label are
        // overwritten here instead of coming from the layout.
        titleText.setText("更换绑定手机号");
        phoneEdit.setHint("输入新的手机号");
        nextButton.setText("绑定");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // setFilters replaces any filters set in the layout, and the single LengthFilter stops
        // input at 11 characters.
        phoneEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11),
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelriTecChangeBindFragment.this.dismiss();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoneEmpty()) {
                    ToastUtil.show(activity, phoneHint);
                    phoneEdit.requestFocus();
                    return;
                }
                // While the request runs, the button is disabled and blanked and the progress bar
                // is shown, so repeated taps cannot start a second request.
                progressBar.setVisibility(View.VISIBLE);
                verCodeEdit.requestFocus();
                getCodeButton.setEnabled(false);
                getCodeButton.setText("");
                // The untrimmed phone text is sent with the numeric argument 5, while the identity
                // step in PelriTecCheckBindFragment passes 4.
                ApiClient.getInstance().sendVerificationCode(activity, phoneEdit.getText().toString(), 5, new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle info) {
                        // View updates go through runOnUiThread so they run on the main thread
                        // whichever thread delivers the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getCodeButton.setText("获取验证码");
                                getCodeButton.setEnabled(true);
                                progressBar.setVisibility(View.GONE);
                                if (result.isOK()) {
                                    ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "ly_forget_pwd_send_verification_code_suc")));
                                    // On success this message starts the countdown that bindViews'
                                    // handler steps down once per second.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = 60;
                                    handler.sendMessage(msg);
                                } else {
                                    ToastUtil.show(activity, result.getMsg());
                                }

                            }
                        });
                    }
                });
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoneEmpty()) {
                    ToastUtil.show(activity, phoneHint);
                    phoneEdit.requestFocus();
                    return;
                }
                if (isVerCodeEmpty()) {
                    ToastUtil.show(activity, getString(ResourceUtil.getStringId(activity, "ly_forget_pwd_invaild_ver_code")));
                    verCodeEdit.requestFocus();
                    return;
                }
                // oldCode is the code already verified in PelriTecCheckBindFragment, which creates
                // this fragment with an arguments Bundle holding it under this key.
                String oldCode=args.getString("oldCode");
                String phone = phoneEdit.getText().toString().trim();
                String verCode = verCodeEdit.getText().toString().trim();
                // The loading dialog covers the screen until the reply arrives, and the callback
                // dismisses it first on both outcomes.
                final LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.show();
                ApiClient.getInstance().changeBindPhone(phone, verCode, oldCode, new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (result.isOK()) {
                                    ToastUtil.show(activity,activity.getString(ResourceUtil.getStringId(activity,"ly_user_center_bind_phone_success")));
                                    // After a successful change the session is ended and the login
                                    // dialog shown; the shared check and user-center dialogs are
                                    // dismissed only when currently added, and this dialog is
                                    // closed last.
                                    AccountManager.getInstance().logout(activity);
                                    PelriTecHBLoginFragment.getInstance().show(activity.getFragmentManager(), "PelriTecHBLoginFragment");
                                    if (PelriTecCheckBindFragment.getInstance().isAdded()) PelriTecCheckBindFragment.getInstance().dismiss();
                                    if (PelriTecUserCenterFragment.getInstance().isAdded()) PelriTecUserCenterFragment.getInstance().dismiss();
                                    PelriTecChangeBindFragment.this.dismiss();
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

    public final void bindViews(View rootview) {
        titleText = (TextView) rootview.findViewById(ResourceUtil.getId(activity, "cx_forget_pwd_title"));
        backImage = (ImageView) rootview.findViewById(ResourceUtil.getId(activity, "cx_forget_pwd_back"));
        phoneEdit = (EditText) rootview.findViewById(ResourceUtil.getId(activity, "cx_forget_pwd_phone"));
        verCodeEdit = (EditText) rootview.findViewById(ResourceUtil.getId(activity, "cx_ver_phone"));
        getCodeButton = (Button) rootview.findViewById(ResourceUtil.getId(activity, "cx_obtain_ver_code_btn"));
        progressBar = (ProgressBar) rootview.findViewById(ResourceUtil.getId(activity, "cx_obtain_ver_code_progress"));
        nextButton = (Button) rootview.findViewById(ResourceUtil.getId(activity, "cx_ver_next_step"));
        // Bound to the main looper so the delayed countdown messages run on the UI thread and may
        // change the button.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    // Each message shows arg1 and queues the next with arg1 minus one after 1000
                    // ms: 60 shows "60s…", then 59 a second later, down to 1; the message with 0
                    // re-enables the button with the resend label, so 61 messages span about 60
                    // seconds.
                    if (msg.arg1 >= 1) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(msg.arg1 + "s后重试");
                        Message newMsg = new Message();
                        newMsg.what = 1;
                        newMsg.arg1 = msg.arg1 - 1;
                        handler.sendMessageDelayed(newMsg, 1000L);
                    } else {
                        getCodeButton.setEnabled(true);
                        // This setText overload takes a string resource id, here resolved by name
                        // at run time through ResourceUtil.
                        getCodeButton.setText(ResourceUtil.getStringId(activity, "ly_forget_pwd_re_send"));
                    }
                }
            }
        };
        setupListeners();
    }


    /**
     * 校验不通过时返回 true
     */
    public final boolean isPhoneEmpty() {
        // The text is checked untrimmed, while the submit path trims it before sending.
        return StringUtil.isEmpty(phoneEdit.getText().toString());
    }

    /**
     * 校验不通过时返回 true
     */
    public final boolean isVerCodeEmpty() {
        return StringUtil.isEmpty(verCodeEdit.getText().toString());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // activity must be set before bindViews, because every view id is resolved through it.
        activity = getActivity();
        args=getArguments();
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cx_fragment_forget_pwd_layout"), container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        // Dropping pending what=1 messages stops the countdown from holding the views after
        // detach; the next successful send restarts it from 60.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        super.onDetach();
    }
}
