/*
 * Holds the Context given at construction, so code started after the SDKs can reach it through
 * getContext.
 */
package com.garrevan.base;

import android.content.Context;

/**
 * What the third-party SDKs share once they are started (see CloudWindowApp.initSdks).
 */
public class SdkComponent {
    private final Context context;

    public SdkComponent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
