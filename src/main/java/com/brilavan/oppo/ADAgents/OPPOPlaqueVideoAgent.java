/*
 * Loads and shows interstitial video ads one load at a time. Each ad is stored in a SparseArray
 * keyed by the ADParam id until it closes or fails. While a load is in flight, a new request goes
 * into a single pending slot and is replayed from the close or failure callbacks. openIntersitial
 * can only show an ad that loadIntersitial has already stored. onDestroy releases every stored ad.
 */
package com.brilavan.oppo.ADAgents;

import android.app.Activity;
import android.util.SparseArray;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.oppo.util.OppoUtil;

import java.lang.ref.WeakReference;

public class OPPOPlaqueVideoAgent {
    public static final String TAG = "OPPOPlaqueVideo";

    /**
     * Ads keyed by ADParam id; an entry is put just after loadAd is called and removed on close or
     * on either failure callback, and a second load for the same id replaces the earlier entry.
     */
    public SparseArray<InterstitialVideoAd> ads = new SparseArray<>();

    public WeakReference<Activity> activityRef;

    public ADParam pendingParam;

    /**
     * Set false when a load starts and true only on close or failure; onAdReady does not reset it,
     * so a loaded but unshown ad keeps later requests parked.
     */
    public boolean loadIdle = true;

    public void loadIntersitial(final ADParam adParam) {

        LogUtil.i("OPPO_AD", "loadIntersitial adParam.getId:" + adParam.getId());
        // The slot holds one request, so if two arrive while busy only the later one is replayed.
        if(!loadIdle){
            pendingParam = adParam;
            return;
        }
        // Shared by all callbacks and overwritten on each load, so onAdShow uses the activity
        // current at the most recent load, not necessarily this ad's.
        activityRef = new WeakReference<>(SDKManager.getInstance().getCurrentActivity());
        final InterstitialVideoAd videoAd = new InterstitialVideoAd(activityRef.get(), adParam.getCode(), new IInterstitialVideoAdListener() {
            @Override
            public void onAdFailed(int code,String msg) {
                loadIdle = true;
                LogUtil.e("OPPO_AD","type:"+adParam.getType()+"  onAdFailed code:"+code+", msg:"+msg);
                ads.remove(adParam.getId());
                adParam.setStatusLoadFail(code + "",msg);
                // loadIdle was reset above, so the replay starts a real load instead of parking
                // again; the slot is emptied only after that call returns.
                if(pendingParam != null){
                    loadIntersitial(pendingParam);
                    pendingParam = null;
                }
            }
            @Override
            public void onAdReady() {
                LogUtil.i("OPPO_AD", "onAdReady");
                adParam.setStatusLoadSuccess();
            }
            @Override
            public void onAdClose() {
                loadIdle = true;
                LogUtil.i("OPPO_AD", "onAdClose");
                ads.remove(adParam.getId());
                // A closed ad reports open success first and then the closed status, so callers
                // learn it was shown even though onAdShow set opened earlier.
                adParam.openSuccess();
                adParam.setStatusClosed();
                if(pendingParam != null){
                    loadIntersitial(pendingParam);
                    pendingParam = null;
                }

            }
            @Override
            public void onAdClick() {
                LogUtil.i("OPPO_AD", "onClicked");
                adParam.onClicked();
            }
            @Override
            public void onAdShow() {
                LogUtil.i("OPPO_AD", "onAdShow");
                // The weak reference may already be cleared if the activity was collected, so the
                // button hiding is skipped then.
                if(activityRef.get() != null) {
                    OppoUtil.hideVirtualButton(activityRef.get());
                }
                adParam.setStatusOpened();
            }
            // Second failure variant with no code: status gets an empty code string, and the same
            // idle reset and pending replay as the coded variant.
            @Override
            public void onAdFailed(String msg) {
                loadIdle = true;
                LogUtil.e("OPPO_AD","type : "+adParam.getType() +" onAdFailed:"+"errMsg="+(msg!=null?msg:""));
                ads.remove(adParam.getId());
                adParam.setStatusLoadFail("",msg);
                if(pendingParam != null){
                    loadIntersitial(pendingParam);
                    pendingParam = null;
                }
            }
            @Override
            public void onVideoPlayComplete() {
                LogUtil.i("OPPO_AD", "onVideoPlayComplete");
            }
        });

        loadIdle = false;
        videoAd.loadAd();
        ads.put(adParam.getId(), videoAd);
    }

    /**
     * 打开插屏
     */
    public void openIntersitial(final ADParam adParam) {
        LogUtil.i("OPPO_AD", "openIntersitial adParam.getId:" + adParam.getId());
        // Looks up only by id and does not check readiness; with no stored ad, for example after a
        // failure removed it, the open fails at once with an empty code.
        InterstitialVideoAd ad = ads.get(adParam.getId());
        if(ad != null){
            ad.showAd();
        } else {
            adParam.openFail("","unknow error");
        }
    }

    public void onDestroy() {
        // Destroys each stored ad and empties the map; the pending slot, loadIdle and activityRef
        // are left as they are.
        for(int i = 0 ; i < ads.size();i++) {
            InterstitialVideoAd ad = ads.valueAt(i);
            if(ad != null) {
                ad.destroyAd();
            }
        }
        ads.clear();
    }
}
