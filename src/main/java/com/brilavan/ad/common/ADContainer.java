/*
 * Pairs an activity with the view group that ad adapters add their views into, and logs each
 * addition by ad type.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brilavan.core.common.utils.LogUtil;

/** The game's ad layer: a view group of an activity that the adapters add their ad views to. */
public class ADContainer {
    private final Activity activity;
    private final ViewGroup layer;

    public ADContainer(Activity activity, ViewGroup layer) {
        this.activity = activity;
        this.layer = layer;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The view is added as is, so callers set its layout params first; addView without params
     * falls back to the group's defaults.
     */
    public void addADView(View view, String type) {
        LogUtil.i("AD", "addADView " + type);
        layer.addView(view);
    }
}
