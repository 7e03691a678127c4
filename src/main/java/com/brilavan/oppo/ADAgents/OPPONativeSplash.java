/*
 * Displays one native splash at a time. showAd removes any previous splash, adds a full-screen
 * picture on black to the activity, reports the show to the SDK and the param, and schedules a
 * close after SHOW_MILLIS. closeAD is the single exit, reporting openSuccess and closed to the
 * param of the view on screen.
 */
package com.brilavan.oppo.ADAgents;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;

/**
 * Shows a loaded native splash's picture over the whole activity for five seconds; a tap on it is
 * a click.
 */
public class OPPONativeSplash {
    public static final long SHOW_MILLIS = 5000;
    private ImageView view;
    private ADParam adParam;

    /** A null container means the activity in front. False when there is nothing or nowhere to show. */
    public boolean showAd(final OppoAdData data, ADContainer container) {
        Activity activity = container != null ? container.getActivity() : SDKManager.getInstance().getCurrentActivity();
        // All three are needed: the image to draw, the SDK object to report show and click, and an
        // activity to attach to.
        if (data == null || data.getImage() == null || data.getiNativeAdData() == null || activity == null) {
            return false;
        }
        // Closing first gives the previous splash's param its closed events before adParam is
        // replaced.
        closeAD();
        final ImageView img = new ImageView(activity);
        img.setImageBitmap(data.getImage());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setBackgroundColor(Color.BLACK);
        adParam = data.getADParam();
        img.setOnClickListener(v -> {
            data.getiNativeAdData().onAdClick(v);
            data.getADParam().onClicked();
        });
        activity.addContentView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view = img;
        data.getiNativeAdData().onAdShow(img);
        adParam.onADShow();
        // The check means an old timer never closes a newer splash: with A shown at 0 s and B at 2
        // s, A's timer at 5 s sees view == B and does nothing, and B closes at 7 s.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (view == img) {
                closeAD();
            }
        }, SHOW_MILLIS);
        return true;
    }

    public boolean isAdOpened() {
        return view != null;
    }

    public void closeAD() {
        if (view != null) {
            UIConmentUtil.removeView(view);
            view = null;
            // adParam is set together with view, so it belongs to the splash just removed and is
            // non-null here.
            adParam.openSuccess();
            adParam.setStatusClosed();
        }
    }
}
