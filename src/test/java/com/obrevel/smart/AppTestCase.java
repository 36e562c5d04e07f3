/*
 * Base for the app's Robolectric tests. start runs an activity through setup, remembers its
 * controller and drains the main looper. startNext follows the intent a screen started last.
 * Static helpers log in through the SDK's message manager, reach its cloud server and read the
 * latest toast. recorder appends every message code it handles to sent, and after each test the
 * remembered screens are torn down newest first.
 */
package com.obrevel.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.garrevan.service.DeviceManager;
import com.obrevel.smart.d.DeviceTypeChecker;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.User;
import com.zcyun.machtalk.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts screens as Android would and closes them after each test.
 * The seed accounts 13800000001 (Alex) and 13800000002 (Sam) use the password 123456.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String ALEX = "13800000001";
    protected static final String SAM = "13800000002";
    /**
     * Every controller start built, in start order, so closeScreens can end them in reverse.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The message codes the screens were sent, in order.
     */
    protected final List<Integer> sent = new ArrayList<>();
    /**
     * Returning true marks each message as handled once its code is recorded.
     */
    private final SafeHandler recorder = new SafeHandler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            sent.add(msg.what);
            return true;
        }
    });

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Drains what was posted during startup, so the returned screen already shows its results.
        idle();
        return controller.get();
    }

    /**
     * Starts the screen the given one opened last.
     */
    @SuppressWarnings("unchecked")
    protected Activity startNext(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity also takes the intent off Robolectric's queue, so each started
        // screen is followed once; when nothing was started, next is null and the following line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static CloudServer cloud() {
        return MachtalkSDK.getMessageManager().getServer();
    }

    protected static void login(String phone) {
        // Uses the seed password hashed as shown, then drains the looper so the SDK's answer
        // arrives before returning.
        MachtalkSDK.getMessageManager().login(new User(phone, CommonUtils.hash("123456", 32)), 10001);
        idle();
    }

    protected static String toast() {
        // null when no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The app's singletons outlive a Robolectric test: each test starts with no devices, no cached
     * device pages and no version info.
     */
    @Before
    public void forgetOtherTests() {
        DeviceManager.getInstance().clear();
        DeviceTypeChecker.getInstance().reset();
        AppContext.versionInfo = null;
    }

    @After
    public void closeScreens() {
        recorder.removeSelf(recorder);
        // Newest first, so a screen is destroyed before the screen that opened it.
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            try {
                // If pause or stop throws, destroy is still attempted so the remaining screens are
                // closed as well.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                controller.destroy();
            }
        }
    }
}
