/*
 * Checks MainActivity's bottom tabs and what happens when the cloud ends the session underneath
 * it. The helpers read the resource an ImageView's drawable was created from and a TextView's
 * current color, so highlight state is compared as resource ids and color values. The session
 * tests log ALEX in, log that token out at the cloud, then query the device list so the app runs
 * into the expired session.
 */
package com.obrevel.smart.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.garrevan.base.define.Constant;
import com.garrevan.base.domain.Device;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.manager.AccountManager;
import com.garrevan.garrevan.service.DeviceManager;
import com.obrevel.smart.AppTestCase;
import com.obrevel.smart.R;
import com.obrevel.smart.d.DeviceTypeChecker;
import com.zcyun.machtalk.MachtalkSDK;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    private int drawable(Activity activity, int id) {
        // Comparing the resource id the drawable was loaded from avoids comparing Drawable
        // objects.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int color(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void eachTabShowsItsPageAndHighlightsOnlyItself() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        int red = ContextCompat.getColor(main, R.color.theme_color_red);
        int grey = ContextCompat.getColor(main, R.color.c8);

        // Me maps to page 2, mall to 1 and home to 0; only the chosen tab is red, and the others
        // use c8.
        main.findViewById(R.id.tab_me_layout).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.ic_menu_me_selected, drawable(main, R.id.img_tab_me));
        assertEquals(R.drawable.ic_menu_home, drawable(main, R.id.img_tab_home));
        assertEquals(red, color(main, R.id.tv_tab_me));
        assertEquals(grey, color(main, R.id.tv_tab_home));

        main.findViewById(R.id.tab_mall_layout).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_menu_mall_selected, drawable(main, R.id.img_tab_mall));
        assertEquals(R.drawable.ic_menu_me, drawable(main, R.id.img_tab_me));
        assertEquals(grey, color(main, R.id.tv_tab_me));
        // 9019 is absent after the first mall click and present after the second, so tapping the
        // already selected mall tab is what sends it.
        assertFalse(sent.contains(9019));

        main.findViewById(R.id.tab_mall_layout).performClick();
        idle();
        assertTrue(sent.contains(9019));

        main.findViewById(R.id.tab_home_layout).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(red, color(main, R.id.tv_tab_home));
    }

    @Test
    public void anExpiredSessionSignsOutAndOpensLogin() throws Exception {
        login(ALEX);
        MainActivity main = start(MainActivity.class);
        Device heater = DeviceManager.getInstance().getDevice("d1");
        assertTrue(DeviceTypeChecker.getInstance().isDesignMissing(heater));
        // The design file is created while isDesignMissing still reports true; the final assert
        // expects the checker to see it after the expired-session handling.
        File design = new File(Constant.appDir + "/" + heater.getPath(), "design.xml");
        design.getParentFile().mkdirs();
        design.createNewFile();

        // Logging out the current token at the cloud and then querying devices must sign out
        // locally, disconnect and start LoginActivity.
        cloud().logout(MachtalkSDK.getMessageManager().getToken());
        DeviceCommands.queryDeviceList();
        idle();

        assertFalse(AccountManager.isLoggedIn());
        assertFalse(MachtalkSDK.getMessageManager().isServerConnected());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(DeviceTypeChecker.getInstance().isDesignMissing(heater));
    }

    @Test
    public void anExpiredSessionOpensNoSecondLogin() {
        login(ALEX);
        MainActivity main = start(MainActivity.class);
        // A LoginActivity is already running. clearNextStartedActivities drops the starts recorded
        // so far, so the null assert sees only starts caused by the expired session.
        start(LoginActivity.class);
        shadowOf(main).clearNextStartedActivities();

        cloud().logout(MachtalkSDK.getMessageManager().getToken());
        DeviceCommands.queryDeviceList();
        idle();

        // No second login screen is started, but the connection is still dropped.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(MachtalkSDK.getMessageManager().isServerConnected());
    }
}
