/*
 * Stores a downloaded icon on the ad data shared with NativeAdLoadListener. A failed icon download
 * is ignored, so an ad can still finish loading without an icon.
 */
package com.brilavan.oppo.ADAgents;

import android.graphics.Bitmap;

import com.brilavan.core.common.img.PictureLoader;

public class IconLoadListener implements PictureLoader.PictureBitmapListener {
    public final NativeAdLoadListener loadListener;
    public final OppoAdData data;

    public IconLoadListener(NativeAdLoadListener loadListener, OppoAdData data) {
        this.loadListener = loadListener;
        this.data = data;
    }


    @Override
    public void onLoadFail(String path, String msg) {
    }


    @Override
    public void onLoadSuccess(String path, Bitmap bitmap) {
        // A null or zero-width bitmap is skipped, which leaves the icon unset.
        if (bitmap != null && bitmap.getWidth() != 0) {
            data.setIcon(bitmap);
        }
    }
}
