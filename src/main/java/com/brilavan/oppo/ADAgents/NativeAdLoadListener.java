/*
 * Handles the ad SDK's callbacks for a NativeAd request started by OPPONativeAgent.loadNativeAD,
 * filling the OppoAdData that the agent put in adDatas before loading. A successful response is
 * checked for a valid first ad and an image URL. Its text fields are then copied, and the icon,
 * logo and main image downloads start; the main image listener reports the final status. Each
 * failure path reports through the ADParam, or through a splash tracking event for splash
 * requests, and removes the param's entry from adDatas.
 */
package com.brilavan.oppo.ADAgents;

import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

public class NativeAdLoadListener implements INativeAdListener {

    /**
     * Agent whose adDatas map holds this request's OppoAdData, keyed by the param id.
     */
    public final OPPONativeAgent agent;
    public final ADParam param;

    public NativeAdLoadListener(OPPONativeAgent agent, ADParam param) {
        this.agent = agent;
        this.param = param;
    }


    @Override
    public void onAdError(NativeAdError err, INativeAdData adData) {
        // Only logged: this callback changes no status and removes no data.
        LogUtil.e("OPPO_AD", "NativeAd- type:" + param.getType() + " onAdError,errorCOde=" + err.getCode() + ", msg=" + err.getMsg());

    }

    @Override
    public void onAdFailed(NativeAdError err) {
        // A splash request records a tracking event instead of a load-fail status.
        if (!TextUtils.equals(param.getValue("isSplash"), "Splash")) {
            param.setStatusLoadFail(String.valueOf(err.getCode()), err.getMsg());
        } else {
            ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADDATAFAIL, param.getCode());
        }
        OPPONativeAgent.getAdDatas(agent).remove(param.getId());
        LogUtil.e("OPPO_AD", "NativeAd- type:" + param.getType() + " onAdFailed,errorCOde=" + err.getCode() + ", msg=" + err.getMsg());
    }

    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        // Only the first ad in the list is used.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            final INativeAdData adData = list.get(0);
            if (adData == null || !adData.isAdValid()) {
                LogUtil.e("OPPO_AD", "loadAD " + param.getType() + " native Ad is not valid.");
                if (TextUtils.isEmpty(param.getValue("isSplash"))) {
                    param.setStatusLoadFail("", "INativeAdData is null or isAdValid return false");
                } else {
                    ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADDATAFAIL, param.getCode());
                }
                OPPONativeAgent.getAdDatas(agent).remove(param.getId());
                return;
            }
            // This is the entry loadNativeAD stored before calling loadAd.
            final OppoAdData data = OPPONativeAgent.getAdDatas(agent).get(param.getId());
            String imgUrl;

            // The main image URL comes from the first image file. Without one, natBanner and
            // splash requests fall back to the first icon URL, and other types fail. Example: a
            // natBanner with an empty image list and an icon URL loads with the icon as its main
            // image.
            if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0 && !TextUtils.isEmpty(adData.getImgFiles().get(0).getUrl())) {
                imgUrl = adData.getImgFiles().get(0).getUrl();
            } else {
                if (TextUtils.isEmpty(param.getValue("isSplash"))) {
                    if ("natBanner".equals(param.getType())) {
                        if (adData.getIconFiles() != null && adData.getIconFiles().size() > 0 && !TextUtils.isEmpty(adData.getIconFiles().get(0).getUrl())) {
                            imgUrl = adData.getIconFiles().get(0).getUrl();
                        } else {
                            param.setStatusLoadFail("", "There is no data for imgUrl");
                            OPPONativeAgent.getAdDatas(agent).remove(param.getId());
                            return;
                        }
                    } else {
                        param.setStatusLoadFail("", "There is no data for imgUrl");
                        OPPONativeAgent.getAdDatas(agent).remove(param.getId());
                        return;
                    }
                } else {
                    if (adData.getIconFiles() != null && adData.getIconFiles().size() > 0 && !TextUtils.isEmpty(adData.getIconFiles().get(0).getUrl())) {
                        imgUrl = adData.getIconFiles().get(0).getUrl();
                    } else {
                        ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADDATAFAIL, param.getCode());
                        OPPONativeAgent.getAdDatas(agent).remove(param.getId());
                        return;
                    }
                }
            }

            // Text and the SDK object are stored before any download starts, so the image
            // listeners complete this same data object.
            data.setTittle(adData.getTitle());
            data.setDesc(adData.getDesc());
            data.setButtonText(adData.getClickBnText());
            data.setiNativeAdData(adData);

            // Icon and logo downloads are optional. Their listeners only store bitmaps and report
            // no status.
            if (adData.getIconFiles() != null && adData.getIconFiles().size() > 0 && adData.getIconFiles().get(0).getUrl() != null) {
                new PictureLoader().getPictureBitmap(SDKManager.getInstance().getApplication(), adData.getIconFiles().get(0).getUrl(), new IconLoadListener(this,data));
            }
            if (adData.getLogoFile() != null && adData.getLogoFile().getUrl() != null) {
                new PictureLoader().getPictureBitmap(SDKManager.getInstance().getApplication(), adData.getLogoFile().getUrl(), new LogoLoadListener(this,data));
            }
            LogUtil.i("OPPO_AD", param.getType() + "  Ad img_url:" + imgUrl);
            // The main image download decides the outcome: ImageLoadListener reports success,
            // opens a splash, or fails and removes the entry.
            new PictureLoader().getPictureBitmap(SDKManager.getInstance().getApplication(), imgUrl, new ImageLoadListener(this,data));
        } else {
            // A null or empty list, or a null first item, is handled like a failed load.
            if (!TextUtils.equals(param.getValue("isSplash"), "Splash")) {
                param.setStatusLoadFail("", param.getType() + "  INativeAdData list is null");
            } else {
                ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADDATAFAIL, param.getCode());
            }
            OPPONativeAgent.getAdDatas(agent).remove(param.getId());
        }
    }

}
