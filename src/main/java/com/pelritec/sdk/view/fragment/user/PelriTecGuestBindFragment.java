/*
 * Runs a phone-binding form: the user enters a phone number, requests a verification code, then
 * submits the number and code to be checked. Taps on the obtain and next buttons first run
 * isPhoneValid and isVerCodeValid, then call ApiClient, whose callbacks switch back to the UI
 * thread before touching views. A main-looper Handler drives the resend countdown by re-posting a
 * what=1 message each second, and onDetach drops any that are pending. A successful check stores
 * the phone and code in static fields of PelriTecMainActivity, shows PelriTecGuestPwdFragment and
 * dismisses this fragment along with any of the user-center and guide-bind fragments that are
 * added.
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
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

/**
 * One shared instance, reached through getInstance, is shown and dismissed repeatedly, so its
 * fields keep their values between showings; onStart clears both inputs each time.
 */
public class PelriTecGuestBindFragment extends BaseFragment {
    /**
     * The view fields are filled by initViews from the inflated root and stay null until
     * onCreateView has run.
     */
    public TextView titleView;
    public ImageView backButton;
    public EditText phoneEdit;
    public EditText verCodeEdit;
    public Button obtainCodeButton;
    public Button nextStepButton;
    /**
     * Captured in onCreateView; initViews resolves every resource id through this field rather
     * than through its hostActivity parameter.
     */
    public Activity activity;
    /**
     * Shown in place of the obtain button's text while a code request is in flight.
     */
    public ProgressBar progressBar;

    /**
     * Returns the same object on every call, created the first time InstanceHolder is initialized.
     */
    public static PelriTecGuestBindFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The JVM initializes this holder class on its first use, so the instance is created lazily
     * and exactly once.
     */
    public static class InstanceHolder {
        public static final PelriTecGuestBindFragment instance = new PelriTecGuestBindFragment();

