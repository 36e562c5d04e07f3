/*
 * Checks that the application starts its third-party SDKs only once the stored flag
 * read_and_agree_protocol is true. initSdks starts them when called after the flag is set, and a
 * later onCreate starts them from the flag alone. forgetSdks clears the three markers the asserts
 * read, so each call is judged on its own.
 */
package com.obrevel.smart;

import com.garrevan.base.CloudWindowApp;
import com.garrevan.base.storage.AppPreferences;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class CloudWindowAppTest extends AppTestCase {

    private static void forgetSdks(CloudWindowApp app) {
        app.sdkComponent = null;
        UMConfigure.initialized = false;
        Tencent.permissionGranted = false;
    }

    private static void assertSdksStarted(CloudWindowApp app) {
        assertNotNull(app.sdkComponent);
        assertTrue(UMConfigure.initialized);
        assertTrue(Tencent.permissionGranted);
    }

    @Test
    public void thirdPartySdksStartOnlyOnceTheProtocolWasAgreed() {
        CloudWindowApp app = (CloudWindowApp) RuntimeEnvironment.getApplication();
        forgetSdks(app);
        app.onCreate();
        // Robolectric gives each test empty preferences, so the flag is unset and onCreate must
        // leave the SDKs alone.
        assertNull(app.sdkComponent);
        assertFalse(UMConfigure.initialized);

        AppPreferences.putBoolean("read_and_agree_protocol", true);
        app.initSdks();
        assertSdksStarted(app);

        // Cleared again, so that only the stored flag can make this onCreate start them.
        forgetSdks(app);
        app.onCreate();
        assertSdksStarted(app);
    }
}
