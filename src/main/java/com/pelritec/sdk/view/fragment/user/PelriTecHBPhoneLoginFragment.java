/*
 * Signs a user in by phone number and SMS code, or as a visitor, inside a dialog fragment that can
 * also switch to the account-login dialog. onCreateView calls initViews, which finds the views,
 * builds the main-thread handler that runs the resend countdown, and then wires the click
 * listeners, so the view fields and handler exist only after the view is created. A phone login
 * with a token in the response finishes at once. Without a token, the returned user list is
 * parsed, sorted newest first and handed to the account-list dialog. The countdown chains message
 * 1 through the handler once per second, and onDetach drops any pending tick.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.ApiResponse;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.Account;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录界面
 */
public class PelriTecHBPhoneLoginFragment extends BaseFragment {
    public EditText phoneEditText,msgCodeEditText;
    public TextView getMsgButton,phoneLoginButton,agreementButton,policyButton,accountLoginButton;
    public TextView visitorLoginButton;
    public CheckBox agreementCheckBox;
    public Activity activity;

    /**
     * Created in initViews. It drives the resend countdown by re-posting message what=1 with arg1
     * one lower each second.
     */
    public Handler messageHandler;

    /**
     * Holder idiom: the single instance is built when getInstance first touches this class. Every
     * caller gets the same fragment, so its fields outlive each show and dismiss.
     */
    public static class InstanceHolder {
        public static final PelriTecHBPhoneLoginFragment instance = new PelriTecHBPhoneLoginFragment();
    }

    public static PelriTecHBPhoneLoginFragment getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onDetach() {
        // Stops the countdown chain so no further tick updates the button after the fragment
        // leaves its activity.
        if (messageHandler.hasMessages(1)) {
            messageHandler.removeMessages(1);
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears any old code on each start, so a reopened dialog does not resubmit it. The null
        // check covers a start before initViews has set the field.
        if(msgCodeEditText != null) {
            msgCodeEditText.setText("");
        }
    }

    //按最后登录时间从新到旧排序
    public final List<Account> sortByTime(List<Account> accounts){
        // lastTime strings are expected in this pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Exchange sort in place. For each i, any later entry with a newer time is swapped into i,
        // so i ends up holding the newest of the rest. With times 10:00, 12:00, 11:00, pass i=0
        // swaps in 12:00, and pass i=1 swaps 11:00 ahead of 10:00, giving 12, 11, 10. Equal times
        // are not swapped. The same list object is returned.
        for (int i = 0; i < accounts.size() - 1; i++) {
            for (int j = i + 1; j < accounts.size(); j++) {
                // A fresh ParsePosition is needed for each parse, because parse advances the index
                // it is given.
                ParsePosition pos = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);
                String t1 = accounts.get(i).getLastTime();
                String t2 = accounts.get(j).getLastTime();
                if (sdf.parse(t1,pos).before(sdf.parse(t2,pos2))) {
                    Account account = accounts.get(i);
                    accounts.set(i, accounts.get(j));
                    accounts.set(j, account);
                }
            }
        }
        return accounts;
    }