        public static PelriTecGuestBindFragment getInstance() {
            return instance;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        activity = getActivity();
        // Layout and view ids are looked up by name through ResourceUtil at runtime;
        // setupListeners later sets this screen's title and phone hint on top of the layout.
        View root = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),
                "cx_fragment_forget_pwd_layout"), container, false);

        // Must run after activity is assigned, because initViews resolves its ids through that
        // field.
        initViews(root, activity);

        return root;
    }

    /**
     * Binds views, builds the countdown handler, then installs listeners; setupListeners
     * dereferences every view field, so this order matters.
     */
    public final void initViews(View root, Activity hostActivity) {

        titleView = (TextView) root.findViewById(
                ResourceUtil.getId(activity, "cx_forget_pwd_title"));
        backButton = (ImageView) root.findViewById(
                ResourceUtil.getId(activity, "cx_forget_pwd_back"));
        phoneEdit = (EditText) root.findViewById(
                ResourceUtil.getId(activity, "cx_forget_pwd_phone"));
        verCodeEdit = (EditText) root.findViewById(
                ResourceUtil.getId(activity, "cx_ver_phone"));
        obtainCodeButton = (Button) root.findViewById(
                ResourceUtil.getId(activity, "cx_obtain_ver_code_btn"));
        progressBar = (ProgressBar) root.findViewById(
                ResourceUtil.getId(activity, "cx_obtain_ver_code_progress"));
        nextStepButton = (Button) root.findViewById(
                ResourceUtil.getId(activity, "cx_ver_next_step"));

        // 验证码倒计时，arg1 为剩余秒数
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each what=1 message shows the remaining seconds and schedules the next with one
                // less after 1000 ms. Starting at 60 the button reads 60s后重试, 59s后重试 down to
                // 1s后重试, and the message with arg1 0, about 60 seconds later, re-enables it with
                // the re-send string.
                if (1 == msg.what) {
                    if (msg.arg1 >= 1) {
                        // Disabled on every tick, so the button stays locked even though the send
                        // callback re-enabled it just before posting the first message.
                        obtainCodeButton.setEnabled(false);
                        setButtonText(msg.arg1 + "s后重试");
                        // A fresh Message is built because the Looper recycles msg once
                        // handleMessage returns.
                        Message newMsg = new Message();
                        newMsg.what = 1;
                        newMsg.arg1 = msg.arg1 - 1;
                        handler.sendMessageDelayed(newMsg, 1000L);
                    } else {
                        obtainCodeButton.setEnabled(true);
                        obtainCodeButton.setText(ResourceUtil.getStringId(activity, "ly_forget_pwd_re_send"));
                    }
                }
            }
        };

        setupListeners();
    }

    public final void setupListeners() {

        // Title and phone hint come from binding strings, replacing whatever the layout itself
        // defines.
        titleView.setText(ResourceUtil.getStringId(activity, "ly_user_center_bind_phone"));
        phoneEdit.setHint(ResourceUtil.getStringId(activity, "ly_input_bind_phone"));
        // 电话号码输入类型
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // 手机号为11位
        phoneEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        // 验证码限制8位
        verCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this form and also each guide-bind fragment that isAdded reports as
                // attached.
                if (PelriTecGuidebindFragment.getInstance().isAdded()) {
                    PelriTecGuidebindFragment.getInstance().dismiss();
                }
                if (PelriTecApproveGuidebindFragment.getInstance().isAdded()) {
                    PelriTecApproveGuidebindFragment.getInstance().dismiss();
                }
                dismiss();
            }
        });
        // 监听手机号内容改变
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns when the text reaches the 11 characters the length filter allows and still
                // fails isPhoneValid; shorter input raises no warning here.
                if (11 == s.toString().length() && !isPhoneValid()) {
                    ToastUtil.show(activity, getString(ResourceUtil.getStringId(activity, "ly_sign_invaild_phone")));
                }
            }
        });
        // 获取验证码
        obtainCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhoneValid()) {
                    ToastUtil.show(activity, invalidPhoneMessage);
                    phoneEdit.requestFocus();
                } else {
                    // Before the request, focus moves to the code field and the button is blanked,
                    // disabled and replaced visually by the progress bar, so it takes no further
                    // taps while the request runs.
                    verCodeEdit.requestFocus();
                    obtainCodeButton.setEnabled(false);
                    obtainCodeButton.setText("");
                    progressBar.setVisibility(View.VISIBLE);
                    ApiClient.getInstance().sendVerificationCode(
                            activity,
                            phoneEdit.getText().toString(),
                            1, new ResultCallback() {
                                @Override
                                public void onResult(final PelriTecResult result, Bundle bundle) {
                                    // runOnUiThread runs the block directly if already on the UI
                                    // thread, otherwise posts it there, so the views below are
                                    // touched only from that thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Button and progress bar are restored whatever the
                                            // outcome; on success the countdown then takes over
                                            // the button.
                                            obtainCodeButton.setText("获取验证码");
                                            obtainCodeButton.setEnabled(true);
                                            progressBar.setVisibility(View.GONE);
                                            if (result.isOK()) {
                                                ToastUtil.show(activity,
                                                        activity.getString(ResourceUtil.getStringId(activity,
                                                                "ly_forget_pwd_send_verification_code_suc")));
                                                // The 60-second countdown starts only after a
                                                // successful send; on failure the button stays
                                                // enabled for an immediate retry and the returned
                                                // message is shown.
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
            }
        });

        // 下一步
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run phone first, then code, and focus moves to the first field that
                // fails, so one tap shows at most one toast.
                if (!isPhoneValid()) {
                    ToastUtil.show(activity, invalidPhoneMessage);
                    phoneEdit.requestFocus();
                } else if (!isVerCodeValid()) {
                    ToastUtil.show(activity, getString(ResourceUtil.getStringId(activity,
                            "ly_forget_pwd_invaild_ver_code")));
                    verCodeEdit.requestFocus();
                } else {
                    // The loading dialog covers the form until the result arrives and is dismissed
                    // in the callback whichever way the result goes.
                    final LoadingDialog loadingDialog = LoadingDialog.create(activity);
                    loadingDialog.show();
                    ApiClient.getInstance().verifyCode(activity,
                            phoneEdit.getText().toString(), verCodeEdit.getText().toString(), 1,
                            new ResultCallback() {
                                @Override
                                public void onResult(final PelriTecResult result, Bundle bundle) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            if (result.isOK()) {
                                                // Phone is trimmed, the code kept as typed; both
                                                // land in static fields, so they remain readable
                                                // after this fragment is dismissed.
                                                PelriTecMainActivity.mLastVerPhone = phoneEdit.getText().toString().trim();
                                                PelriTecMainActivity.mLastVerCode = verCodeEdit.getText().toString();
                                                // The password fragment is shown first, then the
                                                // other fragments and finally this one are
                                                // dismissed; PelriTecGuestBindFragment.this names the
                                                // outer fragment from inside the nested anonymous
                                                // classes.
                                                PelriTecGuestPwdFragment.getInstance().show(activity.getFragmentManager(), "PelriTecGuestPwdFragment");
                                                // 关闭其他相关Fragment
                                                if(PelriTecUserCenterFragment.getInstance().isAdded()){
                                                    PelriTecUserCenterFragment.getInstance().dismiss();
                                                }
                                                if (PelriTecGuidebindFragment.getInstance().isAdded()) {
                                                    PelriTecGuidebindFragment.getInstance().dismiss();
                                                }
                                                if (PelriTecApproveGuidebindFragment.getInstance().isAdded()) {
                                                    PelriTecApproveGuidebindFragment.getInstance().dismiss();
                                                }
                                                PelriTecGuestBindFragment.this.dismiss();
                                            } else {
                                                // On failure nothing is cleared, so the user can
                                                // correct the code and tap again.
                                                ToastUtil.show(activity, result.getMsg());
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }

    /**
     * Shown by both buttons when the phone check fails; the typing watcher uses a resource string
     * instead.
     */
    public String invalidPhoneMessage = "请填写要绑定的手机号";

    /**
     * Validity is the negation of StringUtil.isEmpty for the raw text; length
     * is capped separately by the 11-character filter.
     */
    public final boolean isPhoneValid() {
        return !StringUtil.isEmpty(phoneEdit.getText().toString());
    }

    /**
     * Same rule as isPhoneValid, applied to the code field, whose filter caps it at 8 characters.
     */
    public final boolean isVerCodeValid() {
        return !StringUtil.isEmpty(verCodeEdit.getText().toString());
    }

    /**
     * Called only from the countdown handler to show the remaining seconds.
     */
    public final void setButtonText(String text) {
        obtainCodeButton.setText(text);
    }

    /**
     * Created in initViews on the main looper so handleMessage may update views; both the
     * countdown and the send-code callback post to it.
     */
    public Handler handler;

    @Override
    public void onDetach() {
        // Dropping pending what=1 messages stops the countdown from updating views after detach;
        // the next successful send restarts it from 60.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        super.onDetach();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // dialog开始的时候将之前输入过的内容清空
        phoneEdit.setText("");
        verCodeEdit.setText("");
    }
}
