/*
 * Checks PelriTecSplashActivity's launch flow under Robolectric: a first launch starts nothing and
 * waits on its guide, tapping the guide's first child starts the game activity named in the
 * manifest, and a second launch in the same test starts that game at once.
 */
package com.pelritec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelritec.games.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch screen shows the guide on the first start only, then opens the game named in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class PelriTecSplashActivityTest {

    @Test
    public void guideOnceThenStraightToTheGame() {
        PelriTecSplashActivity first = Robolectric.buildActivity(PelriTecSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(first).getNextStartedActivity());
        ((android.view.ViewGroup) first.findViewById(R.id.splashAcContent)).getChildAt(0).performClick();
        Intent game = shadowOf(first).getNextStartedActivity();
        assertEquals("com.pelritec.demo.DemoGameActivity", game.getComponent().getClassName());

        // Built in the same test as the first launch, it finds the guide already seen and starts
        // DemoGameActivity without any tap.
        PelriTecSplashActivity second = Robolectric.buildActivity(PelriTecSplashActivity.class).setup().get();
        assertEquals("com.pelritec.demo.DemoGameActivity", shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
