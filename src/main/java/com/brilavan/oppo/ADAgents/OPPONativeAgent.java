/*
 * Tracks each native ad request in SparseArrays keyed by ADParam id: adDatas holds the loaded
 * OppoAdData, bannerContainers the attached banner and message views, and plaqueViews the attached
 * plaque views. loadAD chooses between an advance ad, whose load callback is inline in
 * loadAdvanceAD, and a NativeAd handled by NativeAdLoadListener. Both paths put the data entry in
 * adDatas before loading and remove it on failure. The open methods read that entry, build and
 * attach a view, and record it; the close methods detach the view, destroy the SDK ad and drop
 * both entries. A load must finish before its open, and onDestroy clears the ad data and plaque
 * views.
 */
package com.brilavan.oppo.ADAgents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.oppo.util.OppoUtil;

import java.util.ArrayList;
import java.util.List;

public class OPPONativeAgent {
    /**
     * True while a banner is attached. openBanner uses it to close the banner of bannerParam
     * before showing a new one.
     */
    public boolean bannerShowing;
    /** The param of the banner that is attached, closed when another banner opens. */
    public ADParam bannerParam;
    /**
     * Views attached by openBanner and openMsg, keyed by ADParam id, so that closeBanner and
     * closeMsg can detach them.
     */
    public SparseArray<NativeAdvanceContainer> bannerContainers = new SparseArray<>();
    /**
     * Plaque views attached by openIntersitial, keyed by ADParam id, for closeIntersitial and
     * onDestroy.
     */
    public SparseArray<View> plaqueViews = new SparseArray<>();
    /**
     * Ad data per ADParam id. An entry is created when a load starts and removed on a failed load,
     * a failed open or a close.
     */
    public SparseArray<OppoAdData> adDatas = new SparseArray<>();

    /**
     * Splash helper. onDestroy sets it to null, and isSplashOpen checks for that.
     */
    public OPPONativeSplash splash = new OPPONativeSplash();

