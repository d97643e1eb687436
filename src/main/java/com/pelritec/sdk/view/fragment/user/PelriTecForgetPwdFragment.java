/*
 * Runs a two-step password-recovery dialog: it requests a verification code for the account that
 * was typed in, then checks the code the user enters and, if the server accepts it, opens the
 * new-password dialog. onCreateView inflates and binds the views, builds the countdown Handler and
 * attaches the listeners, in that order, then refills the account field from preferences and
 * clears the code field each time the dialog is shown. A Handler on the main looper drives a
 * 60-second resend countdown by reposting message 1 to itself once a second, and onDetach removes
 * any tick still pending. The phone and code that pass the server check are stored in static
 * fields on PelriTecMainActivity.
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
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

/**
  *     @desc   找回密码frag
  */

public class PelriTecForgetPwdFragment extends BaseFragment {

    /**
     * The holder creates the single instance lazily, the first time getInstance reaches
     * InstanceHolder, and class initialization guarantees that this happens only once.
     */
    private static class InstanceHolder{
        private static final PelriTecForgetPwdFragment instance = new PelriTecForgetPwdFragment();
        private static PelriTecForgetPwdFragment getInstance(){ return instance; }
    }

    /**
     * Every call returns the same fragment object, so fields such as uname, the views and the
     * handler carry over from one showing to the next.
     */
    public static PelriTecForgetPwdFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Account name read from preferences in bindListeners; onCreateView uses it to prefill the phone
     * field.
     */
    private String uname;

    private Activity activity;

    private ImageView backIcon;
    private EditText  phoneInput, codeInput;
    private Button    obtainCodeBtn, nextStepBtn;
    private ProgressBar obtainCodeProgress;

    private Handler handler;

    /**
     * Toast text shown when the account length check fails, before either button sends a request.
     */
    private String unameErrorMsg = "请填写6—20位账号";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        // The layout id is resolved by name at runtime through ResourceUtil, like every view id in
        // bindViews.
        View rootView = inflater.inflate(ResourceUtil.getLayoutRes(getActivity(), "cx_fragment_forget_pwd_layout"), container, false);
        bindViews(rootView, activity);

