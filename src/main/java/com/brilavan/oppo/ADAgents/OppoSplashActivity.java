/*
 * Started with an ADParam extra, the activity builds a SplashAd on itself in onCreate and acts as
 * its own SDK listener. Ready shows the ad, and failure or close finishes the activity. onDestroy
 * destroys the SDK ad.
 */
package com.brilavan.oppo.ADAgents;

import android.app.Activity;
import android.os.Bundle;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.IAdListener;
import com.brilavan.ad.common.ADParam;

/**
 * The app's splash screen: loads the splash ad for the ADParam in extra "AD_PARAM", shows it and
 * finishes when it closes or fails.
 */
public class OppoSplashActivity extends Activity implements IAdListener {
    private ADParam adParam;
    private SplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present. Load outcomes go through the static splashTrack with this
        // param's code, while show and click go to the param itself.
        adParam = (ADParam) getIntent().getSerializableExtra("AD_PARAM");
        splashAd = new SplashAd(this, adParam.getCode(), this);
        splashAd.loadAd();
    }

    @Override
    public void onAdReady() {
        ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADSUCC, adParam.getCode());
        splashAd.showAd();
    }

    @Override
    public void onAdFailed(int code, String msg) {
        ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
        // On failure there is nothing to show, so the screen closes at once.
        finish();
    }

    @Override
    public void onAdShow() {
        adParam.onADShow();
    }

    @Override
    public void onAdClick() {
        adParam.onClicked();
    }

    @Override
    public void onAdClose() {
        finish();
    }

    @Override
    protected void onDestroy() {
        splashAd.destroyAd();
        super.onDestroy();
    }
}
