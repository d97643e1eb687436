package com.pelritec.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.stub.InitApi;
import com.pelritec.stub.PayApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs DemoGameActivity against the server stand-in, opens the account screen
 * the SDK asked for and presses its guest button, as a player would. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        PayApi.install();
        InitApi.signKeys.put("demo", "key");
        DemoGameActivity game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
        PelriTecMainActivity accounts = Robolectric.buildActivity(PelriTecMainActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        PelriTecFastJoinFragment screen = null;
        for (int i = 0; i < 200 && (screen == null || !screen.isResumed()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            screen = (PelriTecFastJoinFragment) accounts.getFragmentManager().findFragmentByTag("PelriTecFastJoinFragment");
        }
        System.out.println("SDK account screen shown; the player taps guest login");
        screen.guestButton.performClick();
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
