/*
 * Starts the SDK through initWithConfig against InitApi and checks what init leaves behind. The
 * announcement is shown in a PelriTecNoticeFragment with its HTML line breaks turned into new
 * lines. SDKGlobals records the player as identified, and the raw announcement is saved in the
 * userinfo preferences. The notice lets go of its activity when the game's screen is destroyed.
 */
package com.pelritec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.pelritec.game.model.SGGameConfig;
import com.pelritec.sdk.view.fragment.PelriTecNoticeFragment;
import com.pelritec.stub.InitApi;
import com.pelritec.v4.SDKGlobals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A game starts the SDK through SGGameProxy.initWithConfig, as it does in its first Activity. */
@RunWith(RobolectricTestRunner.class)
public class SGGameProxyInitTest {

    @BeforeClass
    public static void server() {
        InitApi.install();
    }

    @Test
    public void initShowsTheAnnouncementAndReadsIdentity() throws Exception {
        InitApi.announcements.put("demo", "line one<br>line two");
        InitApi.identified = true;
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();

        // A null callback is passed; the test sees init's effects only through the notice,
        // SDKGlobals and the saved preferences.
        SGGameProxy.instance().initWithConfig(activity, new SGGameConfig("demo", "key", 1, false, true), null);

        PelriTecNoticeFragment notice = null;
        // Loops until the notice is found and the identity flag is set, at most 200 rounds of 50
        // ms, draining the main looper each round.
        for (int i = 0; i < 200 && (notice == null || !SDKGlobals.isIdentified); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            notice = (PelriTecNoticeFragment) activity.getFragmentManager().findFragmentByTag("PelriTecNoticeFragment");
        }
        assertNotNull(notice);
        assertEquals("line one\nline two", ((TextView) notice.messageView).getText().toString());
        assertTrue(SDKGlobals.isIdentified);
        // The preference keeps the text as served, its line breaks not converted.
        assertEquals("line one<br>line two", activity.getSharedPreferences("userinfo", 0).getString("announcement", null));
        // The shared notice lets go of the game's screen once that screen is gone.
        screen.pause().stop().destroy();
        assertNull(notice.activity);
    }
}
