/*
 * Supplies two values for the game: the project id from manifest meta-data through MmChnlManager,
 * which can be null, and the SIM subscriber id from the telephony service.
 */
package com.brilavan.core.kinetic.common.param;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.jni.MmChnlManager;

public class Utils {
    /** The game's project id, a channel value. */
    public static String get_prjid() {
        return MmChnlManager.nativeGetValue("prjid");
    }

    /** The SIM's subscriber id, "" where the app may not read it. */
    public static String get_imsi() {
        try {
            // SDKManager.init must have run, since the application comes from there.
            TelephonyManager tm = (TelephonyManager) SDKManager.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }
}
