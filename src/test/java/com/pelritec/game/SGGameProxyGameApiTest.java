/*
 * Calls SGGameProxy's game-facing methods on the default channel and checks their answers. Role
 * creation, role upgrade and the data report must each call back with 1000, in call order.
 * downloadApk must hand the address to a VIEW intent, and customer-service messages must count as
 * unread until the chat's notification click opens the chat.
 */
package com.pelritec.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelritec.game.interf.SGRoleOptCallBackInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGResult;
import com.pelritec.stub.InitApi;
import com.sobot.chat.ZCSobotApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The game's role reports and the update download, through SGGameProxy on the default channel. */
@RunWith(RobolectricTestRunner.class)
public class SGGameProxyGameApiTest {

    @Test
    public void roleReportsAreAnsweredWith1000() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The assertion runs with no wait, so each of the three calls must answer before it
        // returns; one string compare then checks both the codes and their order.
        final List<String> answers = new ArrayList<>();
        SGRoleOptCallBackInf roles = new SGRoleOptCallBackInf() {
            @Override
            public void onCreate(SGResult result) {
                answers.add("create " + result.getCode());
            }

            @Override
            public void onUpgrade(SGResult result) {
                answers.add("upgrade " + result.getCode());
            }
        };
        SGGameProxy.instance().createRole(game, "hero", "", "", roles);
        SGGameProxy.instance().upgradeRole(game, "hero", "2", "", "", roles);
        SGGameProxy.instance().reportOptData(game, "r1", "hero", "2", "1", "", "", result -> answers.add("report " + result.getCode()));
        assertEquals("[create 1000, upgrade 1000, report 1000]", answers.toString());
    }

    @Test
    public void downloadApkHandsTheAddressToTheBrowser() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SGGameProxy.instance().downloadApk(game, "http://127.0.0.1/new.apk");
        // Robolectric records the started intent instead of opening a browser, and the game's
        // shadow hands it back here.
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/new.apk", view.getDataString());
    }

    /** Chat messages count as unread for the game; the chat's notification opens it with the SDK's app key. */
    @Test
    public void customerServiceCountsAndOpensTheChat() {
        InitApi.install();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is started as a game starts it, with a callback that ignores the result, before
        // any chat message arrives.
        SGGameProxy.instance().initWithConfig(game, new SGGameConfig("demo", "key", 1, false, true), result -> { });
        SGGameProxy.instance().onCreate(game);
        // One incoming message, so the unread count must read 1.
        ZCSobotApi.receiveMessage(game, "", "hello");
        assertEquals(1, SGGameProxy.instance().postZCUnReadMessage(game));

        // The click broadcast is handled on the main looper, hence the idle before checking that
        // the chat opened with app key local and that the unread count fell back to 0.
        game.sendBroadcast(new Intent("sobot_notification_click"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("local", ZCSobotApi.openedChat.getApp_key());
        assertEquals(0, SGGameProxy.instance().postZCUnReadMessage(game));
    }
}
