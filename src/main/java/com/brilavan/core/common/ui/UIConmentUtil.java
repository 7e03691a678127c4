/*
 * Holds the view-detaching helper that OPPONativeSplash uses to take its splash view off the
 * screen when closing.
 */
package com.brilavan.core.common.ui;

import android.view.View;
import android.view.ViewGroup;

public class UIConmentUtil {
    /** Takes the view out of its parent; a null or detached view is left as it is. */
    public static void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
