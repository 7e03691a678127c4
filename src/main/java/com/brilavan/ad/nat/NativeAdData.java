/*
 * Plain holder that an ad adapter fills after a native load: title, description, button text and
 * logo bitmap, plus the ADParam it reports events to. The context argument is not kept.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;

import com.brilavan.ad.common.ADParam;

/** The texts and logo of one loaded native ad, and the param it was loaded for. */
public class NativeAdData {
    /**
     * Protected so subclasses can reach the param directly.
     */
    protected ADParam mADParam;
    private String title;
    private String desc;
    private String buttonText;
    private Bitmap adLogo;

    public NativeAdData(Context context, ADParam adParam) {
        mADParam = adParam;
    }

    public ADParam getADParam() {
        return mADParam;
    }

    public String getTitle() {
        return title;
    }

    public void setTittle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }
}
