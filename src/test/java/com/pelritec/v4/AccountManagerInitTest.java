/*
 * Runs AccountManager.init with a real Activity against InitApi's handlers and collects the
 * callback's code and data. It then checks the limits stored in SdkConfig after a success, and the
 * server's message after a sign mismatch.
 */
package com.pelritec.v4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.stub.InitApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** AccountManager.init answers 1 once the server gives the init info, and -1 with its message otherwise. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerInitTest {

    @BeforeClass
    public static void startServer() {
        // Registers the init handlers and the key "key" for game demo once before all tests, so an
        // init signed with any other key is refused.
        InitApi.install();
        InitApi.signKeys.put("demo", "key");
    }

    /**
     * Returns the result code followed by the data, or an empty list if no answer came within the
     * wait below.
     */
    private static List<Object> init(String signKey) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PelriTecGameSetting setting = new PelriTecGameSetting();
        setting.setGameId("demo");
        setting.setSignKey(signKey);
        final List<Object> answer = new ArrayList<>();
        AccountManager.getInstance().init(activity, setting, new IPelriTecCallBack() {
            @Override
            public void callBack(int resultCode, Object data) {
                answer.add(resultCode);
                answer.add(data);
            }
        });
        // Polls up to 200 times, 50 ms apart (about 10 seconds), and runs the queued main-looper
        // tasks each time so that a callback posted to the main thread actually fires.
        for (int i = 0; i < 200 && answer.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void rightKeyGivesOneAndTheLimits() throws Exception {
        assertEquals(1, init("key").get(0));
        assertEquals(6, SdkConfig.userInfo.getUserLimit().getPwdLenMin());
        assertEquals("6-20 characters", SdkConfig.userInfo.getUserLimit().getPwdTip());
    }

    @Test
    public void wrongKeyGivesMinusOneAndTheMessage() throws Exception {
        List<Object> answer = init("other");
        assertEquals(-1, answer.get(0));
        assertEquals("sign error", answer.get(1));
    }
}
