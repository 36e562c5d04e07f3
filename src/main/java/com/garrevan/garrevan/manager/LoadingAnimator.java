/*
 * Spins a view about its own centre, one full turn per second, forever, until stop clears it.
 */
package com.garrevan.garrevan.manager;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Spins a view while something loads.
 */
public class LoadingAnimator {

    public static void start(View view) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        // Linear, so the speed stays even instead of easing at the start and end of each turn.
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    public static void stop(View view) {
        view.clearAnimation();
    }
}
