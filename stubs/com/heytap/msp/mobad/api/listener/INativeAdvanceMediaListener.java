// Stand-in for the OPPO ad SDK (an ad service; no network): native video.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceMediaListener {
    void onVideoPlayComplete();
    void onVideoPlayError(int code, String msg);
    void onVideoPlayStart();
}
