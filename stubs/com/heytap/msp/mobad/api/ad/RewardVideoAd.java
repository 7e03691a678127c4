// Stand-in for the OPPO ad SDK (an ad service; no network): a reward video; its video is over once shown (see BaseAd).
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IAdListener;

public class RewardVideoAd extends BaseAd {
    public RewardVideoAd(Activity activity, String posId, IAdListener listener) {
        super(activity, posId, listener);
    }
}
