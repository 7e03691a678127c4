/*
 * Converts between dp and pixels by display density, adding 0.5 to round: at density 2, 10.3 dp
 * gives (int)(20.6 + 0.5) = 21 px.
 */
package com.brilavan.core.common.ui;

import android.content.Context;

public class DipUtils {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
