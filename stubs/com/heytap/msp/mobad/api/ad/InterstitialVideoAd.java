// Stand-in for the OPPO ad SDK (an ad service; no network): an interstitial video (see BaseAd);
// its video is over once shown.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends BaseAd {
    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(activity, posId, listener);
    }

    @Override
    public void showAd() {
        super.showAd();
        if (view != null) {
            ((IInterstitialVideoAdListener) listener).onVideoPlayComplete();
        }
    }
}
