/*
 * Hosts the whole payment flow in one container view, swapping screens in as fragments and
 * reporting one result through the shared static callBack before closing. It opens on the pay
 * list; the switch screen is pushed onto fragmentStack too, while the loading screen is shown
 * without being pushed, so back returns to the fragment below the top of that list. Results arrive
 * through payCallBack or onPayResult from the fragments, or through onActivityResult from a
 * launched activity. On code 4 with bind tips enabled and a user flag other than 1, a bind dialog
 * is scheduled two seconds later on the activity held by AccountManager, because this one finishes
 * straight away.
 */
package com.pelritec.sdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.PelriTecBaseActivity;
import com.pelritec.sdk.view.fragment.pay.PelriTecPayFragment;
import com.pelritec.sdk.view.fragment.pay.PelriTecPayLoadFragment;
import com.pelritec.sdk.view.fragment.pay.PelriTecPaySwitchFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;
import com.pelritec.v4.AccountManager;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.ResourceUtil;

import java.util.ArrayList;

/**
 * 这里只负责支付整个流程的跳转和销毁
 *
 */
public class PelriTecPayActivity extends PelriTecBaseActivity {

    public static PelriTecPayInfo payInfo;
    /**
     * Static and shared, so it is read at each result; when null the result is dropped but the
     * activity still finishes.
     */
    public static IPelriTecCallBack callBack;
    public static String mLastLyOrderId = "";

    //主界面
    public View mainView;

    /*存储的fragment栈*/
    public ArrayList<Fragment> fragmentStack = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ly_activity_pay_layout"));

        // The field is static, so this clears any order id left behind by an earlier instance of
        // this activity.
        mLastLyOrderId = "";

        // The single container every fragment is placed in; setMainViewColor changes its
        // background per screen.
        mainView = findViewById(ResourceUtil.getId(this, "ly_main_view"));

