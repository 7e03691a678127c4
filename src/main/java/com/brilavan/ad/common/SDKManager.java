/*
 * Process-wide singleton. Once given the Application, it registers for activity lifecycle
 * callbacks and keeps a weak reference to the most recently created or resumed activity. Other
 * classes read the application for system services and meta-data, and the current activity to show
 * ads on. Until init runs, both are null.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The game's SDK entry: holds the application and tracks the activity in front, which the ad and
 * pay adapters show their views and dialogs on.
 */
public class SDKManager implements Application.ActivityLifecycleCallbacks {
    private static final SDKManager INSTANCE = new SDKManager();

    private Application mApplication;
    /**
     * Weak, so a finished activity can still be collected. It starts empty, so getCurrentActivity
     * returns null before any activity is seen.
     */
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    /** Called by the game once, from its Application or first activity. */
    public void init(Application application) {
        // A second init unregisters from the previous application, so callbacks are not delivered
        // twice or from a stale app.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one, so destroying a background
        // activity leaves the front one in place.
        if (mCurrentActivity.get() == activity) {
            mCurrentActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
