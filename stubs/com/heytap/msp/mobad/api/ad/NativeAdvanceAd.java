// Stand-in for the OPPO ad SDK (an ad service; no network): a native advance ad, loaded from
// AdInventory.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;

import java.util.Collections;

public class NativeAdvanceAd {
    private final String posId;
    private INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdInventory.serve(posId, c -> {
            if (listener == null) {
                return;
            }
            if (c == null) {
                listener.onAdFailed(-1, "no ad for position " + posId);
            } else {
                listener.onAdSuccess(Collections.singletonList(c));
            }
        });
    }

    /** A destroyed ad reports nothing more. */
    public void destroyAd() {
        listener = null;
    }
}
