// Stand-in for the OPPO ad SDK (an ad service; no network): native ad taps.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onClick();
    void onError(int code, String msg);
    void onShow();
}
