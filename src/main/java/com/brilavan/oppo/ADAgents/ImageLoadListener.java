/*
 * Completes a native ad load when its main image download returns, because NativeAdLoadListener
 * starts this download last and reports no success itself. On success the listener stores the
 * image, then either reports load success or, for a splash request, records a tracking event and
 * opens the splash. On failure it reports the failure and drops the cached ad data, except for
 * natBanner, which is still marked loaded.
 */
package com.brilavan.oppo.ADAgents;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.utils.LogUtil;

public class ImageLoadListener implements PictureLoader.PictureBitmapListener {
    public final NativeAdLoadListener loadListener;
    public final OppoAdData data;

    public ImageLoadListener(NativeAdLoadListener loadListener, OppoAdData data) {
        this.loadListener = loadListener;
        this.data = data;
    }

    @Override
    public void onLoadFail(String path, String msg) {
        // natBanner counts as loaded even without the big image.
        if (!"natBanner".equals(loadListener.param.getType())) {
            if (!TextUtils.equals(loadListener.param.getValue("isSplash"), "Splash")) {
                loadListener.param.setStatusLoadFail("", "ad image load failed");
            } else {
                ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADDATAFAIL, loadListener.param.getCode());
            }
            // Removing the entry means a later openIntersitial finds no data and fails.
            OPPONativeAgent.getAdDatas(loadListener.agent).remove(loadListener.param.getId());
        } else {
            loadListener.param.setStatusLoadSuccess();
        }
    }

    @Override
    public void onLoadSuccess(String path, Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0) {
            // Empty images go through the same failure handling as failed downloads.
            onLoadFail(path, "ad image is empty");
        } else {
            LogUtil.i("OPPO_AD", loadListener.param.getType() + " native Ad 大图加载成功");
            data.setImage(bitmap);
            if (TextUtils.equals(loadListener.param.getValue("isSplash"), "Splash")) {
                ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADSUCC, loadListener.param.getCode());
                // The splash opens at once, with no container, as soon as its image is ready.
                loadListener.agent.openSplash(loadListener.param, null);
            } else {
                loadListener.param.setStatusLoadSuccess();
            }
        }
    }

}