    /**
     * Detaches the banner view, destroys the advance ad and drops both map entries. needStatus is
     * false when openBanner replaces a banner, so the old param is not marked closed.
     */
    public void closeBanner(boolean needStatus, final ADParam adParam) {
        LogUtil.i("OPPO_AD", "closeBanner " + adParam.getType());
        bannerShowing = false;
        UIConmentUtil.removeView(bannerContainers.get(adParam.getId()));
        // Cleanup errors are printed and swallowed, so the closed status below is still reported.
        try {
            if (adDatas.get(adParam.getId()) != null) {
                LogUtil.i("OPPO_AD", "native banner destroy nativeAd");
                NativeAdvanceAd nativeAd = adDatas.get(adParam.getId()).getNativeAdvanceAd();
                if (nativeAd != null) {
                    nativeAd.destroyAd();
                }
                adDatas.remove(adParam.getId());
            }
            bannerContainers.remove(adParam.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (needStatus) {
            adParam.setStatusClosed();
        }
    }

    /**
     * Does the same teardown as closeBanner, but for the plaque view and the NativeAd. It leaves
     * bannerShowing unchanged.
     */
    public void closeIntersitial(boolean needStatus, final ADParam adParam) {
        LogUtil.i("OPPO_AD", "closeIntersitial");
        UIConmentUtil.removeView(plaqueViews.get(adParam.getId()));
        try {
            if (adDatas.get(adParam.getId()) != null) {
                LogUtil.i("OPPO_AD", "native Intersitial destroy nativeAd");
                NativeAd nativeAd = adDatas.get(adParam.getId()).getNativeAd();
                if (nativeAd != null) {
                    nativeAd.destroyAd();
                }
                adDatas.remove(adParam.getId());
            }
            plaqueViews.remove(adParam.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (needStatus) {
            adParam.setStatusClosed();
        }
    }

    /**
     * Tears down a message ad the same way as closeBanner. It leaves bannerShowing unchanged, even
     * though message views are kept in bannerContainers.
     */
    public void closeMsg(boolean needStatus, final ADParam adParam) {
        LogUtil.i("OPPO_AD", "native Msg close");
        UIConmentUtil.removeView(bannerContainers.get(adParam.getId()));
        try {
            if (adDatas.get(adParam.getId()) != null) {
                LogUtil.i("OPPO_AD", "native Msg destroy nativeAd");
                NativeAdvanceAd nativeAd = adDatas.get(adParam.getId()).getNativeAdvanceAd();
                if (nativeAd != null) {
                    nativeAd.destroyAd();
                }
                adDatas.remove(adParam.getId());
            }
            bannerContainers.remove(adParam.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (needStatus) {
            adParam.setStatusClosed();
        }
    }

    /**
     * Returns false after onDestroy, because splash is then null.
     */
    public boolean isSplashOpen() {
        return splash != null && splash.isAdOpened();
    }

    /**
     * Creates the advance ad with an inline load listener, then registers a new OppoAdData for it
     * under the param id before loadAd, so the callbacks can find the entry. Any failed step
     * reports load fail and removes the entry. Success is reported only after the main image has
     * downloaded.
     */
    public void loadAdvanceAD(final ADParam adParam) {
        NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(SDKManager.getInstance().getApplication(), adParam.getCode(), new INativeAdvanceLoadListener() {

            @Override
            public void onAdFailed(int errorCode, String msg) {
                LogUtil.e("OPPO_AD", adParam.getType() + "  -onAdFailed, errorCode=" + errorCode + ", msg=" + msg);
                adParam.setStatusLoadFail(String.valueOf(errorCode), msg);
                adDatas.remove(adParam.getId());
            }

            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                LogUtil.i("OPPO_AD", adParam.getType() + " Ad onAdSuccess");
                // Only the first ad is used. A null list and an empty list are both handled by the
                // else branch below.
                if (list != null && list.size() > 0) {
                    final INativeAdvanceData advanceData = list.get(0);
                    if (advanceData == null || !advanceData.isAdValid()) {
                        LogUtil.e("OPPO_AD", adParam.getType() + " Ad is not valid.");
                        adParam.setStatusLoadFail("", "INativeAdvanceData is null or isAdValid return false");
                        adDatas.remove(adParam.getId());
                        return;
                    }
                    final OppoAdData data = adDatas.get(adParam.getId());
                    String imgUrl;
                    // The main image URL comes from the first image file. Only natBanner falls
                    // back to the first icon URL; other types fail without an image. Example: a
                    // natBanner with no images and an icon URL uses the icon URL.
                    if (advanceData.getImgFiles() != null && advanceData.getImgFiles().size() > 0 && !TextUtils.isEmpty(advanceData.getImgFiles().get(0).getUrl())) {
                        imgUrl = advanceData.getImgFiles().get(0).getUrl();
                    } else if ("natBanner".equals(adParam.getType())) {
                        if (advanceData.getIconFiles() != null && advanceData.getIconFiles().size() > 0 && !TextUtils.isEmpty(advanceData.getIconFiles().get(0).getUrl())) {
                            imgUrl = advanceData.getIconFiles().get(0).getUrl();
                        } else {
                            adParam.setStatusLoadFail("", "There is no data for imgUrl");
                            adDatas.remove(adParam.getId());
                            return;
                        }
                    } else {
                        adParam.setStatusLoadFail("", "There is no data for imgUrl");
                        adDatas.remove(adParam.getId());
                        return;
                    }
                    // Text and the SDK data are stored before the downloads start, so the image
                    // callbacks complete this same entry.
                    data.setTittle(advanceData.getTitle());
                    data.setDesc(advanceData.getDesc());
                    data.setButtonText(advanceData.getClickBnText());
                    data.setiNativeAdvanceData(advanceData);

                    // The icon is optional: a failed download is ignored, and a null or zero-width
                    // bitmap is not stored.
                    if (advanceData.getIconFiles() != null && advanceData.getIconFiles().size() > 0 && advanceData.getIconFiles().get(0).getUrl() != null) {
                        new PictureLoader().getPictureBitmap(SDKManager.getInstance().getApplication(), advanceData.getIconFiles().get(0).getUrl(), new PictureLoader.PictureBitmapListener() {

                            @Override
                            public void onLoadFail(String path, String msg) {

                            }

                            @Override
                            public void onLoadSuccess(String path, Bitmap bitmap) {
                                if (bitmap != null && bitmap.getWidth() != 0) {
                                    data.setIcon(bitmap);
                                }
                            }

                        });
                    }
                    // The logo is optional in the same way as the icon.
                    if (advanceData.getLogoFile() != null && advanceData.getLogoFile().getUrl() != null) {
                        new PictureLoader().getPictureBitmap(SDKManager.getInstance().getApplication(), advanceData.getLogoFile().getUrl(), new PictureLoader.PictureBitmapListener() {

                            @Override
                            public void onLoadFail(String path, String msg) {

                            }

                            @Override
                            public void onLoadSuccess(String path, Bitmap bitmap) {
                                if (bitmap != null && bitmap.getWidth() != 0) {
                                    data.setAdLogo(bitmap);
                                }
                            }

                        });
                    }
                    LogUtil.i("OPPO_AD", adParam.getType() + "  img_url:" + imgUrl);
                    // This download decides the load status. Success stores the image and reports
                    // loaded; failure reports load fail and removes the entry.
                    new PictureLoader().getPictureBitmap(SDKManager.getInstance().getApplication(), imgUrl, new PictureLoader.PictureBitmapListener() {

                        @Override
                        public void onLoadFail(String path, String msg) {
                            adParam.setStatusLoadFail("", "ad image load failed");
                            adDatas.remove(adParam.getId());
                        }

                        @Override
                        public void onLoadSuccess(String path, Bitmap bitmap) {
                            // A null or zero-width bitmap is a failed image.
                            if (bitmap == null || bitmap.getWidth() == 0) {
                                onLoadFail(path, "ad image is empty");
                            } else {
                                LogUtil.i("OPPO_AD", adParam.getType() + "  Ad 大图加载成功");
                                data.setImage(bitmap);
                                adParam.setStatusLoadSuccess();
                            }
                        }

                    });
                } else {
                    adParam.setStatusLoadFail("", "INativeAdvanceData list is null");
                    adDatas.remove(adParam.getId());
                }
            }

        });
        // The data is registered after the SDK ad is built but before loadAd, so every load
        // callback finds its entry.
        final OppoAdData data = new OppoAdData(SDKManager.getInstance().getApplication(), adParam);
        data.setNativeAdvanceAd(nativeAdvanceAd);
        adDatas.put(adParam.getId(), data);
        nativeAdvanceAd.loadAd();
    }

    public void loadBanner(final ADParam adParam) {
        LogUtil.i("OPPO_AD", "loadBanner,adParam.getId()= " + adParam.getId());
        // Banners use the advance ad path.
        loadAdvanceAD(adParam);
    }

    public void loadIntersitial(final ADParam adParam) {
        LogUtil.i("OPPO_AD", "loadIntersitial,adParam.getId()= " + adParam.getId());
        // Plaques use the NativeAd path.
        loadNativeAD(adParam);
    }

    public void loadMsg(final ADParam adParam) {
        LogUtil.i("OPPO_AD", "load msg");

        // Message ads use the advance ad path, the same as banners.
        loadAdvanceAD(adParam);
    }

    /**
     * Stores the NativeAd in a new OppoAdData under the param id before loading.
     * NativeAdLoadListener then fills or removes that entry.
     */
    public void loadNativeAD(final ADParam adParam) {
        NativeAd nativeAd = new NativeAd(SDKManager.getInstance().getApplication(), adParam.getCode(), new NativeAdLoadListener(this, adParam));
        final OppoAdData data = new OppoAdData(SDKManager.getInstance().getApplication(), adParam);
        data.setNativeAd(nativeAd);
        adDatas.put(adParam.getId(), data);
        nativeAd.loadAd();
    }

    public void loadSplash(final ADParam adParam) {
        // Splash uses the NativeAd path. For isSplash "Splash", ImageLoadListener calls openSplash
        // once the image arrives.
        loadNativeAD(adParam);
    }

    /**
     * Loads what the later open call reads: banner, msg and video open an advance ad, the
     * plaque and splash (natPlaque, natSplash and those open types) a NativeAd.
     */
    public void loadAD(final ADParam adParam) {
        switch (adParam.getOpenType()) {
            case "banner":
            case "msg":
            case "video":
                loadAdvanceAD(adParam);
                break;
            default:
                loadNativeAD(adParam);
        }
    }

    /** A video is the message ad; a video creative gets its MediaView there. */
    public void openVideo(final ADParam adParam, ADContainer container) {
        openMsg(adParam, container);
    }

    /** Closes what the open type opened: banner, message, else the plaque (natPlaque has none). */
    public void closeAD(boolean needStatus, final ADParam adParam) {
        switch (adParam.getOpenType()) {
            case "banner":
                closeBanner(needStatus, adParam);
                break;
            case "msg":
                closeMsg(needStatus, adParam);
                break;
            default:
                closeIntersitial(needStatus, adParam);
        }
    }

    /**
     * Requires a loaded advance ad and its data; otherwise the open fails and the entry is
     * dropped. The view is inflated from oppo_native_banner, filled with text and an image, bound
     * to the SDK for clicks, and attached at the bottom of the container.
     */
    public void openBanner(final ADParam adParam, final ADContainer container) {
        final OppoAdData data = adDatas.get(adParam.getId());
        if (data == null || data.getNativeAdvanceAd() == null || data.getiNativeAdvanceData() == null) {
            adParam.openFail("", "unknow error, open failed");
            adDatas.remove(adParam.getId());
            return;
        }

        // Only one banner is tracked at a time. The previous one is closed with needStatus false,
        // so its param gets no closed status.
        if (bannerShowing) {
            closeBanner(false, bannerParam);
        }

        // Pointing the data at this param makes the SDK click and error callbacks report to it.
        data.setADParam(adParam);

        final Activity activity = container.getActivity();

        LogUtil.i("OPPO_AD", "openBanner");

        NativeAdvanceContainer oppoBannerAdView = (NativeAdvanceContainer) LayoutInflater.from(activity).inflate(OppoUtil.getLayoutId(activity, "oppo_native_banner"), null, false);

        ImageView img_icon = oppoBannerAdView.findViewById(OppoUtil.getViewId(activity, "img_icon"));
        TextView tv_tittle = oppoBannerAdView.findViewById(OppoUtil.getViewId(activity, "tv_tittle"));
        TextView tv_desc = oppoBannerAdView.findViewById(OppoUtil.getViewId(activity, "tv_desc"));
        final ImageView img_close = oppoBannerAdView.findViewById(OppoUtil.getViewId(activity, "img_close"));

        tv_tittle.setText(data.getTitle() != null ? data.getTitle() : "");
        tv_desc.setText(data.getDesc() != null ? data.getDesc() : "");

        // The icon is preferred and the main image is the fallback. With neither, the open fails
        // before anything is attached.
        if (data.getIcon() != null) {
            img_icon.setImageBitmap(data.getIcon());
        } else {
            if (data.getImage() != null) {
                img_icon.setImageBitmap(data.getImage());
            } else {
                bannerShowing = false;
                LogUtil.i("OPPO_AD", "openBanner openFail：not bitmap");
                adParam.openFail("", "ad image is null");
                return;
            }
        }

        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("OPPO_AD", "Click to close banner");
                closeBanner(true, adParam);
            }

        });


        // Forwards a click on the view to the stored INativeAdData and reports it on the param.
        oppoBannerAdView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("OPPO_AD", "native banner onClick");
                data.getiNativeAdData().onAdClick(v);
                adParam.onClicked();
            }

        });

