/*
 * Opens one screen under Robolectric and dumps what it shows. The screen name is joined to the
 * app's view package, and every system property starting with "extra." becomes a string extra. The
 * decor view is then laid out at 480 by 800 pixels, and its visible texts are gathered parent
 * first and printed. The same view is drawn into a bitmap saved as PNG, and the test fails only
 * when no visible text was found.
 */
package com.obrevel.smart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app under Robolectric (see README): the screen given by -Dscreen (MainActivity when
 * none) with the string extras given as -Dextra.name=value, prints its visible texts and writes
 * target/screen-<name>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "MainActivity");
        Intent intent = new Intent();
        // With -Dscreen=LoginActivity, for example, the intent names LoginActivity in the app's
        // view package.
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.obrevel.smart.view." + screen);
        for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
            String key = property.getKey().toString();
            if (key.startsWith("extra.")) {
                // 6 is the length of "extra.", so -Dextra.deviceModel=OB-H150 adds the extra
                // deviceModel with the String value OB-H150; every extra added here is a String.
                intent.putExtra(key.substring(6), property.getValue().toString());
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the screen posted while starting, so its texts are in place before they are
        // read.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // Measured and laid out by hand at the bitmap's size, which also matches the 480dp by
        // 800dp mdpi qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + screen + " ==\n" + texts);

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + screen + ".png");
        // The target directory must already exist, since FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
        // A screen with no visible text fails, but only after its image has been written.
        assertTrue(texts.length() > 0);
    }

    private void collectTexts(View view, StringBuilder texts) {
        // Skips a view and its whole subtree when it or an ancestor is not visible, or when none
        // of it lies on screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Buttons and edit fields are TextViews too; empty texts are skipped and each text gets
        // its own line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
