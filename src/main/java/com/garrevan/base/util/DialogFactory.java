/*
 * Builds CommonDialog instances for screens, either a plain or input dialog chosen by type code,
 * or one prepared to show progress.
 */
package com.garrevan.base.util;

import android.app.Activity;
import android.content.Context;

import com.garrevan.base.core.CommonDialog;

public class DialogFactory {
    public static final int TYPE_CONFIRM = 1;
    public static final int TYPE_LIST = 3;
    public static final int TYPE_INPUT = 6;

    /**
     * 1: a confirm dialog, 3: a list dialog (setItems), 6: a CommonDialog.InputDialog.
     */
    public static CommonDialog createDialog(Context context, int type) {
        // Only TYPE_INPUT picks another class; every other code, confirm and list included, gets a
        // plain CommonDialog that the caller fills in, for example with setItems.
        if (type == TYPE_INPUT) {
            return new CommonDialog.InputDialog(context);
        }
        return new CommonDialog(context);
    }

    public static CommonDialog createLoadingDialog(Activity activity) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.showProgress();
        return dialog;
    }
}