    //控件事件处理
    public final void setClickListeners() {

        //手机快捷登录
        phoneLoginButton.setOnClickListener(v -> {
            // Checks run in order (agreement, then phone, then code), and only the first failure
            // is reported.
            if(!agreementCheckBox.isChecked()){
                ToastUtil.show(activity,"请先勾选下方协议再登录");
            }else if(isPhoneEmpty()) {
                ToastUtil.show(activity,"请先填写缺失信息");
                phoneEditText.requestFocus();
            }else if(isMsgCodeEmpty()){
                ToastUtil.show(activity,"请先填写缺失信息");
                msgCodeEditText.requestFocus();
            }else{
                // Sends the trimmed phone and code. The reply arrives as an ApiResponse so that
                // token, userlist and timestamp can be read from it.
                ApiClient.getInstance().login(phoneEditText.getText().toString().trim(),msgCodeEditText.getText().toString().trim(), new LoginResultCallback() {
                    @Override
                    public void onResult(PelriTecResult result, ApiResponse response) {
                        if(result.isOK()){
                            // An empty token means no direct login. The user must pick an account
                            // from "userlist". An entry that fails to parse is logged and skipped,
                            // so the list can be shorter than the array.
                            if(TextUtils.isEmpty(response.getString("token"))){
                                JSONArray userList = response.getJSONArray("userlist");
                                List<Account> accounts = new ArrayList<>();
                                for(int m = 0; m < userList.length(); m++){
                                    try {
                                        Account account = new Account();
                                        JSONObject userJson = userList.getJSONObject(m);
                                        account.setUid(userJson.getString("uid"));
                                        account.setUname(userJson.getString("uname"));
                                        account.setLastTime(userJson.getString("lastTime"));
                                        accounts.add(account);
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                                // Sorts in place; the return value is not needed.
                                sortByTime(accounts);
                                String timestamp = response.getString("timestamp");
                                PelriTecHBAccountListFragment accountListFragment = PelriTecHBAccountListFragment.getInstance();
                                // The chosen account is finished by the list dialog, which gets
                                // the sorted accounts, the server timestamp and the trimmed phone.
                                accountListFragment.setData(accounts,timestamp,phoneEditText.getText().toString().trim());
                                accountListFragment.show(getFragmentManager(),null);
                            }else{
                                // With a token, phone login is marked in memory and in
                                // preferences, and the user is updated with an empty Bundle.
                                SdkConfig.phoneLoginFlag = true;
                                PreferenceUtil.putBoolean(SdkConfig.appContext,"isPhoneLogin",true);
                                PelriTecMainActivity.updateUser(activity, result,new Bundle());
                            }
                            // Both success paths close this dialog. On failure it stays open and
                            // shows the server message.
                            dismiss();
                        }else{
                            ToastUtil.show(activity,result.getMsg());
                        }
                    }
                });
            }

        });

        //获取验证码
        getMsgButton.setOnClickListener(v -> {
            if(isPhoneEmpty()) {
                ToastUtil.show(activity,"请输入手机号");
                phoneEditText.requestFocus();
            }else {
                String phone = phoneEditText.getText().toString().trim();
                ApiClient.getInstance().sendCode(phone, new ResultCallback() {
                    @Override
                    public void onResult(PelriTecResult result, Bundle bundle) {
                        if(result.isOK()){
                            ToastUtil.show(activity,activity.getString(ResourceUtil.getStringId(activity,"ly_forget_pwd_send_verification_code_suc")));
                            //60s倒计时
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = 60;
                            messageHandler.sendMessage(msg);
                        }else{
                            ToastUtil.show(activity,result.getMsg());
                        }
                    }
                });
            }

        });

        //游客登录
        visitorLoginButton.setOnClickListener(v -> {
            if(!agreementCheckBox.isChecked()){
                ToastUtil.show(activity,"请先勾选下方协议再登录");
            }else{
                // Visitor login goes through loginWithTicket with a null cid, after the same
                // agreement check as phone login.
                loginWithTicket(null);
            }
        });

        //账号登录
        accountLoginButton.setOnClickListener(v -> {
            // Closes the singleton login dialog first if it is still added, so the same instance
            // is not shown twice, and then closes this one.
            if(PelriTecHBLoginFragment.getInstance().isAdded()){
                PelriTecHBLoginFragment.getInstance().dismiss();
            }
            PelriTecHBLoginFragment.getInstance().show(activity.getFragmentManager(),"PelriTecHBLoginFragment");
            dismiss();
        });

        agreementButton.setOnClickListener(v -> {
            StringUtil.openAgreement(activity);
        });

        policyButton.setOnClickListener(v -> {
            StringUtil.openPolicy(activity);
        });
    }

    //设置自定义的布局组件的引用
    public final void initViews(View rootView, Activity activity) {
        phoneEditText = rootView.findViewById(ResourceUtil.getId(activity,"cx_phonelogin_edit"));
        msgCodeEditText = rootView.findViewById(ResourceUtil.getId(activity,"cx_phone_msgcode_edit"));
        phoneLoginButton = rootView.findViewById(ResourceUtil.getId(activity,"cx_phone_login_tv"));
        getMsgButton = rootView.findViewById(ResourceUtil.getId(activity,"cx_phone_getmsg_tv"));
        visitorLoginButton = rootView.findViewById(ResourceUtil.getId(activity,"cx_phone_visitoer_login_tv"));
        accountLoginButton = rootView.findViewById(ResourceUtil.getId(activity,"cx_phone_account_login_tv"));
        agreementCheckBox = rootView.findViewById(ResourceUtil.getId(activity,"phoneLoginFgAgreementCheck"));
        agreementButton = rootView.findViewById(ResourceUtil.getId(activity,"phoneLoginFgAgreementBtn"));
        policyButton = rootView.findViewById(ResourceUtil.getId(activity,"phoneLoginFgPolicyBtn"));

        // Bound to the main looper, so the button updates run on the UI thread whichever thread
        // posts the message. Starting from 60, the button shows "60s后重试", then "59s…", one each
        // second down to "1s…". The tick with arg1 0 re-enables it and sets the resend text.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    // While arg1 is at least 1, the button stays disabled and the next tick is
                    // scheduled 1000 ms later.
                    if (msg.arg1 >= 1) {
                        getMsgButton.setEnabled(false);
                        getMsgButton.setText(msg.arg1+"s后重试");
                        Message message = Message.obtain();
                        message.what = 1;
                        message.arg1 = msg.arg1 - 1;
                        messageHandler.sendMessageDelayed(message, 1000);
                    } else {
                        getMsgButton.setEnabled(true);
                        // Passes a string resource id, so TextView loads the localized resend
                        // label.
                        getMsgButton.setText(ResourceUtil.getStringId(PelriTecHBPhoneLoginFragment.this.activity,"ly_forget_pwd_re_send"));
                    }
                }
            }
        };
        // Listeners are wired last because they use the views and the handler set above.
        setClickListeners();
    }

    public final void loginWithTicket(String cid){
        // A non-cancelable loading dialog blocks input until the callback, which dismisses it
        // first in both outcomes.
        final LoadingDialog loadingDialog = LoadingDialog.create(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        ApiClient.getInstance().loginByCid(activity, cid, new ResultCallback() {
            @Override
            public void onResult(PelriTecResult result, Bundle params) {
                loadingDialog.dismiss();
                if (result.isOK()) {
                    // On success the user is updated with the callback's params and this dialog
                    // closes. Otherwise the error is shown and the dialog stays.
                    PelriTecMainActivity.updateUser(activity, result, params);
                    dismiss();
                } else {
                    ToastUtil.show(activity,result.getMsg());
                }
            }
        });
    }

    //检查手机号是否填写
    public final boolean isPhoneEmpty(){
        // The text is trimmed, so surrounding spaces do not count as input.
        return StringUtil.isEmpty(phoneEditText.getText().toString().trim());
    }

    //检查验证码是否填写
    public final boolean isMsgCodeEmpty(){
        return StringUtil.isEmpty(msgCodeEditText.getText().toString().trim());
    }

    //控制返回键不自动关闭弹框
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // activity is set before initViews, because the view lookups, handler and listeners all
        // use it.
        activity = getActivity();
        View rootView = inflater.inflate(ResourceUtil.getLayout(activity,"cx_hb_fragment_fastlogin_phone_layout"),container,false);
        initViews(rootView, activity);
        // The listener returns true for the back key, both down and up, which consumes it so the
        // dialog stays open. Other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return rootView;
    }

    /**
     * Like ResultCallback, but hands over the raw ApiResponse so that fields such as token and
     * userlist can be read.
     */
    public interface LoginResultCallback {
        void onResult(PelriTecResult result, ApiResponse response);
    }

}
