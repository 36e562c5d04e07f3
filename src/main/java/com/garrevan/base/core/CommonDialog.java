/*
 * Wraps an Android Dialog around one inflated layout that holds a title, content, list, input,
 * progress and two buttons. Each setter fills one part and makes it visible. Cancel always
 * dismisses; confirm runs a listener and then dismisses unless told not to. A main-looper Handler
 * runs an optional timeout, and dismiss() cancels any pending timeout so a closed dialog does not
 * fire it later.
 */
package com.garrevan.base.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevel.smart.R;

/**
 * The app's dialog: title, content, list, input, cancel and confirm on one default layout. Each
 * part shows once it is set. Subclasses may put their own layout on the wrapped dialog.
 */
public class CommonDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    protected Dialog dialog;
    protected boolean useDefaultLayout = true;
    protected TextView titleView;
    protected TextView contentView;
    private final View rootView;
    private final ListView listView;
    private final TextView confirmButton;
    private boolean dismissOnConfirm = true;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread whatever thread called
     * startTimeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pending timeout; each startTimeout replaces it and dismiss removes it.
     */
    private Runnable timeout;

    public CommonDialog(Context context) {
        dialog = new Dialog(context);
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        dialog.setContentView(rootView);
        titleView = rootView.findViewById(R.id.title);
        contentView = rootView.findViewById(R.id.content);
        listView = rootView.findViewById(R.id.list);
        confirmButton = rootView.findViewById(R.id.confirm_btn);
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * Removing the callback first means a dismissed dialog never runs its timeout afterwards.
     */
    public void dismiss() {
        handler.removeCallbacks(timeout);
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleRes(int stringRes) {
        setTitle(dialog.getContext().getString(stringRes));
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Confirm runs the listener, then dismisses unless the listener called
     * setDismissOnConfirm(false). A null text keeps the default label.
     */
    public void setConfirmButton(String text, final OnConfirmListener listener) {
        if (text != null) {
            confirmButton.setText(text);
        }
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every click before the listener runs. A listener that called
                // setDismissOnConfirm(false) on an earlier click must call it again to keep the
                // dialog open this time.
                dismissOnConfirm = true;
                if (listener != null) {
                    listener.onConfirm();
                }
                if (dismissOnConfirm) {
                    dismiss();
                }
            }
        });
    }

    public void setConfirmButtonRes(int stringRes, OnConfirmListener listener) {
        setConfirmButton(dialog.getContext().getString(stringRes), listener);
    }

    public void setDismissOnConfirm(boolean dismissOnConfirm) {
        this.dismissOnConfirm = dismissOnConfirm;
    }

    /**
     * Each call replaces the adapter. No click handling is set here; callers add it through
     * getListView.
     */
    public void setItems(String[] items) {
        listView.setAdapter(new ArrayAdapter<>(dialog.getContext(), R.layout.item_dialog_list, items));
        listView.setVisibility(View.VISIBLE);
    }

    public ListView getListView() {
        return listView;
    }

    public View getContentView() {
        return rootView;
    }

    /**
     * Shows the spinner instead of the buttons: a dialog that waits for something.
     */
    public void showProgress() {
        // Only the cancel button is hidden; the confirm button keeps whatever visibility it had.
        rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
    }

    /**
     * (Re)starts the timeout: after the given seconds a dialog still showing is dismissed and
     * onTimeout runs.
     */
    public void startTimeout(int seconds, final OnConfirmListener onTimeout) {
        // Drops any earlier timeout so only the latest one can fire.
        handler.removeCallbacks(timeout);
        timeout = new Runnable() {
            @Override
            public void run() {
                // A dialog closed another way, such as by the back key, skips both dismiss and
                // onTimeout.
                if (isShowing()) {
                    dismiss();
                    if (onTimeout != null) {
                        onTimeout.onConfirm();
                    }
                }
            }
        };
        // Computed as a long so large second counts do not overflow int; e.g. 30 seconds posts the
        // check 30000 ms later.
        handler.postDelayed(timeout, seconds * 1000L);
    }

    /**
     * A dialog with a text field; its content is the field's starting text.
     */
    public static class InputDialog extends CommonDialog {
        private final EditText editText;

        public InputDialog(Context context) {
            super(context);
            // The input field belongs to the shared layout; this subclass only makes it visible
            // and routes content into it.
            editText = getContentView().findViewById(R.id.input);
            editText.setVisibility(View.VISIBLE);
        }

        @Override
        public void setContent(String content) {
            // Overrides the base so content goes into the field instead of the content text view,
            // and the cursor lands after the text.
            editText.setText(content);
            editText.setSelection(editText.getText().length());
        }

        public void setMaxLength(int maxLength) {
            // Replaces every earlier filter on the field with this single length limit.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        public EditText getEditText() {
            return editText;
        }
    }
}
