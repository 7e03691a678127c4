// Stand-in for the OPPO ad service (no network): the ads it serves, by position id. Only the
// caller (an example or a test) fills it; nothing is served before init or after exit.
package com.heytap.msp.mobad.api;

import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.params.Creative;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AdInventory {
    private static final Map<String, Creative> ADS = new HashMap<>();

    public static void put(String posId, Creative creative) {
        ADS.put(posId, creative);
    }

    public static void clear() {
        ADS.clear();
    }

    /** Answers a load on the main thread, as the service does: the position's creative, or null. */
    public static void serve(final String posId, final Consumer<Creative> answer) {
        post(() -> answer.accept(MobAdManager.getInstance().inited ? ADS.get(posId) : null));
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
