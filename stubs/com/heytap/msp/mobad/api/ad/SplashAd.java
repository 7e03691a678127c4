// Stand-in for the OPPO ad SDK (an ad service; no network): a splash (see BaseAd).
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IAdListener;

public class SplashAd extends BaseAd {
    public SplashAd(Activity activity, String posId, IAdListener listener) {
        super(activity, posId, listener);
    }
}
