/*
 * Builds the tabbed main screen and tracks which tab is shown, while subclasses fill the pager and
 * the tab bar through the abstract hooks. processLogic runs in a fixed order: find the views, let
 * setupViewPager fill fragmentList and pagerAdapter, attach the adapter, then select the home tab.
 * onPageSelected stores the page index in currentTabIndex. onBackPressed uses that index so the
 * visible page can consume back first. Only messages whose code equals SESSION_EXPIRED reach
 * handleSessionExpired.
 */
package com.garrevan.garrevan.view;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrevan.base.util.AppContext;
import com.garrevan.garrevan.manager.AccountManager;
import com.obrevel.smart.R;
import com.zcyun.machtalk.MachtalkSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a drawer layout around a pager of tab pages and the tab bar. The subclass
 * supplies the pages (setupViewPager) and the tab bar (bindViews, updateTabIcons, onClick). A
 * saved account signs in again here.
 */
public abstract class MainActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * handleMsg compares msg.what with this code and ignores every other code.
     */
    public static final int SESSION_EXPIRED = 1002;

    protected ViewPager viewPager;
    protected DrawerLayout drawerLayout;
    protected BaseHomeFragment homeFragment;
    protected BaseFragment mallFragment;
    protected MeFragment meFragment;
    protected List<Fragment> fragmentList = new ArrayList<>();
    protected PagerAdapter pagerAdapter;
    protected int homeTabIndex = 0;
    protected int mallTabIndex = 1;
    /**
     * Not set here, so it stays 0 until a subclass assigns it.
     */
    protected int meTabIndex;
    /**
     * Starts at 0 and is updated in onPageSelected. onBackPressed uses it as an index into
     * fragmentList, so it must stay below fragmentList.size().
     */
    protected int currentTabIndex;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void processLogic() throws Exception {
        AppContext.currentContext = this;
        viewPager = findViewById(R.id.view_pager);
        drawerLayout = findViewById(R.id.drawer_layout);
        // setupViewPager must create pagerAdapter and fill fragmentList, because the next two
        // lines use both.
        setupViewPager();
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every tab page stays alive off screen. For example,
        // with 3 pages the limit is 3 and no page is torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.addOnPageChangeListener(this);
        selectHomeTab();
        // 10002: signing in again with the saved account, with no wait dialog.
        if (!TextUtils.isEmpty(AccountManager.currentUser.getPassword())) {
            MachtalkSDK.getMessageManager().login(AccountManager.currentUser, 10002);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == SESSION_EXPIRED) {
            handleSessionExpired(msg);
        }
    }

    protected abstract void setupViewPager();

    protected abstract void bindViews();

    /**
     * Hook run on every page change after currentTabIndex is updated; it does nothing here.
     */
    protected void resetTabState() {
    }

    protected abstract void updateTabIcons();

    protected abstract void selectHomeTab();

    protected abstract void handleSessionExpired(Message msg);

    @Override
    public void onBackPressed() {
        Fragment page = fragmentList.get(currentTabIndex);
        // The visible page gets the first chance at back. If its handleBackPressed returns true,
        // the press is consumed and the activity stays open. A page that is not a BaseFragment
        // never consumes it.
        if (page instanceof BaseFragment && ((BaseFragment) page).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTabIndex = position;
        resetTabState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
