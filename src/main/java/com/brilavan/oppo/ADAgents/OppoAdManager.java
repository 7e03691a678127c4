/*
 * Lazy singleton that routes load, open and close requests to per-kind agents by the ADParam type
 * string, and for "msg" also by its open type. Loads asked for before the platform SDK is
 * initialized are parked in pendingParams and replayed when the init started by loadAdSource
 * succeeds. openSplash builds its own ADParam and, after init, either starts the splash activity
 * or loads a native ad. onDestroy tears down each agent and then exits the SDK.
 */
package com.brilavan.oppo.ADAgents;

import android.content.Intent;
import android.util.SparseArray;

import com.heytap.msp.mobad.api.MobAdManager;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class OppoAdManager {
    /**
     * getInstance creates this on first call with no locking, so every caller is expected to use
     * one thread.
     */
    public static OppoAdManager instance;
    public OPPOAgent agent = new OPPOAgent();
    public OPPONativeAgent nativeAgent = new OPPONativeAgent();
    // The native loader is the native agent: one splash, so onBackPressed sees every native one.
    public OPPONativeAgent nativeLoader = nativeAgent;
    /**
     * Keeps its own per-id ad map and single pending slot, separate from the other agents.
     */
    public OPPOPlaqueVideoAgent plaqueVideoAgent = new OPPOPlaqueVideoAgent();

    // Ads requested before the SDK finished initializing, keyed by ad id
    public SparseArray<ADParam> pendingParams = new SparseArray<>();
    public static OppoAdManager getInstance() {
        if(instance == null) instance = new OppoAdManager();
        return instance;
    }

    /**
     * Types "plaqueVideo", "splash", "natSplash", "video" and "natVideo", and "msg" opened as
     * "splash", have no close step; unknown types do nothing, and a null type makes the String
     * switch throw NullPointerException.
     */
    public void closeAD(ADParam adParam) {
        String type = adParam.getType();
        LogUtil.i("OPPO_AD", "Close type " + type+",openType="+adParam.getOpenType());
        switch (type) {
            case "banner":
                agent.closeBanner(adParam);
                break;
            case "natBanner":
                nativeAgent.closeBanner(true, adParam);
                break;

            case "plaque":
                agent.closeIntersitial(adParam);
                break;
            case "natPlaque":
                nativeLoader.closeAD(true, adParam);
                break;
            case "msg":
                switch (adParam.getOpenType()) {
                    case "banner":
                        nativeLoader.closeAD(true, adParam);
                        break;
                    case "msg":
                        nativeLoader.closeAD(true, adParam);
                        break;
                    case "plaque":
                        nativeLoader.closeAD(true, adParam);
                        break;
                    case "splash":
                        break;
                }
                break;
            case "yuans":
                nativeAgent.closeMsg(true, adParam);
                break;
            case "plaqueVideo":
                break;
            case "splash":
                break;
            case "natSplash":
                break;
            case "video":
                break;
            case "natVideo":
                break;
        }
    }

    /**
     * Unknown types or "msg" open types do nothing; with nativeLoader pointing at nativeAgent,
     * "natPlaque" and "msg" opened as "plaque" reach the same object.
     */
    public void openAD(ADParam adParam, ADContainer adContainer) {
        String type = adParam.getType();

        LogUtil.i("OPPO_AD", "openAD type " + type+",openType="+adParam.getOpenType());
        switch (type) {
            case "banner":
                agent.openBanner(adParam, adContainer);
                break;
            case "natBanner":
                nativeAgent.openBanner(adParam, adContainer);
                break;

            case "plaque":
                agent.openIntersitial(adParam, adContainer);
                break;
            case "natPlaque":
                nativeLoader.openIntersitial(adParam, adContainer);
                break;
            case "plaqueVideo":
                // Plaque video needs no container: it shows the ad stored under this id, or
                // reports an open failure.
                plaqueVideoAgent.openIntersitial(adParam);
                break;
            case "msg":
                switch (adParam.getOpenType()) {
                    case "splash":
                        nativeLoader.openSplash(adParam, adContainer);
                        break;
                    case "banner":
                        nativeLoader.openBanner(adParam, adContainer);
                        break;
                    case "msg":
                        nativeLoader.openMsg(adParam, adContainer);
                        break;
                    case "plaque":
                        nativeLoader.openIntersitial(adParam, adContainer);
                        break;
                    case "video":
                        nativeLoader.openVideo(adParam, adContainer);
                        break;
                }
                break;
            case "yuans":
                nativeAgent.openMsg(adParam, adContainer);
                break;
            case "splash":
                agent.openSplash(adParam, adContainer);
                break;
            case "natSplash":
                nativeLoader.openSplash(adParam, adContainer);
                break;
            case "video":
                agent.openVideo(adParam, adContainer);
                break;
            case "natVideo":
                nativeLoader.openVideo(adParam, adContainer);
                break;
        }
    }

    /**
     * Returns early on null; otherwise parks or dispatches by type, and types not listed are
     * ignored.
     */
    public void loadAD(ADParam adParam) {
        if(adParam == null) {
            LogUtil.i("OPPO_AD", "loadAD adParam == null");
            return;
        }
        String type = adParam.getType();
        LogUtil.i("OPPO_AD", "loadAD type " + type);
        // Parked by id, so two requests with the same id before init keep only the later one; for
        // example two loads for id 5 lead to one load after init.
        if (!OppoInit.getInstance().isInited()) {
            pendingParams.put(adParam.getId(), adParam);
            return;
        }
        switch (type) {
            case "banner":
                agent.loadBanner(adParam);
                break;
            case "natBanner":
                nativeAgent.loadBanner(adParam);
                break;
            case "plaque":
                agent.loadIntersitial(adParam);
                break;
            case "natPlaque":
            // "natPlaque", "msg" and "natSplash" all use the loader's plain load, while "natVideo"
            // uses its advanced load.
            case "msg":
                nativeLoader.loadAD(adParam);
                break;
            case "plaqueVideo":
                plaqueVideoAgent.loadIntersitial(adParam);
                break;
            case "yuans":
                nativeAgent.loadMsg(adParam);
                break;
            case "splash":
                agent.loadSplash(adParam);
                break;
            case "natSplash":
                nativeLoader.loadAD(adParam);
                break;
            case "natVideo":
                nativeLoader.loadAdvanceAD(adParam);
                break;
            case "video":
                agent.loadVideo(adParam);
                break;
        }
    }

    /**
     * nativeLoader and nativeAgent start as the same object, so unless one is reassigned its
     * onDestroy runs twice here and must accept a repeat call.
     */
    public void onDestroy() {
        if(agent != null) {
            agent.onDestroy();
        }
        if(nativeAgent != null) {
            nativeAgent.onDestroy();
        }
        if(nativeLoader != null) {
            nativeLoader.onDestroy();
        }
        if(plaqueVideoAgent != null) {
            plaqueVideoAgent.onDestroy();
        }
        // SDK exit comes last, after every agent has released its ads.
        MobAdManager.getInstance().exit(SDKManager.getInstance().getApplication());
    }

    /**
     * Returns true only while the native agent reports an open splash; any other state gives
     * false.
     */
    public boolean onBackPressed() {
        if(nativeAgent != null) {
            return nativeAgent.isSplashOpen();
        }
        return false;
    }

    /**
     * Starts SDK init with the source's appId; OppoInit queues the listener if init is still
     * running or calls it at once if already inited.
     */
    public void loadAdSource (@NotNull ADSourceParam source) {
        LogUtil.i("OPPO_AD","OppoAdManager -- loadAdSource");
        OppoInit.getInstance().init(source.getAppId(), SDKManager.getInstance().getApplication(), new OppoInit.InitListener() {
            @Override
            public void onSuccess() {
                LogUtil.i("OPPO_AD", "OppoAdManager -- loadAdSource onSuccess");
                // loadAD now sees isInited true, so each parked param goes to its agent instead of
                // back into pendingParams; the map is cleared only after the loop.
                if (pendingParams.size() > 0) {
                    for (int i = 0; i < pendingParams.size(); i++) {
                        if (pendingParams.valueAt(i) != null) {
                            loadAD(pendingParams.valueAt(i));
                        }
                    }
                    pendingParams.clear();
                }
            }
        });
    }

    /**
     * Builds a fresh ADParam whose "isSplash" value of "Splash" marks it for OppoAdData.isSplash,
     * then waits for SDK init before acting.
     */
    public void openSplash(final String code, final String appId, final String appKey, final String adType){
        LogUtil.i("OPPO_AD","OppoAdManager -- openSplash");
        HashMap<String,String> mMap =new HashMap<>();
        mMap.put("code", code);
        mMap.put("appid", appId);
        mMap.put("appkey",  appKey);
        mMap.put("isSplash", "Splash");
        final ADParam adParam = new ADParam(mMap);
        OppoInit.getInstance().init(appId, SDKManager.getInstance().getApplication(), new OppoInit.InitListener() {
            @Override
            public void onSuccess() {
                LogUtil.i("OPPO_AD","OppoAdapter -- openSplash onSuccess");
                // Only adType "splash" launches OppoSplashActivity with the param as the
                // "AD_PARAM" extra in a new task; any other value loads a native ad instead.
                if(adType.equals("splash")){
                    Intent intent = new Intent(SDKManager.getInstance().getCurrentActivity(), OppoSplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("AD_PARAM", adParam);
                    SDKManager.getInstance().getCurrentActivity().startActivity(intent);
                } else {
                    // Recreates nativeAgent if it was cleared; nativeLoader keeps its own
                    // reference and is not updated here.
                    if (nativeAgent == null){
                        nativeAgent = new OPPONativeAgent();
                    }
                    nativeAgent.loadNativeAD(adParam);
                }
            }
        });
    }
}
