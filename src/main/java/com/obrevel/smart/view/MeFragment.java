/*
 * Extends the base profile screen with an account row, a login-aware unread badge and one extra
 * message code. The account row opens the account page when logged in and the login page
 * otherwise; all other clicks go to the base handler.
 */
package com.obrevel.smart.view;

import android.os.Message;
import android.view.View;

import com.obrevel.smart.R;
import com.garrevan.base.util.DataManager;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.manager.AccountManager;

public class MeFragment extends com.garrevan.garrevan.view.MeFragment {
    private View myAccountLayout;

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);
        this.myAccountLayout = root.findViewById(R.id.my_account_layout);
        this.myAccountLayout.setOnClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        this.immersionBar.statusBarDarkFont(true).transparentBar().init();
    }

    @Override
    protected void updateBadgeVisibility() {
        // The badge shows only for a logged-in user whose official and device unread counts sum
        // above zero. For example, 0 + 3 = 3 shows it and 0 + 0 hides it.
        if (AccountManager.isLoggedIn() && DataManager.getUnreadCount("typeOfficial") + DataManager.getUnreadCount("typeDevice") > 0) {
            this.unreadBadge.setVisibility(View.VISIBLE);
        } else {
            this.unreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_account_layout) {
            if (AccountManager.isLoggedIn()) {
                startActivity(PageRouter.getIntent("app_my_account"));
            } else {
                startActivity(PageRouter.getIntent("app_login"));
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Base handling runs first; code 9018 then updates the message count from the message.
        if (msg.what == 9018) {
            updateMessageCount(msg);
        }
    }
}
