/*
 * Runs SGGameProxy on the p17173 channel against G17173Api. The setup initialises the SDK for
 * product demo17173 and captures the init, login and logout answers in one-element arrays. Each
 * test triggers one call and waits on its slot. Because SGGameProxy.instance() is one shared
 * object, the teardown puts the default PELRITEC activity stub, charger and user manager back and
 * clears mProperties, so this channel does not carry over into other test classes.
 */
package com.pelritec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.pelritec.PELRITECActivityStubImpl;
import com.pelritec.game.pelritec.PELRITECCharger;
import com.pelritec.game.pelritec.PELRITECUserManagerImpl;
import com.pelritec.stub.G17173Api;
import com.pelritec.stub.InitApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A game whose properties name channel p17173 starts, logs in and pays through G17173. */
@RunWith(RobolectricTestRunner.class)
public class P17173ChannelTest {
    /**
     * One-element arrays let the anonymous listener and the lambdas store answers that the tests
     * read afterwards; null means no answer has come yet.
     */
    private final SGResult[] init = new SGResult[1];
    private final SGResult[] login = new SGResult[1];
    private final SGResult[] logout = new SGResult[1];
    private Activity game;

    @Before
    public void start() {
        G17173Api.install();
        InitApi.signKeys.put("demo17173", "key");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A new game process has read no properties yet.
        SGGameProxy.instance().mProperties = null;
        SGGameProxy.instance().initWithConfig(game, new SGGameConfig("demo17173", "key", 1, false, true),
                result -> init[0] = result);
        SGGameProxy.instance().onCreate(game);
        SGGameProxy.instance().setUserListener(game, new SGUserListenerInf() {
            @Override
            public void onLogin(SGResult result) {
                login[0] = result;
            }

            @Override
            public void onLogout(SGResult result) {
                logout[0] = result;
            }
        });
    }

    @After
    public void defaultChannel() throws InterruptedException {
        // Lets the start-up requests' late answers land before the next test.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // onDestroy runs before the default implementations are restored, so it reaches the ones
        // this channel's init put on the proxy.
        SGGameProxy.instance().onDestroy(game);
        SGGameProxy.instance().setActivityStub(PELRITECActivityStubImpl.getInstance());
        SGGameProxy.instance().setCharger(PELRITECCharger.getInstance());
        SGGameProxy.instance().setUserManager(PELRITECUserManagerImpl.getInstance());
        // Cleared again so whichever test starts next reads its properties afresh.
        SGGameProxy.instance().mProperties = null;
    }

    @Test
    public void initAnswersSuccess() {
        // 1000 is the success code throughout these tests.
        assertEquals(1000, init[0].getCode());
    }

    @Test
    public void loginAnswersTheServersToken() throws Exception {
        SGGameProxy.instance().login(game, null);
        SGGameProxyPlayerTest.waitUntil(() -> login[0] != null);

        assertEquals(1000, login[0].getCode());
        // The login's data is JSON holding a token under authorization and the player's id under
        // app_id; G17173Api's token table must map that token to the same id, and getUser must
        // report it as the user name.
        JSONObject answer = new JSONObject(login[0].getData());
        assertEquals(G17173Api.tokens.get(answer.getString("authorization")), answer.getString("app_id"));
        assertEquals(answer.getString("app_id"), SGGameProxy.instance().getUser().getUserName());
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        final SGResult[] paid = new SGResult[1];
        SGGameProxy.instance().payFixed(game, "gem6", "6 gems", 6, 1, "order-1", result -> paid[0] = result);
        SGGameProxyPlayerTest.waitUntil(() -> paid[0] != null);

        // -990000 is what the pay call answers when no payment completed; the message must still
        // say something.
        assertEquals(-990000, paid[0].getCode());
        assertTrue(paid[0].getMsg().length() > 0);
    }

    @Test
    public void logoutAnswersSuccess() throws Exception {
        SGGameProxy.instance().logout(game, null);
        SGGameProxyPlayerTest.waitUntil(() -> logout[0] != null);

        assertEquals(1000, logout[0].getCode());
    }

    @Test
    public void payUnFixedAnswersUnknownWithoutThePlatform() {
        final SGResult[] paid = new SGResult[1];
        SGGameProxy.instance().payUnFixed(game, "gem6", "6 gems", 6, 1, "order-2", result -> paid[0] = result);

        // The assertion runs with no wait, so payUnFixed must answer -1 before it returns.
        assertEquals(-1, paid[0].getCode());
    }
}
