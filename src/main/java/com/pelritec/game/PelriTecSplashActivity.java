/*
 * Splash screen activity that runs only the inherited pre-navigation and splash-end behaviour,
 * adding no steps of its own.
 */
package com.pelritec.game;

import com.pelritec.sdk.view.activity.AbstractSplashActivity;

/**
 * 闪屏页面跳转入口
 */
public class PelriTecSplashActivity extends AbstractSplashActivity {
    @Override
    public void onBeforeNavigate() {
        super.onBeforeNavigate();
    }

    @Override
    public void onSplashEnd() {
        super.onSplashEnd();
    }
}
