/*
 * Runs the account registration screen. onCreateView inflates the layout by name and saves the
 * host activity. initViews finds the views, applies hints and length caps from SdkConfig's user
 * limits, then wires the listeners. When real-name mode is on, focusing the password field sends
 * the typed name to a check endpoint and enables or disables the sign button from the result.
 * Clicking sign checks the agreement box, then the account, then the password. It then either
 * hands the credentials to PelriTecApproveFragment or logs in through ApiClient and closes both
 * login screens. One shared instance is reused, and onStart refills the fields each time it
 * starts.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.ApiResponse;
import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.HttpResponse;
import com.pelritec.v4.JsonCallback;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.HttpClient;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.ToastUtil;

/**
 * 用户注册
 */
public class PelriTecSignInFragment extends BaseFragment {

    /**
     * Assigned in initViews, so these stay null until onCreateView has run; the listeners and
     * agreeAgreement assume the view exists.
     */
    public ImageView backButton;
    public EditText accountEdit;
    public EditText pwdEdit;
    public Button signButton;
    public CheckBox agreementCheck;
    public TextView agreementText;
    public TextView policyText;
    /**
     * Captured in onCreateView before initViews runs, because the callbacks and click lambdas
     * below read it.
     */
    public Activity activity;

    // 用户名、密码不合法时的提示
    public String usernameTip = "请输入6—20位用户名";
    /**
     * Fixed texts shown when validation fails; they are separate from the configured min and max
     * lengths that the validation methods actually check.
     */
    public String passwordTip = "请输入6—20位密码";

    // 单例
    public static PelriTecSignInFragment getInstance() {
        // Always returns the same object, so each onCreateView call reassigns the view and
        // activity fields on that single instance.
        return InstanceHolder.get();
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static final PelriTecSignInFragment instance = new PelriTecSignInFragment();

        public static PelriTecSignInFragment get() {
            return instance;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        // The layout is resolved by name at runtime through ResourceUtil rather than through a
        // generated resource constant.
        View view = inflater.inflate(ResourceUtil.getLayout(activity, "cx_fragment_regist_layout"), container, false);
        initViews(view, activity);
        return view;
    }

    public final void initViews(View view, Activity hostActivity) {
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "cx_regist_back"));
        accountEdit = (EditText) view.findViewById(ResourceUtil.getId(activity, "cx_regist_phone"));
        pwdEdit = (EditText) view.findViewById(ResourceUtil.getId(activity, "cx_regist_pwd"));
        signButton = (Button) view.findViewById(ResourceUtil.getId(activity, "cx_regist_sign"));
        agreementCheck = (CheckBox) view.findViewById(ResourceUtil.getId(activity, "cx_regist_agreement_check_box"));
        agreementText = (TextView) view.findViewById(ResourceUtil.getId(activity, "cx_regist_agreement_text"));
        policyText = (TextView) view.findViewById(ResourceUtil.getId(activity, "cx_register_policy_text"));

        // TextUtils.isEmpty treats null as empty, so a missing or blank configured tip falls back
        // to the built-in hint.
        accountEdit.setHint(TextUtils.isEmpty(SdkConfig.userInfo.getUserLimit().getUnameTip()) ?
                "请输入用户名/邮箱" : SdkConfig.userInfo.getUserLimit().getUnameTip());
        pwdEdit.setHint(TextUtils.isEmpty(SdkConfig.userInfo.getUserLimit().getPwdTip()) ?
                "密码长度6到20位" : SdkConfig.userInfo.getUserLimit().getPwdTip());

