/*
 * Lets the user enter and confirm a new password after a phone verification step, then resets it
 * on the server. The finish button checks the trimmed password against the current account's
 * minimum and maximum lengths and checks that it matches the confirmation. It then sends the
 * password with the phone number and code stored statically on PelriTecMainActivity. On success it
 * closes the forget-password fragment, refreshes the login fragment through its onStart, and
 * closes itself; on failure it shows the server message and stays open.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

public class PelriTecInputPwdFragment extends BaseFragment {

    private ImageView backButton;
    private Button finishButton;

    private EditText passwordInput;
    private EditText confirmInput;

    private Activity hostActivity;

    /**
     * Returns one shared instance, so the same fields and views are reused each time it is shown.
     */
    public static PelriTecInputPwdFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    private static class InstanceHolder {
        private static final PelriTecInputPwdFragment INSTANCE = new PelriTecInputPwdFragment();
        static PelriTecInputPwdFragment getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void onStart() {
        // Both fields are cleared on every start because the single instance keeps the last typed
        // text.
        super.onStart();

        passwordInput.setText("");
        confirmInput.setText("");

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Set before bindViews, which looks up every view id through hostActivity rather than
        // through its activity argument.
        hostActivity = getActivity();

        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"cx_fragment_forget_inputpwd_layout"), container, false);
        bindViews(view,hostActivity);

        return view;
    }

    private void bindViews(View view,Activity activity) {

        backButton = (ImageView) view.findViewById(ResourceUtil.getId(hostActivity,"cx_forget_inputpwd_back"));
        passwordInput = (EditText) view.findViewById(ResourceUtil.getId(hostActivity, "cx_forget_inputpwd_pwd"));
        // HideReturnsTransformationMethod shows the typed characters as plain text.
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        confirmInput = (EditText) view.findViewById(ResourceUtil.getId(hostActivity, "cx_forget_inputpwd_pwd2"));
        confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        finishButton = (Button) view.findViewById(ResourceUtil.getId(hostActivity, "cx_forget_inputpwd_finish"));

        // 密码长度限制
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SdkConfig.userInfo.getUserLimit().getPwdLenMax())});

        // SdkConfig.userInfo and its user limit must already be set, since the length filter
        // above reads its maximum from them.
        bindListeners();
    }

    private void bindListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is checked before the match, so a too-short password gets the length
                // message even when both fields agree.
                if (!isInputValid()) {
                    ToastUtil.show(hostActivity, "请输入6—20位新密码");
                    return;
                }

                // Both fields are trimmed before comparing, so "abc123 " and "abc123" count as
                // equal.
                if (!passwordInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                    ToastUtil.show(hostActivity, "两次密码输入不一致，请检查");
                    confirmInput.requestFocus();
                    return;
                }

                // The loading dialog stays up until the callback dismisses it on the UI thread.
                final LoadingDialog dialog = LoadingDialog.create(hostActivity);
                dialog.show();
                // The phone and code come from static fields on PelriTecMainActivity, so a
                // verification step must have stored them first.
                ApiClient.getInstance().resetPassword(hostActivity,
                        PelriTecMainActivity.mLastVerPhone,
                        PelriTecMainActivity.mLastVerCode,
                        passwordInput.getText().toString().trim(),
                        new ResultCallback() {
                            @Override
                            public void onResult(final PelriTecResult result, Bundle args) {

                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        if (result.isOK()) {
                                            ToastUtil.show(hostActivity, hostActivity.getString(ResourceUtil.getStringId(hostActivity, "ly_reset_pwd_success")));
                                            // 关闭找回密码页面
                                            if (PelriTecForgetPwdFragment.getInstance().isAdded()) {
                                                PelriTecForgetPwdFragment.getInstance().dismiss();
                                            }

                                            // 刷新登录选择页面
                                            if (PelriTecHBLoginFragment.getInstance().isAdded()) {
                                                // onStart is called directly to make the login
                                                // fragment reload its state, and only while that
                                                // fragment is attached.
                                                PelriTecHBLoginFragment.getInstance().onStart();
                                            }

                                            PelriTecInputPwdFragment.this.dismiss();
                                        } else {
                                            ToastUtil.show(hostActivity, result.getMsg());
                                        }
                                    }
                                });
                            }
                        });
            }
        });

    }

    /**
     * Returns true only when the trimmed password is non-empty and its length lies within the
     * account's minimum and maximum inclusive; with a minimum of 6 and a maximum of 20, a
     * 5-character entry fails and a 20-character one passes.
     */
    private boolean isInputValid() {
        String password = passwordInput.getText().toString().trim();
        if (StringUtil.isEmpty(password) || password.length() < SdkConfig.userInfo.getUserLimit().getPwdLenMin() ||
                password.length() > SdkConfig.userInfo.getUserLimit().getPwdLenMax()) {
            return false;
        }
        return true;
    }

}
