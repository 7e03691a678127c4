// Stand-in for the OPPO ad SDK (an ad service; no network): non-native ad callbacks.
package com.heytap.msp.mobad.api.listener;

public interface IAdListener {
    void onAdReady();
    void onAdFailed(int code, String msg);
    void onAdShow();
    void onAdClick();
    void onAdClose();
}