        // The LengthFilter stops input past the configured maximum, so the upper bound in
        // isAccountValid and isPasswordValid is normally already met. Only the lower bound is
        // first enforced on click.
        accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SdkConfig.userInfo.getUserLimit().getUnameLenMax())});
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SdkConfig.userInfo.getUserLimit().getPwdLenMax())});

        // Must run after the lookups above, because every listener is attached to those fields.
        initListeners();
    }

    public final void initListeners() {
        // In real-name mode the button opens the verification dialog instead of registering
        // directly, so its label changes.
        if (SdkConfig.realNameEnabled) {
            signButton.setText("下一步");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 实名认证情况下，向服务器校验用户名
        if (SdkConfig.realNameEnabled) {
            // The check runs every time the password field gains focus, using the trimmed account
            // text; an empty name is sent as well.
            pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String name = accountEdit.getText().toString().trim();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        new HttpClient().sendRequest(PelriTecConstant.checkRegisterUrl, bundle, new JsonCallback() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                // The raw body is wrapped in an ApiResponse only to turn it into a
                                // PelriTecResult.
                                ApiResponse apiResponse = new ApiResponse();
                                apiResponse.parse(response.getBody());
                                final PelriTecResult result = apiResponse.getResult();
                                if (!result.isOK()) {
                                    // Only a failure message is toasted. A successful check
                                    // changes the button silently.
                                    ToastUtil.show(activity, result.getMsg());
                                }
                                // View changes are posted to the main looper so they run on the UI
                                // thread whichever thread delivers the response. Success turns the
                                // button blue and clickable. Failure returns focus to the account
                                // field and greys the button out, and it stays unclickable until a
                                // later check passes.
                                new Handler(Looper.getMainLooper()).post(result.isOK() ?
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                signButton.setBackground(getResources()
                                                        .getDrawable(ResourceUtil.getDrawable
                                                                (activity,
                                                                        "cx_button_blue_style_radius")));
                                                signButton.setClickable(true);
                                            }
                                        } :
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                accountEdit.requestFocus();
                                                signButton.setBackgroundColor
                                                        (ResourceUtil.getColor
                                                                (activity, "cx_text_click_gray_style"));
                                                signButton.setClickable(false);
                                            }
                                        });
                            }
                        });
                    }
                }
            });
        }

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: agreement, then account, then password. The
                // first failure shows its toast and stops.
                if (!agreementCheck.isChecked()) {
                    ToastUtil.show(activity,
                            getString(ResourceUtil.getString(activity,
                                    "ly_sign_uncheck_agreement")));
                } else {
                    // A failed field check also moves focus to the offending field, so the user
                    // lands where the correction is needed.
                    if (!isAccountValid()) {
                        ToastUtil.show(activity,
                                usernameTip);
                        accountEdit.requestFocus();
                        return;
                    }
                    if (!isPasswordValid()) {
                        ToastUtil.show(activity,
                                passwordTip);
                        pwdEdit.requestFocus();
                        return;
                    }
                    // The trimmed values are both what was validated and what is sent, so leading
                    // and trailing spaces never reach the server.
                    final String account = accountEdit.getText().toString().trim();
                    final String password = pwdEdit.getText().toString().trim();

                    if (SdkConfig.realNameEnabled) {
                        // 认证弹窗，不需要调用登录接口
                        PelriTecApproveFragment.uName = account;
                        PelriTecApproveFragment.uPwd = password;
                        PelriTecApproveFragment.getInstance().isTrialIndentify = false;
                        PelriTecApproveFragment.getInstance().show(activity
                                .getFragmentManager(), "PelriTecApproveFragment");
                    } else {
                        // The dialog cannot be cancelled, so the user cannot leave while login is
                        // pending; it is dismissed first in the callback on both outcomes.
                        final LoadingDialog loadingDialog = LoadingDialog.create(activity);
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();

                        ApiClient.getInstance().login(account, password, new ResultCallback() {
                            @Override
                            public void onResult(PelriTecResult result, Bundle bundle) {
                                loadingDialog.dismiss();
                                if (result.isOK()) {
                                    // The account is saved under "uname" only after a successful
                                    // login.
                                    PreferenceUtil.put(activity, "uname", account);

                                    ToastUtil.show(activity,
                                            getString(ResourceUtil.getString(activity,
                                                    "ly_unbind_tip")));

                                    PelriTecMainActivity.updateUser(activity, result, bundle);

                                    // 同时隐藏登录和注册界面
                                    if (PelriTecHBLoginFragment.getInstance().isAdded()) {
                                        PelriTecHBLoginFragment.getInstance().dismiss();
                                    }
                                    PelriTecSignInFragment.this.dismiss();
                                } else {
                                    ToastUtil.show(activity, result.getMsg());
                                }
                            }
                        });
                    }

                }
            }
        });

        // These lambdas read the activity field at click time, not when they are created.
        agreementText.setOnClickListener(view -> StringUtil.openAgreement(activity));
        policyText.setOnClickListener(view -> StringUtil.openPolicy(activity));
    }










    /**
     * Trims the text and rejects an empty result, then applies an inclusive length range from
     * config. With min 6 and max 20, "abc12" (5) fails and "abc123" (6) passes.
     */
    public final boolean isAccountValid() {
        String account = accountEdit.getText().toString().trim();
        if (StringUtil.isEmpty(account)) {
            return false;
        }
        return account.length() >= SdkConfig.userInfo.getUserLimit().getUnameLenMin()
                && account.length() <= SdkConfig.userInfo.getUserLimit().getUnameLenMax();
    }

    /**
     * Same rule as the account check but with the password limits. With min 6, "  12345  " trims
     * to length 5 and fails.
     */
    public final boolean isPasswordValid() {
        String password = pwdEdit.getText().toString().trim();
        if (StringUtil.isEmpty(password)) {
            return false;
        }
        return password.length() >= SdkConfig.userInfo.getUserLimit().getPwdLenMin()
                && password.length() <= SdkConfig.userInfo.getUserLimit().getPwdLenMax();
    }

    /**
     * Ticks the agreement box so the click handler's first check passes; it needs the view to
     * exist.
     */
    public void agreeAgreement() {
        agreementCheck.setChecked(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs whenever the fragment becomes visible, so the account is refilled from the
        // last login and any typed password is cleared.
        accountEdit.setText(PelriTecMainActivity.mLastLoginAccount);
        pwdEdit.setText("");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
