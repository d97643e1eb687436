/*
 * Starts the SDK from a game's first screen: it initialises SGGameProxy with a config built from
 * the launching intent, forwards onCreate, registers a user listener and then asks for login,
 * printing every answer it receives.
 */
package com.pelritec.demo;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGResult;

/** An example game's first Activity: it starts the SDK and asks it to log the player in. */
public class DemoGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a productId extra, as when a launcher opens the screen, the product falls back
        // to demo; DemoStart's p17173 case passes demo17173 instead.
        String product = getIntent().getStringExtra("productId");
        SGGameProxy.instance().initWithConfig(this, new SGGameConfig(product == null ? "demo" : product, "key", 1, false, true),
                result -> System.out.println("SDK init: " + result));
        SGGameProxy.instance().onCreate(this);
        SGGameProxy.instance().setUserListener(this, new SGUserListenerInf() {
            @Override
            public void onLogin(SGResult result) {
                System.out.println("SDK login: " + result);
            }

            @Override
            public void onLogout(SGResult result) {
                System.out.println("SDK logout: " + result);
            }
        });
        // Login is requested last, after the listener is set, so its answer reaches the listener
        // registered just above.
        SGGameProxy.instance().login(this, null);
    }
}
