/*
 * Adapts the SDK's banner, interstitial, splash and reward video ads to the game's ADParam flow. A
 * load builds the SDK ad on the current activity with the param's code and an AdListener bound to
 * that param, stores it under the param id and starts loading. Open finds the ad by the same id,
 * then either adds the banner view to the container or lets the ad show itself. Entries leave the
 * map on load failure, on the SDK's close, on closeIntersitial, or all at once in onDestroy.
 */
package com.brilavan.oppo.ADAgents;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.BaseAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.IAdListener;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

/**
 * Banner, interstitial, splash and reward video through the SDK's own (non-native) ads. Each ad
 * is kept by its ADParam id from load until it closes or fails, and its callbacks are reported to
 * that param.
 */
public class OPPOAgent {
    /**
     * Keyed by ADParam id with one entry per param, so loading the same param again replaces the
     * earlier entry.
     */
    public SparseArray<BaseAd> ads = new SparseArray<>();

    public void loadBanner(ADParam adParam) {
        // An activity must already be tracked; the ad is built on whichever activity is in front
        // at load time.
        load(adParam, new BannerAd(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(), new AdListener(adParam)));
    }

    public void loadIntersitial(ADParam adParam) {
        load(adParam, new InterstitialAd(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(), new AdListener(adParam)));
    }

    public void loadSplash(ADParam adParam) {
        load(adParam, new SplashAd(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(), new AdListener(adParam)));
    }

    public void loadVideo(ADParam adParam) {
        load(adParam, new RewardVideoAd(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(), new AdListener(adParam)));
    }

    private void load(ADParam adParam, BaseAd ad) {
        LogUtil.i("OPPO_AD", "load " + adParam.getType() + " id=" + adParam.getId());
        // Stored before loadAd so a callback fired during loading finds the entry; onAdFailed can
        // then remove it instead of leaving a failed ad behind.
        ads.put(adParam.getId(), ad);
        ad.loadAd();
    }

    /** The loaded ad for this param, or null after reporting the open failure. */
    private BaseAd find(ADParam adParam) {
        // A param that was never loaded, or whose ad failed or closed, has no entry; the caller
        // gets null and the param gets an openFail event.
        BaseAd ad = ads.get(adParam.getId());
        if (ad == null) {
            adParam.openFail("", "unknow error, open failed");
        }
        return ad;
    }

    /** The banner view goes at the bottom of the container. */
    public void openBanner(ADParam adParam, ADContainer container) {
        // The cast holds only if this param's entry came from loadBanner.
        BannerAd ad = (BannerAd) find(adParam);
        if (ad != null) {
            View view = ad.getAdView();
            // Full width, its own height, with bottom gravity for a FrameLayout layer.
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            container.addADView(view, "banner");
            // The agent itself reports show and then open success as soon as the view is added.
            adParam.onADShow();
            adParam.openSuccess();
        }
    }

    /** Interstitial, splash and video show themselves over the activity they were loaded on. */
    public void openIntersitial(ADParam adParam, ADContainer container) {
        BaseAd ad = find(adParam);
        if (ad != null) {
            // The show and close events come later through AdListener's onAdShow and onAdClose.
            ad.showAd();
        }
    }

    public void openSplash(ADParam adParam, ADContainer container) {
        openIntersitial(adParam, container);
    }

    public void openVideo(ADParam adParam, ADContainer container) {
        openIntersitial(adParam, container);
    }

    public void closeBanner(ADParam adParam) {
        closeIntersitial(adParam);
    }

    public void closeIntersitial(ADParam adParam) {
        // Uses ads.get rather than find, so closing a param that has no ad still reports closed
        // without an openFail.
        BaseAd ad = ads.get(adParam.getId());
        if (ad != null) {
            ad.destroyAd();
            ads.remove(adParam.getId());
        }
        adParam.setStatusClosed();
    }

    public void onDestroy() {
        // Destroys every stored ad, then empties the map; no param is sent an event.
        for (int i = 0; i < ads.size(); i++) {
            ads.valueAt(i).destroyAd();
        }
        ads.clear();
    }

    /** Reports an ad's callbacks to its param; as for the interstitial video, closing is success. */
    private class AdListener implements IAdListener {
        private final ADParam adParam;

        AdListener(ADParam adParam) {
            this.adParam = adParam;
        }

        @Override
        public void onAdReady() {
            adParam.setStatusLoadSuccess();
        }

        @Override
        public void onAdFailed(int code, String msg) {
            LogUtil.e("OPPO_AD", adParam.getType() + " onAdFailed code:" + code + ", msg:" + msg);
            // Removed before reporting, so a later open of this param fails through find.
            ads.remove(adParam.getId());
            adParam.setStatusLoadFail(String.valueOf(code), msg);
        }

        @Override
        public void onAdShow() {
            adParam.onADShow();
            // One SDK show is recorded as both show and opened.
            adParam.setStatusOpened();
        }

        @Override
        public void onAdClick() {
            adParam.onClicked();
        }

        @Override
        public void onAdClose() {
            // Close ends the ad's life here: the entry is dropped, then openSuccess and closed are
            // appended, giving a trace of loadSuccess, show, opened, openSuccess, closed.
            ads.remove(adParam.getId());
            adParam.openSuccess();
            adParam.setStatusClosed();
        }
    }
}
