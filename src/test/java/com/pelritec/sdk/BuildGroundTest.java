/*
 * Checks under Robolectric that the running application is a PelriTecApplication and that
 * PelriTecConstant's login URL and pay prefix are the pelritec.server address followed by fixed
 * paths.
 */
package com.pelritec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application class runs under Robolectric and the native library gives the server addresses. */
@RunWith(RobolectricTestRunner.class)
public class BuildGroundTest {

    @BeforeClass
    public static void pointAtServer() {
        // The local StubServer is started only when no server address is set, so a run against a
        // given server leaves that address alone.
        if (System.getProperty("pelritec.server") == null) {
            com.pelritec.stub.StubServer.start();
        }
    }

    @Test
    public void applicationAndServerAddressesComeFromTheBuild() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PelriTecApplication);
        String server = System.getProperty("pelritec.server");
        assertEquals(server + "user/login", PelriTecConstant.loginUrl);
        assertEquals(server + "pay/", PelriTecConstant.gamePathPrefix);
    }
}
