/*
 * Hosts the SDK account screens inside the view ly_main_view and chooses the first screen from the
 * int extra "action". Values 1, 3 and 4 go to the user center, the auth screen and the prohibit
 * screen. Value 2 goes to guest binding or normal binding. Any other value fetches init info once
 * per process and then goes to login or fast join, depending on whether a token is saved. Static
 * fields such as callBack and isInitInfo are shared by every instance and by the static helpers.
 * fragmentStack records the screens added here and controls what the back key does.
 */
package com.pelritec.sdk.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.model.PelriTecUserLimit;
import com.pelritec.sdk.view.PelriTecBaseActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecAccountLoginFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecApproveFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecAuthFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinPageFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecForgetPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuidebindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecInputPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecLoginFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecProhibitFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecResetPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecServicesFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecSignInFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUnBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecWelcomeFragment;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.TokenManager;

import java.util.ArrayList;

public class PelriTecMainActivity extends PelriTecBaseActivity {
    // intent:int 类型常量，用于登录控制
    public final static int FLAG_FLOATCLICK = 1;//从插件传进来的
    /*绑定页面*/
    public final static int FLAG_UNBIND_ACCOUNT = 2;
    /*游戏启动过程实名过程*/
    public final static int FLAG_AUTH_NAME = 3;
    /*禁止登陆*/
    public final static int FLAG_PROHIBIT = 4;

    /**
     * Assigned in initView. setBackgroundColorRes dereferences it, so initView must run before any
     * goTo method that changes the background.
     */
    public View mainView;

    public boolean isAutoLogin = false;

    public String mLastAccount;
    public String mLastPwd;
    public static String mLastVerCode;
    public static String mLastVerPhone;
    public static String mLastLoginAccount = "";
    /**
     * Only fragments added here are tracked. welcome, fast join and finish clear the list, and
     * onBackPressed exits only when it holds exactly one entry.
     */
    public ArrayList<Fragment> fragmentStack = new ArrayList<>();
    public final static String ACTION = "action";
    public static String cid = "";


    /**
     * Static and null-checked. After a successful login update it is invoked with code 2 and
     * SdkConfig.userInfo.
     */
    public static IPelriTecCallBack callBack;

    /**
     * Set to true once the first init response arrives, whether or not it succeeded. Later calls
     * in the same process skip the request.
     */
    public static boolean isInitInfo = false;

