// Stand-in for the OPPO ad SDK (an ad service; no network): a native advance ad, loaded from
// AdInventory.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.Creative;

import java.util.Collections;

public class NativeAdvanceAd extends AdRequest {
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        super(posId);
        this.listener = listener;
    }

    void served(Creative creative) {
        listener.onAdSuccess(Collections.singletonList(creative));
    }

    void failed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }
}
