/*
 * Stores a downloaded ad logo on the shared OppoAdData. A failed logo download is ignored and does
 * not change the ad's load status.
 */
package com.brilavan.oppo.ADAgents;

import android.graphics.Bitmap;

import com.brilavan.core.common.img.PictureLoader;

public class LogoLoadListener implements PictureLoader.PictureBitmapListener {
    public final NativeAdLoadListener loadListener;
    public final OppoAdData data;

    public LogoLoadListener(NativeAdLoadListener loadListener, OppoAdData data) {
        this.loadListener = loadListener;
        this.data = data;
    }


    @Override
    public void onLoadFail(String path, String msg) {

    }

    @Override
    public void onLoadSuccess(String path, Bitmap bitmap) {
        // A null or zero-width result leaves the logo unset.
        if (bitmap != null && bitmap.getWidth() != 0) {
            data.setAdLogo(bitmap);
        }
    }

}
