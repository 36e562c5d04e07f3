/*
 * Tracks the open activities in creation order by registering for the application's activity
 * lifecycle callbacks. An activity is added when it is created and removed when it is destroyed;
 * every other callback does nothing. init must run before the list is filled, and finishAllExcept
 * uses the list to close screens.
 */
package com.garrevan.base.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of open activities through the application's lifecycle callbacks.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Clears entries left from an earlier init before callbacks start arriving.
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Finishes every open activity that is not of the given type.
     */
    public void finishAllExcept(Class<?> keep) {
        // Loops over a copy so the list may change while activities finish; isInstance also keeps
        // subclasses of the given type.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!keep.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
