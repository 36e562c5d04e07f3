/*
 * Shows the signed-in account's name and avatar and routes taps on the messages, after-sales and
 * about rows to their screens. The account row is redrawn from AccountManager.currentUser on every
 * onResume and whenever handleMessage gets one of its listed codes, so changes made on other
 * screens show on return. updateBadgeVisibility is an empty hook here, and updateMessageCount only
 * calls it.
 */
package com.garrevan.garrevan.view;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrevan.base.util.ImageUtils;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.manager.AccountManager;
import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;
import com.obrevel.smart.view.AboutActivity;
import com.obrevel.smart.view.SailedServiceActivity;
import com.zcyun.machtalk.bean.export.User;

/**
 * The "me" tab: the account row, the messages row with its unread badge, after-sales service and
 * about.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    protected View unreadBadge;
    private ImageView avatarImage;
    private TextView nickText;

    @Override
    protected View inflateContentView(LayoutInflater inflater) {
        // Inflated without a parent view.
        return inflater.inflate(R.layout.fragment_me, null);
    }

    @Override
    protected void bindViews(View root) {
        unreadBadge = root.findViewById(R.id.unread_badge);
        avatarImage = root.findViewById(R.id.img_avatar);
        nickText = root.findViewById(R.id.tv_nickname);
        // updateAccount writes to nickText and avatarImage, so these views must be bound before it
        // runs.
        root.findViewById(R.id.msg_layout).setOnClickListener(this);
        root.findViewById(R.id.after_sales_layout).setOnClickListener(this);
        root.findViewById(R.id.about_layout).setOnClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAccount();
        updateBadgeVisibility();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.msg_layout) {
            // The message list is reached through the page router by route name rather than by
            // class.
            startActivity(PageRouter.getIntent("app_msg_list"));
        } else if (v.getId() == R.id.after_sales_layout) {
            startActivity(new Intent(activity, SailedServiceActivity.class));
        } else if (v.getId() == R.id.about_layout) {
            startActivity(new Intent(activity, AboutActivity.class));
        }
    }

    /**
     * Shows or hides unreadBadge for the unread messages.
     */
    protected void updateBadgeVisibility() {
    }

    /**
     * Only redraws the badge by way of updateBadgeVisibility.
     */
    protected void updateMessageCount(Message msg) {
        updateBadgeVisibility();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // All of these codes lead to the same redraw of the account row and the badge; any
            // other code is ignored.
            case 1001:
            case 1002:
            case 1003:
            case 1005:
            case 1007:
            case 1048:
                updateAccount();
                updateBadgeVisibility();
                break;
            default:
                break;
        }
    }

    private void updateAccount() {
        User user = AccountManager.currentUser;
        // When not logged in, the row shows the fixed not-logged-in text. When logged in, it shows
        // the nickname, or the telephone when the nickname is null or empty.
        if (!AccountManager.isLoggedIn()) {
            nickText.setText(R.string.me_not_logged_in);
        } else {
            nickText.setText(TextUtils.isEmpty(user.getNickname()) ? user.getTelephone() : user.getNickname());
        }
        // currentUser is read even when nobody is logged in, so it must not be null here.
        String avatar = user.getAvatar();
        // The file name is the part after the last slash: a/b/c.png gives c.png. A value with no
        // slash is kept whole, because lastIndexOf returns -1 and substring starts at 0.
        String name = avatar == null ? null : avatar.substring(avatar.lastIndexOf('/') + 1);
        // The cached avatar in the Avatar folder is shown only for a logged-in user whose file is
        // already on disk. Every other case gets the default head icon.
        if (AccountManager.isLoggedIn() && name != null && ImageUtils.fileExists("Avatar", name)) {
            avatarImage.setImageDrawable(ImageUtils.getDrawable("Avatar", name));
        } else {
            avatarImage.setImageResource(R.drawable.icon_my_account_head);
        }
    }
}
