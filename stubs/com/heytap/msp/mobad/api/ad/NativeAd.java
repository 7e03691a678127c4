// Stand-in for the OPPO ad SDK (an ad service; no network): a native ad, loaded from AdInventory.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.Creative;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

public class NativeAd extends AdRequest {
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        super(posId);
        this.listener = listener;
    }

    void served(Creative creative) {
        listener.onAdSuccess(Collections.singletonList(creative));
    }

    void failed(int code, String msg) {
        listener.onAdFailed(new NativeAdError(code, msg));
    }
}
