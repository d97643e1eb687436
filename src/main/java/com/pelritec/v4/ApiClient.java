package com.pelritec.v4;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.model.PelriTecUserLimit;
import com.pelritec.sdk.view.fragment.user.PelriTecHBAccountListFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecHBPhoneLoginFragment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The account server's requests. Each carries the game id and a time, is signed with md5 of its
 * fields as query pairs in key order followed by SdkConfig.appSecret, and answers a ResultCallback
 * with the answer's data fields in the Bundle.
 */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /** Fetches the user-name and password limits into SdkConfig.userInfo. */
    public void requestInitInfo(final ResultCallback callback) {
        send(PelriTecConstant.getUserLimitUrl, new Bundle(), false, new ResultCallback() {
            @Override
            public void onResult(com.pelritec.sdk.model.PelriTecResult result, Bundle data) {
                if (result.isOK()) {
                    PelriTecUserLimit limit = SdkConfig.userInfo.getUserLimit();
                    limit.setUnameTip(data.getString("unameTip"));
                    limit.setPwdTip(data.getString("pwdTip"));
                    limit.setUnameLenMin(Integer.parseInt(data.getString("unameLenMin", "6")));
                    limit.setUnameLenMax(Integer.parseInt(data.getString("unameLenMax", "20")));
                    limit.setPwdLenMin(Integer.parseInt(data.getString("pwdLenMin", "6")));
                    limit.setPwdLenMax(Integer.parseInt(data.getString("pwdLenMax", "20")));
                }
                callback.onResult(result, data);
            }
        });
    }

    /** Password login; the answer becomes SdkConfig.userInfo. */
    public void login(String account, String pwd, ResultCallback callback) {
        Bundle params = new Bundle();
        params.putString("uname", account);
        params.putString("pwd", pwd);
        send(PelriTecConstant.loginUrl, params, true, callback);
    }

    /** Logs in again with the token saved by the last login on this device. */
    public void login(ResultCallback callback) {
        Bundle params = new Bundle();
        params.putString("token", PreferenceUtil.getString(AccountManager.activity, "token", ""));
        send(PelriTecConstant.checkLoginUrl, params, true, callback);
    }

    /** Sends a login code to the phone. */
    public void sendCode(String phone, ResultCallback callback) {
        Bundle params = new Bundle();
        params.putString("phone", phone);
        send(PelriTecConstant.sendSmsUrl, params, false, callback);
    }

    /**
     * Guest login with a saved guest id, or a new guest when cid is null; a new guest id is added
     * to the shared cid file that the login screens offer later.
     */
    public void loginByCid(final Activity activity, final String cid, final ResultCallback callback) {
        Bundle params = new Bundle();
        if (cid != null) {
            params.putString("cid", cid);
        }
        send(PelriTecConstant.visitorUrl, params, true, new ResultCallback() {
            @Override
            public void onResult(com.pelritec.sdk.model.PelriTecResult result, Bundle data) {
                if (result.isOK() && cid == null && !StringUtil.isEmpty(data.getString("cid"))) {
                    saveCid(data.getString("cid"));
                }
                callback.onResult(result, data);
            }
        });
    }

    private static void saveCid(String cid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>(1);
        params.put("channel", "pelritec");
        File dir = new File(new PathBuilder().build(SdkConfig.sdkPath, Environment.DIRECTORY_DOCUMENTS, params));
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, StringUtil.encode("cid") + ".txt"), true)) {
            writer.write(cid + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Refreshes SdkConfig.userInfo for the signed-in token. */
    public void requestUserInfo(ResultCallback callback) {
        send(PelriTecConstant.checkLoginUrl, tokenParams(), true, callback);
    }

    /** The signed-in user's balance, as "balance" in the answer. */
    public void queryBalance(ResultCallback callback) {
        send(PelriTecConstant.getAccountUrl, tokenParams(), false, callback);
    }

    /**
     * Sends a code by SMS. type: 1 binding a phone, 2 resetting the password, 3 unbinding,
     * 4 the bound phone before a change, 5 the new phone of a change.
     */
    public void sendVerificationCode(Activity activity, String phone, int type, ResultCallback callback) {
        Bundle params = tokenParams();
        params.putString("phone", phone);
        params.putString("type", String.valueOf(type));
        String[] urls = {PelriTecConstant.sendBindSmsUrl, PelriTecConstant.sendRestPwdSmsUrl,
                PelriTecConstant.sendUnbindSmsUrl, PelriTecConstant.sendChangeUnbindSmsUrl,
                PelriTecConstant.sendChangeBindSmsUrl};
        send(urls[type - 1], params, false, callback);
    }

    /** Checks a code sent by sendVerificationCode: type 1 a guest's binding code, 2 a password-reset code. */
    public void verifyCode(Activity activity, String phone, String code, int type, ResultCallback callback) {
        Bundle params = tokenParams();
        params.putString("phone", phone);
        params.putString("code", code);
        params.putString("type", String.valueOf(type));
        send(type == 2 ? PelriTecConstant.checkPhoneSmsUrl : PelriTecConstant.checkVisitorSmsUrl, params, false, callback);
    }

    /** Checks the code sent to the bound phone before it is changed. */
    public void verifyBindCode(String code, ResultCallback callback) {
        Bundle params = tokenParams();
        params.putString("code", code);
        send(PelriTecConstant.checkUnBindSmsUrl, params, false, callback);
    }

    public void changeBindPhone(String phone, String code, String oldCode, ResultCallback callback) {
        Bundle params = tokenParams();
        params.putString("phone", phone);
        params.putString("code", code);
        params.putString("oldCode", oldCode);
        send(PelriTecConstant.changeBindUrl, params, false, callback);
    }

    public void unbindPhone(Activity activity, String phone, String code, ResultCallback callback) {
        Bundle params = tokenParams();
        params.putString("phone", phone);
        params.putString("code", code);
        send(PelriTecConstant.unbindPhoneUrl, params, false, callback);
    }

    /** Turns the guest into an account: the verified phone becomes its name, with a password. */
    public void bindAccount(Activity activity, String phone, String code, String pwd, ResultCallback callback) {
        Bundle params = tokenParams();
        params.putString("phone", phone);
        params.putString("code", code);
        params.putString("pwd", pwd);
        send(PelriTecConstant.bindPhoneUrl, params, true, callback);
    }

    /** Sets a new password for the account bound to the phone, with the code sent to it. */
    public void resetPassword(Activity activity, String phone, String code, String pwd, ResultCallback callback) {
        Bundle params = new Bundle();
        params.putString("phone", phone);
        params.putString("code", code);
        params.putString("pwd", pwd);
        send(PelriTecConstant.resetPwdByPhoneUrl, params, false, callback);
    }

    /** The signed-in account's password reset. */
    public void resetPassword(Activity activity, String code, String pwd, ResultCallback callback) {
        resetPassword(activity, SdkConfig.userInfo.getPhone(), code, pwd, callback);
    }

    public void changeIdentify(String token, String name, String idCard, String newIdCard, ResultCallback callback) {
        Bundle params = new Bundle();
        params.putString("token", token);
        params.putString("name", name);
        params.putString("idcard", idCard);
        params.putString("newIdcard", newIdCard);
        send(PelriTecConstant.editIdentifyUrl, params, false, callback);
    }

    public void bindPhone(Activity activity, String phone, String code, ResultCallback callback) {
        Bundle params = tokenParams();
        params.putString("phone", phone);
        params.putString("code", code);
        send(PelriTecConstant.bindPhoneUrl, params, false, callback);
    }

    /** Real-name registration of the account behind the token. */
    public void identifyTrial(String token, String name, String idCard, ResultCallback callback) {
        Bundle params = new Bundle();
        params.putString("token", token);
        params.putString("name", name);
        params.putString("idcard", idCard);
        send(PelriTecConstant.setIdentifyCardUrl, params, false, callback);
    }

    public void submitRealNameAuth(String name, String idCard, ResultCallback callback) {
        identifyTrial(SdkConfig.userInfo.getToken(), name, idCard, callback);
    }

    /** Registers an account with its real name and logs it in. */
    public void identifyAndLogin(String account, String pwd, String idCard, String name, ResultCallback callback) {
        Bundle params = new Bundle();
        params.putString("uname", account);
        params.putString("pwd", pwd);
        params.putString("idcard", idCard);
        params.putString("name", name);
        send(PelriTecConstant.userRegUrl, params, true, callback);
    }

    private static Bundle tokenParams() {
        Bundle params = new Bundle();
        params.putString("token", SdkConfig.userInfo.getToken());
        return params;
    }

    /**
     * Phone login with a code: the answer carries the token, or when the phone has several
     * accounts an empty token and their "userlist".
     */
    public void login(String phone, String code, final PelriTecHBPhoneLoginFragment.LoginResultCallback callback) {
        Bundle params = new Bundle();
        params.putString("phone", phone);
        params.putString("code", code);
        request(PelriTecConstant.phoneLoginUrl, params, true, answer -> callback.onResult(answer.getResult(), answer));
    }

    /**
     * Logs in the account the player chose from the phone login's list. The list hands on the
     * phone and the time the phone login answered with.
     */
    public void loginWithAccount(String phone, String timestamp, String userId, final PelriTecHBAccountListFragment.AccountResultCallback callback) {
        Bundle params = new Bundle();
        params.putString("phone", phone);
        params.putString("timestamp", timestamp);
        params.putString("uid", userId);
        request(PelriTecConstant.getTokenUrl, params, true, answer -> callback.onResult(answer.getResult(), answer));
    }

    private interface AnswerHandler {
        void onAnswer(ApiResponse answer);
    }

    private void send(String url, Bundle params, boolean updatesUser, final ResultCallback callback) {
        request(url, params, updatesUser, answer -> {
            Bundle data = new Bundle();
            for (Iterator<String> it = answer.keys(); it.hasNext(); ) {
                String key = it.next();
                data.putString(key, answer.getString(key));
            }
            callback.onResult(answer.getResult(), data);
        });
    }

    private void request(String url, Bundle params, final boolean updatesUser, final AnswerHandler handler) {
        params.putString("game", SdkConfig.gameId);
        params.putString("t", StringUtil.getTimestamp());
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(params.getString(key, ""));
        }
        params.putString("sign", SDKUtils.sign(signed + SdkConfig.appSecret));
        new HttpClient().sendRequest(url, params, new JsonCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                ApiResponse answer = new ApiResponse();
                answer.parse(response.getBody());
                if (updatesUser) {
                    SdkConfig.userInfo.update(answer);
                }
                handler.onAnswer(answer);
            }
        });
    }
}
