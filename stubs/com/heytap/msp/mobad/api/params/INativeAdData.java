// Stand-in for the OPPO ad SDK (an ad service; no network): a loaded native ad.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeAdData extends INativeAdContent {
    void onAdShow(View view);

    void onAdClick(View view);
}
