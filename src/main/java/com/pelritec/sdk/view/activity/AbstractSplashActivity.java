/*
 * Base activity for a full-screen launch screen. It swaps splash, intro and welcome fragments in
 * one container and decides where to go on each onCreate. When the "firstLogin" preference is
 * true, or absent, it shows the intro fragment. Otherwise it reads the gameStartActivity
 * meta-data, initializes the Sobot SDK and the app-ids updater, and starts that activity by class
 * name before finishing itself. onBeforeNavigate and onSplashEnd are empty hooks that subclasses
 * can override.
 */
package com.pelritec.sdk.view.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.pelritec.sdk.PelriTecApplication;
import com.pelritec.v4.AppIdsUpdater;
import com.pelritec.v4.GameFragment;
import com.pelritec.v4.IntroFragment;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.SplashFragment;
import com.sobot.chat.ZCSobotApi;

public abstract class AbstractSplashActivity extends AppCompatActivity {

    public SplashFragment splashFragment;
    public IntroFragment introFragment;
    public GameFragment gameFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(this, "activity_chu_xin_splash"));
        // Routing happens on every onCreate, including when the activity is recreated.
        routeByFirstLogin();
    }

    public void onBeforeNavigate() {
    }

    public void showSplashPage(int duration) {
        // Each fragment is created lazily and then reused on later calls.
        if (splashFragment == null) {
            splashFragment = new SplashFragment();
        }
        splashFragment.setPage(duration);
        replaceFragment(splashFragment);
    }

    public final void replaceFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container. commit applies the change
        // asynchronously and throws if the activity has already saved its state.
        fragmentTransaction.replace(ResourceUtil.getId(this, "splashAcContent"), fragment);
        fragmentTransaction.commit();
    }

    public void startActivityByName(String className) {
        Class<?> clazz;
        try {
            // The name must be fully qualified. If the class is missing or the start fails, the
            // exception is only printed, so this activity stays open and is not finished.
            clazz = Class.forName(className);
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
            // finish is reached only after startActivity returns normally, which takes the launch
            // screen off the back stack.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 首次登录显示引导页，否则直接进入游戏
    public final void routeByFirstLogin() {
        // The default of true means a fresh install with no saved value goes to the intro page.
        boolean firstLogin = PreferenceUtil.getBoolean(getApplicationContext(), "firstLogin", true);
        if (firstLogin) {
            showIntroPage();
        } else {
            launchGameActivity();
        }
    }

    public void onSplashEnd() {
    }

    public void showIntroPage() {
        if (introFragment == null) {
            introFragment = new IntroFragment();
        }
        replaceFragment(introFragment);
    }

    public void showWelcomePage() {
        if (gameFragment == null) {
            gameFragment = new GameFragment();
        }
        replaceFragment(gameFragment);
    }

    // 从 manifest 的 meta-data 读取游戏启动页并跳转
    public void launchGameActivity() {
        try {
            // Without GET_META_DATA, metaData would be null.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // A missing meta-data bundle also ends in a NullPointerException. Both that and the
            // explicit throw below are caught and printed, so no navigation takes place.
            String gameStartActivity = metaData.getString("gameStartActivity");
            if (TextUtils.isEmpty(gameStartActivity)) {
                throw new NullPointerException("gameStartActivity in manifest is not configured");
            }
            // The SDKs are initialized only on this path, and before the game activity is started.
            initSobotSdk();
            startActivityByName(gameStartActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initSobotSdk() {
        ZCSobotApi.setShowDebug(false);
        ZCSobotApi.setNotificationFlag(getApplicationContext(), true, ResourceUtil.getDrawableId(this, "R.drawable.sobot_logo_small_icon"), ResourceUtil.getDrawableId(this, "R.drawable.sobot_logo_icon"));
        ZCSobotApi.initSobotSDK(getApplicationContext(), getString(ResourceUtil.getStringId(this, "cx_zhichi_appkey")), "");
        // Starts the app-ids updater with the application context so it does not hold a reference
        // to this activity.
        AppIdsUpdater appIdsUpdater = new AppIdsUpdater(PelriTecApplication.APP_IDS_UPDATER);
        appIdsUpdater.start(getApplicationContext());
    }

    // 使用默认配置更新资源
    @Override
    public Resources getResources() {
        // On every call the configuration is reset to defaults, which sets fontScale to 1. As a
        // result, text is not enlarged by the system font-size setting.
        Resources resources = super.getResources();
        final Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
