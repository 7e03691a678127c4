/*
 * Resolves layout and view ids by name at run time in the app's own package, where getIdentifier
 * returns 0 when no such resource exists. It also reads the screen width in pixels and hides the
 * system bars for full-screen ads.
 */
package com.brilavan.oppo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class OppoUtil {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Hides the navigation bar until the user swipes it back, as a full-screen ad wants. */
    public static void hideVirtualButton(Activity activity) {
        // With IMMERSIVE_STICKY, a swipe shows the bars only briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
