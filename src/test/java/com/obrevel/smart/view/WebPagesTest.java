/*
 * Robolectric tests of the app's web screens: a help page in WebViewActivity, a device's control
 * panel loaded from its downloaded product package, and the mall tab inside MainActivity. Each
 * drives the page through ShadowWebView, pushing history entries by hand and calling the
 * WebViewClient directly. It then checks the loaded URL, the title, the back control and what
 * closing the screen does.
 */
package com.obrevel.smart.view;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrevan.base.ProductManager;
import com.garrevan.base.define.Constant;
import com.garrevan.base.define.DefineConstants;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.adapter.PageRouter;
import com.obrevel.smart.AppTestCase;
import com.obrevel.smart.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AppTestCase {

    private static String title(WebViewActivity screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    /**
     * The url and title extras set the page and its heading. With two history entries pushed, the
     * back icon makes one goBack and keeps the screen, and the system back after it closes the
     * screen.
     */
    @Test
    public void aPageLoadsWithItsTitleAndBackWalksItsHistoryThenCloses() {
        WebViewActivity screen = start(WebViewActivity.class, PageRouter.getIntent("app_web")
                .putExtra("url", "http://help.platform.example/").putExtra("title", "Help"));
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.web_view));
        assertEquals("http://help.platform.example/", web.getLastLoadedUrl());
        assertEquals("Help", title(screen));

        web.pushEntryToHistory("http://help.platform.example/");
        web.pushEntryToHistory("http://help.platform.example/wifi");
        screen.findViewById(R.id.back_img).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDevicePanelLoadsTheIndexPageOfItsModelTitledWithTheDeviceName() {
        login(ALEX);
        DeviceCommands.queryDeviceList();
        idle();
        ProductManager.getInstance().downloadProduct(DefineConstants.PRODUCT_NAME, false);
        WebViewActivity screen = start(WebViewActivity.class, PageRouter.getIntent("app_web_device").putExtra("deviceId", "d2"));
        File page = new File(Constant.appDir, "product/OB-K200/index.html");
        assertTrue(page.exists());
        assertEquals("file://" + page.getPath(), shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Kitchen kettle", title(screen));
    }

    @Test
    public void mallLoadsRefreshesGoesBackAndForgetsCookiesWhenClosed() {
        // Built through a controller rather than started, so the test can drive pause, stop and
        // destroy at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_mall_layout).performClick();
        idle();
        WebView webView = main.findViewById(R.id.mall_web);
        // The back and refresh icons are looked up in the WebView's parent, the mall page's own
        // bar.
        View page = (View) webView.getParent();
        View back = page.findViewById(R.id.back_img);
        ShadowWebView web = shadowOf(webView);
        WebViewClient client = web.getWebViewClient();
        String home = main.getString(R.string.url_mall);
        String item = home + "item/7";
        assertEquals(home, web.getLastLoadedUrl());
        assertEquals(View.GONE, back.getVisibility());

        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://pay"));
        assertFalse(client.shouldOverrideUrlLoading(webView, item));
        web.pushEntryToHistory(home);
        web.pushEntryToHistory(item);
        client.onPageStarted(webView, item, null);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Loading about:blank changes the last loaded URL. The next assertion then passes only if
        // refresh loads item, the URL the client last saw start, rather than whatever the WebView
        // shows.
        webView.loadUrl("about:blank");
        page.findViewById(R.id.refresh_img).performClick();
        assertEquals(item, web.getLastLoadedUrl());
        assertNotNull(page.findViewById(R.id.refresh_img).getAnimation());

        // While the page is off home, back walks the WebView history. Once home has started again,
        // back no longer goes to the page's history and instead closes MainActivity.
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(main.isFinishing());
        client.onPageStarted(webView, home, null);
        assertEquals(View.GONE, back.getVisibility());
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(main.isFinishing());

        // The cookie is set just before teardown, so the assertions show that destroying the
        // screen clears the WebView cache and removes every cookie.
        CookieManager.getInstance().setCookie(home, "cart=1");
        controller.pause().stop().destroy();
        assertTrue(web.wasClearCacheCalled());
        assertFalse(CookieManager.getInstance().hasCookies());
    }
}
