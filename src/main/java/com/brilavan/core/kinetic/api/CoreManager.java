/*
 * Singleton that returns the front activity by asking SDKManager, so it is null until init has run
 * and an activity was created or resumed.
 */
package com.brilavan.core.kinetic.api;

import android.app.Activity;

import com.brilavan.ad.common.SDKManager;

public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    /** The activity in front, as SDKManager tracks it. */
    public Activity getActivity() {
        return SDKManager.getInstance().getCurrentActivity();
    }
}
