/*
 * Lets a trial account become a full account from a user name and password typed into a dialog.
 * onCreateView stores the activity and calls bindViews, which finds the widgets and calls
 * setupViews to apply hints, length caps and click handlers taken from the user limits in
 * SdkConfig.userInfo. On finish, both inputs are checked and ApiClient.bindAccount is called with
 * the name, the verification code held on PelriTecMainActivity and the password. On success
 * removeCachedCid prunes the current cid from a local text file, then the UI thread updates the
 * stored user info, logs out and opens the login fragment. One shared instance is served through a
 * holder class.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.AccountManager;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.PathBuilder;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.ToastUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 输入手机号跟密码来绑定正式账号页面
 */
public class PelriTecGuestPwdFragment extends BaseFragment {

    /**
     * These view fields are filled by bindViews and stay null until onCreateView has run.
     */
    public ImageView backButton;
    public EditText phoneInput;

    public EditText pwdInput;

    /**
     * Assigned in onCreateView from getActivity() and used for resource ids, toasts and the
     * UI-thread hop.
     */
    public Activity activity;
    public Button finishButton;

    /**
     * The holder creates the single instance when it is first touched, so every show reuses the
     * same fragment and its fields.
     */
    public static class InstanceHolder {
        public static final PelriTecGuestPwdFragment instance = new PelriTecGuestPwdFragment();

        public static PelriTecGuestPwdFragment getInstance() {
            return instance;
        }
    }

