/*
 * Drives a three-tab main screen (home, mall, me) over a view pager whose swipe is turned off, so
 * pages change only through tab taps or selectHomeTab. Each tab change first calls updateTabIcons
 * to paint every tab unselected, then highlights one icon and label and moves the pager without
 * animation. The side drawer is kept locked closed on setup, on every page scroll and on home
 * selection. A session expiry clears the saved token and sends the user to the login page.
 */
package com.obrevel.smart.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obrevel.smart.R;
import com.obrevel.smart.d.DeviceTypeChecker;
import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.util.AppContext;
import com.garrevan.view.widget.CustomViewPager;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.manager.AccountManager;
import com.zcyun.machtalk.MachtalkSDK;

public class MainActivity extends com.garrevan.garrevan.view.MainActivity {
    private ImageView homeTabIcon;
    private ImageView mallTabIcon;
    private ImageView meTabIcon;
    private TextView homeTabLabel;
    private TextView mallTabLabel;
    private TextView meTabLabel;

    /**
     * The list order fixes each fragment's pager position: home 0, mall 1, me 2. These must agree
     * with the tab index fields; meTabIndex is set to 2 in onCreate.
     */
    @Override
    protected void setupViewPager() {
        ((CustomViewPager) this.viewPager).setScroll(false);
        this.homeFragment = new HomeFragmentNew();
        this.mallFragment = new MallFragment();
        this.meFragment = new MeFragment();
        this.fragmentList.add(this.homeFragment);
        this.fragmentList.add(this.mallFragment);
        this.fragmentList.add(this.meFragment);
        // The adapter reads fragmentList on every call, so its count and pages follow whatever the
        // list holds.
        this.pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return MainActivity.this.fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return MainActivity.this.fragmentList.get(position);
            }
        };
        // Binding here gives the tab views and click listeners a value before updateTabIcons or
        // onClick dereference them.
        bindViews();
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected void resetTabState() {
    }

    @Override
    protected void updateTabIcons() {
        this.homeTabIcon.setImageResource(R.drawable.ic_menu_home);
        this.mallTabIcon.setImageResource(R.drawable.ic_menu_mall);
        this.meTabIcon.setImageResource(R.drawable.ic_menu_me);
        this.homeTabLabel.setTextColor(ContextCompat.getColor(AppContext.currentContext, R.color.c8));
        this.mallTabLabel.setTextColor(ContextCompat.getColor(AppContext.currentContext, R.color.c8));
        this.meTabLabel.setTextColor(ContextCompat.getColor(AppContext.currentContext, R.color.c8));
    }

    @Override
    protected void bindViews() {
        this.homeTabIcon = findViewById(R.id.img_tab_home);
        this.mallTabIcon = findViewById(R.id.img_tab_mall);
        this.meTabIcon = findViewById(R.id.img_tab_me);
        this.homeTabLabel = findViewById(R.id.tv_tab_home);
        this.mallTabLabel = findViewById(R.id.tv_tab_mall);
        this.meTabLabel = findViewById(R.id.tv_tab_me);
        findViewById(R.id.tab_home_layout).setOnClickListener(this);
        findViewById(R.id.tab_mall_layout).setOnClickListener(this);
        findViewById(R.id.tab_me_layout).setOnClickListener(this);
    }

    @Override
    protected void handleSessionExpired(Message msg) {
        // When the login screen is already current, the token, connections and navigation are left
        // alone, and only the device type state is reset below.
        if (!(AppContext.currentContext instanceof LoginActivity)) {
            AccountManager.saveToken("");
            MachtalkSDK.getMessageManager().disconnectAllConnections();
            startActivity(PageRouter.getIntent("app_login"));
            // The received message is forwarded under code 1001 after the login page is started.
            SafeHandler.sendMsg(1001, msg);
        }
        DeviceTypeChecker.getInstance().reset();
    }

    @Override
    public void onClick(View v) {
        // Each tap first paints all three tabs unselected so only the tapped tab ends up
        // highlighted; an unknown id leaves all three unselected.
        updateTabIcons();
        switch (v.getId()) {
            case R.id.tab_home_layout:
                currentTabIndex = homeTabIndex;
                this.homeTabIcon.setImageResource(R.drawable.ic_menu_home_selected);
                this.homeTabLabel.setTextColor(ContextCompat.getColor(AppContext.currentContext, R.color.theme_color_red));
                this.viewPager.setCurrentItem(homeTabIndex, false);
                break;
            case R.id.tab_mall_layout:
                // tapping the mall tab again while it is already selected
                if (currentTabIndex == mallTabIndex) {
                    // Code 9019 is sent only on a repeat tap, because this check runs before
                    // currentTabIndex is overwritten below.
                    SafeHandler.sendMsg(9019);
                }
                currentTabIndex = mallTabIndex;
                this.mallTabIcon.setImageResource(R.drawable.ic_menu_mall_selected);
                this.mallTabLabel.setTextColor(ContextCompat.getColor(AppContext.currentContext, R.color.theme_color_red));
                this.viewPager.setCurrentItem(mallTabIndex, false);
                break;
            case R.id.tab_me_layout:
                currentTabIndex = meTabIndex;
                this.meTabIcon.setImageResource(R.drawable.ic_menu_me_selected);
                this.meTabLabel.setTextColor(ContextCompat.getColor(AppContext.currentContext, R.color.theme_color_red));
                this.viewPager.setCurrentItem(meTabIndex, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base onCreate runs.
        meTabIndex = 2;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // The lock is reapplied on every scroll event, after the base handling, so the drawer
        // stays closed whichever page is shown.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Highlights home the same way as a home tab tap but leaves currentTabIndex unchanged. A later
     * mall tap therefore compares against the index from before this call.
     */
    @Override
    protected void selectHomeTab() {
        updateTabIcons();
        this.homeTabIcon.setImageResource(R.drawable.ic_menu_home_selected);
        this.homeTabLabel.setTextColor(ContextCompat.getColor(AppContext.currentContext, R.color.theme_color_red));
        this.viewPager.setCurrentItem(homeTabIndex, false);
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