        String payChannel = getIntent().getStringExtra("payChannel");
        // payWithRebate opens this with payChannel "tencent", which shows the switch screen.
        if ("tencent".equals(payChannel)) {
            gotoTencentPayFragment();
            return;
        }
        /*进入支付列表*/
        gotoPayFragment();
    }

    /*支付列表*/
    public void gotoPayFragment() {
        setMainViewColor(android.R.color.white);
        Fragment payFragment = new PelriTecPayFragment();
        // Hands the launching intent's extras to the list fragment, so it sees the same arguments
        // this activity was started with.
        payFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the replace go through even after state was saved, at the
        // cost of the change not being restored later.
        getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getId(this, "ly_main_view"), payFragment).commitAllowingStateLoss();
        // Pushed so onBackPressed can return here from a later screen.
        fragmentStack.add(payFragment);
    }

    /**
     * 支付结果回调
     *
     * @param code 结果码
     * @param msg  结果信息
     */
    public void payCallBack(final int code, final Object msg) {
        // Code 4 is the success value, the same one onActivityResult maps "00" to; the bind prompt
        // is skipped when the user flag is 1.
        if (SdkConfig.bindTipEnabled && code == 4) {
            if (SdkConfig.userInfo.getFlag() != 1) {
                showBindFragment();
            }
        }
        if (callBack != null) {
            callBack.callBack(code, msg);
        }
        finish();
    }

    /**
     * 延迟两秒后弹出绑定界面
     */
    public static void showBindFragment() {
        // Posting to the main looper lets this be called from any thread, since showing the dialog
        // must happen on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Trial users get the guest bind dialog, all others the normal one.
                if (SdkConfig.userInfo.isTrial()) {
                    PelriTecGuestBindFragment.getInstance().show(AccountManager.activity.getFragmentManager(), "PelriTecGuestBindFragment");
                } else {
                    PelriTecBindFragment.getInstance().show(AccountManager.activity.getFragmentManager(), "PelriTecBindFragment");
                }
            }
        }, 2000);
    }

    /**
     * 设置当前activity的主页背景，用于背景的切换
     *
     * @param resId 颜色资源id
     */
    public final void setMainViewColor(final int resId) {
        // Wrapping in runOnUiThread lets fragments call this from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainView.setBackgroundColor(getResources().getColor(resId));
            }
        });
    }

    /* 支付菊花*/
    public void gotoPayLoadFragment() {
        setMainViewColor(ResourceUtil.getColorId(this, "ly_color_cc000000"));
        Fragment payLoadFragment = new PelriTecPayLoadFragment();
        // Not added to fragmentStack, so with a stack of [list, switch] and this loader showing,
        // back displays the list and leaves [list].
        getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getId(this, "ly_main_view"), payLoadFragment).commitAllowingStateLoss();
    }

    /*腾讯交易*/
    public void gotoTencentPayFragment() {
        setMainViewColor(android.R.color.white);
        Fragment tencentPayFragment = new PelriTecPaySwitchFragment();
        tencentPayFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getId(this, "ly_main_view"), tencentPayFragment).commitAllowingStateLoss();
        fragmentStack.add(tencentPayFragment);
    }

    public void goToGuestBindFragment() {
        PelriTecGuestBindFragment.getInstance().show(getFragmentManager(), "PelriTecGuestBindFragment");
    }

    public void goToBindFragment() {
        PelriTecBindFragment.getInstance().show(getFragmentManager(), "PelriTecBindFragment");
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // ScancodeH5Activity's close and back paths both return RESULT_OK; that case is reported
        // as code 5 without reading any extras.
        if (requestCode == ScancodeH5Activity.REQUESTCODE && resultCode == RESULT_OK) {
            if (callBack != null) {
                callBack.callBack(5, "操作完成");
            }
            finish();
            return;
        }

        // Stays -4, the same value back reports as a cancel, unless respCode is "00"; for example
        // "02" reports -4 with the cancel message.
        int result = -4;
        // A result without an intent or extras reads as a missing respCode.
        Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        String statusCode = extras.getString("respCode");

        // An empty or missing respCode reports nothing and leaves this activity open.
        if (!TextUtils.isEmpty(statusCode)) {
            String retMsg;
            if (statusCode.equalsIgnoreCase("00")) {
                result = 4;
                retMsg = "支付成功！";
            } else if (statusCode.equalsIgnoreCase("01")) {
                retMsg = "支付失败！";
            } else if (statusCode.equalsIgnoreCase("02")) {
                retMsg = "用户取消了支付";
            } else if (statusCode.equalsIgnoreCase("03")) {
                retMsg = "返回未知状态！";
            } else {
                retMsg = "";
            }
            onPayResult(result, retMsg);
        }
    }

    /**
     * 处理支付结果：必要时弹出绑定界面，回调结果并关闭页面
     */
    public final void onPayResult(int code, Object msg) {
        // Same rule as payCallBack, written as one condition.
        if (SdkConfig.bindTipEnabled && code == 4 && SdkConfig.userInfo.getFlag() != 1) {
            showBindFragment();
        }
        if (callBack != null) {
            callBack.callBack(code, msg);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after finishing so the stack holds no fragment references once the activity is
        // gone.
        fragmentStack.clear();
        overridePendingTransition(-1, -1);
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard of any focused field before changing screens.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }//这里将fragment强制回退，返回到栈中的上一个fragment
        // At the first screen (or with nothing pushed) back counts as a cancel: report -4 and
        // close.
        if(fragmentStack.size() <= 1){
            if (callBack != null) {
                callBack.callBack(-4, "取消支付");
            }
            finish();
            return;
        }
        // With [list, switch] this shows the list instance again, then drops switch from the end,
        // leaving [list].
        Fragment fragment = fragmentStack.get(fragmentStack.size() - 2);
        getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
        fragmentStack.remove(fragmentStack.size() -1);
    }
}
