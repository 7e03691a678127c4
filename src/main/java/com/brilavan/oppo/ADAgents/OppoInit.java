/*
 * Lazy singleton that initializes the platform ad SDK and tells waiting listeners when it
 * succeeds. init first resolves the appId: a given one is saved to SharedPreferences, and an empty
 * one is read back from there. Callers that arrive while init is running are queued, and those
 * arriving after success are called at once. Success sets inited and empties the queue; failure
 * sets initPending back but keeps the queue, so a later init reports to those listeners too.
 */
package com.brilavan.oppo.ADAgents;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.brilavan.core.common.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class OppoInit {
    public static OppoInit instance;
    public final int initFlag = 0;
    public Context context;
    /**
     * Listeners waiting for SDK success; each is called once on the first success and then the
     * list is cleared, and failure leaves them queued.
     */
    public List<InitListener> listeners = new ArrayList<>();
    public static final String PREFS_NAME = "Config";
    /**
     * Static and shared. An init() call clears it, and a missing appId or a failed SDK init sets it
     * back so the next init() call tries again.
     */
    public static boolean initPending = true;
    public String appId;
    /**
     * Set only by the SDK callbacks; OppoAdManager.loadAD reads it through isInited to decide
     * whether to park a request.
     */
    public boolean inited;
    public int initState;



    public interface InitListener {
        void onSuccess();
    }

    public OppoInit() {
        LogUtil.d("OPPO_AD", "OppoInit");
    }

    public static OppoInit getInstance() {
        if(instance == null) {
            instance = new OppoInit();
        }
        return instance;
    }

    /**
     * Uses reflection to set mHiddenApiWarningShown on the current ActivityThread to true; any
     * failure is caught and printed, so init goes on either way.
     */
    private void hideHiddenApiWarning() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInited() {
        return inited;
    }

    private void initSdk(String appId, Context context) {

        LogUtil.d("OPPO_AD", "initSDK");
        InitParams params = new InitParams.Builder()
        .setDebug(false)
        .build();

        // Listeners are added before this call in init, so a success reports to every caller
        // queued so far.
        MobAdManager.getInstance().init(context, appId, params, new IInitListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("OPPO_AD", "sdk init success");
                inited = true;
                if(listeners.size() > 0) {
                    for (InitListener listener : listeners) {
                        listener.onSuccess();
                    }
                    listeners.clear();
                }
            }

            @Override
            public void onFailed(String reason) {
                LogUtil.d("OPPO_AD", "sdk init failed:"+reason);
                // The listener list is not cleared here, so queued callers wait for a later
                // successful init.
                inited = false;
                initPending = true;
            }
        });
        hideHiddenApiWarning();
    }

    private void saveAppId(String appId, Context context) {
        // commit writes synchronously, so the appId is stored before the SDK init starts.
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("appId", appId);
        editor.commit();
    }

    private String loadAppId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        // Gives "" when nothing was saved, which init treats as having no appId.
        return pref.getString("appId","");
    }

    private void setupDefaultSsl(){
        try {
            // Default trust managers: certificates are verified against the system store
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        }
        catch (Exception e) {
        }

    }

    public void init(String appId, Context context, InitListener listener) {
        LogUtil.d("OPPO_AD", "init oppo ad sdk");
        // initPending is cleared first, so calls arriving while the SDK starts take the else
        // branch and queue.
        if(initPending) {
            initPending = false;
            if(appId == null || appId.equals("")) {
                appId = loadAppId(context);
                LogUtil.d("OPPO_AD", "appid is null,get from SharedPreferences, get appid:"+appId);
            } else {
                saveAppId(appId, context);
                LogUtil.d("OPPO_AD", "appid is not null, save appid:"+appId);
            }

            // With no appId from either source the listener is never called, and initPending is set
            // back so that a later call with an appId inits.
            if(TextUtils.isEmpty(appId)) {
                initPending = true;
                return;
            }
            listeners.add(listener);
            this.appId = appId;
            this.context = context;
            initSdk(appId, context);
        } else {
            // Example: loadAdSource queues listener A, and openSplash calls init before success
            // and queues B; on success both run once, and a later call runs its listener at once.
            if(isInited()) {
                listener.onSuccess();
            } else {
                listeners.add(listener);
            }
        }
    }

}
