/*
 * Static helpers for screen units, text checks, dates, MD5, error texts, the soft keyboard and
 * toasts. The helpers without a Context parameter use AppContext.context, so it must be set before
 * they run. getErrorMessage reads the table that ErrorFileManager saves in the app dir.
 */
package com.garrevan.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrevan.base.define.Constant;
import com.garrevan.base.resource.ErrorFileManager;
import com.obrevel.smart.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 10 dp at density 2.75
        // is 27.5, plus 0.5 is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Mode 1 (passwords) keeps printable ASCII without spaces.
     */
    public static String filterInput(String text, int mode) {
        // The class \x21-\x7E runs from ! to ~, so spaces, control characters and non-ASCII are
        // dropped; e.g. "ab c1" gives "abc1". Other modes return the text unchanged.
        return mode == 1 ? text.replaceAll("[^\\x21-\\x7E]", "") : text;
    }

    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat is made on each call, in the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The text of the platform's error table (downloaded before login) for a code.
     */
    public static String getErrorMessage(int code) {
        File table = new File(Constant.appDir, ErrorFileManager.ERROR_FILE_NAME);
        try {
            // Reads and parses the whole file on each call; the code is looked up as a string key,
            // e.g. 401 as "401".
            String text = new JSONObject(new String(Files.readAllBytes(table.toPath()), "UTF-8"))
                    .optString(String.valueOf(code), null);
            if (text != null) {
                return text;
            }
        } catch (IOException | JSONException e) {
            // A missing or unparsable file is logged and falls through to the fallback; a missing
            // key falls through silently.
            Logger.error("CommonUtils", "error table unreadable: " + e.getMessage());
        }
        // The fallback string resource is formatted with the code.
        return AppContext.context.getString(R.string.error_code, code);
    }

    /**
     * The SIM's number, or null when it is unknown or not readable.
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            // Thrown when the permission needed to read the number is not granted.
            return null;
        }
    }

    public static String getString(int resId) {
        return AppContext.context.getString(resId);
    }

    /**
     * The trimmed text of a field, or null when it is empty.
     */
    public static String getText(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    public static String getTextString(TextView textView) {
        // Unlike getText, an empty field gives an empty string, not null.
        return textView.getText().toString().trim();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of the text as lower-case hex, cut to the given number of digits (32 for all).
     */
    public static String hash(String text, int digits) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x prints each byte as two hex digits, with negative bytes treated as
                // unsigned, so the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            // A digit count above 32 is capped by Math.min; e.g. 16 keeps the first 16 characters,
            // while a negative count throws.
            return hex.substring(0, Math.min(digits, hex.length()));
        } catch (NoSuchAlgorithmException | IOException e) {
            // Every Java platform is required to provide MD5 and UTF-8, so this path is not
            // expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * An 11-digit mobile number such as 13812345678.
     */
    public static boolean isPhoneNumber(String text) {
        // matches() needs the whole string to fit: a 1, then 3 to 9, then nine digits; null gives
        // false.
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    public static void placeCursor(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * Widens a dialog's content to 80% of the screen.
     */
    public static void setDialogWidth(Activity activity, View contentView) {
        // e.g. a screen 1080 px wide gives a minimum width of 864.
        contentView.setMinimumWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8));
    }

    public static void setImage(View view, Drawable drawable) {
        // ImageViews get the drawable as their content; any other view gets it as its background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static void showSoftInput(EditText editText, int flags) {
        // Requests focus first, since the input method shows for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, flags);
    }

    public static void showToast(int resId) {
        Toast.makeText(AppContext.context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(AppContext.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * A message of the platform, shown long enough to be read.
     */
    public static void showMessage(String text) {
        // Uses LENGTH_LONG, unlike the showToast overloads without a duration parameter.
        Toast.makeText(AppContext.context, text, Toast.LENGTH_LONG).show();
    }

    public static void showTip(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
