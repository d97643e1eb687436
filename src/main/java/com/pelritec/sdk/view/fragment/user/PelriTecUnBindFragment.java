/*
 * Runs a dialog that unbinds a phone number from the current account: the user types the number,
 * requests an SMS code, then submits both. onCreateView stores the host activity, inflates the
 * layout and calls bindViews, which finds the widgets and builds the countdown handler, then
 * setupViews wires the listeners. ApiClient results arrive through ResultCallback and are posted
 * to the UI thread before any view is touched. A successful unbind clears the cached mobile, logs
 * out, opens the login dialog and closes the user centre and this dialog. Callers share one
 * instance through getInstance.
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
import com.pelritec.v4.AccountManager;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.ToastUtil;

public class PelriTecUnBindFragment extends BaseFragment {

    /**
     * Set in onCreateView and used for every resource lookup, toast and runOnUiThread call, so it
     * is null until the view has first been created.
     */
    public Activity activity;
    /**
     * Handler on the main looper; messages with what 1 carry the seconds left in arg1.
     */
    public Handler countdownHandler;
    public TextView titleView;
    public ImageView backView;
    public EditText phoneEdit, verifyCodeEdit;
    public Button obtainCodeButton, nextStepButton;
    public ProgressBar progressBar;
    public String phoneErrorMessage = "请填写要解绑的手机号";

    public PelriTecUnBindFragment(){}

    /**
     * The instance is built when this holder class is first loaded, on the first getInstance call,
     * so every caller gets the same fragment and its fields live on between showings.
     */
    public static class InstanceHolder{
        public static final PelriTecUnBindFragment instance = new PelriTecUnBindFragment();

        public static PelriTecUnBindFragment getInstance() {
            return instance;
        }
    }

    public static PelriTecUnBindFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Ids are looked up by name through the activity field, not the hostActivity parameter, so
     * onCreateView must set that field before calling here.
     */
    public final void bindViews(View view, Activity hostActivity) {
        titleView = (TextView) view.findViewById(ResourceUtil.getId(activity,"cx_forget_pwd_title"));
        backView = (ImageView) view.findViewById(ResourceUtil.getId(activity,"cx_forget_pwd_back"));
        phoneEdit = (EditText) view.findViewById(ResourceUtil.getId(activity,"cx_forget_pwd_phone"));
        verifyCodeEdit = (EditText) view.findViewById(ResourceUtil.getId(activity,"cx_ver_phone"));
        obtainCodeButton = (Button) view.findViewById(ResourceUtil.getId(activity,"cx_obtain_ver_code_btn"));
        progressBar = (ProgressBar)view.findViewById(ResourceUtil.getId(activity,"cx_obtain_ver_code_progress"));
        nextStepButton = (Button) view.findViewById(ResourceUtil.getId(activity,"cx_ver_next_step"));
        // Counts the resend button down once per second
        countdownHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Trace: arg1 60 disables the button, shows "60s后重试" and posts arg1 59 a second
                // later; this repeats down to arg1 0, where the else branch enables the button
                // again and shows the resend text.
                if(1 == msg.what){
                    if(1 <= msg.arg1){
                        obtainCodeButton.setEnabled(false);
                        setObtainCodeText(msg.arg1 + "s后重试");
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = msg.arg1 - 1;
                        // Each tick schedules the next one, so the chain runs until it reaches
                        // zero or onDetach removes the pending message.
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }else{
                        obtainCodeButton.setEnabled(true);
                        obtainCodeButton.setText( ResourceUtil.getStringId(activity, "ly_forget_pwd_re_send"));
                    }
                }
            }
        };
        setupViews();
    }

    public final void setupViews() {
        titleView.setText("解除手机号绑定");
        phoneEdit.setHint("输入解绑的手机号");
        nextStepButton.setText("解绑");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Caps input at 11 characters to match the length the text watcher checks.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PelriTecUnBindFragment.this.dismiss();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if(11 == editable.toString().length() && !hasPhoneNumber()){
                    ToastUtil.show(activity, getString(ResourceUtil.getStringId(activity, "ly_sign_invaild_phone")));
                }
            }
        });
        obtainCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that the field is not empty; the number's format is left to the
                // server.
                if(!hasPhoneNumber()){
                    ToastUtil.show(activity, phoneErrorMessage);
                    phoneEdit.requestFocus();
                    return;
                }
                // The button stays disabled with no text while the request is in flight, so a
                // second request cannot start before the callback returns.
                progressBar.setVisibility(View.VISIBLE);
                verifyCodeEdit.requestFocus();
                obtainCodeButton.setEnabled(false);
                obtainCodeButton.setText("");
                ApiClient.getInstance().sendVerificationCode( activity, phoneEdit.getText().toString(), 3, new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle extras) {
                        // UI changes are posted with runOnUiThread, so the callback's own thread
                        // does not matter.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The button is restored in both outcomes; on success the
                                // countdown below disables it again at once.
                                obtainCodeButton.setText("获取验证码");
                                obtainCodeButton.setEnabled(true);
                                progressBar.setVisibility(View.GONE);
                                if(result.isOK()){
                                    ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "ly_forget_pwd_send_verification_code_suc")));
                                    Message message = new Message();
                                    message.what = 1;
                                    message.arg1 = 60;
                                    // Starts the 60-second resend countdown.
                                    countdownHandler.sendMessage(message);
                                }else{
                                    ToastUtil.show(activity, result.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty before any request is sent; each failure moves
                // focus to the field at fault.
                if(!hasPhoneNumber()){
                    ToastUtil.show(activity, phoneErrorMessage);
                    phoneEdit.requestFocus();
                    return;
                }
                if(!hasVerifyCode()){
                    ToastUtil.show(activity, getString(ResourceUtil.getStringId(activity, "ly_forget_pwd_invaild_ver_code")));
                    verifyCodeEdit.requestFocus();
                    return;
                }
               // Final so the callback can close it once the result comes back.
               final LoadingDialog loadingDialog = LoadingDialog.create(activity);
               loadingDialog.show();
                ApiClient.getInstance().unbindPhone(activity,phoneEdit.getText().toString(),verifyCodeEdit.getText().toString(), new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle extras) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if(result.isOK()){
                                    // Order on success: clear the cached mobile and flag, log out,
                                    // show the login dialog, close the user centre only if it is
                                    // added, then close this dialog.
                                    SdkConfig.userInfo.setMobile("");
                                    SdkConfig.userInfo.setFlag(0);
                                    ToastUtil.show(activity,"解绑成功");
                                    AccountManager.getInstance().logout(activity);
                                    PelriTecHBLoginFragment.getInstance().show(activity.getFragmentManager(), "PelriTecHBLoginFragment");
                                    if(PelriTecUserCenterFragment.getInstance().isAdded()){
                                        PelriTecUserCenterFragment.getInstance().dismiss();
                                    }
                                    PelriTecUnBindFragment.this.dismiss();
                                }else{
                                    ToastUtil.show(activity, result.getMsg());
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    public final void setObtainCodeText(String text) {
        obtainCodeButton.setText(text);
    }

    /**
     * True for any non-empty text; no length or digit check.
     */
    public final boolean hasPhoneNumber() {
        return !StringUtil.isEmpty(phoneEdit.getText().toString());
    }

    public final boolean hasVerifyCode() {
        return !StringUtil.isEmpty(verifyCodeEdit.getText().toString());
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cx_fragment_forget_pwd_layout"), container, false);
        bindViews(view, activity);
        // Cleared once per showing, so a return from reading the SMS keeps what was typed.
        phoneEdit.setText("");
        verifyCodeEdit.setText("");
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        // Removes the pending tick so the countdown stops posting once the fragment is detached;
        // this needs the handler that bindViews creates.
        if(countdownHandler.hasMessages(1)){
            countdownHandler.removeMessages(1);
        }
        super.onDetach();
    }
}
