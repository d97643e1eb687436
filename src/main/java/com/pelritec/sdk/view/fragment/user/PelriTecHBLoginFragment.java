/*
 * Shows a login dialog with account/password login, one-tap fast login, and links to sign-in,
 * phone login and password reset. onCreateView first stores the host activity, because
 * ResourceUtil lookups and every toast use it, then reads the last saved account name and binds
 * all click listeners. Both login paths need the agreement checkbox ticked, and on success they
 * save or refresh the user through PelriTecMainActivity, close the phone-login fragment if it is
 * shown, and dismiss this dialog. The back key is swallowed, so the dialog closes only after a
 * login or a switch to phone login, and onStart refills the account and clears the password each
 * time it shows.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

public class PelriTecHBLoginFragment extends BaseFragment {

    public Activity activity;

    public EditText phoneEdit;
    public EditText pwdEdit;
    public TextView forgetPwdView;
    public Button loginButton;
    public TextView quickLoginView;
    public TextView fastLoginView;
    public TextView phoneLoginView;
    /**
     * Read in onCreateView and used in onStart, which runs later, so phoneEdit already exists when
     * it is filled.
     */
    public String lastUname;

    /**
     * Both the password login and the fast login check this box before doing anything; the other
     * buttons ignore it.
     */
    public CheckBox agreementCheck;//协议选择框
    public TextView agreementView;//协议按钮
    public TextView policyView;//隐私按钮

    public PelriTecHBLoginFragment(){

    }

    /**
     * INSTANCE is created on the first getInstance call and shared after that, so other fragments
     * can check isAdded and dismiss this same object.
     */
    public static class InstanceHolder{
        public static final PelriTecHBLoginFragment INSTANCE=new PelriTecHBLoginFragment();

        public static PelriTecHBLoginFragment get(){
            return INSTANCE;
        }
    }

    public static PelriTecHBLoginFragment getInstance(){
        return InstanceHolder.get();
    }

    /**
     * Needs the activity field set first, since every ResourceUtil.getId call resolves ids through
     * it; onCreateView assigns it before calling this.
     */
    public final void initViews(View view){
        phoneEdit = view.findViewById(ResourceUtil.getId(activity,"cx_fragment_login_edit_phone"));
        pwdEdit = view.findViewById(ResourceUtil.getId(activity,"cx_fragment_login_edit_pwd"));
        forgetPwdView = view.findViewById(ResourceUtil.getId(activity,"cx_fragment_login_text_forget_pwd"));
        loginButton = view.findViewById(ResourceUtil.getId(activity,"cx_fragment_login_button_login"));
        quickLoginView = view.findViewById(ResourceUtil.getId(activity,"cx_fragment_login_text_quick"));
        fastLoginView = view.findViewById(ResourceUtil.getId(activity,"cx_fragment_login_text_fast"));
        phoneLoginView = view.findViewById(ResourceUtil.getId(activity,"cx_fragment_login_text_phone"));

        agreementCheck = view.findViewById(ResourceUtil.getId(activity,"loginFgAgreementCheck"));
        agreementView = view.findViewById(ResourceUtil.getId(activity,"loginFgAgreementBtn"));
        policyView = view.findViewById(ResourceUtil.getId(activity,"loginFgPolicyBtn"));

        bindListeners();
    }

    public final void bindListeners(){
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the forgot-password fragment on the host activity's fragment manager; this
                // dialog stays open.
                PelriTecForgetPwdFragment.getInstance().show(activity.getFragmentManager(), "PelriTecForgetPwdFragment");
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreementCheck.isChecked()){
                    ToastUtil.show(activity,"请先勾选下方协议再登录");
                    return;
                }
                final String uname = phoneEdit.getText().toString().trim();
                final String upwd = pwdEdit.getText().toString().trim();
                // One toast covers both missing fields, and focus goes to the account field when
                // it is empty, otherwise to the password.
                if(StringUtil.isEmpty(uname)
                        || StringUtil.isEmpty(upwd)){
                    ToastUtil.show(activity, "请先填写缺失信息");
                    if(StringUtil.isEmpty(uname)){
                        phoneEdit.requestFocus();
                    }
                    else if(StringUtil.isEmpty(upwd)){
                        pwdEdit.requestFocus();
                    }
                    return;
                }
                // Not cancelable, so the dialog stays until the login callback dismisses it,
                // whatever the result.
                LoadingDialog loadingDialog = new LoadingDialog(activity);
                loadingDialog.setCancelable(false);
                loadingDialog.show();

                ApiClient.getInstance().login(
                        uname,
                        upwd,
                        new ResultCallback() {
                            @Override
                            public void onResult(PelriTecResult result, Bundle extra) {
                            loadingDialog.dismiss();
                            if(result.isOK()){
                                // Closes the phone-login fragment if it was also open, so no login
                                // screen stays behind.
                                if (PelriTecHBPhoneLoginFragment.getInstance().isAdded()) {
                                    PelriTecHBPhoneLoginFragment.getInstance().dismiss();
                                }
                                // Saves the typed account under "uname", which onCreateView reads
                                // into lastUname the next time this fragment is created.
                                PreferenceUtil.putString(activity,"uname",uname);
                                PelriTecMainActivity.updateUser(activity,result,extra);
                                PelriTecHBLoginFragment.this.dismiss();
                            }else{
                                ToastUtil.show(activity, result.getMsg());
                            }
                            }
                        });
            }
        });
        quickLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands a non-empty typed account to the sign-in fragment through the static
                // PelriTecMainActivity.mLastLoginAccount; an empty field leaves the old value.
                if (!StringUtil.isEmpty(phoneEdit.getText().toString())) {
                    PelriTecMainActivity.mLastLoginAccount = phoneEdit.getText().toString();
                }
                PelriTecSignInFragment.getInstance().show(activity.getFragmentManager(), "PelriTecSignInFragment");
            }
        });
        fastLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreementCheck.isChecked()){
                    ToastUtil.show(activity,"请先勾选下方协议再登录");
                    return;
                }
                // Passes null as the cid, so loginByCid asks for a new guest on this path.
                quickLogin(null);
            }
        });
        phoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows phone login only if it is not already added, then always dismisses this
                // dialog.
                if (!PelriTecHBPhoneLoginFragment.getInstance().isAdded()) {
                    PelriTecHBPhoneLoginFragment.getInstance().show(activity.getFragmentManager(), "PelriTecHBPhoneLoginFragment");
                }
                PelriTecHBLoginFragment.this.dismiss();
            }
        });
        agreementView.setOnClickListener(view -> StringUtil.openAgreement(activity));//用户协议
        policyView.setOnClickListener(view -> StringUtil.openPolicy(activity));//隐私协议
    }

    /**
     * Uses the activity field, so it works only after onCreateView; on success it closes phone
     * login if it is shown and this dialog, otherwise it shows the server message.
     */
    public final void quickLogin(String cid){
        final LoadingDialog loadingDialog = LoadingDialog.create(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        ApiClient.getInstance().loginByCid(activity, cid, new ResultCallback() {
            @Override
            public void onResult(PelriTecResult result, Bundle extra) {
                loadingDialog.dismiss();
                if(result.isOK()){
                    if (PelriTecHBPhoneLoginFragment.getInstance().isAdded()) {
                        PelriTecHBPhoneLoginFragment.getInstance().dismiss();
                    }
                    PelriTecMainActivity.updateUser(activity, result, extra);
                    PelriTecHBLoginFragment.this.dismiss();
                }else{
                    ToastUtil.show(activity, result.getMsg());
                }
            }
        });
    }






    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Stored before initViews and before the preference read, since both depend on it.
        activity = getActivity();
        // An empty default plus trim means a missing or blank saved name becomes "" and does not
        // prefill the field.
        lastUname = PreferenceUtil.getString(activity,"uname","").trim();
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity,"cx_fragment_login"), container, false);
        initViews(view);

        // 屏蔽返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for both the down and the up back event, which consumes them, so
                // the back key cannot close the dialog; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With a saved account the field is refilled and focus moves to the password; the password
        // is cleared on every start either way.
        if (!StringUtil.isEmpty(lastUname)) {
            phoneEdit.setText(lastUname);
            pwdEdit.requestFocus();
        }
        pwdEdit.setText("");
    }

}
