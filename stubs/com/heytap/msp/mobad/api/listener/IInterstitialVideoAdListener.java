// Stand-in for the OPPO ad SDK (an ad service; no network): interstitial video callbacks.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener extends IAdListener {
    void onAdFailed(String msg);

    void onVideoPlayComplete();
}
