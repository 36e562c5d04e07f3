/*
 * Caches loaded typefaces by asset name in one static map shared by all callers.
 */
package com.garrevan.view.util.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from the app's assets, each once.
 */
public class TypefaceLoader {
    /**
     * Keyed by asset name; entries are only ever added, never removed.
     */
    private static final Map<String, Typeface> fonts = new HashMap<>();

    /**
     * The font in assets under the given name, e.g. "iconfont.ttf".
     */
    public static synchronized Typeface getTypeface(Context context, String fontName) {
        // The method is synchronized so two callers cannot load the same font into the map twice.
        // If createFromAsset throws, nothing is stored.
        Typeface typeface = fonts.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            fonts.put(fontName, typeface);
        }
        return typeface;
    }
}
