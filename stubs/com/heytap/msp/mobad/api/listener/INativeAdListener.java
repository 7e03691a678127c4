// Stand-in for the OPPO ad SDK (an ad service; no network): native ad load callbacks.
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeAdListener {
    void onAdError(NativeAdError error, INativeAdData data);

    void onAdFailed(NativeAdError error);

    void onAdSuccess(List<INativeAdData> list);
}
