package com.pelritec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.stub.AccountApi;
import com.pelritec.stub.InitApi;
import com.pelritec.v4.SdkConfig;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A game logs a player in through SGGameProxy.login: the SDK's account screen answers onLogin. */
@RunWith(RobolectricTestRunner.class)
public class SGGameProxyLoginTest {

    @BeforeClass
    public static void server() {
        AccountApi.install();
        InitApi.signKeys.put("demo", "key");
        InitApi.identified = true;
    }

    private static void waitFor(List<?> answers) throws Exception {
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the SDK as a game does and opens its account screen; the listener collects onLogin. */
    private static PelriTecMainActivity openLogin(final List<SGResult> logins) throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<SGResult> inits = new ArrayList<>();
        SGGameProxy.instance().initWithConfig(game, new SGGameConfig("demo", "key", 1, false, true), inits::add);
        SGGameProxy.instance().onCreate(game);
        waitFor(inits);
        assertEquals(1000, inits.get(0).getCode());
        SGGameProxy.instance().setUserListener(game, new SGUserListenerInf() {
            @Override
            public void onLogin(SGResult result) {
                logins.add(result);
            }

            @Override
            public void onLogout(SGResult result) {
            }
        });
        SGGameProxy.instance().login(game, null);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(PelriTecMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PelriTecMainActivity.class, next).setup().get();
    }

    private static PelriTecFastJoinFragment fastJoin(PelriTecMainActivity main) throws Exception {
        PelriTecFastJoinFragment screen = null;
        for (int i = 0; i < 100 && screen == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            screen = (PelriTecFastJoinFragment) main.getFragmentManager().findFragmentByTag("PelriTecFastJoinFragment");
        }
        assertNotNull(screen);
        return screen;
    }

    @Test
    public void guestLoginAnswersTheGameWithTheToken() throws Exception {
        List<SGResult> logins = new ArrayList<>();
        PelriTecFastJoinFragment screen = fastJoin(openLogin(logins));
        screen.guestButton.performClick();
        waitFor(logins);

        assertEquals(1000, logins.get(0).getCode());
        String token = new JSONObject(logins.get(0).getMsg()).getString("token");
        assertEquals(SdkConfig.userInfo.getToken(), token);
        assertTrue(AccountApi.tokens.containsKey(token));
    }
}
