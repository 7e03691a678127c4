// Stand-in for the OPPO ad service (no network): one ad a position serves, as the caller put it
// in AdInventory; its native data binds plain views, whose taps report through the interact listener.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.Collections;
import java.util.List;

public class Creative implements INativeAdData, INativeAdvanceData {
    private final String title, desc, buttonText, img, icon, logo;
    private final int creativeType;
    private INativeAdvanceInteractListener interactListener;

    /** Pictures are URLs (null for none); creativeType 13 is a video. */
    public Creative(String title, String desc, String buttonText, String img, String icon, String logo, int creativeType) {
        this.title = title;
        this.desc = desc;
        this.buttonText = buttonText;
        this.img = img;
        this.icon = icon;
        this.logo = logo;
        this.creativeType = creativeType;
    }

    private static List<INativeAdFile> files(String url) {
        return url == null ? Collections.emptyList() : Collections.singletonList(() -> url);
    }

    /** The creatives here never expire. */
    public boolean isAdValid() {
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getClickBnText() {
        return buttonText;
    }

    public List<INativeAdFile> getImgFiles() {
        return files(img);
    }

    public List<INativeAdFile> getIconFiles() {
        return files(icon);
    }

    public INativeAdFile getLogoFile() {
        return logo == null ? null : () -> logo;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public void onAdShow(View view) {
        Log.i("MobAd", "show " + title);
    }

    public void onAdClick(View view) {
        Log.i("MobAd", "click " + title);
    }

    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        for (View v : clickViews) {
            v.setOnClickListener(x -> {
                if (interactListener != null) {
                    interactListener.onClick();
                }
            });
        }
    }

    public void setInteractListener(INativeAdvanceInteractListener listener) {
        interactListener = listener;
    }

    /** The video is a plain dark view; it starts at once. */
    public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
        View video = new View(context);
        video.setBackgroundColor(Color.DKGRAY);
        mediaView.addView(video);
        listener.onVideoPlayStart();
    }

    public void release() {
        interactListener = null;
    }
}
