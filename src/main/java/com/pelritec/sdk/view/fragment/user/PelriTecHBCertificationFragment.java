/*
 * Collects a real name and an ID number, checks them locally, then sends them to the server behind
 * a non-cancelable loading dialog. The checks run in a fixed order (Chinese-character name,
 * 18-character ID format, adult by birth date), and any failure shows a toast, focuses the field
 * and stops before any request. The isTrialIndentify flag picks the request: an identity
 * submission for the stored token, or a registration that joins the static uName/uPwd with the
 * identity. A successful registration also saves the account name, updates the user through
 * PelriTecMainActivity and closes the fast-join and sign-in fragments.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.Calendar;

/**
 * One shared instance serves every caller, so the flag, static credentials and view references
 * stay across shows.
 */
public class PelriTecHBCertificationFragment extends BaseFragment {

    public Activity activity;

    public EditText nameEdit;
    public EditText idNumEdit;
    public TextView commitView;
    /**
     * Static, so every instance shares them; only the registration branch reads them, sending them
     * as account name and password and saving uName under the "uname" key on success.
     */
    public static String uName;
    public static String uPwd;
    /**
     * Picks the branch in the click handler: true sends submitIdentify with the token, false sends
     * registerWithIdentify; it is reset to false after a successful submission.
     */
    public boolean isTrialIndentify = false;

    public PelriTecHBCertificationFragment(){

    }

    /**
     * INSTANCE is built when InstanceHolder is first loaded, which happens on the first
     * getInstance call, and every later call returns that same object.
     */
    public static class InstanceHolder{
        public static final PelriTecHBCertificationFragment INSTANCE=new PelriTecHBCertificationFragment();

        public static PelriTecHBCertificationFragment get(){
            return INSTANCE;
        }
    }

    public static PelriTecHBCertificationFragment getInstance(){
        return InstanceHolder.get();
    }