    /**
     * 获取单例
     *
     * @return PelriTecGuestPwdFragment
     */
    public static PelriTecGuestPwdFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    public final void setupViews() {
        // When the configured tip is empty the hint falls back to built-in text; the toasts in the
        // click handler show the hint, so they get the same fallback.
        phoneInput.setHint(TextUtils.isEmpty(SdkConfig.userInfo.getUserLimit().getUnameTip()) ? "请输入用户名/邮箱" : SdkConfig.userInfo.getUserLimit().getUnameTip());
        pwdInput.setHint(TextUtils.isEmpty(SdkConfig.userInfo.getUserLimit().getPwdTip()) ? "请输入6到20位密码" : SdkConfig.userInfo.getUserLimit().getPwdTip());
        // LengthFilter only caps typing at the maximum; the password minimum is checked at submit
        // in isPwdValid, and the name has no minimum here.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SdkConfig.userInfo.getUserLimit().getUnameLenMax())});
        pwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SdkConfig.userInfo.getUserLimit().getPwdLenMax())});
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is trimmed once, and this same value is sent to the server and later
                // saved as the user name.
                final String phone = phoneInput.getText().toString().trim();

                if (!isPhoneValid()) {
                    ToastUtil.show(activity, phoneInput.getHint().toString());
                    return;
                }
                if (!isPwdValid()) {
                    ToastUtil.show(activity, pwdInput.getHint().toString());
                    return;
                }
                final LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.show();
                //请求绑定的网络接口
                ApiClient.getInstance().bindAccount(activity, phone, PelriTecMainActivity.mLastVerCode, pwdInput.getText().toString().trim(), new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle extra) {

                        // This runs before the hop to the UI thread, on whatever thread delivers
                        // the result, so the cid file is pruned before the UI updates.
                        if (result.isOK()) {
                            removeCachedCid();
                        }

                        // Widget, toast and fragment work is posted to the activity's UI thread
                        // because the callback may arrive on another thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (result.isOK()) {
                                    // The mobile number comes from mLastVerPhone, not from the
                                    // typed name, which is stored separately as the "uname"
                                    // preference and as the user name.
                                    SdkConfig.userInfo.setMobile(PelriTecMainActivity.mLastVerPhone);
                                    SdkConfig.userInfo.setIsTrial(0);
                                    PreferenceUtil.putString(activity, "uname", phone);
                                    SdkConfig.userInfo.setUserName(phone);
                                    ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "ly_user_center_bind_phone_success")));
                                    // After logout the login fragment is shown so the user signs
                                    // in again; the guest bind dialog is closed only if added, and
                                    // this dialog is closed last.
                                    AccountManager.getInstance().logout(activity);
                                    PelriTecHBLoginFragment.getInstance().show(activity.getFragmentManager(), "PelriTecHBLoginFragment");
                                    if (PelriTecGuestBindFragment.getInstance().isAdded()) {
                                        PelriTecGuestBindFragment.getInstance().dismiss();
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

    /**
     * Ids are resolved through this.activity rather than the parameter, so the field must be set
     * before this call.
     */
    public final void bindViews(View view, Activity activity) {
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(this.activity, "cx_inputpwd_back"));
        phoneInput = (EditText) view.findViewById(ResourceUtil.getId(this.activity, "cx_inputpwd_phone"));
        pwdInput = (EditText) view.findViewById(ResourceUtil.getId(this.activity, "cx_inputpwd_pwd"));
        finishButton = (Button) view.findViewById(ResourceUtil.getId(this.activity, "cx_inputpwd_finish"));
        setupViews();
    }

    /**
     * 判断用户是否填写正确的手机号码函数
     */
    public final boolean isPhoneValid() {

        String phone = phoneInput.getText().toString().trim();
        // Only StringUtil.isInvalidName decides; the maximum length from setupViews is enforced
        // by the input filter, not here.
        if (StringUtil.isInvalidName(phone)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断用户填写的密码长度是否符合要求
     */
    public final boolean isPwdValid() {
        String password = pwdInput.getText().toString().trim();
        // The bounds are inclusive and apply to the trimmed text: with a minimum of 6 and a
        // maximum of 20, lengths 5 and 21 fail while 6 and 20 pass.
        if (password.length() < SdkConfig.userInfo.getUserLimit().getPwdLenMin() || password.length() > SdkConfig.userInfo.getUserLimit().getPwdLenMax()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * If PelriTecMainActivity.cid is set, removes it from a text file holding one cid per line. The
     * file is deleted when nothing else remains and rewritten otherwise. The static cid is cleared
     * only when it was found in the file.
     */
    public final void removeCachedCid() {
        if (!TextUtils.isEmpty(PelriTecMainActivity.cid)) {

            LinkedHashMap<String, String> params = new LinkedHashMap<>(1);
            params.put("channel", "pelritec");

            PathBuilder builder = new PathBuilder();
            String filePath = builder.build(SdkConfig.sdkPath, Environment.DIRECTORY_DOCUMENTS, params);
            // The file name is the encoded form of "cid" plus ".txt", inside the documents
            // directory built for channel "pelritec".
            String fileName = StringUtil.encode("cid");

            File file = new File(filePath, fileName + ".txt");

            //本地增添了cid
            if (file.exists()) {

                List<String> cids = new ArrayList<>();

                try {
                    FileReader fr = new FileReader(file);
                    BufferedReader br = new BufferedReader(fr);

                    String line = null;
                    // Reading stops at the end of the file or at the first empty line, so lines
                    // after a blank line are not read and are not written back.
                    while (!TextUtils.isEmpty(line = br.readLine())) {
                        cids.add(line);
                    }
                    br.close();
                    fr.close();
                } catch (Exception e) {

                    e.printStackTrace();
                }

                if (cids.size() > 0) {
                    //cid存在
                    if (cids.contains(PelriTecMainActivity.cid)) {

                        // List.remove(Object) drops only the first match, so a duplicate of the
                        // same cid stays and is written back.
                        cids.remove(PelriTecMainActivity.cid);

                        if (cids.size() == 0) {
                            // When no other ids remain, the file is deleted instead of being left
                            // empty.
                            file.delete();
                        } else {
                            try {
                                // FileWriter without append truncates the file, so it is rewritten
                                // from scratch with one id per line.
                                FileWriter fw = new FileWriter(file);
                                BufferedWriter bw = new BufferedWriter(fw);
                                for (String savedCid : cids) {

                                    bw.write(savedCid);
                                    bw.newLine();
                                }
                                bw.close();
                                fw.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //清空当前的cid
                        PelriTecMainActivity.cid = "";
                    }
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.activity = getActivity();
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cx_fragment_inputpwd_layout"), container, false);
        bindViews(view, this.activity);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shared instance keeps its views between shows, so both inputs are cleared each time
        // the dialog starts.
        phoneInput.setText("");
        pwdInput.setText("");
    }
}
