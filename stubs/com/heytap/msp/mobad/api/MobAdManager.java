// Stand-in for the OPPO ad SDK (an ad service; no network): init and exit of the SDK.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();
    boolean inited;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    /** Answers on the main thread; an empty app id fails. */
    public void init(Context context, final String appId, InitParams params, final IInitListener listener) {
        AdInventory.post(() -> {
            inited = !TextUtils.isEmpty(appId);
            if (inited) {
                listener.onSuccess();
            } else {
                listener.onFailed("empty app id");
            }
        });
    }

    public void exit(Context context) {
        inited = false;
    }
}
