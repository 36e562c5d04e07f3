/*
 * Starts a message-manager login for a user, optionally arming a 30-second timeout on the
 * activity's dialog that shows a toast when it expires. The first helper opens a new wait dialog;
 * the second reuses whatever dialog the activity already holds.
 */
package com.obrevel.smart.b;

import com.obrevel.smart.R;
import com.garrevan.base.core.CommonDialog;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.garrevan.view.BaseActivity;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.User;

public class LoginHelper {

    public static void loginWithWaitDialog(final BaseActivity activity, int loginType, User user) {
        // 10002 类型登录不显示等待框
        if (loginType != 10002) {
            // The same value sets the dialog's display time and its timeout countdown.
            final int timeout = 30;
            activity.showDialog(activity.getResources().getString(R.string.tip_login_waiting), timeout, false);
            activity.getDialog().startTimeout(timeout, new CommonDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    CommonUtils.showToast(activity, activity.getResources().getString(R.string.tip_login_timeout));
                }
            });
        }
        // Login is requested whether or not a dialog was shown, and for type 10002 no timeout is
        // armed.
        MachtalkSDK.getMessageManager().login(user, loginType);
    }

    public static void loginWithExistingDialog(final BaseActivity activity, int loginType, User user) {
        if (loginType != 10002) {
            // No dialog is created here; with none present the login still goes ahead, but without
            // any timeout toast.
            CommonDialog dialog = activity.getDialog();
            if (dialog != null) {
                dialog.startTimeout(30, new CommonDialog.OnConfirmListener() {

                    @Override
                    public void onConfirm() {
                        CommonUtils.showToast(activity, activity.getResources().getString(R.string.tip_login_timeout));
                    }
                });
            }
        }
        MachtalkSDK.getMessageManager().login(user, loginType);
    }

}
