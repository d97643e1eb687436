/*
 * First step of changing the bound phone: the user proves identity with a code sent for the
 * current account, and the next dialog is then opened. getInstance serves one shared instance, so
 * the same object is shown again each time and PelriTecChangeBindFragment can dismiss it after a
 * successful change. onCreateView stores the activity and calls bindViews, which finds the views,
 * builds the countdown Handler and calls setupListeners; onStart then fills the read-only phone
 * field from the current user and clears the code field. When verifyBindCode succeeds, the entered
 * code is passed to a new PelriTecChangeBindFragment under "oldCode".
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

public class PelriTecCheckBindFragment extends BaseFragment {
    public PelriTecCheckBindFragment() {

    }

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first initialized, so the fragment
     * is built on first use and the same object is returned afterwards.
     */
    public static PelriTecCheckBindFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static final PelriTecCheckBindFragment INSTANCE = new PelriTecCheckBindFragment();

        public static PelriTecCheckBindFragment getInstance() {
            return INSTANCE;
        }
    }

    public Activity activity;
    public TextView titleText;
    public ImageView backImage;
    public EditText phoneEdit;
    public EditText verCodeEdit;
    public Button getCodeButton;
    public ProgressBar progressBar;
    public Button nextButton;
    public Handler handler;


    /**
     * 初始化界面文字并设置点击事件
     */
    public final void setupListeners() {
        titleText.setText("验证身份信息");
        // The phone field only displays the current account's number, filled in onStart, so it
        // cannot take focus or typing.
        phoneEdit.setFocusable(false);

        nextButton.setText("下一步");
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelriTecCheckBindFragment.this.dismiss();
            }
        });


        // Unlike the change step, no phone check is made here, since the phone field is not read.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressBar.setVisibility(View.VISIBLE);

                verCodeEdit.requestFocus();
                getCodeButton.setEnabled(false);
                getCodeButton.setText("");
                // The literal "default" is passed in place of a phone number, with the numeric
                // argument 4.
                ApiClient.getInstance().sendVerificationCode(activity, "default", 4, new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getCodeButton.setText("获取验证码");
                                getCodeButton.setEnabled(true);
                                progressBar.setVisibility(View.GONE);
                                if (result.isOK()) {
                                    ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "ly_forget_pwd_send_verification_code_suc")));
                                    // Starts the same 60-second countdown as in
                                    // PelriTecChangeBindFragment: the handler shows 60 down to 1 a
                                    // second apart, then re-enables the button.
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

                if (isVerCodeEmpty()) {
                    ToastUtil.show(activity, getString(ResourceUtil.getStringId(activity, "ly_forget_pwd_invaild_ver_code")));
                    verCodeEdit.requestFocus();
                    return;
                }
                final LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.show();
                // The code text is sent untrimmed, and the same untrimmed text is later passed on
                // as oldCode.
                ApiClient.getInstance().verifyBindCode(verCodeEdit.getText().toString(), new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle info) {
                        loadingDialog.dismiss();
                        if (result.isOK()) {
                            // A new PelriTecChangeBindFragment is built on each success, unlike this
                            // class's shared instance, and it reads the code back from its
                            // arguments when binding.
                            Bundle bundle=new Bundle();
                            bundle.putString("oldCode",verCodeEdit.getText().toString());
                            PelriTecChangeBindFragment pelriTecChangeBindFragment=new PelriTecChangeBindFragment();
                            pelriTecChangeBindFragment.setArguments(bundle);
                            pelriTecChangeBindFragment.show(activity.getFragmentManager(), "PelriTecChangeBindFragment");
                        } else {
                            ToastUtil.show(activity, result.getMsg());
                        }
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
        // Main-looper handler so each delayed countdown step runs on the UI thread and may change
        // the button.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    // arg1 counts down by one per second; at 0 the button is re-enabled and shows
                    // the resend label from a resource id.
                    if (msg.arg1 >= 1) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(msg.arg1 + "s后重试");
                        Message newMsg = new Message();
                        newMsg.what = 1;
                        newMsg.arg1 = msg.arg1 - 1;
                        handler.sendMessageDelayed(newMsg, 1000L);
                    } else {
                        getCodeButton.setEnabled(true);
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
    public final boolean isVerCodeEmpty() {
        // Checks the raw text with no trimming.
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
        // activity must be assigned before bindViews, which resolves every view id through it.
        activity = getActivity();
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cx_fragment_forget_pwd_layout"), container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, so the reused instance always shows the current phone
        // and an empty code field; SdkConfig.userInfo must be set by then.
        phoneEdit.setText(SdkConfig.userInfo.getPhone());
        verCodeEdit.setText("");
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