        // Runs once per show, so a return from reading the SMS keeps what was typed. If a stored
        // account exists, it is prefilled and focus moves straight to the code field; otherwise
        // the phone field is cleared.
        if( !StringUtil.isEmpty(this.uname) ){
            phoneInput.setText(this.uname);
            codeInput.requestFocus();
        } else {
            phoneInput.setText("");
        }
        // The code is cleared on every show, so a reused instance never shows a code typed in an
        // earlier showing.
        codeInput.setText("");
        return rootView;
    }

    /**
     * Caches each widget by an id resolved at runtime, creates the countdown handler, and only
     * then attaches the listeners, so the handler already exists when a successful code request
     * posts to it.
     */
    private void bindViews(View rootView, Activity activity){
        backIcon = (ImageView) rootView.findViewById( ResourceUtil.getIdRes(this.activity, "cx_forget_pwd_back") );
        phoneInput = (EditText) rootView.findViewById( ResourceUtil.getIdRes(this.activity, "cx_forget_pwd_phone") );
        codeInput = (EditText) rootView.findViewById( ResourceUtil.getIdRes(this.activity, "cx_ver_phone") );
        obtainCodeBtn = (Button) rootView.findViewById( ResourceUtil.getIdRes(this.activity, "cx_obtain_ver_code_btn") );
        obtainCodeProgress = (ProgressBar) rootView.findViewById( ResourceUtil.getIdRes(this.activity, "cx_obtain_ver_code_progress") );
        nextStepBtn = (Button) rootView.findViewById( ResourceUtil.getIdRes(this.activity, "cx_ver_next_step") );

        // countdown: arg1 holds the seconds left before a new code may be requested
        handler = new Handler(Looper.getMainLooper() ){
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what equal to 1 are handled; any other message is ignored.
                if( 1 == msg.what ){
                    // Trace: a start of 60 shows "60s后重试" and posts 59 a second later, and so on
                    // down to 1, which posts 0. The 0 tick re-enables the button with the resend
                    // label, so the wait lasts about 60 seconds.
                    if( msg.arg1 >= 1 ){
                        obtainCodeBtn.setEnabled(false);
                        setObtainBtnLabel(msg.arg1 + "s后重试");

                        Message newMsg = new Message();
                        newMsg.what = 1;
                        newMsg.arg1 = msg.arg1 - 1;
                        handler.sendMessageDelayed(newMsg, 1000);
                    } else {
                        obtainCodeBtn.setEnabled(true);
                        obtainCodeBtn.setText( ResourceUtil.getStringRes(PelriTecForgetPwdFragment.this.activity, "ly_forget_pwd_re_send") );
                    }
                }
            }
        };

        bindListeners();
    }

    private void bindListeners() {
        // Read when the view is created; it is trimmed and falls back to an empty string when
        // nothing is stored.
        this.uname = PreferenceUtil.getString(activity, "uname", "").trim();

        // Limits the verification code field to 8 characters.
        codeInput.setFilters( new InputFilter[]{
                new InputFilter.LengthFilter(8)
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        obtainCodeBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                // On a failed length check, focus goes back to the phone field and no request is
                // sent.
                if( !isUnameValid() ) {
                    ToastUtil.show(activity, unameErrorMsg);
                    phoneInput.requestFocus();
                    return;
                }

                codeInput.requestFocus();

                // The button stays disabled and the spinner visible while the request is in
                // flight, which blocks repeat taps.
                obtainCodeBtn.setEnabled(false);
                obtainCodeBtn.setText("");
                obtainCodeProgress.setVisibility(View.VISIBLE);

                ApiClient.getInstance().sendVerificationCode(activity, phoneInput.getText().toString(),
                        2, new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle data) {
                        // View updates are posted through runOnUiThread so they run on the UI
                        // thread, whichever thread delivers the result.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The button is restored on both outcomes; on success the
                                // countdown message sent below disables it again at once.
                                obtainCodeBtn.setText("获取验证码");
                                obtainCodeBtn.setEnabled(true);
                                obtainCodeProgress.setVisibility(View.GONE);
                                if( result.isOK() ){
                                    ToastUtil.show(activity, activity.getString(ResourceUtil.getStringRes(activity,
                                                                            "ly_forget_pwd_send_verification_code_suc") ) );
                                    Message msg = new Message();
                                    msg.what = 1;
                                    // Starts the resend countdown at 60 seconds.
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

        nextStepBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the account first and then the code before any network call, and moves
                // focus to whichever field failed.
                if( !isUnameValid() ) {
                    ToastUtil.show(activity, unameErrorMsg);
                    phoneInput.requestFocus();
                    return;
                }

                if ( !isCodeEntered() ) {
                    ToastUtil.show(activity, getString(ResourceUtil.getStringRes(activity,
                                                                    "ly_forget_pwd_invaild_ver_code") ) );
                    codeInput.requestFocus();
                    return;
                }

                // The loading dialog covers the server check; the callback dismisses it first on
                // both outcomes.
                final LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.show();
                ApiClient.getInstance().verifyCode(activity, phoneInput.getText().toString(),
                        codeInput.getText().toString(),
                        2, new ResultCallback() {
                    @Override
                    public void onResult(PelriTecResult result, Bundle data) {
                        loadingDialog.dismiss();
                        if( result.isOK() ) {
                            // The trimmed phone and code are kept in static fields on
                            // PelriTecMainActivity, where the next dialog can read them.
                            PelriTecMainActivity.mLastVerPhone = phoneInput.getText().toString().trim();
                            PelriTecMainActivity.mLastVerCode = codeInput.getText().toString().trim();
                            // Opened through the host activity's FragmentManager.
                            PelriTecInputPwdFragment.getInstance().show(activity.getFragmentManager(), "PelriTecInputPwdFragment");
                        } else {
                            ToastUtil.show(activity, result.getMsg());
                        }
                    }
                });
            }
        });
    }

    private void setObtainBtnLabel(String label){
        obtainCodeBtn.setText(label);
    }

    /**
     * Valid when the trimmed length lies within the configured minimum and maximum, both
     * inclusive. For example, with limits of 6 and 20, a 5-character entry fails and a 6-character
     * entry passes.
     */
    private boolean isUnameValid() {
        String uname = phoneInput.getText().toString().trim();
        if( uname.length() < SdkConfig.userInfo.getUserLimit().getUnameLenMin()  ||
                uname.length() > SdkConfig.userInfo.getUserLimit().getUnameLenMax()){ return false; }

        return true;
    }

    /**
     * Checks only that the field is not blank after trimming; its length is capped by the input
     * filter.
     */
    private boolean isCodeEntered() {
        if( StringUtil.isEmpty( codeInput.getText().toString().trim() ) ){ return false; }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        // Removing pending ticks breaks the self-reposting chain, so the countdown stops updating
        // the button once the fragment is detached.
        if( handler.hasMessages(1) ){ handler.removeMessages(1); }
        super.onDetach();
    }

    /**
     * Only delegates to BaseFragment.dismiss; the back icon's listener calls it.
     */
    @Override
    public void dismiss(){
        super.dismiss();
    }

}
