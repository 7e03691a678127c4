// Stand-in for the OPPO ad SDK (an ad service; no network): a banner, the title view of BaseAd.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IAdListener;

public class BannerAd extends BaseAd {
    public BannerAd(Activity activity, String posId, IAdListener listener) {
        super(activity, posId, listener);
    }

    public View getAdView() {
        if (view == null) {
            view = titleView();
        }
        return view;
    }
}