        // State is set before attaching, so a later openBanner can close this banner.
        bannerShowing = true;
        bannerParam = adParam;
        LogUtil.i("OPPO_AD", "openBanner addview");

        // Substyle 0 gives a 55 dp banner; any other value gives 100 dp.
        int bannerHeight = adParam.getSubstyle() == 0 ? 55 : 100;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(container.getActivity(), bannerHeight));
        lp.gravity = Gravity.BOTTOM;
        oppoBannerAdView.setLayoutParams(lp);

        // The whole banner view is the only click target registered with the SDK.
        List<View> clickViewList = new ArrayList<View>();
        clickViewList.add(oppoBannerAdView);
        data.getiNativeAdvanceData().bindToView(activity, oppoBannerAdView, clickViewList);

        // The callbacks read the param from data, so they report to whichever param last opened
        // this data.
        data.getiNativeAdvanceData().setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                if (data.getADParam() != null) {
                    data.getADParam().onClicked();
                }
            }

            @Override
            public void onError(int ret, String msg) {
                LogUtil.i("OPPO_AD", "msg open error，ret:" + ret + ",msg:" + msg);
                data.getADParam().openFail(String.valueOf(ret), msg);
                closeMsg(false, data.getADParam());
            }

            @Override
            public void onShow() {
                LogUtil.i("OPPO_AD", "msg showed");
            }

        });

        // The layout's media view is shown and bound for video only when the creative type is 13;
        // otherwise it is hidden.
        MediaView mvVideoView = oppoBannerAdView.findViewById(OppoUtil.getViewId(activity, "mediaview"));
        if (data.getiNativeAdvanceData().getCreativeType() == 13) {// 13: video creative
            LogUtil.d("OPPO_AD", "natbanner video type");
            mvVideoView.setVisibility(View.VISIBLE);
            data.getiNativeAdvanceData().bindMediaView(activity, mvVideoView, new INativeAdvanceMediaListener() {

                @Override
                public void onVideoPlayComplete() {
                    LogUtil.d("OPPO_AD", "onVideoPlayComplete");

                }

                @Override
                public void onVideoPlayError(int code, String msg) {
                    LogUtil.d("OPPO_AD", "onVideoPlayError :code = " + code + ",msg = " + msg);
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtil.d("OPPO_AD", "onVideoPlayStartReport");

                }
            });
        } else {
            mvVideoView.setVisibility(View.GONE);
        }

        // Show and success are reported before attaching. The view is then recorded for
        // closeBanner.
        adParam.onADShow();
        adParam.openSuccess();
        container.addADView(oppoBannerAdView, "natBanner");
        bannerContainers.put(adParam.getId(), oppoBannerAdView);
    }

    /**
     * Requires loaded NativeAd data; otherwise the open fails and the entry is dropped. Builds the
     * native_all_plaque view, attaches it to the container, then reports the impression to the
     * SDK.
     */
    public void openIntersitial(final ADParam adParam, ADContainer container) {
        LogUtil.i("OPPO_AD", "openIntersitial adparam.getId:" + adParam.getId());

        final OppoAdData data = adDatas.get(adParam.getId());
        if (data == null || data.getNativeAd() == null || data.getiNativeAdData() == null) {
            adParam.openFail("", "unknow error, open failed");
            adDatas.remove(adParam.getId());
            return;
        }

        data.setADParam(adParam);

        Activity act = container.getActivity();
        View view = act.getLayoutInflater().inflate(OppoUtil.getLayoutId(act, "native_all_plaque"), null);

        ImageView iv_icon = view.findViewById(OppoUtil.getViewId(act, "img_icon"));
        TextView tv_tittle = view.findViewById(OppoUtil.getViewId(act, "tv_tittle"));
        TextView tv_desc = view.findViewById(OppoUtil.getViewId(act, "tv_desc"));
        ImageView iv_big = view.findViewById(OppoUtil.getViewId(act, "img_big"));
        ImageView iv_close = view.findViewById(OppoUtil.getViewId(act, "close"));

        tv_tittle.setText(data.getTitle() != null ? data.getTitle() : "");
        tv_desc.setText(data.getDesc() != null ? data.getDesc() : "");

        // A missing icon is hidden. The big image is set whether or not it was downloaded.
        if (data.getIcon() != null) {
            iv_icon.setImageBitmap(data.getIcon());
        } else {
            iv_icon.setVisibility(View.GONE);
        }
        iv_big.setImageBitmap(data.getImage());

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("OPPO_AD", "native Intersitial onClick");
                data.getiNativeAdData().onAdClick(v);
                adParam.onClicked();
            }

        });

        // Open success is reported only when the user closes the plaque, right before the closed
        // status.
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adParam.openSuccess();
                closeIntersitial(true, adParam);
                LogUtil.e("OPPO_AD", "Intersitial click to close");
            }

        });

        int screenWidth = OppoUtil.getScreenWidth(act);
        // Height is four fifths of the screen width. For example, a 1080 px wide screen gives a
        // 1080 x 864 view.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenWidth * 4 / 5);
        view.setLayoutParams(layoutParams);

        container.addADView(view, "natPlaque");
        // The impression is reported to the SDK after the view is attached.
        data.getiNativeAdData().onAdShow(view);
        // Recorded for closeIntersitial and for onDestroy.
        plaqueViews.put(adParam.getId(), view);

        adParam.onADShow();
    }

    /**
     * Builds a message ad sized in px from the param's width value. Every part is scaled from a
     * 720 px design width. It attaches the ad in an SDK container, binds clicks and, for video
     * creatives, a MediaView.
     */
    public void openMsg(final ADParam adParam, ADContainer container) {
        LogUtil.i("OPPO_AD", "open MsgAD");
        final OppoAdData data = adDatas.get(adParam.getId());
        if (data == null || data.getNativeAdvanceAd() == null || data.getiNativeAdvanceData() == null) {
            adParam.openFail("", "unknow error, open failed");
            adDatas.remove(adParam.getId());
            return;
        }

        data.setADParam(adParam);
        Activity activity = container.getActivity();

        FrameLayout.LayoutParams allMessageParentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Width, x and y stay at -1 when their param values are empty.
        int Message_Ad_AllWidth = -1;
        int x = -1;
        int y = -1;
        String width = adParam.getValue("width");
        // Height is the width plus 3 px. For example, width 360 gives 360 x 363.
        if (width.length() > 0) {
            Message_Ad_AllWidth = Integer.parseInt(width);
            allMessageParentParams.width = Message_Ad_AllWidth;
            allMessageParentParams.height = Message_Ad_AllWidth + 3;
        }
        if (adParam.getValue("x").length() > 0) {
            x = Integer.parseInt(adParam.getValue("x"));
        }
        // When a y value is present, y is computed from the width rather than read. For width 360:
        // title 360*84/720 = 42, desc 360*6/720 = 3, so y = 360 - 45 = 315.
        if (adParam.getValue("y").length() > 0) {
            int TEXT_SIZE_TITLE = Message_Ad_AllWidth * 28 * 3 / 720;
            int TEXT_SIZE_DESC = Message_Ad_AllWidth * 2 * 3 / 720;
            y = Message_Ad_AllWidth - (TEXT_SIZE_TITLE + TEXT_SIZE_DESC);
        }
        allMessageParentParams.setMargins(x, y, -1, -1);
        LogUtil.i("OPPO_AD", "x=" + x + "  y=" + y + " with=" + allMessageParentParams.width + " height=" + allMessageParentParams.height);
        // The inflated layout is wrapped in a NativeAdvanceContainer. That container is what
        // bindToView receives and what closeMsg later detaches.
        final NativeAdvanceContainer msgContainer = new NativeAdvanceContainer(activity);
        View view = LayoutInflater.from(activity).inflate(OppoUtil.getLayoutId(activity, "native_all_msg"), null);
        msgContainer.addView(view, allMessageParentParams);

        RelativeLayout relativeLayout = msgContainer.findViewById(OppoUtil.getViewId(activity, "rl_adContent"));
        RelativeLayout mediaLayout = msgContainer.findViewById(OppoUtil.getViewId(activity, "rl_middle"));
        LinearLayout llTitle = msgContainer.findViewById(OppoUtil.getViewId(activity, "ll_tittle"));
        TextView action = msgContainer.findViewById(OppoUtil.getViewId(activity, "tv_action"));
        TextView tv_desc = msgContainer.findViewById(OppoUtil.getViewId(activity, "tv_desc"));
        TextView tv_tittle = msgContainer.findViewById(OppoUtil.getViewId(activity, "tv_tittle"));

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(Message_Ad_AllWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        // The same title and desc sizes as above. For width 360, the desc box is 360 x 42 with a
        // bottom margin of 3 and text of 360*33/720 = 16 px.
        int TEXT_SIZE_TITLE = Message_Ad_AllWidth * 28 * 3 / 720;
        int TEXT_SIZE_DESC = Message_Ad_AllWidth * 2 * 3 / 720;

        RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(Message_Ad_AllWidth, TEXT_SIZE_TITLE);
        descLayoutParams.bottomMargin = TEXT_SIZE_DESC;
        descLayoutParams.rightMargin = descLayoutParams.leftMargin = DipUtils.dip2px(activity, 10);
        tv_desc.setLayoutParams(descLayoutParams);
        int  TEXT_SIZE_CONTENT = Message_Ad_AllWidth * 33 / 720;
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_CONTENT);

        // The media area keeps the 426/720 ratio. For width 360 it is 213 px tall, with a top
        // margin of 360*90/720 = 45.
        RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(Message_Ad_AllWidth, Message_Ad_AllWidth * 426 / 720);
        mediaLayoutParams.leftMargin = DipUtils.dip2px(activity, 10);
        mediaLayoutParams.rightMargin = DipUtils.dip2px(activity, 10);
        mediaLayoutParams.topMargin = Message_Ad_AllWidth * 30 * 3 / 720;
        mediaLayout.setLayoutParams(mediaLayoutParams);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(Message_Ad_AllWidth, (Message_Ad_AllWidth * 18 * 3 / 720));
        // The title row sits below the desc band, the media area and a 12/720 gap: 42 + 213 + 6 =
        // 261 for width 360.
        titleLayoutParams.topMargin = TEXT_SIZE_TITLE + (Message_Ad_AllWidth * 426 / 720) + (Message_Ad_AllWidth * 4 * 3 / 720);
        titleLayoutParams.rightMargin = titleLayoutParams.leftMargin = DipUtils.dip2px(activity, 10);
        llTitle.setLayoutParams(titleLayoutParams);
        tv_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Message_Ad_AllWidth * 30) / 720);

        // The button is half the width and 110/598 of the width tall, 180 x 66 for width 360. Its
        // text size is 40% of that height after px2dip conversion.
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams((Message_Ad_AllWidth) / 2, (Message_Ad_AllWidth * 110 / 598));
        action.setTextSize((DipUtils.px2dip(activity, Message_Ad_AllWidth * 110f / 598f)) * 4 / 10);
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnLayoutParams.topMargin = (Message_Ad_AllWidth * 5 * 3 / 720);
        action.setLayoutParams(btnLayoutParams);

        ImageView img_big = msgContainer.findViewById(OppoUtil.getViewId(activity, "img_big"));
        img_big.setImageBitmap(data.getImage());

        // Icon and logo are set only when they were downloaded.
        if (data.getIcon() != null) {
            ImageView img_icon = msgContainer.findViewById(OppoUtil.getViewId(activity, "img_icon"));
            img_icon.setImageBitmap(data.getIcon());
        }

        if (data.getAdLogo() != null) {
            ImageView img_logo = msgContainer.findViewById(OppoUtil.getViewId(activity, "img_logo"));
            img_logo.setImageBitmap(data.getAdLogo());
        }

        tv_tittle.setText(!TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : "");
        tv_desc.setText(!TextUtils.isEmpty(data.getDesc()) ? data.getDesc() : "");

        action.setText(!TextUtils.isEmpty(data.getButtonText()) ? data.getButtonText() : "");

        ImageView img_close = msgContainer.findViewById(OppoUtil.getViewId(activity, "close"));
        // Close releases the SDK data before closeMsg destroys the ad and detaches the view.
        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("OPPO_AD", "Msg Click to close");
                data.getiNativeAdvanceData().release();
                closeMsg(true, adParam);
            }

        });

        // Both the action button and the whole container are registered as click targets.
        List<View> clickViewList = new ArrayList<View>();
        clickViewList.add(action);
        clickViewList.add(msgContainer);

        data.getiNativeAdvanceData().bindToView(activity, msgContainer, clickViewList);
        data.getiNativeAdvanceData().setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                if (data.getADParam() != null) {
                    data.getADParam().onClicked();
                }
            }

            @Override
            public void onError(int ret, String msg) {
                LogUtil.i("OPPO_AD", "msg open error，ret:" + ret + ",msg:" + msg);
                data.getADParam().openFail(String.valueOf(ret), msg);
                closeMsg(false, data.getADParam());
            }

            @Override
            public void onShow() {
                LogUtil.i("OPPO_AD", "msg showed");
            }

        });

        // A video creative gets a new MediaView added to fl_videoView, and the SDK plays video
        // into it.
        if (data.getiNativeAdvanceData().getCreativeType() == 13) {// 13: video creative
            LogUtil.d("OPPO_AD", "msg video type");
            MediaView mvVideoView = new MediaView(activity);
            FrameLayout fl_videoView = msgContainer.findViewById(OppoUtil.getViewId(activity, "fl_videoView"));
            fl_videoView.addView(mvVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            data.getiNativeAdvanceData().bindMediaView(activity, mvVideoView, new INativeAdvanceMediaListener() {

                @Override
                public void onVideoPlayComplete() {
                    LogUtil.d("OPPO_AD", "onVideoPlayComplete");
                }

                @Override
                public void onVideoPlayError(int code, String msg) {
                    LogUtil.d("OPPO_AD", "onVideoPlayError :code = " + code + ",msg = " + msg);
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtil.d("OPPO_AD", "onVideoPlayStartReport");
                }
            });
        }

        container.addADView(msgContainer, "yuans");
        // Recorded in bannerContainers, so closeMsg can detach it.
        bannerContainers.put(adParam.getId(), msgContainer);
        adParam.onADShow();
        adParam.openSuccess();
    }

    /**
     * Passes the data, which may be null, to the splash helper. If showAd returns false, a normal
     * request fails its open, a splash request records a tracking event, and in both cases the
     * entry is removed.
     */
    public void openSplash(final ADParam adParam, final ADContainer container) {
        LogUtil.i("OPPO_AD", "openSplash adparam.getId:" + adParam.getId());
        final OppoAdData data = adDatas.get(adParam.getId());
        if (data != null) {
            data.setADParam(adParam);
        }
        if (!splash.showAd(data, container)) {
            if (!TextUtils.equals(adParam.getValue("isSplash"), "Splash")) {
                adParam.openFail("", "unknow error, open failed");
            } else {
                ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
            }
            adDatas.remove(adParam.getId());
        }

    }

    /**
     * Closes the splash, detaches the plaque views, and destroys each SDK ad while releasing
     * advance data. It then empties the maps and drops the splash helper.
     */
    public void onDestroy() {
        if (splash != null) {
            splash.closeAD();
        }
        int size = plaqueViews.size();
        for (int i = 0; i < size; i++) {
            View view = plaqueViews.valueAt(i);
            if (view != null) {
                UIConmentUtil.removeView(view);
            }
        }
        // An entry can hold a NativeAd or an advance ad, so both are checked.
        size = adDatas.size();
        for (int i = 0; i < size; i++) {
            OppoAdData data = adDatas.valueAt(i);
            if (data != null) {
                if (data.getNativeAd() != null) {
                    data.getNativeAd().destroyAd();
                }
                if (data.getNativeAdvanceAd() != null) {
                    data.getNativeAdvanceAd().destroyAd();
                }
                if (data.getiNativeAdvanceData() != null) {
                    data.getiNativeAdvanceData().release();
                }
            }
        }
        adDatas.clear();
        plaqueViews.clear();
        splash = null;
    }

    /**
     * Static accessor that the listener classes use to reach this agent's data map.
     */
    public static SparseArray<OppoAdData> getAdDatas(OPPONativeAgent agent) {
        return agent.adDatas;
    }
}
