/*
 * Runs DemoGameActivity under Robolectric against the servers in com.pelritec.stub as scripted
 * starts that print the SDK's answers and assert nothing. Each case installs a stub API, registers
 * the key for its product and builds the game. It then alternates short sleeps with draining the
 * main looper, so answers produced on background threads get posted and run.
 */
package com.pelritec.demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelritec.game.SGGameProxy;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.stub.G17173Api;
import com.pelritec.stub.InitApi;
import com.pelritec.stub.PayApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: runs DemoGameActivity against the server stand-in, opens the account screen
 * the SDK asked for and presses its guest button, as a player would. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        PayApi.install();
        // Registers the same product and key pair that DemoGameActivity builds its SGGameConfig
        // from.
        InitApi.signKeys.put("demo", "key");
        DemoGameActivity game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
        // Robolectric records the account screen the SDK's login started instead of launching it,
        // so the test builds PelriTecMainActivity from that recorded intent.
        PelriTecMainActivity accounts = Robolectric.buildActivity(PelriTecMainActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        PelriTecFastJoinFragment screen = null;
        // Polls at most 200 times with 50 ms sleeps, about 10 seconds, until the fast-join
        // fragment is resumed; if it never shows up, screen stays null and the click below throws
        // NullPointerException.
        for (int i = 0; i < 200 && (screen == null || !screen.isResumed()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            screen = (PelriTecFastJoinFragment) accounts.getFragmentManager().findFragmentByTag("PelriTecFastJoinFragment");
        }
        System.out.println("SDK account screen shown; the player taps guest login");
        screen.guestButton.performClick();
        // Gives the guest login's answers about 3 seconds (60 rounds of 50 ms) to arrive and run
        // on the main thread before the test ends.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The same game whose product id is demo17173, whose properties name channel p17173. */
    @Test
    public void p17173() throws Exception {
        G17173Api.install();
        InitApi.signKeys.put("demo17173", "key");
        // The product id reaches DemoGameActivity as the productId extra, so its init uses
        // demo17173 rather than the demo default.
        DemoGameActivity game = Robolectric.buildActivity(DemoGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DemoGameActivity.class).putExtra("productId", "demo17173")).setup().get();
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The payment is asked for only after the start-up answers have had about 3 seconds to
        // land.
        SGGameProxy.instance().payFixed(game, "gem6", "6 gems", 6, 1, "demo-order", r -> System.out.println("SDK pay: " + r));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