    /**
     * Must run before any click, because the listeners and the ResourceUtil lookups depend on
     * the activity stored here.
     */
    public final void initViews(View view,Activity hostActivity){
        this.activity = hostActivity;
        nameEdit = view.findViewById(ResourceUtil.getId(activity,"cx_certification_name_edit"));
        idNumEdit = view.findViewById(ResourceUtil.getId(activity,"cx_certification_idnum_edit"));
        commitView = view.findViewById(ResourceUtil.getId(activity,"cx_certification_commit_tv"));

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty string when no token is saved; only the trial branch sends it.
                String token = PreferenceUtil.getString(activity,"token","");
                String trueName = nameEdit.getText().toString().trim();
                String idNumber = idNumEdit.getText().toString().trim();

                // Name comes first, then ID format, then age; isIdNumber accepts only 18
                // characters, so isAdult always gets an 18-character number here.
                if (!isChineseName(trueName)){
                    ToastUtil.show(activity,"真实姓名不合法");
                    nameEdit.requestFocus();
                    return;
                }
                if (!isIdNumber(idNumber)){
                    ToastUtil.show(activity,"请输入正确格式身份证号");
                    idNumEdit.requestFocus();
                    return;
                }
                if (!isAdult(idNumber)){
                    ToastUtil.show(activity,"本游戏不对未成年人开放");
                    idNumEdit.requestFocus();
                    return;
                }

                //认证逻辑
                final LoadingDialog loadingDialog = LoadingDialog.create(activity);
                // Cannot be cancelled by the user, so each callback dismisses it first, before any
                // success or error handling.
                loadingDialog.setCancelable(false);
                loadingDialog.show();

                if (isTrialIndentify){
                    ApiClient.getInstance().identifyTrial(token,
                            trueName,
                            idNumber,
                            new ResultCallback() {
                                @Override
                                public void onResult(PelriTecResult result, Bundle extra) {
                                    loadingDialog.dismiss();
                                    if (result.isOK()){
                                        isTrialIndentify = false;
                                        // Updates the shared SdkConfig.userInfo so other code sees
                                        // the user as identified without a new request.
                                        SdkConfig.userInfo.setIdentify("1");
                                        ToastUtil.show(activity,"提交成功");
                                        PelriTecHBCertificationFragment.this.dismiss();
                                    }else {
                                        // Falls back to a fixed failure text when the server
                                        // message is empty; the registration branch below shows
                                        // the message as is.
                                        ToastUtil.show(activity,
                                                TextUtils.isEmpty(result.getMsg()) ? "提交失败" : result.getMsg());
                                    }
                                }
                            });
                }else {
                    ApiClient.getInstance().identifyAndLogin(uName,
                            uPwd,
                            idNumber,
                            trueName,
                            new ResultCallback() {
                                @Override
                                public void onResult(PelriTecResult result, Bundle extra) {
                                    loadingDialog.dismiss();
                                    if (result.isOK()){
                                        // Stores the account under "uname", the key the login
                                        // fragment reads in onCreateView to prefill its phone
                                        // field.
                                        PreferenceUtil.putString(activity,"uname",uName);
                                        ToastUtil.show(activity,
                                                PelriTecHBCertificationFragment.this.getString(ResourceUtil.getStringId(activity, "ly_unbind_tip")));

                                        PelriTecMainActivity.updateUser(activity,result,extra);
                                        // The isAdded guards dismiss only fragments that are
                                        // shown.
                                        if (PelriTecFastJoinFragment.getInstance().isAdded()) {
                                            PelriTecFastJoinFragment.getInstance().dismiss();
                                        }
                                        if (PelriTecSignInFragment.getInstance().isAdded()) {
                                            PelriTecSignInFragment.getInstance().dismiss();
                                        }
                                        PelriTecHBCertificationFragment.this.dismiss();
                                    }else {
                                        ToastUtil.show(activity,result.getMsg());
                                    }
                                }
                            });
                }
            }
        });
    }





    //**************************************身份证验证******************************************


    /** 判断身份证号码是否合法，合法输出true否则false */
    public final boolean isIdNumber(String idNumber){
        //身份证号为空则不合法
        if(StringUtil.isEmpty(idNumber)){
            return false;
        }
        //校验身份证格式的正则表达式
        String idCardPattern = "^[1-9][0-9]{5}(19[0-9]{2}|20[0-9]{2})(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9xX]$";
        // Accepts exactly 18 characters: six digits starting 1-9, a year from 1900 to 2099, month
        // 01-12, day 01-31, three digits, then a digit or x/X.
        if(!idNumber.matches(idCardPattern)){
            return false;
        }
        return true;
    }

    /** 判断姓名是否是合法的中文 */
    public final boolean isChineseName(String trueName){
        if(TextUtils.isEmpty(trueName)){
            return false;
        }
        // matches needs the whole string to fall in U+4E00..U+9FA5, so any space, Latin letter or
        // dot makes the name fail.
        String regexCN = "[\\u4e00-\\u9fa5]+";
        return trueName.matches(regexCN);
    }

    /** 判断是否是成年人 */
    public final boolean isAdult(String idNumber){
        if(TextUtils.isEmpty(idNumber)){
            return false;
        }
        // Anything other than 15 or 18 characters is rejected before substring, which keeps the
        // fixed indexes below in range.
        boolean hasValidLength = (15 == idNumber.length() ||
                18 == idNumber.length());
        if(!hasValidLength){
            return false;
        }
        // For an 18-character number this is substring(6, 14): eight digits, where the first four
        // are the year, the next two the month and the last two the day.
        String birthDate = idNumber.substring(6, idNumber.length() - 4);
        Calendar end = Calendar.getInstance();
        // Builds the 18th birthday at 23:59; the month gets minus 1 because Calendar months start
        // at 0, so "03" becomes index 2, which is March.
        end.set(Integer.parseInt(birthDate.substring(0, 4)) + 18,
                Integer.parseInt(birthDate.substring(4, 6)) - 1,
                Integer.parseInt(birthDate.substring(6)), 23, 59);
        // A result of zero or more means the present time has reached 23:59 on the 18th birthday.
        long between = System.currentTimeMillis() - end.getTimeInMillis();
        if (0 <= between) {
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is found by name through ResourceUtil, and the activity passed to initViews
        // is the one returned by getActivity.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"cx_hb_fragment_certification_layout"), container, false);
        initViews(view,getActivity());
        return view;
    }

}
