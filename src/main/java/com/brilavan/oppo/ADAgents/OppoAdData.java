/*
 * Native ad record extending NativeAdData with the platform's native and advanced native ad
 * objects, their data interfaces, decoded icon and image bitmaps and a button text callback. The
 * fields are public and also reachable through plain getters and setters; isSplash is the only
 * member with logic.
 */
package com.brilavan.oppo.ADAgents;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;

public class OppoAdData extends NativeAdData {
    public NativeAd nativeAd;
    public INativeAdvanceData advanceData;
    public Bitmap icon;
    public Bitmap image;
    public INativeAdData adData;
    public ButtonTextChannger buttonTextChannger;
    public NativeAdvanceAd nativeAdvanceAd;


    public OppoAdData(Context context, ADParam adParam) {
        super(context, adParam);
    }

    /**
     * True only when the ADParam's "isSplash" value equals "Splash", as OppoAdManager.openSplash
     * sets it; TextUtils.equals accepts a null value, so a missing key or a null ADParam gives
     * false.
     */
    public boolean isSplash() {
        if(mADParam != null) {
            String value = mADParam.getValue("isSplash");
            return TextUtils.equals(value, "Splash");
        }
        return false;
    }

    /**
     * Single-method callback that receives a text string; it is stored through
     * setButtonTextChannger and called by whichever code holds this record.
     */
    public interface ButtonTextChannger {
        void onText(String text);
    }

    public INativeAdvanceData getiNativeAdvanceData() {
        return advanceData;
    }

    public void setiNativeAdvanceData(INativeAdvanceData advanceData) {
        this.advanceData = advanceData;
    }

    public INativeAdData getiNativeAdData() {
        return adData;
    }

    public void setiNativeAdData(INativeAdData adData) {
        this.adData = adData;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public ButtonTextChannger getButtonTextChannger() {
        return buttonTextChannger;
    }

    public void setButtonTextChannger(ButtonTextChannger buttonTextChannger) {
        this.buttonTextChannger = buttonTextChannger;
    }

    public NativeAdvanceAd getNativeAdvanceAd() {
        return nativeAdvanceAd;
    }

    public void setNativeAdvanceAd(NativeAdvanceAd nativeAdvanceAd) {
        this.nativeAdvanceAd = nativeAdvanceAd;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Replaces the ADParam passed to the constructor, and isSplash reads the new one from then on.
     */
    public void setADParam(ADParam adParam){
        this.mADParam = adParam;
    }
}
