/*
 * Runs the application's onCreate again after saving a user, and checks what it sets up. That
 * covers the app and log directories, fixed app metadata, the server language, and the saved user
 * restored as the current user with no server connection. The final login shows that the listener
 * onCreate installs forwards the SDK's answer: code 1007 reaches the recorder and the account
 * counts as logged in.
 */
package com.obrevel.smart;

import com.garrevan.base.define.Constant;
import com.garrevan.base.define.DefineConstants;
import com.garrevan.base.define.ServerConfig;
import com.garrevan.base.storage.AppPreferences;
import com.garrevan.base.util.AppContext;
import com.garrevan.garrevan.manager.AccountManager;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ObrevelApplicationTest extends AppTestCase {

    @Test
    public void startSetsDirectoriesMetadataSdkListenerAndSavedUser() {
        User saved = new User(ALEX, "hash");
        saved.setUid("u1001");
        // Saved before onCreate so that its restoring of the current user can be checked.
        AppPreferences.saveUser(saved);

        RuntimeEnvironment.getApplication().onCreate();

        // Only the suffix is fixed; the part before it is not checked here.
        assertTrue(Constant.appDir.endsWith("/garrevan/cloudWindow"));
        assertEquals(Constant.appDir, AppContext.appDir);
        assertEquals(Constant.appDir + "/log", Constant.logDir);
        assertEquals("440", DefineConstants.appId);
        assertEquals(1, DefineConstants.platformId);
        assertEquals("en", ServerConfig.language);
        assertEquals(ALEX, AccountManager.currentUser.getLoginName());
        assertEquals("u1001", AccountManager.currentUser.getUid());
        // Start-up alone leaves the server unconnected.
        assertFalse(MachtalkSDK.getMessageManager().isServerConnected());

        // The listener passes the SDK's answers on to the screens.
        login(ALEX);
        assertTrue(sent.contains(1007));
        assertTrue(AccountManager.isLoggedIn());
    }
}