    /**
     * Same init-info request as the instance method, but it does not navigate afterwards. The
     * dialog cannot be cancelled, so the user waits for the response.
     */
    public static void getInitInfo(final Activity activity) {
        if (isInitInfo) {
            return;
        }
        final LoadingDialog loadingDialog = LoadingDialog.create(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        ApiClient.getInstance().requestInitInfo(new ResultCallback() {
            @Override
            public void onResult(final PelriTecResult result, Bundle bundle) {
                // The dismiss and preference work are posted with runOnUiThread so the dialog is
                // touched on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        //保存
                        SharedPreferences preferences = activity.getSharedPreferences("ly_user_limit", Context.MODE_PRIVATE);
                        // On success, the six current limits in SdkConfig.userInfo are copied into
                        // the "ly_user_limit" preferences file for later offline use.
                        if (result.isOK()) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("unameTip", SdkConfig.userInfo.getUserLimit().getUnameTip());
                            editor.putString("pwdTip", SdkConfig.userInfo.getUserLimit().getPwdTip());
                            editor.putInt("unameLenMin", SdkConfig.userInfo.getUserLimit().getUnameLenMin());
                            editor.putInt("unameLenMax", SdkConfig.userInfo.getUserLimit().getUnameLenMax());
                            editor.putInt("pwdLenMin", SdkConfig.userInfo.getUserLimit().getPwdLenMin());
                            editor.putInt("pwdLenMax", SdkConfig.userInfo.getUserLimit().getPwdLenMax());
                            editor.apply();
                        } else {
                            //读取上次保存的登录限制
                            if (-1 != preferences.getInt("unameLenMin", -1)) {
                                PelriTecUserLimit userLimit = SdkConfig.userInfo.getUserLimit();
                                userLimit.setUnameTip(preferences.getString("unameTip", "请输入用户名/邮箱"));
                                userLimit.setPwdTip(preferences.getString("pwdTip", "密码长度6到20位"));
                                userLimit.setUnameLenMax(preferences.getInt("unameLenMax", 20));
                                userLimit.setUnameLenMin(preferences.getInt("unameLenMin", 6));
                                userLimit.setPwdLenMax(preferences.getInt("pwdLenMax", 20));
                                userLimit.setPwdLenMin(preferences.getInt("pwdLenMin", 6));
                            }
                        }
                        isInitInfo = true;
                    }
                });
            }
        });
    }

    /**
     * Only a successful result does anything. It requests user info, and if identify is "0" it
     * flags the approve dialog and shows it. Otherwise it stores the token both in preferences and
     * in TokenManager.
     */
    public static void updateUser(final Activity activity, PelriTecResult result, Bundle bundle) {
        if (result.isOK()) {
            // The handler is bound to the main looper, so the dialog is shown on the main thread
            // whichever thread delivers the user-info result.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    PelriTecApproveFragment.getInstance().show(activity.getFragmentManager(), "PelriTecApproveFragment");
                }
            };
            ApiClient.getInstance().requestUserInfo(new ResultCallback() {
                @Override
                public void onResult(PelriTecResult result, Bundle bundle) {
                    if (result.isOK()) {
                        if ("0".equals(SdkConfig.userInfo.getIdentify())) {
                            PelriTecApproveFragment.getInstance().isTrialIndentify = true;
                            PelriTecApproveFragment.getInstance().isBack = true;
                            // Sends an empty message whose only job is to trigger handleMessage.
                            handler.obtainMessage().sendToTarget();
                        } else {
                            PreferenceUtil.putString(activity, "token", SdkConfig.userInfo.getToken());
                            // TokenManager receives the prefixed form. For example, token abc is
                            // saved as "token=abc".
                            String token = "token=" + SdkConfig.userInfo.getToken();
                            TokenManager.getInstance().saveToken(token);
                        }
                    }
                }
            });
            // This is posted right after the user-info request is sent, not after it answers. The
            // callback can therefore fire before the identify check has run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != callBack) {
                        callBack.callBack(2, SdkConfig.userInfo);
                    }
                }
            });
        }
    }

    /**
     * Recorded by goToWelcomeFragment.
     */
    public PelriTecWelcomeFragment.GOTO_GAME_TYPE mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ly_activity_main_layout"));
        // The keyboard starts hidden, and ADJUST_RESIZE shrinks the window when the keyboard
        // opens, so inputs stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * loginType 2 leads to goToLoginingFragment and any other value to goToFastJoinFragment. Once
     * init info is cached, it navigates right away without a request.
     */
    public void getInitInfo(final int loginType) {
        if (isInitInfo) {
            if (loginType == 2) {
                goToLoginingFragment();
            } else {
                goToFastJoinFragment();
            }
            return;
        }
        final LoadingDialog loadingDialog = LoadingDialog.create(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        ApiClient.getInstance().requestInitInfo(new ResultCallback() {
            @Override
            public void onResult(final PelriTecResult result, Bundle bundle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        //保存
                        SharedPreferences preferences = getSharedPreferences("ly_user_limit", Context.MODE_PRIVATE);
                        if (result.isOK()) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("unameTip", SdkConfig.userInfo.getUserLimit().getUnameTip());
                            editor.putString("pwdTip", SdkConfig.userInfo.getUserLimit().getPwdTip());
                            editor.putInt("unameLenMin", SdkConfig.userInfo.getUserLimit().getUnameLenMin());
                            editor.putInt("unameLenMax", SdkConfig.userInfo.getUserLimit().getUnameLenMax());
                            editor.putInt("pwdLenMin", SdkConfig.userInfo.getUserLimit().getPwdLenMin());
                            editor.putInt("pwdLenMax", SdkConfig.userInfo.getUserLimit().getPwdLenMax());
                            editor.apply();
                        } else {
                            //读取上次保存的登录限制
                            if (-1 != preferences.getInt("unameLenMin", -1)) {
                                PelriTecUserLimit userLimit = SdkConfig.userInfo.getUserLimit();
                                userLimit.setUnameTip(preferences.getString("unameTip", "请输入用户名/邮箱"));
                                userLimit.setPwdTip(preferences.getString("pwdTip", "密码长度6到20位"));
                                userLimit.setUnameLenMax(preferences.getInt("unameLenMax", 20));
                                userLimit.setUnameLenMin(preferences.getInt("unameLenMin", 6));
                                userLimit.setPwdLenMax(preferences.getInt("pwdLenMax", 20));
                                userLimit.setPwdLenMin(preferences.getInt("pwdLenMin", 6));
                            }
                        }
                        // The flag is set before navigating, so any later call takes the cached
                        // branch.
                        isInitInfo = true;
                        if (loginType == 2) {
                            goToLoginingFragment();
                        } else {
                            goToFastJoinFragment();
                        }
                    }
                });
            }
        });


    }

    public final void initView() {
        mainView = findViewById(ResourceUtil.getId(this, "ly_main_view"));
        Intent intent = getIntent();
        int flag = intent.getIntExtra(ACTION, 0);
        switch (flag) {
            case FLAG_FLOATCLICK:
                goToUserCenterFragment();
                break;
            case FLAG_AUTH_NAME:
                goToAuthFragment();
                break;
            case FLAG_PROHIBIT:
                gotoProhibitFragment();
                break;
            case FLAG_UNBIND_ACCOUNT:
                // Trial users get the guest binding screen and all other users get the normal
                // binding screen.
                if (SdkConfig.userInfo.isTrial()) {
                    goToGuestBindFragment();
                } else {
                    goToBindFragment();
                }
                break;
            default:
                /*初始化游戏，自动登录*/
                String token = PreferenceUtil.getString(this, "token", "");
                if (!StringUtil.isEmpty(token)) {
                    getInitInfo(2);
                } else {
                    getInitInfo(1);
                }
                break;
        }
    }

    public void gotoProhibitFragment() {
        PelriTecProhibitFragment.getInstance().show(getFragmentManager(), "PelriTecProhibitFragment");
    }

    public void goToGuestBindFragment() {
        PelriTecGuestBindFragment.getInstance().show(getFragmentManager(), "PelriTecGuestBindFragment");
    }

    public void goToUserCenterFragment() {
        setBackgroundColorRes(ResourceUtil.getColorId(this, "ly_color_transparent"));
        PelriTecUserCenterFragment.getInstance().show(getFragmentManager(), "PelriTecUserCenterFragment");
    }

    public void goToFastJoinPageFragment() {
        setBackgroundColorRes(ResourceUtil.getColorId(this, "ly_color_cc000000"));
        PelriTecFastJoinPageFragment fastJoinPageFragment= new PelriTecFastJoinPageFragment();
        // commitAllowingStateLoss does not throw after state is saved, but the transaction can
        // then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(this, "ly_main_view"), fastJoinPageFragment).commitAllowingStateLoss();
        // The list grows with each call. Once it holds two entries, back only hides the keyboard.
        fragmentStack.add(fastJoinPageFragment);
    }

    public void goToBindFragment() {
        PelriTecBindFragment.getInstance().show(getFragmentManager(), "PelriTecBindFragment");
    }

    public void goToAuthFragment() {
        PelriTecAuthFragment.getInstance().show(getFragmentManager(), "PelriTecAuthFragment");
    }

    public void goToWelcomeFragment(PelriTecWelcomeFragment.GOTO_GAME_TYPE type) {
        setBackgroundColorRes(ResourceUtil.getColorId(this, "ly_color_transparent"));
        mType = type;
        PelriTecWelcomeFragment welcomeFragment = new PelriTecWelcomeFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(this, "ly_main_view"), welcomeFragment).commitAllowingStateLoss();
        // Clearing before adding leaves exactly one entry, so back from the welcome screen closes
        // the activity.
        fragmentStack.clear();
        fragmentStack.add(welcomeFragment);
    }

    public void goToFastJoinFragment() {
        // An empty list makes onBackPressed do nothing at all.
        fragmentStack.clear();
        setBackgroundColorRes(ResourceUtil.getColorId(this, "ly_color_transparent"));
        PelriTecFastJoinFragment.getInstance().show(getFragmentManager(), "PelriTecFastJoinFragment");
    }

    public void goToSignInFragment() {
        PelriTecSignInFragment.getInstance().show(getFragmentManager(), "PelriTecSignInFragment");
    }

    public void goToResetPwdFragment() {
        PelriTecResetPwdFragment.getInstance().show(getFragmentManager(), "PelriTecResetPwdFragment");
    }

    public void goToLoginingFragment() {
        PelriTecLoginFragment.getInstance().show(getFragmentManager(), "PelriTecLoginFragment");
    }

    public void goToAccountLoginFragment(boolean autoLogin) {
        // The static flag is set before the fragment is created, so the new fragment sees it.
        PelriTecAccountLoginFragment.isShowBack = true;
        setBackgroundColorRes(ResourceUtil.getColorId(this, "ly_color_cc000000"));
        PelriTecAccountLoginFragment accountLoginFragment = new PelriTecAccountLoginFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(this, "ly_main_view"), accountLoginFragment).commitAllowingStateLoss();
        fragmentStack.add(accountLoginFragment);
    }

    public void goToServicesFragment() {
        setBackgroundColorRes(ResourceUtil.getColorId(this, "ly_color_transparent"));
        PelriTecServicesFragment.getInstance().show(getFragmentManager(), "PelriTecServicesFragment");
    }

    public void goToForGetPwdFragment() {
        PelriTecForgetPwdFragment.getInstance().show(getFragmentManager(), "PelriTecForgetPwdFragment");
    }

    public void goToInputPwdFragment(String account, String verCode) {
        mLastVerPhone = account;
        mLastVerCode = verCode;
        PelriTecInputPwdFragment.getInstance().show(getFragmentManager(), "PelriTecInputPwdFragment");
    }

    public void goToGuestPwdFragment(String account, String verCode) {
        mLastVerPhone = account;
        mLastVerCode = verCode;
        PelriTecGuestPwdFragment.getInstance().show(getFragmentManager(), "PelriTecGuestPwdFragment");
    }

    public void goToGuideBindFragment() {
        PelriTecGuidebindFragment.getInstance().show(getFragmentManager(), "PelriTecGuidebindFragment");
    }

    public void goToUnBindFragment() {
        PelriTecUnBindFragment.getInstance().show(getFragmentManager(), "PelriTecUnBindFragment");
    }

    public void goToAgreementFragment() {
        StringUtil.openAgreement(this);
    }

    @Override
    public void onBackPressed() {

        // An empty list ignores back entirely. One entry hides the keyboard and closes the
        // activity. For example, with fast join and account login both added (size 2), only the
        // keyboard is hidden.
        if (fragmentStack.size() > 0) {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (1 == fragmentStack.size()) {
                super.onBackPressed();
            }

        }

    }

    @Override
    public void finish() {
        super.finish();
        // The list is emptied after finishing, so nothing in it outlives this instance.
        fragmentStack.clear();
        overridePendingTransition(-1, -1);
    }

    /**
     * The change is posted to the UI thread, so it can be called from any thread. resId must be a
     * color resource id.
     */
    public final void setBackgroundColorRes(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainView.setBackgroundColor(ContextCompat.getColor(PelriTecMainActivity.this, resId));
            }
        });
    }

    /**
     * 登录游戏成功 更新用户信息
     */
    @Deprecated
    public void updateUser(PelriTecResult result, Bundle bundle) {
        // The token is saved only for an OK result, as the static updateUser does.
        if (result.isOK()) {
            PreferenceUtil.putString(this, "token", SdkConfig.userInfo.getToken());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != callBack) {
                        callBack.callBack(2, SdkConfig.userInfo);
                    }
                    // Closes the activity only after the callback has run, and only when the
                    // result is OK.
                    finish();
                }
            });
        }
    }
}
